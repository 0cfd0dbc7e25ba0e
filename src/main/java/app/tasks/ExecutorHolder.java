/*
 * Shared executors: one for the main thread, and one that runs each runnable right away on the
 * calling thread.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class ExecutorHolder {
  static final Executor mainThreadExecutor = new MainThreadExecutor();
  static final Executor directExecutor = new Executor() {
    @Override
    public void execute(Runnable runnable) {
      runnable.run();
    }
  };
}
