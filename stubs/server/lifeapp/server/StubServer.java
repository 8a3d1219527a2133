/*
 * Stand-in for the app's backend, which is not in this repository: a small HTTP server on loopback
 * (JDK HttpServer, Gson) that answers the paths and actions of the app's backend contract from an
 * in-memory store seeded from the JSON files in stubs/server/seed. Every reply is the
 * {"result":{...}} envelope in UTF-8. The areas (Accounts, Catalog, Carts, Mine, SecondHand)
 * register their actions here.
 */
package lifeapp.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StubServer {

    /** One action of the backend; returns the object put under "result". */
    public interface Action {
        JsonObject run(Req r) throws Exception;
    }

    /** A request: query string and form body merged, names matched case-insensitively. */
    public static class Req {
        public final String path;
        public final byte[] body;
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Req(String path, byte[] body) {
            this.path = path;
            this.body = body;
        }

        /** The parameter's value, or null when it was not sent. */
        public String get(String name) {
            return params.get(name);
        }

        public int num(String name, int def) {
            try {
                return (int) Double.parseDouble(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    public final Db db;
    /** The actions served so far, as "action operation", in order. */
    public final List<String> served = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<>();

    private StubServer(int port, Db db) throws IOException {
        this.db = db;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        Accounts.register(this);
        Catalog.register(this);
        Carts.register(this);
        Mine.register(this);
        SecondHand.register(this);
        http.start();
    }

    /** Starts a server on the given port (0: a free one) with the seed data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Db.seeded());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's Constant.IP setting takes, e.g. http://127.0.0.1:40123 */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an action of an .aspx path such as "/School/CommonInterface.aspx". */
    public void on(String path, String action, Action a) {
        actions.put(key(path, action), a);
    }

    private static String key(String path, String action) {
        return (path + "#" + action).toLowerCase(Locale.ROOT);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            Req r = new Req(path, body);
            parse(ex.getRequestURI().getRawQuery(), r.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), r.params);
            }
            if (!path.toLowerCase(Locale.ROOT).endsWith(".aspx")) {
                byte[] file = db.file(path);
                send(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
                return;
            }
            Action a = actions.get(key(path, String.valueOf(r.get("action"))));
            if (a == null) {
                System.out.println("stub server: no action " + path + " " + r.params);
                send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            served.add(r.get("action") + " " + r.get("operation"));
            JsonObject result;
            synchronized (db) {
                result = a.run(r);
            }
            JsonObject envelope = new JsonObject();
            envelope.add("result", result);
            send(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in on its own: java lifeapp.server.StubServer [port] */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 12804);
        System.out.println("stub server on " + s.base());
    }
}
