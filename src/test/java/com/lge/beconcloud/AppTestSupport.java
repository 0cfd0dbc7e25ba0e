package com.lge.beconcloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the stand-in server and waits for the app's background work, as tests and the start need. */
public final class AppTestSupport {

    public static BackendServer server() throws Exception {
        return BackendServer.start(8443);
    }

    /** Runs the main looper until the condition holds, letting background threads work between runs. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 seconds, before the test fails.
        for (int i = 0; i < 300; i++) {
            // Idles first, so work that background threads posted to the main thread has run
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in time");
    }
}
