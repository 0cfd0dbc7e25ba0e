/*
 * Calls a callable on the current thread and lets its checked exceptions pass through.
 */
package app.util;

import java.util.concurrent.Callable;

public final class CallableRunner {
  public static <T> T run(Callable<T> callable) throws Exception {
    return callable.call();
  }
}
