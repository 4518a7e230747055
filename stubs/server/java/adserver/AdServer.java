package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside ad server behind https://ads.example and the speed-test file on
 * s3.amazonaws.com; not part of the SDK. It answers each request from what the request carries
 * and from the data folder (property adserver.data, default stubs/server/data), and records every
 * request before answering it.
 */
public class AdServer {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(\\w+)(?::(\\d+))?\\}\\}");
    private static AdServer running;

    private final List<Recorded> requests = new ArrayList<>();
    /** Open sessions: session id to app id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Ads clicked or watched to the end whose reward no poll has paid yet. */
    private final Set<String> earned = ConcurrentHashMap.newKeySet();
    private final AtomicInteger transactions = new AtomicInteger();
    private final File data = new File(System.getProperty("adserver.data", "stubs/server/data"));

    /** Starts the server once per JVM and returns the running one. */
    public static synchronized AdServer start() {
        if (running == null) {
            AdServer server = new AdServer();
            // Threads inherit the daemon flag, so starting from a pool thread keeps the server's
            // dispatcher, like its workers, from holding a test JVM open.
            ExecutorService pool = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "adserver");
                thread.setDaemon(true);
                return thread;
            });
            try {
                pool.submit(() -> server.listen(pool)).get();
            } catch (Exception e) {
                throw new IllegalStateException("Ad server stand-in failed to start", e);
            }
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Ad server stand-in serving " + start().data.getAbsolutePath());
        Thread.currentThread().join();
    }

    private Void listen(ExecutorService pool) throws Exception {
        char[] password = System.getProperty("adserver.keystorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("adserver.keystore", "stubs/adserver.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(
                System.getProperty("adserver.host", "127.0.0.2"), Integer.getInteger("adserver.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return null;
    }

    /** Every request received so far, oldest first. */
    public List<Recorded> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The recorded requests with this method (null for any) whose path starts with pathPrefix. */
    public List<Recorded> find(String method, String pathPrefix) {
        List<Recorded> found = new ArrayList<>();
        for (Recorded r : requests()) {
            if ((method == null || method.equalsIgnoreCase(r.method)) && r.path.startsWith(pathPrefix)) found.add(r);
        }
        return found;
    }

    /** The first request find would list, waiting at most timeoutMs for it; null if none came. */
    public Recorded waitFor(String method, String pathPrefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (requests) {
            for (long left = timeoutMs; ; left = end - System.currentTimeMillis()) {
                List<Recorded> found = find(method, pathPrefix);
                if (!found.isEmpty()) return found.get(0);
                if (left <= 0) return null;
                requests.wait(left);
            }
        }
    }

    /** Forgets the recorded requests; open sessions and unpaid rewards stay. */
    public void clear() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Recorded r = new Recorded(exchange);
        synchronized (requests) {
            requests.add(r);
            requests.notifyAll();
        }
        byte[] body;
        try {
            body = route(r, exchange);
        } catch (Exception e) {
            body = error(exchange, 500, 3, "Stand-in failure: " + e);
        }
        if (body == null) { // the connection is closed unanswered
            exchange.close();
            return;
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers one request: sends the status and type, returns the body. */
    private byte[] route(Recorded r, HttpExchange ex) throws IOException {
        if (r.host.startsWith("s3.amazonaws.com")) {
            // Real S3 answers a request for a missing object with a 404 and an XML error body, but
            // this stub sends its JSON error shape, the same one its ad routes use, and only for
            // paths other than the one speed-test file.
            if (!r.path.equals("/assets.example/system/speedtest.mp4")) return error(ex, 404, 1, "Not found");
            // Real S3 returns the bytes stored for the object, but this stub makes the file up on
            // each request: its length comes from the property adserver.speedtestBytes (64 KiB by
            // default) and its content comes from the loop below.
            byte[] bytes = new byte[Integer.getInteger("adserver.speedtestBytes", 64 * 1024)];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31 + (i >> 8));
            return send(ex, 200, "video/mp4", bytes);
        }
        String[] p = r.path.substring(1).split("/");
        String route = (p[0].equals("app") || p[0].equals("ad")) && p.length > 1 ? p[0] + "/" + p[1] : p[0];
        switch (r.method + " " + route + " " + p.length) {
            case "POST app/inst 3":
            case "GET ad/cnv 3":
                if (empty(r.param("deviceid")) || (route.equals("ad/cnv") && empty(r.param("app")))) {
                    return error(ex, 400, 1, "Missing app or deviceid");
                }
                return json(ex, 200, "{}");
            case "POST app/err 3":
            case "POST ad/info 3":
                return r.body.trim().startsWith("{") ? json(ex, 200, "{}") : error(ex, 400, 1, "Body must be JSON");
            case "POST app/sess 3":
            case "PUT app/sess 3":
            case "DELETE app/sess 3":
                return session(r, ex, p[2]);
            case "GET ad/req 2":
                return adReply(r, ex);
            case "GET track 3":
            case "POST track 3":
                if (p[2].equals("complete")) earned.add(p[1]);
                return send(ex, 200, "text/plain", new byte[0]);
            case "GET click 2":
            case "POST click 2":
                earned.add(p[1]);
                return json(ex, 200, "{}");
            case "POST sub 2":
                // the form's email or phone, refused unless it looks like one
                String email = r.bodyString("email");
                String phone = r.bodyString("phone");
                if (email != null ? email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
                        : phone != null && phone.replaceAll("[\\s()+-]", "").matches("\\d{5,15}")) {
                    return json(ex, 200, "{\"status\":true}");
                }
                return error(ex, 400, 1, email != null ? "Invalid email" : "Invalid phone number");
            case "GET poll 2":
                return poll(r, ex, p[1]);
            case "GET vast 2":
            case "GET media 2":
            case "GET img 2":
                File file = new File(new File(data, p[0]), p[1]);
                if (!file.isFile()) return error(ex, 404, 1, "Not found");
                if (p[0].equals("vast")) return send(ex, 200, "application/xml", utf8(fill(read(file), r)));
                return send(ex, 200, p[0].equals("img") ? "image/png" : "video/mp4", Files.readAllBytes(file.toPath()));
            default:
                return error(ex, 404, 1, "Not found");
        }
    }

    /** POST opens a session, PUT keeps an open one, DELETE closes it; the body names the session. */
    private byte[] session(Recorded r, HttpExchange ex, String appId) throws IOException {
        String id = r.method.equals("POST") ? UUID.randomUUID().toString() : r.bodyString("sessionId");
        if (r.method.equals("POST")) {
            sessions.put(id, appId);
        } else if (id == null || !appId.equals(sessions.get(id))) {
            return error(ex, 404, 1, "Unknown session");
        } else if (r.method.equals("DELETE")) {
            sessions.remove(id);
            return json(ex, 200, "{}");
        }
        return json(ex, 200, "{\"sessionId\":\"" + id + "\",\"pingInterval\":"
                + Integer.getInteger("adserver.pingInterval", 2) + "}");
    }

    /**
     * placements/NAME.json, or NAME-TYPE.json for a type; a "_status" number sets the status, and 0
     * drops the connection.
     */
    private byte[] adReply(Recorded r, HttpExchange ex) throws IOException {
        String placement = r.param("placement");
        String type = empty(r.param("type")) ? "" : "-" + r.param("type");
        if (empty(r.param("app")) || empty(r.param("deviceid")) || empty(placement)) {
            return error(ex, 400, 1, "Missing app, placement or deviceid");
        }
        File file = new File(data, "placements/" + placement + type + ".json");
        if (placement.contains("/") || !file.isFile()) {
            return error(ex, 200, 2, "No ads for placement " + placement + type);
        }
        String body = fill(read(file), r);
        Matcher status = Pattern.compile("\"_status\"\\s*:\\s*(\\d+)").matcher(body);
        int code = status.find() ? Integer.parseInt(status.group(1)) : 200;
        return code == 0 ? null : json(ex, code, body);
    }

    /** Pays an ad's reward once after a click or a completed view; the query names the reward. */
    private byte[] poll(Recorded r, HttpExchange ex, String adId) throws IOException {
        if (!earned.remove(adId)) return json(ex, 200, "{\"status\":false}");
        String amount = r.param("amount");
        return json(ex, 200, "{\"status\":true,\"placement\":\"" + esc(r.param("placement"))
                + "\",\"currencyName\":\"" + esc(r.param("currency"))
                + "\",\"amount\":" + (empty(amount) ? 0 : Integer.parseInt(amount))
                + ",\"transactionId\":\"tx-" + adId + "-" + transactions.incrementAndGet() + "\"}");
    }

    /**
     * {{base}} is this server as the request named it, {{validUntil[:seconds]}} a time that far
     * ahead (default 3600) in Date.toString's form, any other {{name}} the request's query value.
     */
    private static String fill(String text, Recorded r) throws UnsupportedEncodingException {
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = r.param(m.group(1));
            if (m.group(1).equals("base")) {
                value = "https://" + r.host;
            } else if (m.group(1).equals("validUntil")) {
                SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                long seconds = m.group(2) == null ? 3600 : Long.parseLong(m.group(2));
                value = format.format(new Date(System.currentTimeMillis() + seconds * 1000));
            } else {
                value = value == null ? "" : URLEncoder.encode(value, "UTF-8");
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }

    private static byte[] send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        return body;
    }

    private static byte[] json(HttpExchange ex, int status, String body) throws IOException {
        return send(ex, status, "application/json", utf8(body));
    }

    private static byte[] error(HttpExchange ex, int status, int code, String message) throws IOException {
        return json(ex, status, "{\"errorCode\":" + code + ",\"errorMessage\":\"" + esc(message) + "\"}");
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /** One request as received: header names in lower case, the query raw. */
    public static final class Recorded {
        public final String method, host, path, query, body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        Recorded(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            query = raw == null ? "" : raw;
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), String.join(",", h.getValue()));
            }
            host = header("host") == null ? "ads.example" : header("host");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** The decoded value of a query parameter, or null. */
        public String param(String name) {
            try {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    if (key.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
                return null;
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A string member of a flat JSON body (no escapes inside it), or null. */
        public String bodyString(String key) {
            Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
            return m.find() ? m.group(1) : null;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }
}
