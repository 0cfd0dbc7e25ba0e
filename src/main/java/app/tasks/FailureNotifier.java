/*
 * Runnable that, while holding the owner's lock, passes the task's exception to the owner's
 * failure listener if one is still set; a cleared listener is skipped.
 */
package app.tasks;

final class FailureNotifier implements Runnable {
  final FailureListenerOwner owner;
  final Task task;

  FailureNotifier(FailureListenerOwner failureListenerOwner, Task task) {
    this.owner = failureListenerOwner;
    this.task = task;
  }

  @Override
  public final void run() {
    synchronized (FailureListenerOwner.getLock(this.owner)) {
      if (FailureListenerOwner.getListener(this.owner) != null) {
        FailureListenerOwner.getListener(this.owner).onFailure(this.task.getException());
      }
    }
  }
}
