/*
 * Precondition helpers: each throws when its check fails, with String.valueOf of the message as
 * the exception text, so a null message reads "null".
 */
package app.common;

public final class Checks {
  public static void checkState(boolean expression, Object errorMessage) {
    if (!expression) {
      throw new IllegalStateException(String.valueOf(errorMessage));
    }
  }

  public static <T> T checkNotNull(T reference, Object errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }
}
