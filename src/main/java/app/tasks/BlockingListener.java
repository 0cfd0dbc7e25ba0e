/*
 * Lets a thread wait for one outcome. Either the success or the failure callback releases the
 * one-count latch, which frees every current and later await call.
 */
package app.tasks;

import java.util.concurrent.CountDownLatch;

final class BlockingListener implements CompletionListener {
  private final CountDownLatch latch = new CountDownLatch(1);

  @Override
  public final void onSuccess(Object result) {
    this.latch.countDown();
  }

  @Override
  public final void onFailure(Exception exception) {
    this.latch.countDown();
  }

  public final void await() throws InterruptedException {
    this.latch.await();
  }
}
