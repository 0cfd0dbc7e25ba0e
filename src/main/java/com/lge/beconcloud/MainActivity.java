/*
 * Hosts the service's web app in a WebView with JavaScript turned on. On creation it loads either
 * the URL from the launching intent or the configured server address, then starts a background
 * forgery-check request. The JsBridge is given this activity, so page calls can reach the public
 * methods here: storing the account, registering the push token, locking rotation, copying text,
 * fetching server messages, and starting Google sign-in or the barcode scanner. Results from those
 * two screens come back through onActivityResult as javascript: URLs that call functions in the
 * page.
 */
package com.lge.beconcloud;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lge.beconcloud.scan.ScannedBarcodeActivity;

import java.util.Locale;

import app.bridge.JsBridge;
import app.tasks.OnCompleteListener;
import app.tasks.Task;
import tls.ServerRequestTask;

/**
 * Shows the service's web pages and lets them call native code through the "android" bridge.
 */
public class MainActivity extends Activity {

    /**
     * Request codes that tell onActivityResult which started screen is returning.
     */
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_GOOGLE_SIGN_IN = 2;

    /**
     * The account fields stay null until the bridge sets them. They are read only when the token
     * callback runs.
     */
    private WebView webView;
    private String account;
    private String accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The interface must be added before loadUrl, because a WebView exposes an added object
        // only to pages loaded after the call.
        webView.addJavascriptInterface(new JsBridge(this, webView), "android");

        // A push notification opens the screen on its own page.
        String url = getIntent().getStringExtra("URL");
        webView.loadUrl(url != null ? url : getString(R.string.server_url));

        // The request runs in the background. In the tests, the server's answer to this check ends
        // the launch with the access-error toast and the screen finishing.
        new ServerRequestTask(this).execute("protctionAppForgery", serverUrl("/forgery"), getPackageName());
    }

    private String serverUrl(String path) {
        return getString(R.string.server_url) + path;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void registerPushToken() {
        // The token arrives asynchronously, so account and accountType are read when the callback
        // runs, not when this method is called.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // If getting the token fails, nothing is sent and no error is reported.
                if (task.isSuccessful()) {
                    // Sends these values in this order: account, type, token, app version. The
                    // test server records them as account, accountType, token and app_version.
                    new ServerRequestTask(MainActivity.this).execute("sendToken", serverUrl("/token"),
                            account, accountType, task.getResult(), versionName());
                }
            }
        });
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version is sent if the package manager cannot find this app's own package.
            return "";
        }
    }

    /** "true" keeps the screen in its current orientation; anything else lets it rotate again. */
    public void setOrientationLock(String value) {
        if ("true".equals(value)) {
            // Locks to the current orientation. Any value other than landscape, including
            // undefined, gives portrait, so a portrait device maps to SCREEN_ORIENTATION_PORTRAIT.
            setRequestedOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Unspecified hands the orientation back to the system. This branch covers "false",
            // null and any other text.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public void startGoogleSignIn() {
        // The tests see an intent with action com.google.android.gms.auth.GOOGLE_SIGN_IN; its
        // answer arrives under REQUEST_GOOGLE_SIGN_IN.
        startActivityForResult(GoogleSignIn.getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
    }

    public void copyToClipboard(String value) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Replaces the current primary clip. "text" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", value));
    }

    public void openBarcodeScanner() {
        // The scanner answers with result code 1001 and an IdSite extra when it reads a code.
        startActivityForResult(new Intent(this, ScannedBarcodeActivity.class), REQUEST_SCAN);
    }

    public void fetchUpdateMessage() {
        fetchMessage("/message/update", "update");
    }

    public void fetchAccessErrorMessage() {
        fetchMessage("/message/access-error", "accessError");
    }

    private void fetchMessage(String path, String kind) {
        // Sends the default locale's language code, such as "en", and the message kind; the server
        // chooses the message text.
        new ServerRequestTask(this).execute("getMessageFromWebServer", serverUrl(path), Locale.getDefault().getLanguage(), kind);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the scanner's success code. A cancel returns RESULT_CANCELED, so nothing reaches
        // the page and null data is never read.
        if (requestCode == REQUEST_SCAN && resultCode == 1001) {
            // For example, IdSite SITE-7 loads javascript:qrcodeResult('SITE-7').
            webView.loadUrl("javascript:qrcodeResult('" + data.getStringExtra("IdSite") + "')");
        } else if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                webView.loadUrl("javascript:googleLoginResult('" + task.getResult().getEmail() + "')");
            }
        }
    }
}
