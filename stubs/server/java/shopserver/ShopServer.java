// Stand-in for the shop's PHP server (AppConfig.baseUrl + /shopapi/...), which can't be had: a small working
// server on the JDK's HTTP server, with in-memory data seeded from stubs/server/shop-data.json. Each endpoint
// answers in the JSON envelope the app parses ({"code", "msg", "data", "hasmore"}; code 200 = success).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShopServer {

    /** What an endpoint gets: method, path, the query and form parameters, the cookie header. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String cookie;

        Req(String method, String path, String cookie) {
            this.method = method;
            this.path = path;
            this.cookie = cookie == null ? "" : cookie;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public interface Endpoint {
        Object handle(Req req);
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    /** The data; replaced by reset(). Endpoints read it at call time (s.store). */
    public volatile Store store;
    /** Every request received, in order (tests read it). */
    public final List<Req> received = Collections.synchronizedList(new ArrayList<>());

    public ShopServer(int port) throws IOException {
        store = new Store(loadSeed());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        Apis.registerAll(this);
    }

    private static ShopServer shared;

    /** One server per class loader, started on a free port on first use (tests and the start command). */
    public static synchronized ShopServer shared() throws IOException {
        if (shared == null) shared = start(0);
        return shared;
    }

    /** Back to the seeded data and routes (a test may have routed a path its own way). */
    public void reset() throws IOException {
        store = new Store(loadSeed());
        received.clear();
        routes.clear();
        Apis.registerAll(this);
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(port);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A link kept relative in the seed data, as a full URL on this server. */
    String absolute(String link) {
        return link.startsWith("/") ? baseUrl() + link : link;
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Endpoint e) {
        routes.put(path, e);
    }

    /** The endpoint registered so far on a path, or null (an area that shares a path hands on what isn't its own). */
    public Endpoint routed(String path) {
        return routes.get(path);
    }

    /** The last request received on a path, or null. */
    public Req last(String path) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.equals(path)) return received.get(i);
            }
        }
        return null;
    }

    public static Map<String, Object> ok(Object data) {
        return envelope(200, "ok", data);
    }

    public static Map<String, Object> fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        m.put("hasmore", false);
        return m;
    }

    /** A page of a list: "data" holds the page, "hasmore" and "page_total" tell what is left. */
    public static Map<String, Object> page(List<?> all, Req req, String pageKey, String sizeKey) {
        int size = Math.max(1, req.getInt(sizeKey, 10));
        int p = Math.max(1, req.getInt(pageKey, 1));
        int from = Math.min(all.size(), (p - 1) * size);
        int to = Math.min(all.size(), from + size);
        Map<String, Object> m = ok(new ArrayList<>(all.subList(from, to)));
        m.put("hasmore", to < all.size());
        m.put("page_total", (all.size() + size - 1) / size);
        return m;
    }

    private static JsonObject loadSeed() throws IOException {
        File f = new File(System.getProperty("shop.data", "stubs/server/shop-data.json"));
        try (Reader r = new InputStreamReader(new java.io.FileInputStream(f), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Req req = new Req(ex.getRequestMethod(), path, ex.getRequestHeaders().getFirst("Cookie"));
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, req.params);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
        received.add(req);
        Endpoint e = routes.get(path);
        byte[] out;
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        if (e == null) {
            status = 404;
            out = GSON.toJson(fail(404, "not found: " + path)).getBytes(StandardCharsets.UTF_8);
        } else {
            Object r;
            synchronized (this) {
                r = e.handle(req);
            }
            if (r instanceof Html) {
                contentType = "text/html; charset=utf-8";
                out = ((Html) r).text.getBytes(StandardCharsets.UTF_8);
            } else {
                out = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A page the app loads into a WebView. */
    public static class Html {
        final String text;

        public Html(String text) {
            this.text = text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception ignored) {
                // a malformed pair is skipped
            }
        }
    }

    /** Text parts become parameters; a file part is recorded as its file name. */
    static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(headers);
            if (!m.find()) continue;
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            into.put(m.group(1), m.group(3) != null ? m.group(3)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server stand-in at " + s.baseUrl());
    }
}
