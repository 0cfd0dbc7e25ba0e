/*
 * An unchecked wrapper that carries a task's failure as its cause.
 */
package app.tasks;

public final class TaskException extends RuntimeException {
  public TaskException(Throwable cause) {
    super(cause);
  }
}
