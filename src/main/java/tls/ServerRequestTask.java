/*
 * Sends one form POST to a server on a background thread and handles the answer on the UI thread,
 * for one of three actions named by the first execute argument. doInBackground stores the action
 * and URL in fields that sendToServer and onPostExecute later read, so these must run in that
 * order, as AsyncTask does. For protctionAppForgery it first computes a Base64 SHA-256 of the
 * package's first signature and an MD5 hex digest of its APK file. sendToServer builds the form
 * and an OkHttp client limited to TLS 1.2 and a fixed cipher suite list, chosen by API level. Any
 * failure yields an empty string, which onPostExecute treats as a failed answer.
 */
package tls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.lge.beconcloud.MainActivity;

import app.bridge.TlsSocketFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.CipherSuite;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * Send data to Server.
 */
public class ServerRequestTask extends AsyncTask<String, Integer, String> {

    /**
     * Overwritten twice by doInBackground, first by a lookup with signatures, then by one with
     * metadata.
     */
    private PackageInfo pInfo = null;
    private String toastMessage = "";
    private MainActivity activity;
    private Context context;
    /**
     * Set from param[0] in doInBackground and read by sendToServer and onPostExecute; null until
     * doInBackground runs.
     */
    private String action;
    /**
     * Set from param[1]; every request of this task is posted here.
     */
    private String serverUrl;
    private final String debugTag = "debug";

    public ServerRequestTask(MainActivity activity) {
        this.activity = activity;
        this.context = activity;
    }

    /**
     * Null key managers and a null random source leave those to the provider defaults, so only the
     * trust manager is chosen here.
     */
    private SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext	sslContext	= SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);

        return sslContext.getSocketFactory();
    }

    private X509TrustManager defaultTrustManager() throws KeyStoreException, NoSuchAlgorithmException {

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default CA store.
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        // Exactly one X509 trust manager is required; anything else raises IllegalStateException
        // listing what was found.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];

    }

    /**
     * Converts OkHttp cipher suites to JSSE names in the same order, e.g. a list of two suites
     * gives a two-element array.
     */
    private String[] cipherSuiteNames(List<CipherSuite> cipherSuites) {
        String[] cipherSuiteStrings = new String[cipherSuites.size()];
        for (int i = 0; i < cipherSuiteStrings.length; i++) {
            cipherSuiteStrings[i] = cipherSuites.get(i).javaName();
        }
        return cipherSuiteStrings;
    }

    /**
     * Wraps another SSLSocketFactory so every socket it creates passes through configureSocket
     * before being returned; cipher suite queries go straight to the delegate.
     */
    static class CipherSuiteSocketFactory extends SSLSocketFactory {

        protected final SSLSocketFactory delegate;

        CipherSuiteSocketFactory(SSLSocketFactory delegate) {
            this.delegate = delegate;
        }

        // Subclasses configure each created socket
        protected SSLSocket configureSocket(SSLSocket socket) {
            // The base version throws, so an instance must be a subclass that overrides this.
            throw new NullPointerException();
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // Each overload casts the delegate's socket to SSLSocket, so the delegate must create
            // SSL sockets.
            return configureSocket((SSLSocket) delegate.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return configureSocket((SSLSocket) delegate.createSocket(address, port, localAddress, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return configureSocket((SSLSocket) delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return configureSocket((SSLSocket) delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return configureSocket((SSLSocket) delegate.createSocket(host, port));
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    /* send request to server */
    private String sendToServer(String... param) {

        String URL = serverUrl;
        Log.d(debugTag, "Send Server : " + URL);

        for(String pa : param) {
            Log.d(debugTag, "param : " + pa);
        }
        String ret = "";
        try {
            Log.d(debugTag, "app_version > param (sendToken) : " + "1.35");

            FormBody.Builder formBuilder;
            // For sendToken the four values become account, accountType, token and app_version,
            // each trimmed of surrounding whitespace.
            if(action.equals("sendToken")) {
                Log.d(debugTag, "sendToServer > param (sendToken) : " + action);
                formBuilder = new FormBody.Builder()
                        .add("account", param[0].trim())
                        .add("accountType", param[1].trim())
                        .add("token", param[2].trim())
                        .add("app_version", param[3].trim())
                        .add("app_version", "1.35");
            } else if(action.equals("protctionAppForgery")) {
                Log.d(debugTag, "sendToServer > param (protctionAppForgery) : " + action);
                // Trimming cert also removes the newline that Base64.DEFAULT appends in
                // doInBackground.
                formBuilder = new FormBody.Builder()
                        .add("hash", param[0].trim())
                        .add("cert", param[1].trim());
            } else if(action.equals("getMessageFromWebServer")) {
                Log.d(debugTag, "sendToServer > param (getMessageFromWebServer) : " + action);
                // param[1] is only logged; languageCode is the single posted field.
                Log.d(debugTag, "Message Kind : " + param[1]);
                formBuilder = new FormBody.Builder()
                        .add("languageCode", param[0].trim());
            } else {
                // An unknown action still posts, with an empty form.
                formBuilder = new FormBody.Builder();
            }
            FormBody formBody = formBuilder.build();
            Request request = new Request.Builder().url(URL).post(formBody).build();

            // API levels 16 to 21 (JELLY_BEAN to LOLLIPOP) take the first branch; every other
            // level, including anything above 21, takes default.
            switch(Build.VERSION.SDK_INT) {

              case Build.VERSION_CODES.JELLY_BEAN:
              case Build.VERSION_CODES.JELLY_BEAN_MR1:
              case Build.VERSION_CODES.JELLY_BEAN_MR2:
              case Build.VERSION_CODES.KITKAT:
              case Build.VERSION_CODES.KITKAT_WATCH:
              case Build.VERSION_CODES.LOLLIPOP:
                Log.d(debugTag, "ID3 : ");

                // A TLSv1.2 context initialised with provider default key, trust and random
                // sources; its socket factory is wrapped by TlsSocketFactory below.
                SSLContext sslcontext = SSLContext.getInstance("TLSv1.2");
                sslcontext.init(null, null, null);
                sslcontext.createSSLEngine();


                // Built on COMPATIBLE_TLS but narrowed to TLS 1.2 and the sixteen listed suites; a
                // server that accepts none of them fails the handshake, which ends in the catch
                // below.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                                        .tlsVersions(TlsVersion.TLS_1_2)
                                        .cipherSuites( CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384,
                                                       CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,
                                                       CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA256,
                                                       CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA256, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256).build();

                // OkHttp's sslSocketFactory call takes the trust manager explicitly; here it is
                // the platform default one.
                X509TrustManager	trustManager	= defaultTrustManager();
                TlsSocketFactory	tlsSocketFactory = new TlsSocketFactory(sslcontext.getSocketFactory());
                // Timeouts are 30 s each for connect, read and write, with no cache, retries on
                // connection failure and redirects followed, including between HTTP and HTTPS.
                OkHttpClient client = new OkHttpClient
                        .Builder()
                        .sslSocketFactory(tlsSocketFactory, trustManager)
                        .connectionSpecs(Collections.singletonList(cs))
                        .retryOnConnectionFailure(true)
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .cache(null)
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS).build();
                // execute blocks this background thread until a response arrives or a timeout
                // fires.
                Response response = client.newCall(request).execute();
                // A non-2xx status is turned into an IOException so it reaches the catch and the
                // method returns "".
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                // The whole body is read into ret; if any earlier step threw, ret stays "".
                ret = response.body().string();
                Log.d(debugTag, "response.body : " + ret);

                break;

              default:
                Log.d(debugTag, "ID4 : ");
                // The same TLS 1.2 only list of sixteen suites, this time built on MODERN_TLS.
                ConnectionSpec cs4 = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                                        .tlsVersions(TlsVersion.TLS_1_2)
                                        .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384,
                                                      CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,
                                                      CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA256,
                                                      CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA256, CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA256).build();

                SSLSocketFactory sslSocketFactory = createSslSocketFactory(defaultTrustManager());
                SSLSocketFactory delegate4 = new CipherSuiteSocketFactory(sslSocketFactory) {

                    // Each socket created through this factory has its enabled suites replaced by
                    // the cs4 list, converted to Java names.
                    @Override protected SSLSocket configureSocket(SSLSocket s) {
                        s.setEnabledCipherSuites(cipherSuiteNames(cs4.cipherSuites()));
                        return s;
                    }
                };

                // Only the connection specs are set, so every other client setting keeps OkHttp's
                // default.
                OkHttpClient client4 = new OkHttpClient.Builder().connectionSpecs(Arrays.asList(cs4)).build();

                Response response4 = client4.newCall(request).execute();
                if (!response4.isSuccessful()) throw new IOException("Unexpected code " + response4);
                ret = response4.body().string();
                Log.d(debugTag, "response.body : " + ret);

                break;
            }

        }
        catch (Exception e) {

            // Every failure, from context setup to a bad status, is logged here and swallowed,
            // leaving ret as "".
            Log.d(debugTag, "\uc5d0\ub77c\uc57c \uc5d0\ub77c2 : " + e.toString());
            Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", e);

        }

        return ret;

    }


    @Override
    protected String doInBackground(String... param) {

        Log.d(debugTag, "SendDataToServerAsync 시이작~ : " + param[0]);

        // Expected arguments are action, server URL, then action-specific values, e.g.
        // ("getMessageFromWebServer", url, languageCode, kind) leads to sendToServer(languageCode,
        // kind).
        if(param.length > 0){

            action = param[0];
            serverUrl = param[1];

            if(action.equals("sendToken")) {

                Log.d(debugTag, "======== sendToken ========");
                // sendToken needs six arguments; param[2] to param[5] are passed on in order.
                return sendToServer(param[2], param[3], param[4], param[5]);

            } else if(action.equals("protctionAppForgery")) {

                Log.d(debugTag, "======== protctionAppForgery ========");

                String hash = "";
                String cert = "";

                try {

                    final PackageManager pm = context.getPackageManager();
                    // param[2] is the package name whose signature and APK file are hashed.
                    pInfo = pm.getPackageInfo(param[2], PackageManager.GET_SIGNATURES);
                    PackageInfo packageInfo = pInfo;
                    // Only the first signature is digested; any further signers do not affect
                    // cert.
                    Signature sign = packageInfo.signatures[0];
                    MessageDigest sha256 = MessageDigest.getInstance("SHA256");
                    sha256.update(sign.toByteArray());
                    byte[] digest = sha256.digest();

                    // Base64.DEFAULT ends the text with a newline, which sendToServer's trim()
                    // removes before posting.
                    cert = Base64.encodeToString(digest, Base64.DEFAULT);

                    Log.d(debugTag, "Cert : " + cert);

                    // The second lookup supplies applicationInfo.sourceDir, the APK path read
                    // below.
                    pInfo = pm.getPackageInfo(param[2], PackageManager.GET_META_DATA);
                    String appPath = pInfo.applicationInfo.sourceDir;

                    Log.d(debugTag, "appPath : " + appPath);

                    StringBuffer hexString;
                    {
                        FileInputStream	fis		= new FileInputStream(appPath);
                        MessageDigest	digester	= MessageDigest.getInstance("MD5");
                        digester.reset();

                        int	len	= 0;
                        byte[]	input	= new byte[2048];
                        // The APK is read in 2048-byte chunks; passing len keeps a short last
                        // chunk from adding stale buffer bytes to the digest.
                        while((len = fis.read(input)) != -1)
                            digester.update(input, 0, len);
                        fis.close();

                        byte[]	digestBytes	= digester.digest();

                        hexString = new StringBuffer();
                        for (int i = 0; i < digestBytes.length; i++)
                            hexString.append(Integer.toString((digestBytes[i] & 0xff) + 0x100, 16).substring(1));
                        hash = hexString.toString();
                    }

                    Log.d(debugTag, "hash : " + hash);

                    // Hash then cert, the order the protctionAppForgery branch of sendToServer
                    // reads them.
                    return sendToServer(hash, cert);



                } catch (PackageManager.NameNotFoundException e) {
                    // Lookup or digest failures are only logged; control falls through to the
                    // final empty result.
                    Log.d(debugTag, "NameNotFoundException : " + e.toString());
                } catch (NoSuchAlgorithmException e) {
                    Log.d(debugTag, "NoSuchAlgorithmException : " + e.toString());
                } catch (Exception e) {
                    Log.d(debugTag, "Exception : " + e.toString());
                }

            } else if(action.equals("getMessageFromWebServer")) {

                Log.d(debugTag, "======== getMessageFromWebServer ========");
                // param[3] is passed on only to be logged by sendToServer.
                return sendToServer(param[2], param[3]);

            }

        }

        // Reached for an unknown action or after a failure caught in the protctionAppForgery
        // branch.
        return "";
    }



    @Override
    protected void onProgressUpdate(Integer... progress) {
    }


    @Override
    protected void onPostExecute(String result) {

        Log.d(debugTag, "받은 값 : " + result);
        // toastMessage starts as ""; only a non-empty value is shown, centred.
        if(toastMessage != null && !toastMessage.equals("")){
            Toast toast = Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        if(action.equals("sendToken")) {

            Log.d(debugTag, "======== sendToken ========");
            // Only the exact text SUCCESS counts as success; "" from a failed request is logged as
            // failure.
            if(result.equals("SUCCESS")) {
                // 보낸 토큰이 성공
                Log.d(debugTag, "토큰 정보 갱신 성공~~~~~");
            } else {
                // 보낸 토큰이 에러
                Log.d(debugTag, "토큰 정보 갱신 실패 됐다요!!!!!");
            }

        } else if(action.equals("protctionAppForgery")) {

            // Anything but the exact text TRUE, including "" from a failed request, makes the
            // activity fetch its error message and then close.
            if(!result.equals("TRUE")) {

                activity.fetchAccessErrorMessage();

                // The 2 s wait runs on a new thread so the UI thread is not blocked; finish() sits
                // in finally so it runs even if the sleep is interrupted.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Thread.sleep(2000);
                        }
                        catch (Exception e) {
                            Log.d(debugTag, "에라야 에라 : " + e.toString());
                        }
                        finally {
                            activity.finish();
                        }

                    }
                };

                (new Thread(r)).start();


            } else {
                // 이벤트 진행
            }


        } else if(action.equals("getMessageFromWebServer")) {

            Toast toast = Toast.makeText(activity, result, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // The response text is shown as the toast; an empty result, which sendToServer returns
            // on any failure, is only logged.
            if(!result.equals("")) toast.show();
            else Log.d(debugTag, "======== Internet connection failed. ========");

        }

    }

}
