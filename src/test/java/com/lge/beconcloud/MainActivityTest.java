/*
 * Drives MainActivity through its JsBridge as the page would, against a local BackendServer on
 * port 8443. It checks loaded URLs, started intents, the clipboard, orientation, toasts and the
 * forms the server receives. A fresh server and activity are made before each test.
 */
package com.lge.beconcloud;

import static com.lge.beconcloud.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import com.lge.beconcloud.scan.ScannedBarcodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import app.bridge.JsBridge;
import backend.BackendServer;

/** What the screen does, called through the bridge as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These must match, word for word, the texts the server returns, because the tests compare the
     * latest toast against them.
     */
    static final String ACCESS_ERROR = "This app failed its integrity check and cannot be used.";
    static final String UPDATE = "A new version of the app is available. Please update it.";

    private BackendServer server;
    private MainActivity activity;
    private WebView webView;
    private JsBridge bridge;

    @Before
    public void launch() throws Exception {
        // Started before the activity, because onCreate sends the forgery check right away.
        server = AppTestSupport.server();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        // Taken from the WebView, so the tests use the same bridge instance that onCreate
        // registered, bound to this activity.
        bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("android");
    }

    private void call(String action, String value, String value2) {
        // callAndroid takes an action and four values; only the first two are used here. Idling
        // the main looper runs any work the call posted before the test checks the result.
        bridge.callAndroid(action, value, value2, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registration is asynchronous and other tests' token posts may also be recorded, so it waits
     * for a form with this account and then returns the first match.
     */
    private Map<String, String> registration(String account) throws InterruptedException {
        waitUntil(() -> server.received("/token").stream().anyMatch(form -> account.equals(form.get("account"))));
        return server.received("/token").stream().filter(form -> account.equals(form.get("account"))).findFirst().get();
    }

    @Test
    public void launchShowsTheServerPageThenRefusesAccess() throws Exception {
        // With no URL extra, the page is the configured server address.
        assertEquals("https://localhost:8443", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(JsBridge.class, bridge.getClass());
        // The launch forgery check ends with the access-error toast and the activity finishing,
        // without any bridge call.
        waitUntil(() -> activity.isFinishing() && ACCESS_ERROR.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notificationOpensItsOwnPage() {
        // A push notification opens the screen with a URL extra, and that page is loaded instead
        // of the server root.
        Intent intent = new Intent().putExtra("URL", "https://localhost:8443/notice/3");
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("https://localhost:8443/notice/3", shadowOf((WebView) opened.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void loginSuccessRegistersThePushToken() throws Exception {
        // loginSuccess stores the account and its type, then registers the push token with them.
        call("loginSuccess", "login@example.com", "google");
        Map<String, String> form = registration("login@example.com");
        assertEquals("google", form.get("accountType"));
        // The version name of the test build is sent as app_version.
        assertEquals("1.35", form.get("app_version"));
        assertTrue(form.get("token").length() > 0);
    }

    @Test
    public void screenRotationLocksAndFrees() {
        // Robolectric's default configuration is portrait, so locking gives
        // SCREEN_ORIENTATION_PORTRAIT.
        call("screenRotation", "true", null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        call("screenRotation", "false", null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void googleLoginHandsTheSignedInAccountToThePage() {
        call("googleLogin", null, null);
        IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        // A canceled sign-in with null data must leave the page at the server address.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("https://localhost:8443", shadowOf(webView).getLastLoadedUrl());
        // An OK result with an account name yields that account's email in the javascript: call.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "someone@example.com"));
        assertEquals("javascript:googleLoginResult('someone@example.com')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void clipboardHoldsTheText() {
        call("clipboard", "copied text", null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void qrcodeReaderKeepsTheAccountAndHandsTheCodeToThePage() throws Exception {
        // qrcodereader stores the account and its type as well as opening the scanner, as the
        // registration below shows.
        call("qrcodereader", "scanner@example.com", "email");
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScannedBarcodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // 1001 is the scanner's success code, and the page gets the IdSite value.
        shadowOf(activity).receiveResult(scan.intent, 1001, new Intent().putExtra("IdSite", "SITE-7"));
        assertEquals("javascript:qrcodeResult('SITE-7')", shadowOf(webView).getLastLoadedUrl());
        // Called directly, so the test can check the account kept from the scanner call.
        activity.registerPushToken();
        assertEquals("email", registration("scanner@example.com").get("accountType"));
    }

    @Test
    public void mailBrowserAndPhoneStartTheirIntents() {
        // mailSend opens a chooser that wraps an ACTION_SEND with the address as EXTRA_EMAIL.
        call("mailSend", "to@example.com", null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"to@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // windowOpen opens the given URL in an outside viewer through ACTION_VIEW.
        call("windowOpen", "https://example.com/page", null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/page"), browser.getData());

        // callPhone dials directly with ACTION_CALL and a tel: URI, instead of only opening the
        // dialer.
        call("callPhone", "0212345678", null);
        Intent phone = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, phone.getAction());
        assertEquals(Uri.parse("tel:0212345678"), phone.getData());
    }

    @Test
    public void anyOtherActionShowsTheUpdateMessage() throws Exception {
        // An unknown action falls back to fetching the update message, which arrives later as a
        // toast.
        call("somethingNew", null, null);
        waitUntil(() -> UPDATE.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void toastsShowTheText() {
        // The toast methods are called on the bridge directly and show their text with the
        // matching duration.
        bridge.toastLong("long text");
        assertEquals("long text", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        bridge.toastShort("short text");
        assertEquals("short text", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
