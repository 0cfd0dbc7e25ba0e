/*
 * A listener-queue entry that reports a finished task to an OnCompleteListener on its executor by
 * way of a CompleteNotifier. The static getters give other classes in the package the per-owner
 * lock and the listener.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class CompleteListenerOwner<TResult> implements ListenerQueue.Entry {
  private final Executor executor;
  private final Object lock = new Object();
  private final OnCompleteListener<TResult> listener;

  CompleteListenerOwner(Executor executor, OnCompleteListener<TResult> listener) {
    this.executor = executor;
    this.listener = listener;
  }

  static Object getLock(CompleteListenerOwner owner) {
    return owner.lock;
  }

  static OnCompleteListener getListener(CompleteListenerOwner owner) {
    return owner.listener;
  }

  @Override
  public final void onComplete(Task task) {
    // Schedules the notifier whether the task succeeded or failed, unlike the success and failure
    // owners, which filter on the outcome.
    this.executor.execute(new CompleteNotifier(this, task));
  }
}
