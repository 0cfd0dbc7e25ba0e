/*
 * Runs the app under Robolectric as a starting point. It starts the local backend, builds
 * MainActivity, prints the loaded page and whether the bridge is attached, then prints toasts
 * until the screen closes. Nothing is asserted: waitUntil fails only if the screen has not
 * finished and shown a toast in time.
 */
package com.lge.beconcloud;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The start: runs the stand-in server and the app's screen, and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Must come before the activity is built, because onCreate sends its request to port 8443
        // at once.
        AppTestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("Page loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("Bridge \"android\" attached: " + (shadowOf(webView).getJavascriptInterface("android") != null));
        // A one-element array, because the lambda cannot reassign a local counter.
        int[] shown = {0};
        AppTestSupport.waitUntil(() -> {
            List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
            for (; shown[0] < toasts.size(); shown[0]++) {
                // Prints the latest toast's text once for each newly counted toast.
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Both conditions are needed. Finishing alone could stop the loop before any message
            // was printed.
            return activity.isFinishing() && shown[0] > 0;
        });
        System.out.println("Screen closes: " + activity.isFinishing());
    }
}
