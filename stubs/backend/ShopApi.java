// Part of the backend stand-in (see BackendServer): course catalogue, product detail, coupons, checkout,
// orders, payment orders and the tuition balance (/api/malls/*, /api/products/*, /api/free-courses,
// /api/user-coupons/*, /api/user-orders/*, /api/pays/*, /api/users/fundinfos|fundlogs|indexs).
// A payment order stays unpaid until the provider's notice, which only a test plays (completePayment).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ShopApi {
    private static final int PER_PAGE = 10;
    private final Store store;

    ShopApi(Store store) {
        this.store = store;
    }

    JsonElement handle(BackendServer.Req r) {
        switch (r.path) {
            case "/api/malls/tops":
                return areas(r);
            case "/api/malls/sorts":
                return sorts(r);
            case "/api/products/infos":
                return product(r);
            case "/api/free-courses":
                return freeCourses(r);
            case "/api/user-coupons/fetchs":
                return fetchCoupon(r);
            case "/api/user-coupons/lists":
                return coupons(r);
            case "/api/user-orders/confirms":
                return confirm(r);
            case "/api/user-orders/lists":
                return orders(r);
            case "/api/pays/corder":
                return createOrder(r);
            case "/api/pays/crecord":
                return payOrder(r);
            case "/api/pays/recharge":
                return recharge(r);
            case "/api/users/fundinfos":
                return fundInfo(r);
            case "/api/users/fundlogs":
                return fundLogs(r);
            case "/api/users/indexs":
                return mine(r);
            default:
                throw new BackendServer.HttpError(404, "Page not found.");
        }
    }

    // ---- catalogue ----

    private static boolean gradeMatches(JsonObject p, int grade) {
        if (grade <= 0) {
            return true;
        }
        for (String g : Json.s(p, "grade").split(",")) {
            if (g.equals(String.valueOf(grade))) {
                return true;
            }
        }
        return false;
    }

    private static boolean subjectMatches(JsonObject p, int subject) {
        if (subject <= 0) {
            return true;
        }
        for (String s : Json.s(p, "subject").split(",")) {
            if (s.equals(String.valueOf(subject))) {
                return true;
            }
        }
        return false;
    }

    /** The price a product sells at now: its activity price while the activity runs. */
    double salePrice(JsonObject p) {
        JsonObject act = Json.obj(p, "activity");
        long now = store.now();
        if (act != null && Json.l(act, "start_time") <= now && now < Json.l(act, "end_time")) {
            return Json.d(act, "activityPrice");
        }
        return Json.d(p, "price");
    }

    private boolean activityOn(JsonObject p) {
        JsonObject act = Json.obj(p, "activity");
        return act != null && store.now() < Json.l(act, "end_time");
    }

    /** What a coupon takes off a price: its amount, or the part a discount ("8.5" = 85%) removes. */
    static double couponValue(JsonObject c, double price) {
        double d = Json.d(c, "discount_price");
        if ("2".equals(Json.s(c, "discount_type"))) {
            return Math.round(price * (10 - d) / 10 * 100) / 100.0;
        }
        return d;
    }

    private JsonArray productCoupons(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement id : Json.arr(p, "coupons")) {
            JsonObject c = store.find("coupons", id.getAsString());
            if (c == null) {
                continue;
            }
            JsonObject x = c.deepCopy();
            x.addProperty("show_price", Json.money(couponValue(c, salePrice(p))));
            x.addProperty("receive_num", String.valueOf(received(Json.s(c, "id"))));
            out.add(x);
        }
        return out;
    }

    private int received(String couponId) {
        int n = 0;
        for (Store.Account a : store.accounts.values()) {
            for (JsonObject c : a.coupons) {
                if (couponId.equals(Json.s(c, "coupon_id"))) {
                    n++;
                }
            }
        }
        return n;
    }

    /** A product with every key the list screens, the detail screen and the checkout read. */
    JsonObject productJson(JsonObject p, Store.Account acc) {
        JsonObject o = Json.o("id", Json.s(p, "id"), "room_name", Json.s(p, "room_name"),
                "subject", Json.s(p, "subject"), "grade", Json.s(p, "grade"), "is_top", Json.s(p, "is_top"),
                "price", Json.money(Json.d(p, "price")), "product_img", store.img(Json.s(p, "img")),
                "video_url", store.file(Json.s(p, "video")), "video_cover", store.img(Json.s(p, "cover")),
                "course_plan", Json.arr(p, "course_plan"), "product_service", Json.arr(p, "services"),
                "goods_activity", p.has("goods_activity") ? Json.s(p, "goods_activity") : "0",
                "goods_activity_content", Json.s(p, "goods_activity_content"),
                "intro", Json.s(p, "intro"), "content_mobile", Json.s(p, "content"), "content_pc", Json.s(p, "content"),
                "is_sell", "1", "status", "1", "room_type", Json.s(p, "room_type"),
                "chaban_per", Json.s(p, "chaban_per"));
        if (activityOn(p)) {
            JsonObject act = Json.obj(p, "activity");
            o.addProperty("has_activity", 1);
            o.add("activity", Json.o("act_id", Json.s(act, "id"), "activityPrice", Json.money(Json.d(act, "activityPrice")),
                    "tag", Json.s(act, "tag"), "rebate_type", Json.s(act, "rebate_type"),
                    "rebate_value", Json.s(act, "rebate_value"), "start_time", Json.s(act, "start_time"),
                    "end_time", Json.s(act, "end_time"), "limit_buy", Json.s(act, "limit_buy")));
        } else {
            o.addProperty("has_activity", 0);
            o.add("activity", new JsonObject());
        }
        JsonArray coupons = productCoupons(p);
        o.addProperty("has_coupons", coupons.size() > 0 ? 1 : 0);
        o.add("coupons", coupons);
        JsonArray live = new JsonArray();
        JsonObject cls = store.find("classes", Json.s(p, "class_id"));
        if (cls != null) {
            for (JsonObject l : store.where("lessons", "class_id", Json.s(cls, "id"))) {
                live.add(Json.o("class_time_name", Json.s(l, "title"), "class_time_time", Json.s(l, "start_time")));
            }
        }
        o.add("live_outline", live);
        o.add("record_outline", new JsonArray());
        JsonArray datas = new JsonArray();
        for (JsonElement id : Json.arr(p, "datas")) {
            JsonObject d = store.find("materials", id.getAsString());
            if (d != null) {
                datas.add(Json.o("id", Json.s(d, "id"), "data_name", Json.s(d, "data_name"),
                        "file_type", Json.s(d, "file_type"), "file_url", store.file(Json.s(d, "file")),
                        "file_class_id", Json.s(d, "lesson_id")));
            }
        }
        o.add("datas", datas);
        if (acc != null) {
            int limit = activityOn(p) ? Json.i(Json.obj(p, "activity"), "limit_buy") : 0;
            int bought = paidCount(acc, Json.s(p, "id"), false);
            o.add("user", Json.o("activity19Num", paidCount(acc, null, true),
                    "canBuyLimit", limit > 0 && bought >= limit ? 0 : 1, "limitActivityNum", limit));
        }
        return o;
    }

    /** Paid orders of an account: of one product, or (nineteen) its 19-yuan trial weeks. */
    private int paidCount(Store.Account acc, String productId, boolean nineteen) {
        int n = 0;
        for (JsonObject o : acc.orders) {
            if (!"7".equals(Json.s(o, "state")) && "product".equals(Json.s(o, "kind"))
                    && (nineteen ? Json.i(o, "is_nineteen") == 1 : productId.equals(Json.s(o, "product_id")))) {
                n++;
            }
        }
        return n;
    }

    private List<JsonObject> products(int grade, int subject) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : store.list("products")) {
            if (gradeMatches(p, grade) && subjectMatches(p, subject)) {
                out.add(p);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.i(b, "is_top") - Json.i(a, "is_top");
            }
        });
        return out;
    }

    /** The featured areas of the "all" tab: each area with its products of the grade and subject. */
    private JsonElement areas(BackendServer.Req r) {
        int grade = r.i("grade", 0);
        int subject = r.i("subject", 0);
        Store.Account acc = store.auth(r, false);
        JsonArray out = new JsonArray();
        for (JsonObject area : store.list("areas")) {
            JsonArray products = new JsonArray();
            for (JsonElement id : Json.arr(area, "products")) {
                JsonObject p = store.find("products", id.getAsString());
                if (p != null && gradeMatches(p, grade) && subjectMatches(p, subject)) {
                    products.add(productJson(p, acc));
                }
            }
            out.add(Json.o("id", Json.s(area, "id"), "title", Json.s(area, "title"), "product", products));
        }
        return out;
    }

    /** A subject's course list with its tags, filtered by grade, tag and activity, one page of it. */
    private JsonElement sorts(BackendServer.Req r) {
        int grade = r.i("grade", 0);
        int subject = r.i("subject", 0);
        String tag = r.p("tag", "0");
        boolean activity = r.i("activity", 0) == 1;
        Store.Account acc = store.auth(r, false);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : products(grade, subject)) {
            if (!"0".equals(tag) && !Json.has(Json.arr(p, "tags"), tag) && !inArea(p, tag)) {
                continue;
            }
            if (activity && !activityOn(p) && "0".equals(Json.s(p, "goods_activity"))) {
                continue;
            }
            hits.add(productJson(p, acc));
        }
        JsonArray tags = new JsonArray();
        for (JsonObject t : store.list("tags")) {
            if (subject <= 0 || subject == Json.i(t, "subject")) {
                tags.add(Json.o("id", Json.s(t, "id"), "title", Json.s(t, "title"), "is_recommend", Json.s(t, "is_recommend")));
            }
        }
        int page = r.i("page", 1);
        return Json.o("page", String.valueOf(page), "cnt", hits.size(), "perPage", PER_PAGE,
                "allPage", Json.pages(hits.size(), PER_PAGE), "tag", tags, "list", Json.slice(hits, page, PER_PAGE));
    }

    private boolean inArea(JsonObject p, String areaId) {
        JsonObject area = store.find("areas", areaId);
        return area != null && Json.has(Json.arr(area, "products"), Json.s(p, "id"));
    }

    private JsonElement product(BackendServer.Req r) {
        JsonObject p = store.find("products", r.p("id"));
        if (p == null) {
            throw new BackendServer.HttpError(404, "课程不存在");
        }
        return productJson(p, store.auth(r, false));
    }

    /** The free live list counts subjects 1 Chinese, 2 maths, 3 English (the catalogue: 2 English, 3 maths). */
    private static int liveSubject(int subject) {
        return subject == 2 ? 3 : subject == 3 ? 2 : subject;
    }

    /** Free live lessons by subject, grade and date (sort 1 today, 2 tomorrow, 3 this week). */
    private JsonElement freeCourses(BackendServer.Req r) {
        int subject = r.i("subject", 0);
        int grade = r.i("grade", 0);
        int sort = r.i("sort", 0);
        Store.Account acc = store.auth(r, false);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject f : store.list("free_courses")) {
            long start = Json.l(f, "start_time");
            if (!subjectMatches(f, liveSubject(subject)) || !gradeMatches(f, grade)) {
                continue;
            }
            if (sort == 1 && (start < store.today0 || start >= store.today0 + 86400)) {
                continue;
            }
            if (sort == 2 && (start < store.today0 + 86400 || start >= store.today0 + 2 * 86400)) {
                continue;
            }
            if (sort == 3 && (start < store.today0 || start >= store.today0 + 7 * 86400)) {
                continue;
            }
            hits.add(Json.o("id", Json.s(f, "id"), "title", Json.s(f, "title"), "subject", String.valueOf(liveSubject(Json.i(f, "subject"))),
                    "grade", Json.s(f, "grade"), "start_time", start, "end_time", Json.l(f, "end_time"),
                    "point_cnt", Json.i(f, "point_cnt"),
                    "has_point", acc != null && acc.appointments.contains(Json.s(f, "id")) ? 1 : 0));
        }
        Collections.sort(hits, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Json.l(a, "start_time"), Json.l(b, "start_time"));
            }
        });
        int page = r.i("page", 1);
        return Json.o("allPage", Json.pages(hits.size(), PER_PAGE), "list", Json.slice(hits, page, PER_PAGE));
    }

    // ---- coupons ----

    /** A coupon handed to a student: valid for its fixed dates (date_type 1) or for appoint_day days. */
    static JsonObject userCoupon(Store store, JsonObject c, long since) {
        long got = since > 0 ? since : store.now();
        long start;
        long end;
        if ("1".equals(Json.s(c, "date_type"))) {
            start = Json.l(c, "appoint_start_time");
            end = Json.l(c, "appoint_end_time");
        } else {
            start = got;
            end = got + Json.l(c, "appoint_day") * 86400;
        }
        return Json.o("id", store.newId(), "coupon_id", Json.s(c, "id"), "name", Json.s(c, "name"),
                "use_range", Json.s(c, "use_range"), "use_limit", Json.s(c, "use_limit"),
                "discount_price", Json.s(c, "discount_price"), "discount_type", Json.s(c, "discount_type"),
                "date_type", Json.s(c, "date_type"), "state", "1", "collection_time", String.valueOf(got),
                "coupon_code", "QT" + store.newCode(), "use_time", "0", "use_type", "0",
                "start_time", start, "end_time", end);
    }

    private JsonElement fetchCoupon(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject c = store.find("coupons", r.p("id"));
        if (c == null) {
            return Json.o("state", 0, "message", "优惠券不存在", "msg", "优惠券不存在");
        }
        for (JsonObject mine : acc.coupons) {
            if (Json.s(c, "id").equals(Json.s(mine, "coupon_id"))) {
                return Json.o("state", 0, "message", "您已领取过该优惠券", "msg", "您已领取过该优惠券");
            }
        }
        if (Json.i(c, "create_num") > 0 && received(Json.s(c, "id")) >= Json.i(c, "create_num")) {
            return Json.o("state", 0, "message", "优惠券已领完", "msg", "优惠券已领完");
        }
        acc.coupons.add(userCoupon(store, c, 0));
        return Json.o("state", 1, "message", "领取成功");
    }

    private JsonElement coupons(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonArray unused = new JsonArray();
        JsonArray used = new JsonArray();
        JsonArray over = new JsonArray();
        for (JsonObject c : acc.coupons) {
            JsonObject x = c.deepCopy();
            x.addProperty("show_price", Json.s(c, "discount_price"));
            if ("2".equals(Json.s(c, "state"))) {
                used.add(x);
            } else if (Json.l(c, "end_time") < store.now()) {
                over.add(x);
            } else {
                unused.add(x);
            }
        }
        return Json.o("unused", unused, "used", used, "over", over);
    }

    /** Coupons of an account that a product at this price can use now, with what each takes off. */
    private List<JsonObject> usableCoupons(Store.Account acc, JsonObject p, double price) {
        List<JsonObject> out = new ArrayList<>();
        long now = store.now();
        for (JsonObject c : acc.coupons) {
            boolean range = "0".equals(Json.s(c, "use_range")) || Json.s(c, "use_range").isEmpty()
                    || Json.has(Json.arr(store.find("coupons", Json.s(c, "coupon_id")), "products"), Json.s(p, "id"));
            if ("1".equals(Json.s(c, "state")) && Json.l(c, "start_time") <= now && now <= Json.l(c, "end_time")
                    && range && Json.d(c, "use_limit") <= price) {
                JsonObject x = c.deepCopy();
                x.addProperty("show_price", Json.money(couponValue(c, price)));
                out.add(x);
            }
        }
        return out;
    }

    // ---- checkout and orders ----

    /** Lessons of a product's class and how many are over: a class joined late pays for what is left. */
    private int[] lessonCount(JsonObject p) {
        int all = 0;
        int done = 0;
        for (JsonObject l : store.where("lessons", "class_id", Json.s(p, "class_id"))) {
            all++;
            if (Json.l(l, "end_time") < store.now()) {
                done++;
            }
        }
        return new int[]{all, done};
    }

    double payPrice(JsonObject p) {
        int[] n = lessonCount(p);
        double price = salePrice(p);
        if (n[0] > 0 && n[1] > 0) {
            price = Math.round(price * (n[0] - n[1]) / n[0] * 100) / 100.0;
        }
        return price;
    }

    private JsonElement confirm(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject p = store.find("products", r.p("id"));
        if (p == null) {
            return Json.o("state", 0, "message", "课程不存在");
        }
        double pay = payPrice(p);
        int[] n = lessonCount(p);
        JsonObject info = productJson(p, acc);
        JsonArray coupons = new JsonArray();
        for (JsonObject c : usableCoupons(acc, p, pay)) {
            coupons.add(c);
        }
        return Json.o("state", 1, "productInfo", info,
                "productRelateInfo", Json.o("allTime", n[0], "finishedTime", n[1], "payPrice", Json.money(pay)),
                "coupons", coupons);
    }

    private JsonObject orderJson(JsonObject o) {
        JsonObject p = store.find("products", Json.s(o, "product_id"));
        JsonObject x = o.deepCopy();
        x.addProperty("product_img", p == null ? "" : store.img(Json.s(p, "img")));
        x.addProperty("video_cover", p == null ? "" : store.img(Json.s(p, "cover")));
        x.addProperty("canPay", "7".equals(Json.s(o, "state")) ? 1 : 0);
        return x;
    }

    /** Orders: state 1 the unpaid ones, state 2 the paid ones (in force, refunded or over). */
    private JsonElement orders(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        boolean unpaid = r.i("state", 1) == 1;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : acc.orders) {
            if ("product".equals(Json.s(o, "kind")) && unpaid == "7".equals(Json.s(o, "state"))) {
                hits.add(orderJson(o));
            }
        }
        int page = r.i("page", 1);
        return Json.o("allPage", Json.pages(hits.size(), PER_PAGE), "list", Json.slice(hits, page, PER_PAGE));
    }

    private JsonObject findOrder(Store.Account acc, String id) {
        for (JsonObject o : acc.orders) {
            if (Json.s(o, "id").equals(id) || Json.s(o, "orderId").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private boolean owns(Store.Account acc, JsonObject p) {
        String cls = Json.s(p, "class_id");
        return (!cls.isEmpty() && acc.classIds.contains(cls)) || paidCount(acc, Json.s(p, "id"), false) > 0;
    }

    /** Creates a product order (corder): a coupon and the balance go first, the rest is paid by type. */
    private JsonElement createOrder(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject p = store.find("products", r.p("product_id"));
        if (p == null) {
            return Json.o("state", 0, "message", "课程不存在");
        }
        boolean nineteen = r.i("is_nineteen", 0) == 1;
        if (owns(acc, p)) {
            return Json.o("state", 0, "message", "您已购买过该课程，请勿重复购买");
        }
        JsonObject info = productJson(p, acc);
        if (nineteen && (!"2".equals(Json.s(p, "goods_activity")) || paidCount(acc, null, true) > 0)) {
            return Json.o("state", 0, "message", "每位学员仅可报名一次19元体验周");
        }
        if (!nineteen && Json.i(Json.obj(info, "user"), "canBuyLimit") == 0) {
            return Json.o("state", 0, "message", "该活动每人限购" + Json.i(Json.obj(info, "user"), "limitActivityNum") + "次");
        }
        double price = nineteen ? 19 : payPrice(p);
        String couponId = r.p("coupon_id", "");
        JsonObject coupon = null;
        if (!couponId.isEmpty() && !nineteen) {
            for (JsonObject c : usableCoupons(acc, p, price)) {
                if (couponId.equals(Json.s(c, "coupon_id")) || couponId.equals(Json.s(c, "id"))) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                return Json.o("state", 0, "message", "该优惠券不可用");
            }
            price = Math.max(0, price - Json.d(coupon, "show_price"));
        }
        JsonObject order = Json.o("id", store.newId(), "orderId", "QT" + store.now() + store.newCode(),
                "kind", "product", "product_id", Json.s(p, "id"), "classTitle", Json.s(p, "room_name"),
                "state", "7", "is_refund", 0, "is_nineteen", nineteen ? 1 : 0,
                "price", Json.money(price), "paidPrice", Json.money(price), "createdTime", String.valueOf(store.now()),
                "paidTime", "0", "coupon_id", coupon == null ? "" : Json.s(coupon, "id"), "fundUsed", "0.00");
        acc.orders.add(0, order);
        return pay(acc, order, r.i("type", 0), r.i("useFund", 0) == 1);
    }

    /** Pays an unpaid order again (crecord) with another type or balance. */
    private JsonElement payOrder(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject order = findOrder(acc, r.p("id"));
        if (order == null || !"7".equals(Json.s(order, "state"))) {
            return Json.o("state", 0, "message", "订单不存在或已支付");
        }
        return pay(acc, order, r.i("type", 0), r.i("useFund", 0) == 1);
    }

    /** The balance pays what it can; a rest is handed to WeChat (1), Alipay (2) or UnionPay (5). */
    private JsonElement pay(Store.Account acc, JsonObject order, int type, boolean useFund) {
        double price = Json.d(order, "price");
        double fund = useFund ? Math.min(acc.fund, price) : 0;
        order.addProperty("fundUsed", Json.money(fund));
        order.addProperty("paidPrice", Json.money(price));
        order.addProperty("payType", type);
        if (price - fund <= 0.001) {
            markPaid(Json.s(order, "id"));
            return Json.o("state", "2", "message", "支付成功");
        }
        return payData(order, type, price - fund);
    }

    private JsonElement payData(JsonObject order, int type, double amount) {
        String no = Json.s(order, "orderId");
        String nonce = store.newToken().substring(0, 16);
        // The sign here is a fresh random token, not a signature computed over these fields with
        // the merchant key as WeChat Pay requires, so WeChat would refuse a payment started from
        // this data.
        if (type == 1) {
            return Json.o("state", "1", "message", "下单成功", "data", Json.o("appid", "YOUR_WX_APP_ID", "mch_id", "1900000109",
                    "prepay_id", "wx" + no, "nonce_str", nonce, "timeStamp", String.valueOf(store.now()),
                    "sign", store.newToken().toUpperCase()));
        }
        // The order string ends with a random token rather than an RSA signature over the app-pay
        // parameters, which Alipay checks, so Alipay would not accept it as a real payment.
        if (type == 2) {
            return Json.o("state", "1", "message", "下单成功", "data", "app_id=2016000000000000&method=alipay.trade.app.pay"
                    + "&biz_content={\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + Json.money(amount)
                    + "\",\"subject\":\"" + Json.s(order, "classTitle") + "\"}&sign=" + store.newToken());
        }
        // With UnionPay the tn is a transaction number that UnionPay itself issues for the
        // merchant's order; this stub hands back its own order number instead.
        if (type == 5) {
            return Json.o("state", "1", "message", "下单成功", "data", Json.o("tn", no));
        }
        return Json.o("state", "0", "message", "请选择支付方式");
    }

    /** A top-up of the balance (the recharge screen): a payment order of kind "recharge". */
    private JsonElement recharge(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        double money = 0;
        try {
            money = Double.parseDouble(r.p("money", r.p("price", "0")));
        } catch (NumberFormatException ignored) {
        }
        if (money <= 0) {
            return Json.o("state", "0", "message", "请输入充值金额");
        }
        JsonObject order = Json.o("id", store.newId(), "orderId", "CZ" + store.now() + store.newCode(),
                "kind", "recharge", "classTitle", "学费保充值", "state", "7", "is_refund", 0,
                "price", Json.money(money), "paidPrice", Json.money(money), "createdTime", String.valueOf(store.now()),
                "paidTime", "0", "fundUsed", "0.00");
        acc.orders.add(0, order);
        return payData(order, r.i("type", 0), money);
    }

    /** The payment provider's notice: the order is paid, balance and coupon are taken, the class opens. */
    boolean markPaid(String orderId) {
        for (Store.Account acc : store.accounts.values()) {
            JsonObject order = findOrder(acc, orderId);
            if (order == null) {
                continue;
            }
            if (!"7".equals(Json.s(order, "state"))) {
                return false;
            }
            long now = store.now();
            order.addProperty("state", "5");
            order.addProperty("paidTime", String.valueOf(now));
            if ("recharge".equals(Json.s(order, "kind"))) {
                acc.fund += Json.d(order, "price");
                acc.fundLogs.add(0, Json.o("change_fund", Json.s(order, "price"), "change_info", "学费保充值",
                        "change_type", "1", "input_time", String.valueOf(now)));
                return true;
            }
            double fund = Math.min(acc.fund, Json.d(order, "fundUsed"));
            if (fund > 0) {
                acc.fund -= fund;
                acc.fundLogs.add(0, Json.o("change_fund", Json.money(fund), "change_info", "购买课程：" + Json.s(order, "classTitle"),
                        "change_type", "3", "input_time", String.valueOf(now)));
            }
            acc.consume += Json.d(order, "price");
            for (JsonObject c : acc.coupons) {
                if (Json.s(c, "id").equals(Json.s(order, "coupon_id"))) {
                    c.addProperty("state", "2");
                    c.addProperty("use_time", String.valueOf(now));
                }
            }
            JsonObject p = store.find("products", Json.s(order, "product_id"));
            String cls = p == null ? "" : Json.s(p, Json.i(order, "is_nineteen") == 1 && p.has("trial_class_id") ? "trial_class_id" : "class_id");
            if (!cls.isEmpty() && !acc.classIds.contains(cls)) {
                acc.classIds.add(cls);
            }
            store.sendMessage(acc, 1, "购课成功", "您已成功购买《" + Json.s(order, "classTitle") + "》，请按时上课。", null, null);
            return true;
        }
        return false;
    }

    // ---- tuition balance ----

    private JsonElement fundInfo(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        return Json.o("fund", Json.money(acc.fund), "consume", Json.money(acc.consume),
                "policy_is_ok", acc.consume > 0 ? 1 : 0,
                "policy_tip", acc.consume > 0 ? "您已享受学费保障服务" : "购买课程后即可享受学费保障服务");
    }

    private JsonElement fundLogs(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        int page = r.i("page", 1);
        return Json.o("allPage", Json.pages(acc.fundLogs.size(), PER_PAGE), "list", Json.slice(acc.fundLogs, page, PER_PAGE));
    }

    /** The "mine" tab: balance that can be refunded. */
    private JsonElement mine(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        return Json.o("state", 1, "refund", Json.o("fund", Json.money(acc.fund)),
                "student_name", acc.name, "student_head_image", store.img(acc.head), "msg_cnt", store.unreadMessages(acc));
    }

    /** Refund request of a paid order (from the refund web page); false when it can't be asked. */
    boolean requestRefund(Store.Account acc, String orderId) {
        JsonObject o = findOrder(acc, orderId);
        if (o == null || !"5".equals(Json.s(o, "state")) || Json.i(o, "is_refund") == 1) {
            return false;
        }
        o.addProperty("is_refund", 1);
        return true;
    }

    /** Takes the whole balance out (from the balance refund web page). */
    boolean withdraw(Store.Account acc) {
        if (acc.fund <= 0) {
            return false;
        }
        acc.fundLogs.add(0, Json.o("change_fund", Json.money(acc.fund), "change_info", "学费保余额提现",
                "change_type", "4", "input_time", String.valueOf(store.now())));
        acc.fund = 0;
        return true;
    }
}
