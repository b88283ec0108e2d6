// Stands in for the app's backend (every /api/... endpoint, the /bootstrap guide and the web pages under
// /wap, /front, /w-*.html): a small HTTP server on this machine that keeps accounts, tokens, SMS codes,
// orders, coupons, notes, readings, homework and the rest in memory, and reads its catalogue from the
// seed file /backend/seed.json. The app reaches it through the "belravia.server" setting of HttpUtils.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class BackendServer {

    private final HttpServer http;
    final Store store;
    final AccountApi accountApi;
    final ShopApi shopApi;
    final StudyApi studyApi;
    final ContentApi contentApi;
    private String maintenance;
    /** Fair, so that requests are served in the order they came in. */
    private final ReentrantLock inTurn = new ReentrantLock(true);

    private BackendServer(HttpServer http) {
        this.http = http;
        this.store = new Store(this);
        this.accountApi = new AccountApi(store);
        this.shopApi = new ShopApi(store);
        this.studyApi = new StudyApi(store);
        this.contentApi = new ContentApi(store);
    }

    /** Binds the loopback address on a free port, loads the seed and starts answering. */
    public static BackendServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            final BackendServer server = new BackendServer(http);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.serve(exchange);
                }
            });
            // Exchanges run on pooled threads and serve takes them one at a time, in the order they
            // came. On the server's own thread, a connection that never sends a request (the app's
            // image loaders try TLS on this plain port) held up every request behind it.
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public String baseUrl() {
        InetSocketAddress a = http.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
    }

    public void stop() {
        http.stop(0);
        ((ExecutorService) http.getExecutor()).shutdown();
    }

    /** Puts every API answer into the maintenance state 5438 with this message; null clears it. */
    public synchronized void setMaintenance(String message) {
        maintenance = message;
    }

    // ---- hooks for tests: they read or change the state the way a test needs ----

    /** The last SMS code issued to this mobile (registration, reset or binding), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return store.smsCodes.get(mobile);
    }

    /** The account of this mobile as the server holds it (password, name, grade, fund, ...), or null. */
    public synchronized JsonObject account(String mobile) {
        Store.Account a = store.byMobile(mobile);
        return a == null ? null : a.toJson();
    }

    /** The current access token of this mobile, or null when it is not logged in. */
    public synchronized String tokenOf(String mobile) {
        Store.Account a = store.byMobile(mobile);
        return a == null ? null : a.token;
    }

    /** Orders of this mobile, newest first. */
    public synchronized JsonArray ordersOf(String mobile) {
        return copyOf(store.byMobile(mobile).orders);
    }

    /** Coupons that this mobile holds. */
    public synchronized JsonArray couponsOf(String mobile) {
        return copyOf(store.byMobile(mobile).coupons);
    }

    /** Feedback texts received, oldest first. */
    public synchronized JsonArray feedback() {
        return copyOf(store.feedback);
    }

    /** Reading tasks (user-reads) of this mobile with their status 0 to submit, 1 submitted, 2 reviewed. */
    public synchronized JsonArray readingsOf(String mobile) {
        return copyOf(store.byMobile(mobile).reads);
    }

    /** Homework of this mobile with its state 1 to submit, 2 to grade, 3 to correct, 4 graded. */
    public synchronized JsonArray homeworkOf(String mobile) {
        return copyOf(store.byMobile(mobile).works);
    }

    /** Notes uploaded by this mobile. */
    public synchronized JsonArray notesOf(String mobile) {
        return copyOf(store.byMobile(mobile).notes);
    }

    /** How often a material has been downloaded, as the server counts it. */
    public synchronized int downloadsOf(String dataId) {
        Integer n = store.downloads.get(dataId);
        return n != null ? n : Json.i(store.find("materials", dataId), "download_num");
    }

    /** Comments made on articles, oldest first. */
    public synchronized JsonArray comments() {
        return copyOf(store.comments);
    }

    /**
     * Plays the payment provider's notice for an order: the order is paid, its classes are opened to
     * the buyer. Tests call it after they set a payment stand-in to "paid"; false for an unknown or paid order.
     */
    public synchronized boolean completePayment(String orderId) {
        return shopApi.markPaid(orderId);
    }

    /** Plays a teacher: grades homework (state 4) or asks for a correction (state 3). */
    public synchronized boolean gradeHomework(String workStudentId, boolean needsCorrection) {
        return studyApi.grade(workStudentId, needsCorrection);
    }

    /** Plays a teacher: reviews a submitted reading (status 2). */
    public synchronized boolean reviewReading(int studentMorningId) {
        return contentApi.review(studentMorningId);
    }

    /** Plays the timetable: this lesson starts that many seconds from now (negative: it is on air) and keeps its length. */
    public synchronized void startLessonIn(String lessonId, long seconds) {
        move(store.find("lessons", lessonId), "start_time", "end_time", seconds);
    }

    /** For tests: the server's clock reads that many seconds after today's midnight from now on. */
    public synchronized void setClock(long secondsAfterMidnight) {
        store.clockOffset = store.today0 + secondsAfterMidnight - System.currentTimeMillis() / 1000;
    }

    /** Plays a release: the published version becomes a must (state 1) or stays an offer (state 0). */
    public synchronized void setUpdateMust(boolean must) {
        Json.obj(store.seed, "app").addProperty("state", must ? 1 : 0);
    }

    /** Plays the timetable: this exam starts that many seconds from now and keeps its length. */
    public synchronized void startExamIn(String examId, long seconds) {
        move(store.find("exams", examId), "exam_start_time", "exam_end_time", seconds);
    }

    private void move(JsonObject o, String startKey, String endKey, long seconds) {
        long start = store.now() + seconds;
        long length = o.get(endKey).getAsLong() - o.get(startKey).getAsLong();
        o.addProperty(startKey, start);
        o.addProperty(endKey, start + length);
    }

    private static JsonArray copyOf(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    // ---- dispatcher ----

    private void serve(HttpExchange ex) throws IOException {
        inTurn.lock();
        try {
            synchronized (this) {
                serveInTurn(ex);
            }
        } finally {
            inTurn.unlock();
        }
    }

    private void serveInTurn(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = Req.read(ex);
            resp = dispatch(req);
        } catch (HttpError e) {
            resp = Resp.json(e.status, Json.o("name", e.status == 401 ? "Unauthorized" : "Error",
                    "message", e.getMessage(), "code", 0, "status", e.status));
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.json(500, Json.o("message", String.valueOf(e), "status", 500));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(resp.body);
        os.close();
    }

    private Resp dispatch(Req r) {
        String p = r.path;
        if (p.startsWith("/img/")) {
            return store.image(p.substring(5));
        }
        if (p.startsWith("/files/")) {
            byte[] upload = store.uploads.get(p.substring(7));
            return upload != null ? new Resp(200, "audio/amr", upload) : Resp.file(p.substring(7));
        }
        boolean api = p.startsWith("/api/") || p.equals("/bootstrap");
        if (api && maintenance != null) {
            return Resp.json(200, Json.o("state", 5438, "message", maintenance));
        }
        if (p.equals("/bootstrap")) {
            return Resp.json(contentApi.bootstrap());
        }
        if (p.startsWith("/api/logins/") || p.startsWith("/api/thirds/") || p.startsWith("/api/students/")
                || p.startsWith("/api/student-infos/")) {
            return Resp.json(accountApi.handle(r));
        }
        if (p.startsWith("/api/malls/") || p.startsWith("/api/products/") || p.equals("/api/free-courses")
                || p.startsWith("/api/user-coupons/") || p.startsWith("/api/user-orders/")
                || p.startsWith("/api/pays/") || p.equals("/api/users/fundinfos") || p.equals("/api/users/fundlogs")
                || p.equals("/api/users/indexs")) {
            return Resp.json(shopApi.handle(r));
        }
        if (p.startsWith("/api/classes/") || p.startsWith("/api/learn-centers/") || p.endsWith("/classchannels")
                || p.equals("/api/users/classinfos") || p.startsWith("/api/work-students/")
                || p.startsWith("/api/work-exams/") || p.startsWith("/api/meganium/")
                || p.startsWith("/api/student-reports/") || p.equals("/api/users/classs")) {
            return Resp.json(studyApi.handle(r));
        }
        if (p.startsWith("/api/")) {
            return Resp.json(contentApi.handle(r));
        }
        if (p.startsWith("/w-") || p.startsWith("/wap/") || p.startsWith("/front/") || p.startsWith("/app.html")
                || p.startsWith("/class-in-html-data") || p.startsWith("/detail/") || p.equals("/")) {
            return Resp.html(Pages.page(store, r));
        }
        throw new HttpError(404, "Page not found.");
    }

    // ---- request, response and errors ----

    /** One request: path, query parameters and (for POST) form fields and uploaded files. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            parseQuery(ex.getRequestURI().getRawQuery(), r.params, false);
            if ("POST".equals(r.method)) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
                } else {
                    parseQuery(new String(body, StandardCharsets.UTF_8), r.params, true);
                }
            }
            return r;
        }

        String p(String key) {
            return params.get(key);
        }

        String p(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The token the app sends as access-token or access_token (query or form). */
        String token() {
            String t = params.get("access-token");
            if (t == null || t.isEmpty()) {
                t = params.get("access_token");
            }
            return t == null || t.isEmpty() || "null".equals(t) ? null : t;
        }

        private static void parseQuery(String raw, Map<String, String> into, boolean form) {
            if (raw == null) {
                return;
            }
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(k, form), decode(v, form));
            }
        }

        private static String decode(String s, boolean form) {
            try {
                return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static void parseMultipart(byte[] body, String boundary, Req r) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String sep = "--" + boundary;
            int pos = text.indexOf(sep);
            while (pos >= 0) {
                int start = pos + sep.length();
                if (text.startsWith("--", start)) {
                    break;
                }
                int headEnd = text.indexOf("\r\n\r\n", start);
                int next = text.indexOf("\r\n" + sep, headEnd);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = text.substring(start, headEnd);
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (name != null) {
                    if (filename != null) {
                        String key = name;
                        for (int n = 1; r.files.containsKey(key); n++) {
                            key = name + "#" + n;
                        }
                        r.files.put(key, content);
                    } else {
                        r.params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next + 2;
            }
        }

        private static String attr(String head, String name) {
            int i = head.indexOf(" " + name + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + name + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int s = i + name.length() + 3;
            return head.substring(s, head.indexOf('"', s));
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
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(JsonElement e) {
            return json(200, e);
        }

        static Resp json(int status, JsonElement e) {
            return new Resp(status, "application/json; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Resp html(String page) {
            return new Resp(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        }

        /** A 1x1 PNG: every picture of the seed data is served as this placeholder. */
        static final byte[] PNG = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

        static Resp png() {
            return new Resp(200, "image/png", PNG);
        }

        /** Materials, audio, video and the apk: small placeholder content named by the path. */
        static Resp file(String name) {
            String type = "application/octet-stream";
            if (name.endsWith(".pdf")) {
                type = "application/pdf";
            } else if (name.endsWith(".mp3") || name.endsWith(".amr")) {
                type = "audio/mpeg";
            } else if (name.endsWith(".mp4")) {
                type = "video/mp4";
            } else if (name.endsWith(".png") || name.endsWith(".jpg")) {
                return png();
            }
            return new Resp(200, type, ("placeholder content of " + name + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Ends a request with an HTTP status (401 for a missing or unknown token). */
    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Reads the seed file that ships beside this class. */
    static JsonObject loadSeed() {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed /backend/seed.json is not on the class path");
        }
        try {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }
}
