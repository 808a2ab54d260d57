package com.tordefen.screenrecorder.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN: the app's servers (live feed, live tools, Athena, remote config, help pages, live report) and the
 * YouTube Data API and the Facebook Graph avatar look-up, as one small HTTP server on this machine (127.0.0.1:{@link #PORT}, the address the app's
 * server setting names). Each area's {@link Routes} answers from its data file under stubs/server/data and from
 * what clients sent it. Every request is kept; tests read them back over HTTP at /__received?path=... and clear
 * all state with /__reset. Started by the tests and by the start command; one per JVM.
 */
public final class StandInServer {
    public static final int PORT = 18080;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    /** One area of the server: registers its paths, and forgets its state on reset. */
    public interface Routes {
        void register(StandInServer server);

        void reset();
    }

    public interface Handler {
        /** Answers the request: a String body (JSON unless the path says otherwise), a PNG's bytes, or an Integer status. */
        Object handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        private final com.sun.net.httpserver.Headers headers;

        Request(String method, String path, Map<String, String> query, String body, com.sun.net.httpserver.Headers headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String param(String name) {
            return query.get(name);
        }

        public String header(String name) {
            return headers.getFirst(name);
        }
    }

    /** An answer with its own status and body (an API error in JSON). */
    public static final class Reply {
        final int status;
        final String body;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private static StandInServer running;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();
    private final List<Routes> areas = new ArrayList<>();
    private final List<String> received = new ArrayList<>();

    private StandInServer() {
    }

    /** Starts the server once per JVM; a second call (from any class loader) finds it running. */
    public static synchronized void start() {
        if (running != null) {
            return;
        }
        StandInServer server = new StandInServer();
        for (Routes area : new Routes[]{
                new YoutubeRoutes(),
                new LiveFeedRoutes(),
                new LiveToolsRoutes(),
                new AthenaRoutes(),
                new ConfigRoutes(),
                new HelpRoutes(),
                new YoutubeLiveRoutes(),
        }) {
            server.areas.add(area);
            area.register(server);
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/", server::serve);
            http.start();
        } catch (BindException e) {
            // already started by the tests in another class loader of this JVM
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        running = server;
    }

    /** Registers a handler for a path (exact) or a prefix ending in '/'. */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** A data file of this server, e.g. data("live_feed.json"). */
    public static String data(String name) {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    /** A data file's bytes, e.g. bytes("avatar.png"). */
    public static byte[] bytes(String name) {
        try {
            return Files.readAllBytes(new File("stubs/server/data", name).toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (body.contains("=") && !body.startsWith("{") && !body.startsWith("[")) {
            query.putAll(parseQuery(body));
        }
        Object answer;
        int status = 200;
        try {
            if (path.equals("/__reset")) {
                received.clear();
                for (Routes area : areas) {
                    area.reset();
                }
                answer = "{}";
            } else if (path.equals("/__received")) {
                answer = receivedFor(query.get("path"));
            } else {
                received.add(exchange.getRequestMethod() + " " + path + " " + query + " " + body);
                Handler handler = find(path);
                answer = handler == null ? Integer.valueOf(404) : handler.handle(new Request(exchange.getRequestMethod(), path, query, body, exchange.getRequestHeaders()));
            }
        } catch (Exception e) {
            answer = Integer.valueOf(500);
        }
        if (answer instanceof Integer) {
            status = (Integer) answer;
        }
        if (answer instanceof Reply) {
            status = ((Reply) answer).status;
            answer = ((Reply) answer).body;
        }
        byte[] out = answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8)
                : answer instanceof byte[] ? (byte[]) answer : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : path.endsWith(".html") || answer instanceof String && ((String) answer).startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Handler find(String path) {
        Handler exact = handlers.get(path);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, Handler> e : handlers.entrySet()) {
            if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private String receivedFor(String path) {
        StringBuilder lines = new StringBuilder();
        for (String line : received) {
            if (path == null || line.split(" ")[1].equals(path)) {
                lines.append(line).append('\n');
            }
        }
        return lines.toString();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
