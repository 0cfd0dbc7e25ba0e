/*
 * Receives calls from JavaScript in a WebView and turns them into actions on MainActivity.
 * callAndroid takes an action name and up to four string arguments, posts the work to a Handler,
 * and picks one branch by exact string match. The two toast methods show a message directly, using
 * the activity as the Context.
 */
package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.lge.beconcloud.MainActivity;

public class JsBridge {
    private MainActivity activity;
    private WebView webView;
    private final String tag = "debug";

    public JsBridge(MainActivity activity, WebView webView) {
        this.webView = webView;
        this.activity = activity;
    }

    @JavascriptInterface
    public void callAndroid(final String action, final String value, final String value2, final String value3, final String value4) {
        // A Handler built without a Looper binds to the calling thread's Looper, so the chosen
        // branch runs later on that thread, after callAndroid has already returned to JavaScript.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Matching uses equals on action and is case-sensitive, so a null action throws
                // NullPointerException inside the posted Runnable rather than in the JavaScript
                // call.
                if (action.equals("loginSuccess")) { //로그인 성공 이벤트가 넘어왔을 때
                    Log.d(tag, "값이 넘어오나? : " + value + " | " + value2 + " | " + value3);
                    activity.setAccount(value);
                    activity.setAccountType(value2);
                    // Account and account type are set before the token registration call, so that
                    // call sees the values just received.
                    activity.registerPushToken();
                } else if(action.equals("screenRotation")) {
                    activity.setOrientationLock(value);
                } else if(action.equals("googleLogin")) {
                    activity.startGoogleSignIn();
                } else if (action.equals("clipboard")) {
                    activity.copyToClipboard(value);
                } else if (action.equals("qrcodereader")) {
                    activity.setAccount(value);
                    activity.setAccountType(value2);
                    activity.openBarcodeScanner();
                } else if (action.equals("mailSend")) {
                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("text/plain");
                    // EXTRA_EMAIL expects an array of recipient addresses, so the single value is
                    // wrapped in a one-element array.
                    email.putExtra(Intent.EXTRA_EMAIL, new String[]{value});
                    activity.startActivity(Intent.createChooser(email, null));
                } else if (action.equals("windowOpen")) {
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                    activity.startActivity(browser);
                } else if (action.equals("callPhone")) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + value));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(callIntent);
                } else {
                    Log.d(tag, "callAndroid???? : ");
                    activity.fetchUpdateMessage();
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadHelperOpen() {
    }

    @JavascriptInterface
    public void toastLong(String str) {
        Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void toastShort(String str) {
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
    }
}
