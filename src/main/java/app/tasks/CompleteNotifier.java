/*
 * Runnable that, while holding the owner's lock, hands the task to the owner's complete listener
 * if one is still set; a cleared listener is skipped.
 */
package app.tasks;

final class CompleteNotifier implements Runnable {
  final CompleteListenerOwner owner;
  final Task task;

  CompleteNotifier(CompleteListenerOwner completeListenerOwner, Task task) {
    this.owner = completeListenerOwner;
    this.task = task;
  }

  @Override
  public final void run() {
    synchronized (CompleteListenerOwner.getLock(this.owner)) {
      if (CompleteListenerOwner.getListener(this.owner) != null) {
        CompleteListenerOwner.getListener(this.owner).onComplete(this.task);
      }
    }
  }
}
