// Stand-in for the app's backend servers (every http:// host the code names), reached through the JVM proxy setting.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Executors;

/**
 * One HTTP server on a free loopback port. The PARAMJSON form protocol is dispatched on TYPE
 * (see {@link #type}); every other request goes to the route with the longest matching prefix.
 */
public final class Backend {

    /** Answers one PARAMJSON operation: p is the parsed PARAMJSON. Returns the reply (a String is sent as it is). */
    public interface TypeHandler {
        Object handle(JSONObject p, Request req) throws Exception;
    }

    /** Answers a request on a path: returns a {@link Response}, a String (sent as text) or an object (sent as JSON). */
    public interface RouteHandler {
        Object handle(Request req) throws Exception;
    }

    /** A request as the server saw it (a proxy request: host and path come from the absolute URL). */
    public static final class Request {
        public final String method, host, path, query;
        public final Headers headers;
        public final byte[] body;
        private Map<String, String> params;

        Request(String method, String host, String path, String query, Headers headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A field of the query string or of a form-encoded body. */
        public String param(String name) {
            if (params == null) {
                params = new HashMap<String, String>();
                parse(query, params);
                String type = header("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parse(text(), params);
                }
            }
            return params.get(name);
        }

        private static void parse(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** A reply with its own status and content type. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public Response(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, TypeHandler> types = new HashMap<String, TypeHandler>();
    private final Map<String, RouteHandler> routes = new HashMap<String, RouteHandler>();
    private final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts the server once per JVM, registers every listed Ops and points the http proxy at it. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                final Backend b = new Backend();
                for (Ops ops : ServiceLoader.load(Ops.class, Backend.class.getClassLoader())) {
                    ops.register(b);
                }
                // started from a daemon thread, so its dispatcher thread does not keep the JVM alive
                Thread starter = new Thread(b.server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                instance = b;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("backend stand-in does not start", e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized Backend type(String type, TypeHandler handler) {
        types.put(type, handler);
        return this;
    }

    /** prefix: a path ("/api/card") or host and path ("v.example.com/weather"); the longest match wins. */
    public synchronized Backend route(String prefix, RouteHandler handler) {
        routes.put(prefix, handler);
        return this;
    }

    /** A table of records kept in memory while the server runs. */
    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> t = tables.get(name);
        if (t == null) {
            t = Collections.synchronizedList(new ArrayList<JSONObject>());
            tables.put(name, t);
        }
        return t;
    }

    /** The table NAME, filled with the records of the data file's array of that name. */
    public List<JSONObject> seed(JSONObject data, String name) {
        List<JSONObject> t = table(name);
        for (Object o : data.getJSONArray(name)) {
            t.add((JSONObject) o);
        }
        return t;
    }

    /** The records of stubs/server/data/NAME.json (directory: system property backend.data). */
    public static JSONObject data(String name) {
        File f = new File(System.getProperty("backend.data", "stubs/server/data"), name + ".json");
        try {
            return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("no data file " + f.getAbsolutePath(), e);
        }
    }

    /** {CODE, MSG, data}; data is left out when null. */
    public static JSONObject reply(String code, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("CODE", code);
        r.put("MSG", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    /** The servers answer an unset field with the string "null". */
    public static String orNull(String v) {
        return v == null ? "null" : v;
    }

    /** The first record whose fields equal the given values (field, value, field, value ...), or null. */
    public static JSONObject find(List<?> records, String... fieldValue) {
        synchronized (records) {
            for (Object o : records) {
                JSONObject r = (JSONObject) o;
                boolean match = true;
                for (int i = 0; match && i < fieldValue.length; i += 2) {
                    String v = r.getString(fieldValue[i]);
                    match = v != null && v.equals(fieldValue[i + 1]);
                }
                if (match) {
                    return r;
                }
            }
        }
        return null;
    }

    /** An empty or missing wanted value matches any. */
    public static boolean matches(String want, String value) {
        return want == null || want.isEmpty() || want.equals(value);
    }

    /** The records whose fields equal the given values; an empty or missing value matches any. */
    public static JSONArray select(List<?> records, String... fieldValue) {
        JSONArray out = new JSONArray();
        for (Object o : records) {
            boolean match = true;
            for (int i = 0; i < fieldValue.length; i += 2) {
                match &= matches(fieldValue[i + 1], ((JSONObject) o).getString(fieldValue[i]));
            }
            if (match) {
                out.add(o);
            }
        }
        return out;
    }

    /** The last SMS code sent to a phone (GET_VALIDATECODE), or null. */
    public static String lastCode(String phone) {
        List<JSONObject> codes = start().table("codes");
        synchronized (codes) {
            for (int i = codes.size() - 1; i >= 0; i--) {
                if (phone.equals(codes.get(i).getString("PHONENUMBER"))) {
                    return codes.get(i).getString("CODE");
                }
            }
        }
        return null;
    }

    private static final java.util.concurrent.atomic.AtomicInteger serving = new java.util.concurrent.atomic.AtomicInteger();

    /** Whether a request is being answered now (the start's wait counts it as work still running). */
    public static boolean busy() {
        return serving.get() > 0;
    }

    private void serve(HttpExchange ex) throws IOException {
        serving.incrementAndGet();
        try {
            answerExchange(ex);
        } finally {
            serving.decrementAndGet();
        }
    }

    private void answerExchange(HttpExchange ex) throws IOException {
        Response res;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = ex.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') > 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
            }
            Request req = new Request(ex.getRequestMethod(), host, uri.getPath(), uri.getRawQuery(),
                    ex.getRequestHeaders(), readAll(ex.getRequestBody()));
            res = answer(req);
        } catch (Exception e) {
            e.printStackTrace();
            res = new Response(500, "text/plain;charset=UTF-8", "backend stand-in: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", res.contentType);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(res.body);
        out.close();
    }

    private Response answer(Request req) throws Exception {
        String paramJson = req.param("PARAMJSON");
        if (paramJson != null) {
            JSONObject p = JSON.parseObject(paramJson);
            String type = p == null ? null : p.getString("TYPE");
            TypeHandler h;
            synchronized (this) {
                h = types.get(type);
            }
            if (h == null) {
                String msg = "backend stand-in has no operation TYPE " + type;
                System.err.println(msg + " (" + req.host + req.path + ")");
                return json(reply("-1", msg, null));
            }
            return toResponse(h.handle(p, req));
        }
        RouteHandler h = null;
        int best = -1;
        synchronized (this) {
            for (Map.Entry<String, RouteHandler> e : routes.entrySet()) {
                String k = e.getKey();
                boolean match = k.startsWith("/") ? req.path.startsWith(k) : (req.host + req.path).startsWith(k);
                if (match && k.length() > best) {
                    best = k.length();
                    h = e.getValue();
                }
            }
        }
        if (h == null) {
            String msg = "backend stand-in has no route for " + req.method + " " + req.host + req.path;
            System.err.println(msg);
            return new Response(404, "text/plain;charset=UTF-8", msg);
        }
        return toResponse(h.handle(req));
    }

    private static Response toResponse(Object o) {
        if (o instanceof Response) {
            return (Response) o;
        }
        if (o instanceof String) {
            return new Response(200, "text/plain;charset=UTF-8", (String) o);
        }
        return json(o);
    }

    private static Response json(Object o) {
        return new Response(200, "application/json;charset=UTF-8", JSON.toJSONString(o));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone, for manual checks: curl -x 127.0.0.1:PORT 'http://any-host/path' ... */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("backend stand-in on 127.0.0.1:" + start().port());
        Thread.currentThread().join();
    }
}
