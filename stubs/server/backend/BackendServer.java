package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the app's backend server (the web API under /webapi/api/ that bll/ApiService
 * calls), which cannot be had. A small HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver) that keeps its data in memory, starts from backend/seed.json on the class
 * path, stores what the app posts and computes every answer from its data. Every answer is
 * {"Successful": true|false, "Value": ...}.
 *
 * Run standalone: main(port) (default 8080; logs each request). In tests: start(0) answers the
 * bound port, stop() ends it, table(name) shows what the server holds; each start begins again
 * from the seed.
 */
public final class BackendServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by a handler to answer {"Successful": false, "Value": value}. */
    static final class Refused extends RuntimeException {
        final Object value;

        Refused(Object value) {
            super(String.valueOf(value));
            this.value = value;
        }
    }

    /** One request: the query (names case-insensitive, as the app's server binds them), body, headers. */
    static final class Req {
        final Store db;
        final Map<String, String> query = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** The fields of a form body (application/x-www-form-urlencoded), such as the sign-in calls send. */
        final Map<String, String> form = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final String body;
        final Headers headers;

        Req(Store db, HttpExchange ex, String body) {
            this.db = db;
            this.body = body;
            this.headers = ex.getRequestHeaders();
            parse(ex.getRequestURI().getRawQuery(), query);
            String type = headers.getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                parse(body, form);
        }

        private static void parse(String raw, Map<String, String> into) {
            if (raw != null && !raw.isEmpty())
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    into.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
        }

        /** A query parameter, else a form field of that name ("" when neither is there). */
        String s(String name) {
            String v = query.containsKey(name) ? query.get(name) : form.get(name);
            return v == null ? "" : v;
        }

        /** A form field alone: a password is read from the body, never from the address. */
        String field(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        long l(String name) {
            String v = s(name).trim();
            return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        }

        int i(String name) {
            return (int) l(name);
        }

        double d(String name) {
            String v = s(name).trim();
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        }

        LocalDate date(String name) {
            return Store.date(s(name));
        }

        /** The date parameter, or today when it is absent. */
        LocalDate dateOrToday(String name) {
            LocalDate d = date(name);
            return d != null ? d : Store.today();
        }

        /** The JSON the app sent: the body, else the named query parameter ({} when empty). */
        JSONObject json(String queryName) throws Exception {
            String text = body.trim().isEmpty() && queryName != null ? s(queryName).trim() : body.trim();
            if (text.isEmpty())
                return new JSONObject();
            if (text.startsWith("\"")) // a JSON string holding the JSON
                text = new JSONArray("[" + text + "]").getString(0).trim();
            return text.startsWith("[") ? Store.obj("list", new JSONArray(text)) : new JSONObject(text);
        }

        /** The signed-in employee, from the token or code header that AuthInterceptor adds. */
        JSONObject caller() {
            String token = headers.getFirst("token"), code = headers.getFirst("code");
            for (JSONObject e : db.t("employees"))
                if ((token != null && !token.isEmpty() && token.equals(e.optString("employee_token")))
                        || (code != null && !code.isEmpty() && code.equalsIgnoreCase(e.optString("employee_code"))))
                    return e;
            return null;
        }
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static Store store;
    private static boolean verbose;

    static void route(String path, Handler handler) {
        ROUTES.put(path.toLowerCase(Locale.US), handler);
    }

    static {
        Api.register();
        Sync.register();
        Reports.register();
    }

    /** Starts on 127.0.0.1:port (0 for a free one) with fresh data from the seed; answers the port. */
    public static int start(int port) throws Exception {
        stop();
        synchronized (BackendServer.class) {
            store = Store.fromSeed();
            Sync.prepare(store);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/webapi/api/", BackendServer::handle);
            server.start();
            return server.getAddress().getPort();
        }
    }

    /**
     * Stops outside the lock: HttpServer.stop waits for a request in progress, and its handler
     * takes the lock.
     */
    public static void stop() {
        HttpServer running;
        synchronized (BackendServer.class) {
            running = server;
            server = null;
        }
        if (running != null)
            running.stop(0);
    }

    /** The rows of a table as the server holds them now (for tests that check what arrived). */
    public static synchronized List<JSONObject> table(String name) {
        return store.t(name);
    }

    public static void main(String[] args) throws Exception {
        verbose = true;
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/webapi/api/");
    }

    private static void handle(HttpExchange ex) {
        int status = 200;
        JSONObject answer = new JSONObject();
        try {
            String path = ex.getRequestURI().getPath().substring("/webapi/api/".length());
            String body = read(ex.getRequestBody());
            Handler handler = ROUTES.get(path.toLowerCase(Locale.US));
            try {
                if (handler == null) {
                    status = 404;
                    answer = Store.obj("Successful", false, "Value", "No such path: " + path);
                } else {
                    Object value;
                    synchronized (BackendServer.class) {
                        value = handler.handle(new Req(store, ex, body));
                    }
                    answer = Store.obj("Successful", true, "Value", value);
                }
            } catch (Refused r) {
                answer = Store.obj("Successful", false, "Value", r.value);
            } catch (Exception e) {
                status = e instanceof NumberFormatException || e instanceof org.json.JSONException ? 400 : 500;
                answer = Store.obj("Successful", false, "Value", String.valueOf(e));
            }
            if (verbose)
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
