/*
 * Runnable that, while holding the owner's lock, passes task.getResult() to the owner's success
 * listener if one is still set; a cleared listener is skipped.
 */
package app.tasks;

final class SuccessNotifier implements Runnable {
  final SuccessListenerOwner owner;
  final Task task;

  SuccessNotifier(SuccessListenerOwner successListenerOwner, Task task) {
    this.owner = successListenerOwner;
    this.task = task;
  }

  @Override
  public final void run() {
    synchronized (SuccessListenerOwner.getLock(this.owner)) {
      if (SuccessListenerOwner.getListener(this.owner) != null) {
        SuccessListenerOwner.getListener(this.owner).onSuccess(this.task.getResult());
      }
    }
  }
}
