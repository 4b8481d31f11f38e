// Stand-in for the app's backends: the mobileLearn API and its /wx/ pages at learning.example,
// the map/AR API at nanwang.example, the enterprise-IM sign-in page at eim.example and the media
// files at media.example. One HTTPS server on 127.0.0.1:443 answers all of them from the data of
// stubs/server/seed.json and keeps what the app posts, so later reads show it.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final String SEED = "stubs/server/seed.json";
    public static final String MEDIA_DIR = "stubs/server/media";

    private static final String OWNER = "stub-server-owner";
    private static HttpsServer server;
    private static Thread ownerThread;
    static Store store;
    private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    /** A mobileLearn API path answered with a JSON reply. */
    interface Api {
        JSONObject handle(Req r) throws Exception;
    }

    /** "/mobileLearn/mobile/..." path -> handler; paths in {@link #PUBLIC} need no token. */
    static final Map<String, Api> API = new HashMap<>();
    static final java.util.Set<String> PUBLIC = new java.util.HashSet<>();
    /** Reads answered with no user when _userId and _token are both empty: the splash ad's target before sign-in. */
    static final java.util.Set<String> GUEST = new java.util.HashSet<>();

    private StubServer() {
    }

    /**
     * Starts the server once (later calls do nothing); the data is the seed. When a copy of this
     * class in another class loader (another Robolectric sandbox) holds the port, that copy is
     * stopped first through its owner thread, so the caller's copy, whose rows() the caller
     * reads, is the one answering.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (OWNER.equals(t.getName()) && t != ownerThread) {
                    t.interrupt();
                    t.join(5000);
                }
            }
            data();
            if (API.isEmpty()) {
                Account.register();
                Home.register();
                Lessons.register();
                Lives.register();
                Activities.register();
                Trains.register();
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pass = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/test-tls/server.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1")), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            Thread owner = new Thread(() -> {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    // asked to give up the port
                }
                synchronized (StubServer.class) {
                    if (server == s) {
                        s.stop(0);
                        server = null;
                    }
                }
            }, OWNER);
            owner.setDaemon(true);
            owner.start();
            ownerThread = owner;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    /** Stops the server (a later start() starts it again, with the data as it was). */
    public static void stop() {
        Thread owner;
        synchronized (StubServer.class) {
            owner = ownerThread;
            ownerThread = null;
        }
        if (owner != null) {
            owner.interrupt();
            try {
                owner.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Puts the data back to the seed: posted rows, tokens, codes and uploads are dropped. */
    public static void reset() {
        synchronized (StubServer.class) {
            store = Store.load(SEED);
            log.clear();
        }
    }

    /** Copies of the rows of one table, e.g. rows("comments"), rows("leaves"), rows("users"). */
    public static List<Map<String, Object>> rows(String table) {
        synchronized (StubServer.class) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (JSONObject row : data().t(table)) {
                out.add(JSON.parseObject(row.toJSONString()));
            }
            return out;
        }
    }

    /** A copy of one row of a table by its id, or null. */
    public static Map<String, Object> row(String table, int id) {
        synchronized (StubServer.class) {
            JSONObject row = data().get(table, id);
            return row == null ? null : JSON.parseObject(row.toJSONString());
        }
    }

    private static Store data() {
        if (store == null) {
            store = Store.load(SEED);
        }
        return store;
    }

    /** Logs the user in as /mobile/login does and returns the token (for tests that skip the login screen). */
    public static String login(String username) {
        synchronized (StubServer.class) {
            JSONObject u = data().first("users", "username", username);
            if (u == null) {
                throw new IllegalArgumentException("no such user: " + username);
            }
            return data().issueToken(u);
        }
    }

    /** The requests received since start or reset, one line each: "POST learning.example/mobileLearn/mobile/login {username=..}". */
    public static List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private static void serve(HttpExchange ex) throws IOException {
        try {
            Req r = Req.read(ex);
            log.add(r.method + " " + r.host + r.path + " " + r.p);
            synchronized (StubServer.class) {
                route(ex, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void route(HttpExchange ex, Req r) throws Exception {
        if (r.host.equals("media.example")) {
            Pages.media(ex, r.path);
        } else if (r.host.equals("nanwang.example")) {
            Nanwang.handle(ex, r);
        } else if (r.host.equals("eim.example")) {
            Eim.handle(ex, r);
        } else if (r.path.startsWith("/mobileLearn/mobile/")) {
            Api api = API.get(r.path.substring("/mobileLearn".length()));
            if (api == null) {
                json(ex, 404, fail("接口不存在：" + r.path));
                return;
            }
            String key = r.path.substring("/mobileLearn".length());
            boolean guest = GUEST.contains(key) && r.s("_userId").isEmpty() && r.s("_token").isEmpty();
            if (!PUBLIC.contains(key) && !guest) {
                r.user = store.userOf(r.s("_userId"), r.s("_token"));
                if (r.user == null) {
                    json(ex, 200, fail("登录已失效，请重新登录"));
                    return;
                }
            }
            JSONObject reply = api.handle(r);
            if (reply == ERROR_NULL) {
                send(ex, 200, "text/plain; charset=UTF-8", "Error:null".getBytes(StandardCharsets.UTF_8));
            } else {
                json(ex, 200, reply);
            }
        } else if (r.path.startsWith("/mobileLearn/wx/")) {
            Pages.wx(ex, r);
        } else if (r.path.startsWith("/mobileLearn/upload/")) {
            Pages.upload(ex, r.path);
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- replies

    /** The app's envelope for success. */
    static JSONObject ok(Object data) {
        return ok("成功", data);
    }

    static JSONObject ok(String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("message", message);
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    /** A handler's failure without the envelope: the body is the bare text "Error:null". */
    static final JSONObject ERROR_NULL = new JSONObject();

    /** The app's error envelope: code 0 and a message. */
    static JSONObject fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("message", message);
        return o;
    }

    /**
     * One page of rows: {list, lastPage, pageNumber, pageSize, totalRow, totalPage}. The page is
     * taken from pageNumber (1-based) and pageSize (or the given default).
     */
    static JSONObject page(List<? extends Map<String, Object>> all, Req r, int defaultSize) {
        int size = r.i("pageSize", defaultSize);
        if (size <= 0) {
            size = defaultSize;
        }
        int number = Math.max(1, r.i("pageNumber", 1));
        int from = Math.min(all.size(), (number - 1) * size);
        int to = Math.min(all.size(), from + size);
        JSONObject o = new JSONObject(true);
        o.put("list", new ArrayList<>(all.subList(from, to)));
        o.put("lastPage", to >= all.size());
        o.put("pageNumber", number);
        o.put("pageSize", size);
        o.put("totalRow", all.size());
        o.put("totalPage", (all.size() + size - 1) / size);
        return o;
    }

    static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect)
                .getBytes(StandardCharsets.UTF_8);
        send(ex, status, "application/json; charset=UTF-8", bytes);
    }

    static void html(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, "text/html; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- requests

    /** One received request: its query, form and multipart values, uploaded files and the signed-in user. */
    static final class Req {
        String method;
        String host;
        String path;
        Headers headers;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        JSONObject user;

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.headers = ex.getRequestHeaders();
            String host = r.headers.getFirst("Host");
            host = host == null ? "learning.example" : host.toLowerCase();
            if (host.contains(":")) {
                host = host.substring(0, host.indexOf(':'));
            }
            r.host = host;
            r.path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            form(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = r.headers.getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Multipart.parse(body, type, r.p, r.files);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), r.p);
            }
            return r;
        }

        private static void form(String text, Map<String, String> into) throws IOException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        /** The trimmed value, "" when absent. */
        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        /** The first non-blank of the keys, "" when none. */
        String s(String... keys) {
            for (String k : keys) {
                if (!s(k).isEmpty()) {
                    return s(k);
                }
            }
            return "";
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                try {
                    return (int) Double.parseDouble(s(key));
                } catch (NumberFormatException e2) {
                    return def;
                }
            }
        }

        /** The signed-in user's id, 0 for a guest read. */
        int uid() {
            return user == null ? 0 : user.getIntValue("id");
        }
    }

    /** An uploaded file part. */
    static final class Upload {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }
}
