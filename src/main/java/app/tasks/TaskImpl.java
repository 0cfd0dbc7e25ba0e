/*
 * Holds a Task's outcome, either a result or an exception, which is set once under a private lock;
 * the listener queue is then asked to notify. Each listener adder enqueues first and then triggers
 * notification if the task is already done, so listeners added late still get called. Readers take
 * the same lock, so each getter sees a consistent completion state.
 */
package app.tasks;

import java.util.concurrent.Executor;

import app.common.Checks;

final class TaskImpl<ResultT> extends Task<ResultT> {
  /**
   * Goes from false to true once, in one of the four setters, and never back.
   */
  private boolean complete;
  private Exception exception;
  private final ListenerQueue listeners = new ListenerQueue();
  private final Object lock = new Object();
  private Object result;

  TaskImpl() {
  }

  private final void checkComplete() {
    Checks.checkState(this.complete, "Task is not yet complete");
  }

  private final void checkNotComplete() {
    Checks.checkState(!this.complete, "Task is already complete");
  }

  /**
   * Only the flag check is locked; notification happens after the lock is released, so this task's
   * lock is not held while listeners are dispatched.
   */
  private final void notifyListenersIfComplete() {
    synchronized (this.lock) {
      if (!this.complete) {
        return;
      }
    }
    this.listeners.notifyListeners(this);
  }

  @Override
  public final Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> onCompleteListener) {
    // Complete listeners always use the main-thread executor, while the success and failure adders
    // use the executor the caller passes in.
    Executor executor = ExecutorHolder.mainThreadExecutor;
    this.listeners.enqueue(new CompleteListenerOwner(executor, onCompleteListener));
    notifyListenersIfComplete();
    return this;
  }

  @Override
  public final Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener onFailureListener) {
    this.listeners.enqueue(new FailureListenerOwner(executor, onFailureListener));
    notifyListenersIfComplete();
    return this;
  }

  @Override
  public final Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> onSuccessListener) {
    this.listeners.enqueue(new SuccessListenerOwner(executor, onSuccessListener));
    notifyListenersIfComplete();
    return this;
  }

  @Override
  public final Exception getException() {
    Exception exception;
    synchronized (this.lock) {
      exception = this.exception;
    }
    return exception;
  }

  @Override
  public final ResultT getResult() {
    ResultT resultT;
    synchronized (this.lock) {
      checkComplete();
      // For a completed task that holds an exception, getResult throws TaskException wrapping it
      // instead of returning the null result.
      if (this.exception != null) {
        throw new TaskException(this.exception);
      }
      resultT = (ResultT) this.result;
    }
    return resultT;
  }

  @Override
  public final boolean isComplete() {
    boolean complete;
    synchronized (this.lock) {
      complete = this.complete;
    }
    return complete;
  }

  @Override
  public final boolean isSuccessful() {
    boolean successful;
    synchronized (this.lock) {
      // Success means complete with no exception; a null result still counts as success.
      successful = this.complete && this.exception == null;
    }
    return successful;
  }

  public final void setException(Exception exception) {
    synchronized (this.lock) {
      // setException and setResult throw once the task is complete, while the try variants return
      // false instead.
      checkNotComplete();
      this.complete = true;
      this.exception = exception;
    }
    this.listeners.notifyListeners(this);
  }

  public final void setResult(Object resultT) {
    synchronized (this.lock) {
      checkNotComplete();
      this.complete = true;
      this.result = resultT;
    }
    this.listeners.notifyListeners(this);
  }

  public final boolean trySetException(Exception exception) {
    synchronized (this.lock) {
      if (this.complete) {
        return false;
      }
      this.complete = true;
      this.exception = exception;
    }
    this.listeners.notifyListeners(this);
    return true;
  }

  public final boolean trySetResult(Object resultT) {
    synchronized (this.lock) {
      if (this.complete) {
        return false;
      }
      this.complete = true;
      this.result = resultT;
    }
    this.listeners.notifyListeners(this);
    return true;
  }
}
