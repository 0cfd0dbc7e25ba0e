/*
 * A listener-queue entry that passes a successful task to an OnSuccessListener through its
 * executor, using a SuccessNotifier. Failed tasks are skipped.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class SuccessListenerOwner<TResult> implements ListenerQueue.Entry {
  private final Executor executor;
  private final Object lock = new Object();
  /**
   * The wildcard lets a listener typed for a supertype of the result, such as
   * OnSuccessListener<Object>, watch this task.
   */
  private final OnSuccessListener<? super TResult> listener;

  SuccessListenerOwner(Executor executor, OnSuccessListener<? super TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  static Object getLock(SuccessListenerOwner owner) {
    return owner.lock;
  }

  static OnSuccessListener getListener(SuccessListenerOwner owner) {
    return owner.listener;
  }

  @Override
  public final void onComplete(Task task) {
    if (task.isSuccessful()) {
      this.executor.execute(new SuccessNotifier(this, task));
    }
  }
}
