/*
 * Static helpers that build already-finished tasks and block until a task finishes, then return
 * its result or throw ExecutionException.
 */
package app.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import app.common.Checks;

public final class Tasks {
  public static <ResultT> ResultT await(Task<ResultT> task) throws InterruptedException, ExecutionException {
    Checks.checkNotNull(task, "Task must not be null");
    if (task.isComplete()) {
      return getResult(task);
    }
    // For an unfinished task, one listener is registered for both success and failure on the
    // direct executor, and its await runs before the result is read.
    BlockingListener blockingListener = new BlockingListener();
    addCallbacks(task, blockingListener);
    blockingListener.await();
    return getResult(task);
  }

  public static Task forException(Exception exception) {
    TaskImpl taskImpl = new TaskImpl();
    taskImpl.setException(exception);
    return taskImpl;
  }

  public static Task forResult(Object resultT) {
    TaskImpl taskImpl = new TaskImpl();
    taskImpl.setResult(resultT);
    return taskImpl;
  }

  private static <ResultT> ResultT getResult(Task<ResultT> task) throws ExecutionException {
    if (task.isSuccessful()) {
      return task.getResult();
    }
    // A failed task's exception becomes the cause of the ExecutionException.
    throw new ExecutionException(task.getException());
  }

  private static void addCallbacks(Task<?> task, CompletionListener completionListener) {
    Executor executor = ExecutorHolder.directExecutor;
    task.addOnSuccessListener(executor, completionListener);
    task.addOnFailureListener(executor, completionListener);
  }
}
