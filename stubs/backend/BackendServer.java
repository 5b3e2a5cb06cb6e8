/*
 * Stand-in for the app's backend server (not available here): a small JDK HTTP server on
 * localhost. It serves the site page, the update JSON and the files (APK, PDF) of its data
 * folder, records the log posts that the app sends to its logUrl, and answers the app-store
 * entry's check (mam.checkUrl) from the users listed in mam-users.txt of its data folder.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The port that the manifest's meta-data names. */
    public static final int PORT = 18089;

    private final HttpServer server;
    private final File dataDir;
    private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serveFile);
        server.createContext("/log", exchange -> {
            logs.add(readForm(exchange));
            reply(exchange, 200, "application/json", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/mam/check", this::checkMam);
    }

    /** Starts serving the given data folder on localhost. */
    public static BackendServer start(File dataDir) throws IOException {
        BackendServer backend = new BackendServer(dataDir);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The form fields of each log post received so far, in order. */
    public List<Map<String, String>> logs() {
        synchronized (logs) {
            return new ArrayList<Map<String, String>>(logs);
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(dataDir.getCanonicalPath())) {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json; charset=UTF-8"
                : name.endsWith(".html") ? "text/html; charset=UTF-8"
                : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    /** The app-store entry's check: success for a user listed in mam-users.txt, else the error. */
    private void checkMam(HttpExchange exchange) throws IOException {
        String userid = readForm(exchange).get("userid");
        JsonObject answer = new JsonObject();
        boolean known = Files.readAllLines(new File(dataDir, "mam-users.txt").toPath()).contains(userid);
        answer.addProperty("success", known);
        if (!known) {
            answer.addProperty("error", "用户 " + userid + " 未开通此应用");
        }
        reply(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Parses an application/x-www-form-urlencoded body. */
    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
