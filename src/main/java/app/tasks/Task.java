/*
 * Sets out an asynchronous result. Callers can check whether it is complete and whether it
 * succeeded, read the result or the exception, and register listeners, the success and failure
 * ones on an executor they choose. Each add method returns a Task, so calls can be chained.
 */
package app.tasks;

import java.util.concurrent.Executor;

public abstract class Task<ResultT> {
  public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> onCompleteListener);

  public abstract Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener onFailureListener);

  public abstract Task<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> onSuccessListener);

  public abstract Exception getException();

  public abstract ResultT getResult();

  public abstract boolean isComplete();

  public abstract boolean isSuccessful();
}
