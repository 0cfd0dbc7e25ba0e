/*
 * Stand-in for the service's backend server (not available here): a small HTTPS server on this machine
 * that answers the app's form posts. /token keeps a push registration and answers SUCCESS when it
 * has an account and a token, else FAIL; /forgery is the app's integrity check and always refuses
 * (FALSE); /message/update and /message/access-error answer the message in the posted languageCode,
 * English when there is none in it. Its key pair is made by the build (target/server.p12).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    private static final Map<String, Map<String, String>> MESSAGES = Map.of(
            "/message/update", Map.of(
                    "en", "A new version of the app is available. Please update it.",
                    "ko", "새 버전의 앱이 있습니다. 업데이트해 주세요."),
            "/message/access-error", Map.of(
                    "en", "This app failed its integrity check and cannot be used.",
                    "ko", "앱 무결성 검사에 실패하여 사용할 수 없습니다."));

    private static BackendServer running;

    private final List<Map<String, String>> received = new ArrayList<>();

    /** Starts the server on localhost at the port, or returns the one already running. */
    public static synchronized BackendServer start(int port) throws Exception {
        if (running == null) {
            running = new BackendServer(port);
        }
        return running;
    }

    private BackendServer(int port) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    /** The forms posted to the path so far, oldest first; a repeated field keeps its first value. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> forms = new ArrayList<>();
        for (Map<String, String> form : received) {
            if (path.equals(form.get(""))) {
                forms.add(form);
            }
        }
        return forms;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        form.put("", path);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.putIfAbsent(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        String answer = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            if (path.equals("/token")) {
                answer = !form.getOrDefault("account", "").isEmpty() && !form.getOrDefault("token", "").isEmpty() ? "SUCCESS" : "FAIL";
            } else if (path.equals("/forgery")) {
                answer = "FALSE";
            } else if (MESSAGES.containsKey(path)) {
                Map<String, String> messages = MESSAGES.get(path);
                answer = messages.getOrDefault(form.get("languageCode"), messages.get("en"));
            }
        }
        if (answer != null) {
            synchronized (this) {
                received.add(form);
            }
        }
        byte[] bytes = (answer == null ? "Not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
