/*
 * Stand-in for the IPTV back end (portal hosts, time servers and the other servers the app names),
 * for tests and the start example: a small HTTP server on loopback built on the JDK's
 * com.sun.net.httpserver.
 *
 * Areas: every class of this package that implements StubServer.Area (LoginApi, LiveApi, ...) is
 * found at start and registers its paths with handle(path, endpoint); a new area is a new file.
 * Data: one JSON file (stubs/server/data.json, or the system property "stubserver.data") with one
 * top-level section per area. It is read at start and kept in memory; answers are computed from the
 * request and that data.
 * Requests carry the body as plain text (the native body cipher's stand-in passes it through) and
 * the signing headers Client-ID / Client-MID / Access-Token (device id | client UTC seconds |
 * session token or "-"). A Client-MID too far from the server clock is answered with HTTP 432 and
 * a "time" header carrying the server time in ms, as the portal does.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class StubServer {

    /** One area of the back end; registers its paths in register(). */
    public interface Area {
        void register(StubServer server);
    }

    /** Answers one path. */
    public interface Endpoint {
        Answer answer(Call call) throws Exception;
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final JsonObject data = new JsonObject();
    private final File dataFile;
    private final List<String> log = new ArrayList<>();
    private HttpServer http;
    private volatile long clockOffsetMs;

    public StubServer() throws IOException {
        this(new File(System.getProperty("stubserver.data", "stubs/server/data.json")));
    }

    public StubServer(File dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        registerAreas();
    }

    /** Reads the data file again, dropping every change made since, and forgets the requests served. */
    public void reset() throws IOException {
        JsonObject fresh = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        synchronized (data) {
            for (String key : new ArrayList<>(data.keySet())) data.remove(key);
            for (Map.Entry<String, JsonElement> entry : fresh.entrySet()) data.add(entry.getKey(), entry.getValue());
        }
        synchronized (log) {
            log.clear();
        }
        JsonObject server = section("server");
        clockOffsetMs = server.has("clockOffsetMs") ? server.get("clockOffsetMs").getAsLong() : 0;
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** Base URL, e.g. http://127.0.0.1:8080 (the value of the app's "iptv.server" setting). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void handle(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The whole data file, live; lock on it while changing it. */
    public JsonObject data() {
        return data;
    }

    /** A top-level object section of the data, created empty when absent. */
    public JsonObject section(String name) {
        synchronized (data) {
            if (!data.has(name)) data.add(name, new JsonObject());
            return data.getAsJsonObject(name);
        }
    }

    /** A top-level list section of the data, created empty when absent. */
    public JsonArray list(String name) {
        synchronized (data) {
            if (!data.has(name)) data.add(name, new JsonArray());
            return data.getAsJsonArray(name);
        }
    }

    /** Server clock in ms: the machine clock plus the offset from data.json server.clockOffsetMs. */
    public long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    public void setClockOffset(long ms) {
        clockOffsetMs = ms;
    }

    /** "METHOD path" of every request served so far. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private long clockToleranceMs() {
        JsonObject server = section("server");
        return 1000L * (server.has("clockToleranceSec") ? server.get("clockToleranceSec").getAsLong() : 300);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Call call = new Call(this, exchange);
            synchronized (log) {
                log.add(call.method + " " + call.path);
            }
            Endpoint endpoint = endpoints.get(call.path);
            String clientTime = call.header("Client-MID");
            if (endpoint == null) {
                answer = Answer.status(404, "no such path: " + call.path);
            } else if (clientTime != null && clientTime.matches("\\d+")
                    && Math.abs(Long.parseLong(clientTime) * 1000 - now()) > clockToleranceMs()) {
                answer = Answer.status(432, "").header("time", String.valueOf(now()));
            } else {
                answer = endpoint.answer(call);
            }
        } catch (Exception e) {
            answer = Answer.status(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> header : answer.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().add("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private void registerAreas() throws IOException {
        String pkg = StubServer.class.getPackage().getName();
        List<String> names = new ArrayList<>();
        URL here = StubServer.class.getResource("StubServer.class");
        if ("jar".equals(here.getProtocol())) {
            String jar = here.getPath().substring(5, here.getPath().indexOf('!'));
            try (JarFile file = new JarFile(URLDecoder.decode(jar, "UTF-8"))) {
                for (Enumeration<JarEntry> e = file.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    if (name.startsWith(pkg + "/") && name.endsWith(".class"))
                        names.add(name.substring(pkg.length() + 1, name.length() - 6));
                }
            }
        } else {
            File dir = new File(URLDecoder.decode(here.getPath(), "UTF-8")).getParentFile();
            for (String name : dir.list()) {
                if (name.endsWith(".class")) names.add(name.substring(0, name.length() - 6));
            }
        }
        java.util.Collections.sort(names);
        for (String name : names) {
            if (name.contains("$")) continue;
            try {
                Class<?> type = Class.forName(pkg + "." + name);
                if (Area.class.isAssignableFrom(type) && !type.isInterface()) {
                    ((Area) type.getDeclaredConstructor().newInstance()).register(this);
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException("area " + name, e);
            }
        }
    }

    /** One request. */
    public static final class Call {
        public final StubServer server;
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final String body;
        private final HttpExchange exchange;
        private JsonObject json;

        Call(StubServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) query.put(URLDecoder.decode(pair, "UTF-8"), "");
                    else query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object (empty when the body is not one). */
        public JsonObject json() {
            if (json == null) {
                try {
                    JsonElement parsed = JsonParser.parseString(body);
                    json = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        /** A value from the JSON body, else from the query; null when absent. */
        public String param(String name) {
            JsonElement value = json().get(name);
            if (value != null && !value.isJsonNull()) return value.getAsString();
            return query.get(name);
        }

        /** This server's base URL as the client addressed it. */
        public String baseUrl() {
            return "http://" + header("Host");
        }

        public String clientIp() {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }
    }

    /** One answer. */
    public static final class Answer {
        final int code;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Answer(int code, byte[] body, String contentType) {
            this.code = code;
            this.body = body;
            this.contentType = contentType;
        }

        public static Answer json(Object value) {
            String text = value instanceof String ? (String) value : GSON.toJson(value);
            return new Answer(200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        public static Answer status(int code, String text) {
            return new Answer(code, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        public static Answer bytes(String contentType, byte[] data) {
            return new Answer(200, data, contentType);
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Runs the server until the process ends: java stubserver.StubServer [port]. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }
}
