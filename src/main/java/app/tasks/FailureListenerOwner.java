/*
 * A listener-queue entry that passes a finished task to an OnFailureListener through its executor,
 * using a FailureNotifier.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class FailureListenerOwner<TResult> implements ListenerQueue.Entry {
  private final Executor executor;
  private final Object lock = new Object();
  private final OnFailureListener listener;

  FailureListenerOwner(Executor executor, OnFailureListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  static Object getLock(FailureListenerOwner owner) {
    return owner.lock;
  }

  static OnFailureListener getListener(FailureListenerOwner owner) {
    return owner.listener;
  }

  @Override
  public final void onComplete(Task task) {
    // A successful task schedules nothing here. SuccessListenerOwner handles that case, so each
    // queued owner reacts to only one outcome.
    if (!task.isSuccessful()) {
      this.executor.execute(new FailureNotifier(this, task));
    }
  }
}
