// Part of the backend stand-in (see BackendServer): the small web pages the app opens in WebViews
// (help, special topics, product, refund and tuition pages, homework pages /w-*.html, exam and report
// pages). Pages that take an action (refund, homework, exam) do it on POST to their own address.
package backend;

import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Pages {
    private static final Pattern WORK = Pattern.compile("/w-(\\d+)-(\\d+)-(\\d+)-(make|update|answer)\\.html");
    private static final Pattern WORK_LIST = Pattern.compile("/w-(\\d+)-(\\d+)-(\\d+)(?:-(\\d+))?-list\\.html");

    private Pages() {
    }

    static String page(Store store, BackendServer.Req r) {
        String p = r.path;
        Matcher m = WORK.matcher(p);
        if (m.matches()) {
            return work(store, r, m.group(1), m.group(2), m.group(4));
        }
        m = WORK_LIST.matcher(p);
        if (m.matches()) {
            return workList(store, m.group(1), m.group(2), m.group(3), m.group(4));
        }
        if (p.startsWith("/front/payment/refund")) {
            return refund(store, r);
        }
        if (p.startsWith("/wap/work-exam/")) {
            return exam(store, r);
        }
        if (p.startsWith("/front/product")) {
            JsonObject prod = store.find("products", r.p("id"));
            return html(prod == null ? "课程" : Json.s(prod, "room_name"),
                    prod == null ? "<p>课程不存在</p>" : "<p>" + esc(Json.s(prod, "intro")) + "</p><p>￥" + Json.s(prod, "price") + "</p>");
        }
        if (p.startsWith("/front/user-course/tuition-safe")) {
            Store.Account acc = store.auth(r);
            return html("学费保", "<p>学费保余额：￥" + Json.money(acc.fund) + "</p><p>未上课次可按规则退费。</p>"
                    + "<a href=\"javascript:helpCenter.redirectRuleDetail()\">退费规则</a>");
        }
        if (p.startsWith("/wap/help-center")) {
            return html("帮助中心", "<p>常见问题</p><a href=\"javascript:helpCenter.contactUs()\">联系客服</a>");
        }
        if (p.startsWith("/wap/report/")) {
            return html("学习报告", "<p>报告编号 " + esc(r.p("student_class_report_id", r.p("new_class_report_id", ""))) + "</p>");
        }
        if (p.startsWith("/wap/article/view")) {
            JsonObject a = store.find("articles", r.p("id"));
            return html(a == null ? "文章" : Json.s(a, "title"), a == null ? "" : Json.s(a, "content"));
        }
        if (p.startsWith("/class-in-html-data") || p.startsWith("/wap/classroom")) {
            return html("教室", "<p>课堂 " + esc(r.p("class_time_id", r.p("id", ""))) + "</p>");
        }
        for (JsonObject ad : store.list("ads")) {
            if (p.equals(Json.s(ad, "href"))) {
                return html(Json.s(ad, "title"), "<p>" + esc(Json.s(ad, "subtitle")) + "</p>"
                        + "<a href=\"javascript:springClass.useFreeTicket()\">免费领课</a>");
            }
        }
        return html("示例学堂", "<p>" + esc(p) + "</p>");
    }

    /** Order refund (id) or balance refund (no id): GET shows the form, POST asks for it. */
    private static String refund(Store store, BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        ShopApi shop = store.server.shopApi;
        String id = r.p("id");
        if ("POST".equals(r.method)) {
            boolean done = id == null ? shop.withdraw(acc) : shop.requestRefund(acc, id);
            return html("申请退款", done ? "<p>申请已提交</p>" : "<p>无法申请</p>")
                    .replace("</body>", "<script>helpCenter.exit();</script></body>");
        }
        String what = id == null ? "学费保余额：￥" + Json.money(acc.fund) : "订单 " + esc(id);
        return html("申请退款", "<p>" + what + "</p><form method=\"post\"><button>申请退款</button></form>"
                + "<a href=\"javascript:helpCenter.redirectRuleDetail()\">退费规则</a>");
    }

    private static Store.Account byStudent(Store store, String studentId) {
        for (Store.Account a : store.accounts.values()) {
            if (a.studentId.equals(studentId)) {
                return a;
            }
        }
        throw new BackendServer.HttpError(404, "学生不存在");
    }

    /** Homework notices' pages: the homework of one subject (type) in one state (sort), of one lesson when given. */
    private static String workList(Store store, String studentId, String type, String sort, String lessonId) {
        Store.Account acc = byStudent(store, studentId);
        StringBuilder body = new StringBuilder();
        for (JsonObject w : acc.works) {
            if (type.equals(Json.s(store.find("lessons", Json.s(w, "lesson_id")), "subject"))
                    && sort.equals(String.valueOf(Json.i(w, "state")))
                    && (lessonId == null || lessonId.equals(Json.s(w, "lesson_id")))) {
                body.append("<p><a href=\"/w-").append(studentId).append('-').append(Json.s(w, "work_student_id"))
                        .append("3".equals(sort) ? "-0-update.html" : "-0-answer.html").append("\">")
                        .append(esc(Json.s(w, "work_name"))).append("</a></p>");
            }
        }
        return html("作业列表", (body.length() == 0 ? "<p>暂无作业</p>" : body.toString())
                + "<script>function back(){homework.exit();}</script>");
    }

    /** Homework pages: make and update show the questions and take the answers, answer shows them. */
    private static String work(Store store, BackendServer.Req r, String studentId, String workId, String kind) {
        Store.Account acc = byStudent(store, studentId);
        JsonObject w = StudyApi.workById(acc, workId);
        if (w == null) {
            return html("作业", "<p>作业不存在</p>");
        }
        if ("POST".equals(r.method)) {
            boolean ok = store.server.studyApi.submitWork(acc, workId, r.params);
            return html("作业", ok ? "<p>提交成功</p><script>homework.workSubmit();</script>" : "<p>该作业不能提交</p>");
        }
        JsonObject lesson = store.find("lessons", Json.s(w, "lesson_id"));
        StringBuilder body = new StringBuilder("<h3>" + esc(Json.s(w, "work_name")) + "</h3>");
        boolean edit = !"answer".equals(kind);
        if (edit) {
            store.server.studyApi.openWork(acc, workId);
        }
        if (edit) {
            body.append("<form method=\"post\">");
        }
        JsonObject answers = Json.obj(w, "answers");
        for (JsonObject q : BackendServer.objects(Json.arr(Json.obj(lesson, "work"), "questions"))) {
            String qid = Json.s(q, "id");
            body.append("<p>").append(esc(Json.s(q, "text"))).append("</p>");
            if (edit) {
                body.append("<input name=\"q").append(qid).append("\" value=\"").append(esc(Json.s(answers, qid))).append("\">");
            } else {
                body.append("<p>你的答案：").append(esc(Json.s(answers, qid))).append("　正确答案：")
                        .append(esc(Json.s(q, "answer"))).append("</p>");
            }
        }
        if (edit) {
            body.append("<button>提交</button></form>");
        }
        return html("作业", body.toString());
    }

    /** Exam pages: index, make-exam and qr-make-exam take the exam on POST, report shows the result. */
    private static String exam(Store store, BackendServer.Req r) {
        Store.Account acc = byStudent(store, r.p("student_id", ""));
        JsonObject e = store.find("exams", r.p("exam_id"));
        if (e == null) {
            return html("考试", "<p>考试不存在</p>");
        }
        if (r.path.endsWith("/report")) {
            boolean joined = acc.exams.contains(Json.s(e, "id"));
            return html("成绩单", "<h3>" + esc(Json.s(e, "exam_name")) + "</h3><p>"
                    + (joined ? "得分 " + Json.i(e, "total_score") * 9 / 10 + " / " + Json.i(e, "total_score") : "未参加考试")
                    + "</p><script>function back(){examreport.exit();}</script>");
        }
        if ("POST".equals(r.method)) {
            boolean ok = store.server.studyApi.submitExam(acc, Json.s(e, "id"));
            return html("考试", ok ? "<p>交卷成功</p>" : "<p>考试未开始</p>");
        }
        return html("考试", "<h3>" + esc(Json.s(e, "exam_name")) + "</h3><p>时长 " + Json.s(e, "time_limit")
                + " 分钟</p><form method=\"post\"><button>交卷</button></form>");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
