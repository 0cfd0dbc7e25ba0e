/*
 * Holds listener entries until a task finishes, then runs them in the order they were enqueued.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

final class ListenerQueue {
  interface Entry {
    void onComplete(Task task);
  }

  private final Object lock = new Object();
  private final Queue<Entry> queue = new ArrayDeque<>();

  final void enqueue(Entry entry) {
    synchronized (this.lock) {
      this.queue.add(entry);
    }
  }

  /**
   * Each entry is polled under the lock but run outside it, so a callback never holds the queue
   * lock. Entries added while draining are picked up by the same loop. Polling removes each entry,
   * so every entry runs at most once.
   */
  final void notifyListeners(Task task) {
    while (true) {
      Entry entry;
      synchronized (this.lock) {
        entry = this.queue.poll();
      }
      if (entry == null) {
        return;
      }
      entry.onComplete(task);
    }
  }
}
