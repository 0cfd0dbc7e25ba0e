/*
 * Runs ServerRequestTask inside a Robolectric MainActivity against a local HTTPS backend, and
 * checks both the string each call returns and the form the server recorded. Every test goes
 * through run(), which executes the task, waits for its result, then drains the main looper so
 * anything the task posted back, such as a toast, has happened before the assertions. Each test
 * reads the server's forms by path and takes the newest one, because earlier posts to the same
 * path stay recorded.
 */
package tls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;

import com.lge.beconcloud.AppTestSupport;
import com.lge.beconcloud.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** The app's calls to its server over TLS 1.2, as the screen makes them. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTaskTest {

    /**
     * Base URL of the local backend; the last test swaps in port 1 so that nothing answers.
     */
    private static final String SERVER = "https://localhost:8443";

    private BackendServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The first parameter names the call and the rest are its arguments, in the order the task
     * reads them.
     */
    private String run(String... params) throws Exception {
        ServerRequestTask task = new ServerRequestTask(activity);
        task.execute(params);
        // The 60-second bound keeps a hung connection from stalling the suite; get throws
        // TimeoutException when it runs out.
        String result = task.get(60, TimeUnit.SECONDS);
        // Runs what the task posted to the main thread, such as the toast the last test checks.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void sendTokenReachesTheServerOnBothBranches() throws Exception {
        assertEquals("SUCCESS", run("sendToken", SERVER + "/token", "modern@example.com", "google", "token-1", "1.35"));
        int sdk = Build.VERSION.SDK_INT;
        // SDK 21 sends the task down its older-platform branch; the finally block restores the
        // real value so later tests are unaffected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            // The spaces around the account are expected to be trimmed before posting, as the
            // account assertion below checks.
            assertEquals("SUCCESS", run("sendToken", SERVER + "/token", " legacy@example.com ", "email", "token-2", "1.35"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        List<Map<String, String>> forms = server.received("/token");
        // The newest /token form is the SDK 21 call; the first call's form comes before it.
        Map<String, String> legacy = forms.get(forms.size() - 1);
        assertEquals("legacy@example.com", legacy.get("account"));
        assertEquals("token-2", legacy.get("token"));
    }

    @Test
    public void integrityCheckSendsThePackageHashAndCertificate() throws Exception {
        // Any bytes would do here, because only their SHA-256 is compared.
        byte[] signature = {0x30, 0x03, 0x02, 0x01, 0x07};
        File apk = File.createTempFile("app", ".apk");
        Files.write(apk.toPath(), "the installed package".getBytes());
        // Robolectric's mutable package info lets the test set the signature and the APK path that
        // the task reads.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.signatures = new Signature[] {new Signature(signature)};
        info.applicationInfo.sourceDir = apk.getPath();

        // The server refuses every integrity check, so FALSE is expected; what is really checked
        // is the posted form.
        assertEquals("FALSE", run("protctionAppForgery", SERVER + "/forgery", activity.getPackageName()));
        List<Map<String, String>> forms = server.received("/forgery");
        Map<String, String> form = forms.get(forms.size() - 1);
        // The expected hash is the MD5 of the APK file's bytes as lowercase hex, which is
        // HexFormat's default.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()))), form.get("hash"));
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(signature)), form.get("cert"));
    }

    @Test
    public void messageIsToastedInTheAskedLanguageAndNothingWhenTheServerIsDown() throws Exception {
        String update = "새 버전의 앱이 있습니다. 업데이트해 주세요.";
        assertEquals(update, run("getMessageFromWebServer", SERVER + "/message/update", "ko", "update"));
        assertEquals(update, ShadowToast.getTextOfLatestToast());

        int toasts = ShadowToast.shownToastCount();
        // Nothing listens on port 1, so the connection fails; the task must then answer an empty
        // string and show no toast, leaving the count unchanged.
        assertEquals("", run("getMessageFromWebServer", "https://localhost:1/message/update", "en", "update"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
