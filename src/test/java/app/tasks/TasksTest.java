/*
 * Exercises tasks made by Tasks and TaskImpl: awaiting, failure wrapping, the order of listener
 * calls, and completing only once. Success and failure listeners on the direct executor run during
 * registration on a task that is already finished, while complete listeners, given no executor,
 * run only when the main looper is idled.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /**
     * Records listener calls in order, so the tests can check both which ones ran and their
     * sequence.
     */
    private final List<String> seen = new ArrayList<>();

    private void listen(Task<String> task) {
        task.addOnCompleteListener(done -> seen.add("complete"));
        task.addOnSuccessListener(ExecutorHolder.directExecutor, result -> seen.add("success " + result));
        task.addOnFailureListener(ExecutorHolder.directExecutor, e -> seen.add("failure " + e.getMessage()));
    }

    @Test
    public void resultReachesAwaitAndListenersWithCompleteOnTheMainLooper() throws Exception {
        Task<String> task = Tasks.forResult("done");
        assertEquals("done", Tasks.await(task));
        listen(task);
        // Before idling, only the directly executed success listener has run.
        assertEquals(List.of("success done"), seen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success done", "complete"), seen);
    }

    @Test
    public void failureReachesAwaitGetResultAndListeners() {
        Exception cause = new Exception("broken");
        Task<String> task = Tasks.forException(cause);
        assertFalse(task.isSuccessful());
        // await wraps the cause in an ExecutionException, while getResult wraps it in an unchecked
        // TaskException; both keep the same cause instance.
        assertSame(cause, assertThrows(ExecutionException.class, () -> Tasks.await(task)).getCause());
        assertSame(cause, assertThrows(TaskException.class, task::getResult).getCause());
        listen(task);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failure broken", "complete"), seen);
    }

    @Test
    public void awaitBlocksUntilCompletionAndATaskCompletesOnce() throws Exception {
        TaskImpl<String> task = new TaskImpl<>();
        // Reading a result before the task completes throws IllegalStateException instead of
        // returning null.
        assertThrows(IllegalStateException.class, task::getResult);
        // Another thread completes the task, so await must block until setResult runs.
        new Thread(() -> task.setResult("later")).start();
        assertEquals("later", Tasks.await(task));
        // After the first completion, setResult throws, while trySetException returns false and
        // leaves the result and success unchanged.
        assertThrows(IllegalStateException.class, () -> task.setResult("again"));
        assertFalse(task.trySetException(new Exception("too late")));
        assertTrue(task.isSuccessful());
        assertEquals("later", task.getResult());
    }
}
