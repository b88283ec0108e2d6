// Part of the backend stand-in (see BackendServer): the seed data and the state the server keeps
// (accounts, tokens, SMS codes, uploads), with the lookups every endpoint group shares.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

final class Store {
    final BackendServer server;
    final JsonObject seed;
    /** Midnight of the day the server started; seed times "x@h" are hours after it. */
    final long today0;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 5000;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> byToken = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Mobiles whose SMS code for a password reset was checked (setones) and not yet used (settwos). */
    final Set<String> resetVerified = new HashSet<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    /** Uploaded pictures and recordings by name, served under /img/ and /files/. */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Download or play counts of materials by id. */
    final Map<String, Integer> downloads = new HashMap<>();
    /** Article read counts by id. */
    final Map<String, Integer> reads = new HashMap<>();

    Store(BackendServer server) {
        this.server = server;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today0 = c.getTimeInMillis() / 1000;
        seed = BackendServer.loadSeed();
        resolveTimes(seed);
        for (JsonObject a : list("accounts")) {
            Account acc = new Account(a);
            accounts.put(acc.mobile, acc);
        }
    }

    /** Replaces every "name@h": hours with "name": epoch seconds (hours counted from today 00:00). */
    private void resolveTimes(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                resolveTimes(x);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Entry<String, JsonElement> en : new ArrayList<>(o.entrySet())) {
                if (en.getKey().endsWith("@h")) {
                    o.remove(en.getKey());
                    long t = today0 + Math.round(en.getValue().getAsDouble() * 3600);
                    o.addProperty(en.getKey().substring(0, en.getKey().length() - 2), t);
                } else {
                    resolveTimes(en.getValue());
                }
            }
        }
    }

    /** Seconds that the server's clock runs ahead of this machine's (a test may move it). */
    long clockOffset;

    long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    // ---- seed lookups ----

    List<JsonObject> list(String collection) {
        return BackendServer.objects(Json.arr(seed, collection));
    }

    JsonObject find(String collection, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject o : list(collection)) {
            if (id.equals(Json.s(o, "id"))) {
                return o;
            }
        }
        return null;
    }

    List<JsonObject> where(String collection, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(collection)) {
            if (value.equals(Json.s(o, key))) {
                out.add(o);
            }
        }
        return out;
    }

    // ---- addresses of pictures, files and pages on this server ----

    String host() {
        return server.baseUrl().substring("http://".length());
    }

    /** Pictures and media as the app reads them: without scheme ("//host/img/x.png"); the app adds "https:". */
    String img(String name) {
        return name == null || name.isEmpty() ? "" : "//" + host() + "/img/" + name;
    }

    String file(String name) {
        return name == null || name.isEmpty() ? "" : "//" + host() + "/files/" + name;
    }

    /** Audio of the readings as the app reads it: host and path only; the app adds "http://" or "https://". */
    String hostFile(String name) {
        return name == null || name.isEmpty() ? "" : host() + "/files/" + name;
    }

    /** A web page of this server, full address (WebViews load it as it is). */
    String page(String path) {
        return path == null || path.isEmpty() ? "" : path.startsWith("http") ? path : server.baseUrl() + path;
    }

    BackendServer.Resp image(String name) {
        byte[] b = uploads.get(name);
        return b != null ? new BackendServer.Resp(200, "image/jpeg", b) : BackendServer.Resp.png();
    }

    // ---- accounts and tokens ----

    Account byMobile(String mobile) {
        return mobile == null ? null : accounts.get(mobile);
    }

    /**
     * The account of the request's token. An unknown token is answered with HTTP 401; so is a missing
     * one (or "null", which the app sends when it holds none) where the endpoint needs a login.
     */
    Account auth(BackendServer.Req r, boolean required) {
        String t = r.token();
        if (t == null) {
            if (required) {
                throw new BackendServer.HttpError(401, "Your request was made with invalid credentials.");
            }
            return null;
        }
        Account a = byToken.get(t);
        if (a == null) {
            throw new BackendServer.HttpError(401, "Your request was made with invalid credentials.");
        }
        return a;
    }

    Account auth(BackendServer.Req r) {
        return auth(r, true);
    }

    /** Logs in: one session per account, so a new login ends the token of the last one. */
    String login(Account a) {
        if (a.token != null) {
            byToken.remove(a.token);
        }
        a.token = newToken();
        byToken.put(a.token, a);
        return a.token;
    }

    Account register(String mobile, String password) {
        Account a = new Account(Json.o("mobile", mobile, "password", password, "grade", 3, "gender", 1));
        accounts.put(mobile, a);
        return a;
    }

    /** The "data" of a login answer, as LoginBean and the bind screens read it. */
    JsonObject loginData(Account a) {
        return Json.o("access_token", a.token, "mem_id", a.memId, "mem_name", a.memName, "mem_mobile", a.mobile,
                "student_id", a.studentId, "student_name", a.name, "student_sex", a.gender,
                "student_grade", String.valueOf(a.grade), "student_head_image", img(a.head),
                "is_guide", a.guided ? "1" : "0", "msg_cnt", unreadMessages(a), "class_cnt", a.classIds.size(),
                "mobile_province", a.province, "mobile_city", a.city,
                "fund", (int) a.fund, "consume", (int) a.consume);
    }

    int unreadMessages(Account a) {
        int n = 0;
        for (JsonObject m : messages(a)) {
            if (!a.readMessages.contains(Json.s(m, "id"))) {
                n++;
            }
        }
        return n;
    }

    /** Messages of an account: the seeded ones for everybody, then those the server sent it. */
    List<JsonObject> messages(Account a) {
        List<JsonObject> out = new ArrayList<>(a.messages);
        for (JsonObject m : list("messages")) {
            String cls = Json.s(m, "to_class");
            if (cls.isEmpty() || a.classIds.contains(cls)) {
                out.add(m);
            }
        }
        java.util.Collections.sort(out, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(Json.l(y, "addtime"), Json.l(x, "addtime"));
            }
        });
        return out;
    }

    void sendMessage(Account a, int ptype, String title, String content, String classId, JsonObject info) {
        a.messages.add(0, Json.o("id", newId(), "ptype", ptype, "title", title, "content", content,
                "class_id", classId == null ? "0" : classId, "addtime", now(), "info", info == null ? new JsonObject() : info));
    }

    /** A student and the state the server keeps for it. */
    final class Account {
        final String memId;
        final String studentId;
        final String mobile;
        String password;
        String memName;
        String name;
        int grade;
        int gender;
        String head;
        String province;
        String city;
        double fund;
        double consume;
        boolean guided;
        String token;
        final Map<String, String> thirds = new HashMap<>();
        final List<String> classIds = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<JsonObject> coupons = new ArrayList<>();
        final List<JsonObject> fundLogs = new ArrayList<>();
        final List<JsonObject> notes = new ArrayList<>();
        final List<JsonObject> reads = new ArrayList<>();
        final List<JsonObject> works = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        final List<String> collects = new ArrayList<>();
        final List<String> datas = new ArrayList<>();
        final Set<String> leaves = new HashSet<>();
        final Set<String> readMessages = new HashSet<>();
        final Set<String> appointments = new HashSet<>();
        /** Morning reading sentences read aloud, "readId:contentId". */
        final Set<String> morningDone = new HashSet<>();
        final Set<String> exams = new HashSet<>();

        Account(JsonObject s) {
            int n = accounts.size() + 1;
            memId = s.has("mem_id") ? Json.s(s, "mem_id") : String.valueOf(100000 + n);
            studentId = s.has("student_id") ? Json.s(s, "student_id") : String.valueOf(200000 + n);
            mobile = Json.s(s, "mobile");
            password = Json.s(s, "password");
            name = Json.s(s, "name");
            memName = s.has("mem_name") ? Json.s(s, "mem_name") : name;
            grade = Json.i(s, "grade");
            gender = Json.i(s, "gender");
            head = Json.s(s, "head");
            province = Json.s(s, "province");
            city = Json.s(s, "city");
            fund = Json.d(s, "fund");
            consume = Json.d(s, "consume");
            guided = Json.i(s, "guided") == 1;
            for (JsonElement e : Json.arr(s, "classes")) {
                classIds.add(e.getAsString());
            }
            for (JsonElement e : Json.arr(s, "coupons")) {
                JsonObject c = find("coupons", e.getAsString());
                if (c != null) {
                    coupons.add(ShopApi.userCoupon(Store.this, c, Json.l(s, "since")));
                }
            }
            for (JsonObject log : BackendServer.objects(Json.arr(s, "fund_logs"))) {
                fundLogs.add(log);
            }
            for (JsonObject o : BackendServer.objects(Json.arr(s, "orders"))) {
                orders.add(o);
            }
            for (JsonElement e : Json.arr(s, "collects")) {
                collects.add(e.getAsString());
            }
            for (JsonElement e : Json.arr(s, "exams")) {
                exams.add(e.getAsString());
            }
            for (JsonObject note : BackendServer.objects(Json.arr(s, "notes"))) {
                notes.add(note);
            }
        }

        JsonObject toJson() {
            return Json.o("mem_id", memId, "student_id", studentId, "mobile", mobile, "password", password,
                    "name", name, "mem_name", memName, "grade", grade, "gender", gender, "fund", fund,
                    "consume", consume, "token", token, "classes", classIds, "thirds", Json.el(thirds.keySet()),
                    "leaves", Json.el(leaves), "collects", collects, "datas", datas, "head", head);
        }
    }
}
