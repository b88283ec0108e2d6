// Part of the backend stand-in (see BackendServer): classes, lessons, the learning centre, trial and past
// courses, class channels and rooms, homework, exams and reports (/api/classes/*, /api/learn-centers/*,
// /api/users/classchannels|classinfos|classs, /api/work-students/*, /api/work-exams/*, /api/meganium/*,
// /api/student-reports/*). Lesson, class and task states are worked out from the clock and the student's state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class StudyApi {
    private static final int PER_PAGE = 10;
    private static final String[] SUBJECTS = {"", "语文", "英语", "数学"};
    private final Store store;

    StudyApi(Store store) {
        this.store = store;
    }

    JsonElement handle(BackendServer.Req r) {
        String p = r.path;
        if (p.endsWith("/classchannels")) {
            return channel(r);
        }
        switch (p) {
            case "/api/classes/cl":
                return classList(r);
            case "/api/classes/cn":
                return classBoard(r);
            case "/api/classes/cs":
                return schedule(r);
            case "/api/classes/ctl":
                return leave(r);
            case "/api/classes/dt":
                return classData(r);
            case "/api/classes/ct":
            case "/api/classes/di":
                return countDownload(r);
            case "/api/learn-centers/class-index":
                return learnCenter(r);
            case "/api/learn-centers/class-info":
                return classInfo(r);
            case "/api/learn-centers/experience-list":
                return trialList(r);
            case "/api/learn-centers/experience-info":
                return trialInfo(r);
            case "/api/learn-centers/ago-list":
                return pastList(r);
            case "/api/learn-centers/ago-info":
                return pastInfo(r);
            case "/api/users/classinfos":
                return room(r);
            case "/api/users/classs":
                return oldClassList(r);
            case "/api/work-students/student-work-list":
                return workList(r);
            case "/api/work-students/student-work-result":
                return workResult(r);
            case "/api/work-exams/ts":
                store.auth(r, false);
                return Json.o("state", 1, "data", store.now());
            case "/api/work-exams/today-lists":
                return todayExams(r);
            case "/api/work-exams/lists":
                return examReports(r);
            case "/api/meganium/get-exam-list":
                return newExams(r);
            case "/api/meganium/get-work-list":
                return dayWorks(r);
            case "/api/meganium/get-class-answer-list":
                return classAnswers(r);
            case "/api/student-reports/learning-report-list":
                return learningReports(r);
            default:
                throw new BackendServer.HttpError(404, "Page not found.");
        }
    }

    // ---- shared views of classes and lessons ----

    List<JsonObject> lessons(String classId) {
        return store.where("lessons", "class_id", classId);
    }

    /** 1 not started, 2 on air, 3 over. */
    int lessonStatus(JsonObject l) {
        long now = store.now();
        return now < Json.l(l, "start_time") ? 1 : now < Json.l(l, "end_time") ? 2 : 3;
    }

    private int overCount(String classId) {
        int n = 0;
        for (JsonObject l : lessons(classId)) {
            if (lessonStatus(l) == 3) {
                n++;
            }
        }
        return n;
    }

    /** 1 not started, 2 going on, 3 over. */
    private int classState(String classId) {
        List<JsonObject> ls = lessons(classId);
        int over = overCount(classId);
        if (ls.isEmpty() || (over == 0 && lessonStatus(ls.get(0)) == 1)) {
            return 1;
        }
        return over == ls.size() ? 3 : 2;
    }

    /** The lesson that matters now: the one on air, else the next one, else the last one. */
    private JsonObject currentLesson(String classId) {
        JsonObject last = null;
        for (JsonObject l : lessons(classId)) {
            if (lessonStatus(l) != 3) {
                return l;
            }
            last = l;
        }
        return last;
    }

    private JsonObject teacher(String id) {
        JsonObject t = store.find("teachers", id);
        return t == null ? new JsonObject() : t;
    }

    private JsonObject lessonOf(Store.Account acc, String lessonId) {
        JsonObject l = store.find("lessons", lessonId);
        if (l == null) {
            throw new BackendServer.HttpError(404, "课时不存在");
        }
        return l;
    }

    private boolean enrolled(Store.Account acc, JsonObject lesson) {
        JsonObject cls = store.find("classes", Json.s(lesson, "class_id"));
        return acc.classIds.contains(Json.s(lesson, "class_id")) || (cls != null && Json.i(cls, "free") == 1);
    }

    private List<JsonObject> myClasses(Store.Account acc, boolean trial) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : acc.classIds) {
            JsonObject c = store.find("classes", id);
            if (c != null && trial == "experience".equals(Json.s(c, "type"))) {
                out.add(c);
            }
        }
        return out;
    }

    // ---- "class" tab ----

    private JsonElement classList(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        List<JsonObject> rows = new ArrayList<>();
        JsonObject next = null;
        for (JsonObject c : myClasses(acc, false)) {
            String id = Json.s(c, "id");
            JsonArray notices = Json.arr(c, "notices");
            JsonObject notice = notices.size() > 0 ? notices.get(0).getAsJsonObject() : new JsonObject();
            rows.add(Json.o("class_id", id, "class_name", Json.s(c, "class_name"), "class_state", String.valueOf(classState(id)),
                    "subject", Json.s(c, "subject"), "class_term", Json.s(c, "class_term"),
                    "class_time_num", String.valueOf(lessons(id).size()), "is_over_class_time", String.valueOf(overCount(id)),
                    "notice", notices.size() > 0 ? Json.s(notice, "content") : "false",
                    "notice_time", notices.size() > 0 ? date(Json.l(notice, "update_time")) : ""));
            JsonObject l = currentLesson(id);
            if (l != null && lessonStatus(l) != 3 && (next == null || Json.l(l, "start_time") < Json.l(next, "start_time"))) {
                next = l;
            }
        }
        JsonElement tip = next == null ? new JsonArray() : Json.o("id", Json.i(next, "id"), "start_time", Json.s(next, "start_time"),
                "end_time", Json.s(next, "end_time"), "status", String.valueOf(lessonStatus(next)));
        List<JsonObject> msgs = store.messages(acc);
        JsonElement newest = new JsonArray();
        if (!msgs.isEmpty()) {
            JsonObject m = msgs.get(0);
            newest = Json.o("id", Json.s(m, "id"), "addtime", date(Json.l(m, "addtime")), "jsonstr", "", "ptype", Json.s(m, "ptype"),
                    "title", Json.s(m, "title"), "mem_id", acc.memId, "class_id", Json.s(m, "class_id"),
                    "content", Json.s(m, "content"), "is_read", acc.readMessages.contains(Json.s(m, "id")) ? "1" : "0");
        }
        JsonObject adv = new JsonObject();
        for (JsonObject a : store.where("ads", "site", "index")) {
            adv = ContentApi.adJson(store, a);
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "index_adv", adv, "data", Json.o("tip", tip,
                "message", Json.o("unRead", String.valueOf(store.unreadMessages(acc)), "newMessage", newest),
                "classList", Json.o("page", String.valueOf(page), "cnt", String.valueOf(rows.size()), "perPage", PER_PAGE,
                        "allPage", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, page, PER_PAGE))));
    }

    /** The class tab and board show their dates as the server writes them. */
    private static String date(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(seconds * 1000));
    }

    private JsonObject myClass(Store.Account acc, String classId) {
        JsonObject c = store.find("classes", classId);
        if (c == null || !acc.classIds.contains(classId)) {
            throw new BackendServer.HttpError(404, "班级不存在");
        }
        return c;
    }

    /** The class board: class details, notices and the answer teacher. */
    private JsonElement classBoard(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject c = myClass(acc, r.p("class_id"));
        String id = Json.s(c, "id");
        JsonArray notices = new JsonArray();
        for (JsonObject n : BackendServer.objects(Json.arr(c, "notices"))) {
            JsonObject t = teacher(Json.s(n, "teacher"));
            notices.add(Json.o("content", Json.s(n, "content"), "update_time", date(Json.l(n, "update_time")),
                    "real_name", Json.s(t, "real_name"), "head_image", store.img(Json.s(t, "head_image"))));
        }
        int newData = 0;
        for (JsonObject d : store.where("materials", "class_id", id)) {
            if (Json.l(d, "upload_time") > store.now() - 7 * 86400) {
                newData++;
            }
        }
        List<JsonObject> ls = lessons(id);
        return Json.o("state", 1, "data", Json.o(
                "classDetail", Json.o("class_name", Json.s(c, "class_name"), "class_state", String.valueOf(classState(id)),
                        "class_term", Json.s(c, "class_term"), "real_name", Json.s(teacher(Json.s(c, "teacher")), "real_name"),
                        "nce_start_time", ls.isEmpty() ? "" : Json.s(ls.get(0), "start_time"),
                        "nce_end_time", ls.isEmpty() ? "" : Json.s(ls.get(ls.size() - 1), "end_time"), "newDataNum", newData),
                "notice", Json.o("list", notices),
                "class_service", Json.o("service_answer_question", Json.s(c, "answer_teacher").isEmpty() ? 0 : 1,
                        "service_answer_question_teacher_id", Json.s(c, "answer_teacher"))));
    }

    private JsonElement schedule(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject c = myClass(acc, r.p("class_id"));
        String id = Json.s(c, "id");
        JsonArray list = new JsonArray();
        for (JsonObject l : lessons(id)) {
            list.add(Json.o("class_time_id", Json.s(l, "id"), "title", Json.s(l, "title"), "start_time", Json.s(l, "start_time"),
                    "end_time", Json.s(l, "end_time"), "status", String.valueOf(lessonStatus(l)),
                    "is_leave", acc.leaves.contains(Json.s(l, "id")) ? "1" : "0"));
        }
        return Json.o("state", 1, "data", Json.o(
                "classInfo", Json.o("class_state", String.valueOf(classState(id)), "class_time_num", String.valueOf(lessons(id).size()),
                        "is_over_class_time", String.valueOf(overCount(id))),
                "classTime", Json.o("cnt", String.valueOf(list.size()), "list", list)));
    }

    /** Asks leave for a lesson not yet over (with leave_remark), or takes the leave back (without). */
    private JsonElement leave(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject l = lessonOf(acc, r.p("class_time_id"));
        if (!acc.classIds.contains(Json.s(l, "class_id"))) {
            return Json.o("state", 0, "message", "您不在该班级");
        }
        if (lessonStatus(l) == 3) {
            return Json.o("state", 0, "message", "该课次已结束");
        }
        if (r.params.containsKey("leave_remark")) {
            if (r.p("leave_remark").trim().isEmpty()) {
                return Json.o("state", 0, "message", "请填写请假原因");
            }
            acc.leaves.add(Json.s(l, "id"));
            return Json.o("state", 1, "message", "请假成功");
        }
        if (!acc.leaves.remove(Json.s(l, "id"))) {
            return Json.o("state", 0, "message", "该课次未请假");
        }
        return Json.o("state", 1, "message", "取消请假成功");
    }

    /** Class materials (file_type is the extension here), top ones ("is_top" 2) first. */
    private JsonElement classData(BackendServer.Req r) {
        Store.Account acc = store.auth(r, false);
        String classId = r.p("class_id");
        if (acc != null) {
            myClass(acc, classId);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (int top = 1; top >= 0; top--) {
            for (JsonObject d : store.where("materials", "class_id", classId)) {
                if (Json.i(d, "is_top") == top) {
                    String file = Json.s(d, "file");
                    rows.add(Json.o("data_id", Json.s(d, "id"), "file_name", Json.s(d, "data_name"),
                            "file_size", bytes(Json.s(d, "file_size")), "file_type", file.substring(file.lastIndexOf('.') + 1),
                            "file_url", store.file(file), "is_top", top == 1 ? "2" : "1", "upload_time", Json.s(d, "upload_time")));
                }
            }
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "data", Json.o("allPage", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, page, PER_PAGE)));
    }

    /** The list gives a file's size in bytes: "320KB" is 320000, "2.1MB" 2100000. */
    private static String bytes(String size) {
        double unit = size.endsWith("MB") ? 1000 * 1000 : size.endsWith("KB") ? 1000 : 1;
        String number = size.replaceAll("[^0-9.]", "");
        return String.valueOf(Math.round((number.isEmpty() ? 0 : Double.parseDouble(number)) * unit));
    }

    private JsonElement countDownload(BackendServer.Req r) {
        store.auth(r);
        String id = r.p("data_id");
        JsonObject d = store.find("materials", id);
        if (d == null) {
            return Json.o("state", 0, "message", "资料不存在");
        }
        Integer n = store.downloads.get(id);
        store.downloads.put(id, (n == null ? Json.i(d, "download_num") : n) + 1);
        return Json.o("state", 1, "message", "成功", "data", Json.o("download_num", store.downloads.get(id),
                "file_url", store.file(Json.s(d, "file"))));
    }

    // ---- learning centre ----

    private JsonObject examOf(JsonObject lesson, String key) {
        return store.find("exams", Json.s(lesson, key));
    }

    /** -1/0 before, 1 today, 2 open, 3 missed, 5 done. */
    private int examState(Store.Account acc, JsonObject e) {
        if (e == null) {
            return 0;
        }
        long now = store.now();
        if (acc.exams.contains(Json.s(e, "id"))) {
            return 5;
        }
        long start = Json.l(e, "exam_start_time");
        if (now < start) {
            return start - now < 86400 ? 1 : 0;
        }
        return now < Json.l(e, "exam_end_time") ? 2 : 3;
    }

    private JsonObject examData(Store.Account acc, JsonObject e) {
        return Json.o("exam_id", Json.s(e, "id"), "wes_id", Json.s(e, "wes_id"), "is_publish", "1",
                "exam_start_time", Json.s(e, "exam_start_time"), "exam_end_time", Json.s(e, "exam_end_time"),
                "state", String.valueOf(examState(acc, e)), "exam_state", acc.exams.contains(Json.s(e, "id")) ? "1" : "0",
                "exam_type", Json.s(e, "exam_type"), "time_limit", Json.s(e, "time_limit"));
    }

    /**
     * The seven services of a lesson with their states, as the lesson pages read them: a service
     * the lesson lacks (or not open yet) comes with state 0 and data "[]".
     */
    private JsonObject rules(Store.Account acc, JsonObject l) {
        int status = lessonStatus(l);
        long now = store.now();
        JsonObject rules = new JsonObject();
        boolean handout = !Json.s(l, "handout").isEmpty();
        rules.add("ReportForClass", Json.o("state", handout ? 2 : 1, "data", Json.o("file_url", store.file(Json.s(l, "handout")))));
        int live = status == 2 ? 2 : status == 3 ? 3 : Json.l(l, "start_time") - now < 86400 ? 1 : 0;
        rules.add("ClassTimeLive", Json.o("state", live, "data", Json.o("id", Json.s(l, "id"),
                "start_time", Json.s(l, "start_time"), "end_time", Json.s(l, "end_time"), "status", String.valueOf(status),
                "student_token", Json.s(l, "student_client_token"), "student_client_token", Json.s(l, "student_client_token"),
                "replay_url", status == 3 ? store.file(Json.s(l, "video")) : "", "replay_num", Json.s(l, "replay_num"),
                "replay_token", Json.s(l, "replay_token"))));
        JsonObject exam = examOf(l, "exam");
        rules.add("ClassTimeExam", exam == null ? none() : Json.o("state", examState(acc, exam), "data", examData(acc, exam)));
        rules.add("ClassTimeReport", Json.o("state", status == 3 ? 1 : 0, "data", Json.o("id", Json.s(l, "id"))));
        JsonObject work = work(acc, Json.s(l, "id"));
        if (work != null) {
            int ws = Json.i(work, "state");
            rules.add("ClassTimeWork", Json.o("state", ws, "data",
                    Json.o("id", Json.s(work, "work_student_id"), "state", String.valueOf(ws), "subject", Json.s(l, "subject"))));
        } else {
            rules.add("ClassTimeWork", none());
        }
        JsonObject week = examOf(l, "week_exam");
        rules.add("ClassTimeExamWeek", week == null ? none() : Json.o("state", examState(acc, week), "data", examData(acc, week)));
        rules.add("LearningReport", !l.has("learning_report") ? none()
                : Json.o("state", status == 3 ? 1 : 0, "data", Json.o("id", Json.s(l, "learning_report"))));
        return rules;
    }

    private static JsonObject none() {
        return Json.o("state", 0, "data", new JsonArray());
    }

    /** The learning centre list: status 1 with the classes, 2 when every class is over, 3 none yet. */
    private JsonElement learnCenter(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        ensureWorks(acc);
        List<JsonObject> classes = myClasses(acc, false);
        if (classes.isEmpty()) {
            return Json.o("state", 1, "data", Json.o("status", 3, "appoint", acc.appointments.size()));
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : classes) {
            String id = Json.s(c, "id");
            int state = classState(id);
            JsonObject item = Json.o("class_id", id, "is_delete", "0", "is_class", "1", "class_name", Json.s(c, "class_name"),
                    "class_state", String.valueOf(state), "subject", Json.s(c, "subject"), "class_type", Json.s(c, "class_type"),
                    "class_new_type", Json.s(c, "class_new_type"), "class_term", Json.s(c, "class_term"),
                    "nce_start_time", "", "nce_end_time", "", "service_work", "1", "service_morning", "1",
                    "service_exam_door", "1", "service_exam_midterm", "0", "service_exam_final", "0", "service_exam_out", "1",
                    "service_exam_week", "1", "service_student_report", "1", "isDone", state == 3 ? "2" : "1");
            int undo = 0;
            boolean any = false;
            for (JsonObject w : acc.works) {
                JsonObject l = store.find("lessons", Json.s(w, "lesson_id"));
                if (l != null && id.equals(Json.s(l, "class_id"))) {
                    any = true;
                    undo += Json.i(w, "state") == 1 || Json.i(w, "state") == 3 ? 1 : 0;
                }
            }
            item.addProperty("undoWorkNum", any ? String.valueOf(undo) : "NoWorks");
            JsonObject l = procLesson(acc, id);
            if (l != null) {
                item.add("ProcClass", procClass(acc, l));
            }
            list.add(item);
        }
        return Json.o("state", 1, "data", Json.o("status", 1, "list", list));
    }

    /**
     * The lesson a class card stands at: the one on air, else the last one over while its homework
     * is still to hand in, its exam or weekly test is open or its learning report is out, else the next one.
     */
    private JsonObject procLesson(Store.Account acc, String classId) {
        JsonObject over = null;
        for (JsonObject l : lessons(classId)) {
            if (lessonStatus(l) == 2) {
                return l;
            }
            if (lessonStatus(l) == 3) {
                over = l;
            }
        }
        if (over != null) {
            JsonObject work = work(acc, Json.s(over, "id"));
            boolean open = (work != null && (Json.i(work, "state") == 1 || Json.i(work, "state") == 3))
                    || examState(acc, examOf(over, "exam")) == 2 || examState(acc, examOf(over, "week_exam")) == 2
                    || over.has("learning_report");
            if (open) {
                return over;
            }
        }
        return currentLesson(classId);
    }

    /** Where a class stands in its current lesson: the stage (process), its state and the task. */
    private JsonObject procClass(Store.Account acc, JsonObject l) {
        int status = lessonStatus(l);
        String process;
        String taskState;
        JsonObject task = new JsonObject();
        JsonObject work = work(acc, Json.s(l, "id"));
        if (status == 1 && Json.l(l, "start_time") - store.now() >= 86400) {
            // more than a day ahead: the handout to preview, as the lesson page's ReportForClass
            process = "ReportForClass";
            taskState = Json.s(l, "handout").isEmpty() ? "1" : "2";
            task = Json.o("file_url", store.file(Json.s(l, "handout")));
        } else if (status != 3) {
            process = "ClassTimeLive";
            taskState = status == 2 ? "2" : "1";
            task = Json.o("id", Json.s(l, "id"));
        } else if (work != null && Json.i(work, "state") != 4) {
            process = "ClassTimeWork";
            taskState = Json.i(work, "state") == 1 || Json.i(work, "state") == 3 ? "1" : "2";
            task = Json.o("id", Json.s(work, "work_student_id"), "state", Json.s(work, "state"));
        } else if (examState(acc, examOf(l, "exam")) == 2) {
            process = "ClassTimeExam";
            taskState = "2";
            task = examData(acc, examOf(l, "exam"));
        } else if (examState(acc, examOf(l, "week_exam")) == 2) {
            process = "ClassTimeExamWeek";
            taskState = "2";
            task = examData(acc, examOf(l, "week_exam"));
        } else if (l.has("learning_report")) {
            process = "LearningReport";
            taskState = "2";
            task = Json.o("id", Json.s(l, "learning_report"));
        } else {
            process = "ClassTimeReport";
            taskState = "2";
            task = Json.o("id", Json.s(l, "id"), "file_url", store.file(Json.s(l, "handout")));
        }
        return Json.o("classTime", Json.o("id", Json.s(l, "id"), "title", Json.s(l, "title"), "start_time", Json.s(l, "start_time"),
                "end_time", Json.s(l, "end_time"), "status", String.valueOf(status), "subject", Json.s(l, "subject"),
                "grade", Json.s(l, "grade")), "process", process, "taskState", taskState, "taskPro", task);
    }

    private JsonObject baseInfo(JsonObject c) {
        JsonObject t = teacher(Json.s(c, "teacher"));
        JsonObject cur = teacher(Json.s(c, "answer_teacher").isEmpty() ? Json.s(c, "teacher") : Json.s(c, "answer_teacher"));
        List<JsonObject> ls = lessons(Json.s(c, "id"));
        return Json.o("class_name", Json.s(c, "class_name"), "room_name", Json.s(c, "class_name"), "subject", Json.s(c, "subject"),
                "nce_start_time", ls.isEmpty() ? "" : Json.s(ls.get(0), "start_time"),
                "nce_end_time", ls.isEmpty() ? "" : Json.s(ls.get(ls.size() - 1), "end_time"),
                "real_name", Json.s(t, "real_name"), "head_image", store.img(Json.s(t, "head_image")),
                "teach_year", Json.s(t, "teach_year"), "skilled_in_subject", Json.s(t, "skilled_in_subject"),
                "remark", Json.s(t, "remark"), "current_real_name", Json.s(cur, "real_name"),
                "current_head_image", store.img(Json.s(cur, "head_image")), "current_teach_year", Json.s(cur, "teach_year"),
                "current_skilled_in_subject", Json.s(cur, "skilled_in_subject"), "current_remark", Json.s(cur, "remark"));
    }

    /** One class with every lesson and its services (the lesson pager of the learning centre). */
    private JsonElement classInfo(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        ensureWorks(acc);
        JsonObject c = myClass(acc, r.p("class_id"));
        JsonObject current = currentLesson(Json.s(c, "id"));
        JsonArray times = new JsonArray();
        for (JsonObject l : lessons(Json.s(c, "id"))) {
            JsonObject work = work(acc, Json.s(l, "id"));
            boolean complete = lessonStatus(l) == 3 && (work == null || Json.i(work, "state") >= 2);
            times.add(Json.o("id", Json.s(l, "id"), "title", Json.s(l, "title"), "start_time", Json.s(l, "start_time"),
                    "end_time", Json.s(l, "end_time"), "subject", Json.s(l, "subject"),
                    "onMission", l == current ? 2 : lessonStatus(l) == 3 ? 1 : 0, "isComplate", complete,
                    "rules", rules(acc, l)));
        }
        return Json.o("state", 1, "data", Json.o("base_info", baseInfo(c), "class_time_list", times));
    }

    private JsonObject trialLesson(Store.Account acc, JsonObject l) {
        JsonObject c = store.find("classes", Json.s(l, "class_id"));
        int status = lessonStatus(l);
        return Json.o("class_id", Json.s(l, "id"), "title", Json.s(l, "title"), "subject", Json.s(l, "subject"),
                "start_time", Json.s(l, "start_time"), "end_time", Json.s(l, "end_time"), "status", String.valueOf(status),
                "file_url", store.file(Json.s(l, "handout")), "replay_url", status == 3 ? store.file(Json.s(l, "video")) : "",
                "replay_token", Json.s(l, "replay_token"), "student_client_token", Json.s(l, "student_client_token"),
                "replay_num", Json.s(l, "replay_num"), "eeo_url", store.page(Json.s(l, "eeo_url")),
                "class_channel", Json.i(c, "channel"), "hidden_task", 0, "report_bright", status == 3 ? 1 : 0,
                "class_time_bright", 1, "class_time_state", trialState(l), "no_finish_icon", 0,
                "has_student_report", status == 3 ? 1 : 0,
                "student_report", Json.o("student_report_id", Json.s(l, "id"), "class_report_id", Json.s(l, "id"),
                        "class_time_id", Json.s(l, "id")));
    }

    /** A trial or past lesson as its pages read it: 1 not started, 2 starting within a day, 3 on air, 4 over. */
    private int trialState(JsonObject l) {
        int status = lessonStatus(l);
        if (status == 1) {
            return Json.l(l, "start_time") - store.now() < 86400 ? 2 : 1;
        }
        return status + 1;
    }

    private JsonElement trialList(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonArray out = new JsonArray();
        for (JsonObject c : myClasses(acc, true)) {
            for (JsonObject l : lessons(Json.s(c, "id"))) {
                out.add(trialLesson(acc, l));
            }
        }
        return Json.o("state", 1, "data", out);
    }

    private JsonElement trialInfo(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject l = lessonOf(acc, r.p("class_time_id"));
        if (!enrolled(acc, l)) {
            throw new BackendServer.HttpError(404, "课时不存在");
        }
        JsonObject row = trialLesson(acc, l);
        JsonObject c = store.find("classes", Json.s(l, "class_id"));
        JsonObject base = baseInfo(c);
        for (String k : new String[]{"title", "start_time", "end_time", "status", "file_url", "replay_url", "replay_token",
                "student_client_token", "replay_num", "eeo_url", "class_channel"}) {
            base.add(k, row.get(k));
        }
        row.add("base_info", base);
        return Json.o("state", 1, "data", row);
    }

    /**
     * Past courses: classes whose every lesson is over. Their lessons give the homework as
     * day_work_state: 1 none yet, 2 to hand in, 3 to grade, 4 to correct, 5 graded.
     */
    private JsonElement pastList(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonArray out = new JsonArray();
        for (JsonObject c : myClasses(acc, false)) {
            String id = Json.s(c, "id");
            if (classState(id) == 3) {
                List<JsonObject> ls = lessons(id);
                out.add(Json.o("id", id, "room_name", Json.s(c, "class_name"), "subject", Json.s(c, "subject"), "state", "3",
                        "class_time_start", Json.s(ls.get(0), "start_time"), "class_time_end", Json.s(ls.get(ls.size() - 1), "end_time")));
            }
        }
        return Json.o("state", 1, "data", out);
    }

    private JsonElement pastInfo(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        ensureWorks(acc);
        JsonObject c = myClass(acc, r.p("order_id"));
        JsonArray times = new JsonArray();
        for (JsonObject l : lessons(Json.s(c, "id"))) {
            JsonObject work = work(acc, Json.s(l, "id"));
            times.add(Json.o("class_time_id", Json.s(l, "id"), "title", Json.s(l, "title"), "start_time", Json.s(l, "start_time"),
                    "end_time", Json.s(l, "end_time"), "class_time_state", trialState(l),
                    "day_work_state", work == null ? 1 : Json.i(work, "state") + 1, "work_bright", work == null ? 0 : 1,
                    "is_position", 0, "no_finish_icon", 0, "file_url", store.file(Json.s(l, "handout")),
                    "replay_url", store.file(Json.s(l, "video")), "replay_num", Json.s(l, "replay_num"),
                    "replay_token", Json.s(l, "replay_token"), "student_client_token", Json.s(l, "student_client_token")));
        }
        return Json.o("state", 1, "data", Json.o("base_info", baseInfo(c), "class_time_list", times));
    }

    // ---- going to class ----

    /** How a lesson is held: channel 1 the web classroom (eeo_url), 2 the live player. */
    private JsonElement channel(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject l = lessonOf(acc, r.p("id"));
        if (!enrolled(acc, l)) {
            return Json.o("state", 0, "message", "您不在该班级");
        }
        JsonObject c = store.find("classes", Json.s(l, "class_id"));
        return Json.o("state", 1, "data", Json.o("class_channel", Json.i(c, "channel"),
                "eeo_url", store.page(Json.s(l, "eeo_url"))));
    }

    /**
     * The room of a lesson: live room keys for the player and chat, or (time_type 1 / video_type) the
     * replay or video once it is over. Trial lessons of a product ("free": 1 class) are open to everyone.
     */
    private JsonElement room(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject l = lessonOf(acc, r.p("id"));
        if (!enrolled(acc, l)) {
            return Json.o("state", 0, "message", "您还未购买该课程");
        }
        JsonObject c = store.find("classes", Json.s(l, "class_id"));
        int status = lessonStatus(l);
        JsonArray members = new JsonArray();
        members.add(Json.s(c, "teacher"));
        if (!Json.s(c, "answer_teacher").isEmpty()) {
            members.add(Json.s(c, "answer_teacher"));
        }
        return Json.o("state", 1, "id", Json.i(l, "id"), "title", Json.s(l, "title"),
                "time_type", status == 3 && !Json.s(l, "replay_num").isEmpty() ? 1 : 2,
                "video_type", Json.s(l, "replay_num").isEmpty() ? 2 : 1, "video_url", store.file(Json.s(l, "video")),
                "replay_num", Json.s(l, "replay_num"), "replay_token", Json.s(l, "replay_token"),
                "student_client_token", Json.s(l, "student_client_token"), "desc_number", Json.s(l, "room_number"),
                "key", Json.s(l, "room_key"), "room_id", Json.i(l, "chat_room"), "netEaseToken", acc.token,
                "is_free", Json.i(c, "free") == 1 ? "1" : "0", "talk_relate_member", members,
                "start_time", Json.l(l, "start_time"), "end_time", Json.l(l, "end_time"), "status", status,
                "course", Json.o("title", Json.s(c, "class_name"), "subject", Json.s(c, "subject")));
    }

    /** The timetable of the old home screen (search_type 1 coming, 2 over; or search_date yyyymmdd). */
    private JsonElement oldClassList(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        List<JsonObject> rows = new ArrayList<>();
        int type = r.i("search_type", 0);
        String date = r.p("search_date", "");
        for (JsonObject c : myClasses(acc, false)) {
            JsonObject t = teacher(Json.s(c, "teacher"));
            for (JsonObject l : lessons(Json.s(c, "id"))) {
                int status = lessonStatus(l);
                if ((type == 1 && status == 3) || (type == 2 && status != 3)) {
                    continue;
                }
                if (!date.isEmpty() && !date.equals(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(Json.l(l, "start_time") * 1000)))) {
                    continue;
                }
                rows.add(Json.o("id", Json.i(l, "id"), "title", Json.s(l, "title"), "course", Json.s(c, "class_name"),
                        "start_time", Json.l(l, "start_time"), "end_time", Json.l(l, "end_time"), "status", status,
                        "is_public", 0, "real_name", Json.s(t, "real_name"), "desc_number", Json.s(l, "room_number"),
                        "replay_num", Json.s(l, "replay_num"), "replay_token", Json.s(l, "replay_token"),
                        "replay_url", status == 3 ? store.file(Json.s(l, "video")) : "",
                        "student_client_token", Json.s(l, "student_client_token")));
            }
        }
        int page = r.i("page", 1);
        return Json.o("items", Json.slice(rows, page, PER_PAGE), "_meta", Json.o("totalCount", rows.size(),
                "pageCount", Json.pages(rows.size(), PER_PAGE), "currentPage", page, "perPage", PER_PAGE));
    }

    // ---- homework ----

    /** Homework opens to the class when its lesson starts: one record per student and lesson. */
    void ensureWorks(Store.Account acc) {
        for (String cid : acc.classIds) {
            for (JsonObject l : lessons(cid)) {
                JsonObject w = Json.obj(l, "work");
                if (w != null && lessonStatus(l) != 1 && work(acc, Json.s(l, "id")) == null) {
                    acc.works.add(Json.o("work_student_id", store.newId(), "lesson_id", Json.s(l, "id"),
                            "work_name", Json.s(w, "work_name"), "work_type", Json.i(w, "work_type"), "state", 1,
                            "work_time", Json.s(l, "end_time"), "submit_time", 0, "answers", new JsonObject()));
                }
            }
        }
    }

    JsonObject work(Store.Account acc, String lessonId) {
        for (JsonObject w : acc.works) {
            if (lessonId.equals(Json.s(w, "lesson_id"))) {
                return w;
            }
        }
        return null;
    }

    static JsonObject workById(Store.Account acc, String id) {
        for (JsonObject w : acc.works) {
            if (Json.s(w, "work_student_id").equals(id)) {
                return w;
            }
        }
        return null;
    }

    private JsonElement workList(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        ensureWorks(acc);
        String lesson = r.p("class_time_id", "");
        int state = r.i("search_state", 1);
        int[] counts = new int[5];
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : acc.works) {
            if (!lesson.isEmpty() && !"null".equals(lesson) && !lesson.equals(Json.s(w, "lesson_id"))) {
                continue;
            }
            int s = Json.i(w, "state");
            counts[s]++;
            if (s == state) {
                rows.add(Json.o("work_student_id", Json.s(w, "work_student_id"), "work_name", Json.s(w, "work_name"),
                        "work_time", Json.s(w, "work_time"), "work_type", Json.i(w, "work_type")));
            }
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "data", Json.o("allPage", Json.pages(rows.size(), PER_PAGE), "data", Json.slice(rows, page, PER_PAGE),
                "statistics", Json.o("wait_submit", counts[1], "wait_read", counts[2], "wait_correct", counts[3], "is_read", counts[4])));
    }

    /** Result of one homework: answers checked against the questions of the seed. */
    private JsonElement workResult(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject w = workById(acc, r.p("work_student_id"));
        if (w == null) {
            return Json.o("state", 0, "message", "作业不存在");
        }
        JsonObject l = store.find("lessons", Json.s(w, "lesson_id"));
        JsonObject answers = Json.obj(w, "answers");
        JsonArray questions = new JsonArray();
        int right = 0;
        int n = 0;
        for (JsonObject q : BackendServer.objects(Json.arr(Json.obj(l, "work"), "questions"))) {
            n++;
            String given = answers == null ? "" : Json.s(answers, Json.s(q, "id"));
            boolean ok = !given.isEmpty() && given.equalsIgnoreCase(Json.s(q, "answer"));
            right += ok ? 1 : 0;
            questions.add(Json.o("question_id", Json.i(q, "id"), "work_question_id", Json.i(q, "id"),
                    "work_student_answer_id", Json.s(w, "work_student_id") + Json.s(q, "id"), "voice_analytic", "",
                    "student_answer_state", given.isEmpty() ? 0 : 1, "student_answer_is_right", ok ? 1 : 0));
        }
        int lv = n == 0 ? 0 : right * 100 / n;
        int stars = lv >= 90 ? 3 : lv >= 60 ? 2 : lv > 0 ? 1 : 0;
        return Json.o("state", 1, "message", "成功", "data", Json.o("student_id", Integer.parseInt(acc.studentId),
                "work_student_id", Json.i(w, "work_student_id"), "class_time_id", Json.i(w, "lesson_id"),
                "work_name", Json.s(w, "work_name"), "work_state", Json.i(w, "state"), "submit_time", Json.l(w, "submit_time"),
                "right_num", String.valueOf(right), "question_num", n,
                "exceed_lv", lv, "right_lv", lv, "stars_num", stars,
                "stars_tip", stars == 3 ? "太棒了，继续保持！" : stars == 2 ? "不错哦，再接再厉！" : "加油，认真订正错题！",
                "work_time", usedTime(w), "work_tip", acc.name + workTip(Json.i(w, "state")), "question_data", questions,
                "other_question_data", new JsonArray()));
    }

    /** The result's tip follows the student's name, which the result page colours. */
    private static String workTip(int state) {
        return state == 3 ? "同学，老师请你订正作业" : state == 4 ? "同学，作业已批阅，继续加油！" : "同学，作业已提交，请等待老师批阅";
    }

    /** The time taken to answer, from opening the homework page to sending it. */
    private static String usedTime(JsonObject w) {
        long used = w.has("used_time") ? Json.l(w, "used_time") : 0;
        return used / 60 + "分" + used % 60 + "秒";
    }

    /** The homework page is opened to answer: the answering time starts. */
    void openWork(Store.Account acc, String workStudentId) {
        JsonObject w = workById(acc, workStudentId);
        if (w != null && !w.has("open_time")) {
            w.addProperty("open_time", store.now());
        }
    }

    /** The homework page sends its answers (fields "q<id>"): state 1 or 3 becomes 2, to be graded. */
    boolean submitWork(Store.Account acc, String workStudentId, java.util.Map<String, String> fields) {
        JsonObject w = workById(acc, workStudentId);
        if (w == null || (Json.i(w, "state") != 1 && Json.i(w, "state") != 3)) {
            return false;
        }
        JsonObject answers = Json.obj(w, "answers");
        for (java.util.Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getKey().startsWith("q")) {
                answers.addProperty(e.getKey().substring(1), e.getValue());
            }
        }
        w.addProperty("state", 2);
        w.addProperty("submit_time", store.now());
        if (w.has("open_time")) {
            w.addProperty("used_time", store.now() - Json.l(w, "open_time"));
            w.remove("open_time");
        }
        return true;
    }

    boolean grade(String workStudentId, boolean needsCorrection) {
        for (Store.Account acc : store.accounts.values()) {
            JsonObject w = workById(acc, workStudentId);
            if (w != null && Json.i(w, "state") == 2) {
                w.addProperty("state", needsCorrection ? 3 : 4);
                // the homework notices name the subject in words and a correction "待更正", as the notice list reads them
                store.sendMessage(acc, 3, needsCorrection ? "作业待更正" : "作业已批阅", Json.s(w, "work_name"), null,
                        Json.o("class_time_id", Json.s(w, "lesson_id"), "work_name", Json.s(w, "work_name"),
                                "work_time", Json.s(w, "work_time"), "work_type", Json.s(w, "work_type"),
                                "subject", SUBJECTS[Json.i(store.find("lessons", Json.s(w, "lesson_id")), "subject")]));
                return true;
            }
        }
        return false;
    }

    // ---- exams ----

    private List<JsonObject> myExams(Store.Account acc) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : store.list("exams")) {
            String cls = Json.s(e, "class_id");
            if (cls.isEmpty() || acc.classIds.contains(cls)) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonElement todayExams(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : myExams(acc)) {
            long start = Json.l(e, "exam_start_time");
            if (start >= store.today0 && start < store.today0 + 86400) {
                rows.add(Json.o("exam_id", Json.s(e, "id"), "wes_id", Json.s(e, "wes_id"), "exam_name", Json.s(e, "exam_name"),
                        "exam_start_time", String.valueOf(start), "subject", Json.s(e, "subject"),
                        "time_limit", Json.s(e, "time_limit"), "exam_state", acc.exams.contains(Json.s(e, "id")) ? "1" : "0"));
            }
        }
        return Json.o("state", 1, "data", Json.o("totalpage", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, r.i("page", 1), PER_PAGE)));
    }

    /** Reports of exams that are over, all subjects or one; exam_submit_type is set only for an exam not taken. */
    private JsonElement examReports(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        int subject = r.i("subject", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : myExams(acc)) {
            if (Json.l(e, "exam_end_time") > store.now() && !acc.exams.contains(Json.s(e, "id"))) {
                continue;
            }
            if (subject > 0 && subject != Json.i(e, "subject")) {
                continue;
            }
            boolean joined = acc.exams.contains(Json.s(e, "id"));
            boolean ready = joined && Json.l(e, "exam_end_time") <= store.now();
            rows.add(Json.o("exam_id", Json.s(e, "id"), "wes_id", Json.s(e, "wes_id"), "exam_name", Json.s(e, "exam_name"),
                    "exam_start_time", Json.s(e, "exam_start_time"), "subject", Json.s(e, "subject"),
                    "totle_score", Json.i(e, "total_score"), "right_score", joined ? Json.i(e, "total_score") * 9 / 10 : 0,
                    "exam_submit_type", joined ? null : "0", "statistics_id", ready ? Json.s(e, "wes_id") : null));
        }
        return Json.o("state", 1, "data", Json.o("totalpage", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, r.i("page", 1), PER_PAGE)));
    }

    /** The exam page sends an exam: it counts as joined. */
    boolean submitExam(Store.Account acc, String examId) {
        JsonObject e = store.find("exams", examId);
        if (e == null || store.now() < Json.l(e, "exam_start_time") - 1800) {
            return false;
        }
        return acc.exams.add(examId);
    }

    private static JsonArray subjects() {
        return Json.a(Json.o("subject_title", "全部"), Json.o("subject_title", "语文"), Json.o("subject_title", "英语"),
                Json.o("subject_title", "数学"));
    }

    private JsonElement newExams(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        int subject = r.i("subject", 0);
        boolean today = r.i("type", 1) == 1;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : myExams(acc)) {
            long start = Json.l(e, "exam_start_time");
            if ((subject > 0 && subject != Json.i(e, "subject")) || (today && (start < store.today0 || start >= store.today0 + 86400))) {
                continue;
            }
            rows.add(Json.o("exam_name", Json.s(e, "exam_name"), "exam_start_time", start, "exam_state", examState(acc, e),
                    "exam_type", Json.i(e, "exam_type"), "subject", Json.i(e, "subject"), "time_limit", Json.s(e, "time_limit")));
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "data", Json.o("allPage", Json.pages(rows.size(), PER_PAGE), "exam_list", Json.slice(rows, page, PER_PAGE),
                "now_time", store.now(), "subject", subjects()));
    }

    /** Daily exercises: the homework, to submit (type 1) or graded (type 2). */
    private JsonElement dayWorks(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        ensureWorks(acc);
        int type = r.i("type", 1);
        int subject = r.i("subject", 0);
        int waiting = 0;
        int graded = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : acc.works) {
            JsonObject l = store.find("lessons", Json.s(w, "lesson_id"));
            int s = Json.i(w, "state");
            waiting += s == 1 ? 1 : 0;
            graded += s == 4 ? 1 : 0;
            if ((type == 1 ? s == 1 : s == 4) && (subject == 0 || subject == Json.i(l, "subject"))) {
                rows.add(Json.o("id", Json.s(w, "work_student_id"), "work_name", Json.s(w, "work_name"),
                        "work_time", Json.s(w, "work_time"), "work_type", Json.i(w, "work_type"), "is_new", s == 1 ? 1 : 0));
            }
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "data", Json.o("allPage", Json.pages(rows.size(), PER_PAGE), "work_list", Json.slice(rows, page, PER_PAGE),
                "state_wait_submit_num", waiting, "state_is_read_num", graded, "subject", subjects()));
    }

    private JsonElement classAnswers(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : myClasses(acc, false)) {
            rows.add(Json.o("class_id", Json.s(c, "id"), "class_name", Json.s(c, "class_name")));
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "data", Json.o("allPage", Json.pages(rows.size(), PER_PAGE), "class_answer_list", Json.slice(rows, page, PER_PAGE)));
    }

    /** Weekly learning reports of the student's classes, one per finished week. */
    private JsonElement learningReports(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        int subject = r.i("subject", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : myClasses(acc, false)) {
            if (subject > 0 && subject != Json.i(c, "subject")) {
                continue;
            }
            List<JsonObject> ls = lessons(Json.s(c, "id"));
            if (ls.isEmpty()) {
                continue;
            }
            long first = Json.l(ls.get(0), "start_time");
            long last = Math.min(store.now(), Json.l(ls.get(ls.size() - 1), "end_time") + 7 * 86400);
            int week = 1;
            for (long from = first; from + 7 * 86400 <= last; from += 7 * 86400, week++) {
                rows.add(Json.o("class_term", Json.i(c, "class_term"), "week", week, "is_read", 0,
                        "report_start_time", from, "report_end_time", from + 7 * 86400 - 1, "subject", Json.s(c, "subject")));
            }
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "allPage", Json.pages(rows.size(), PER_PAGE), "data", Json.slice(rows, page, PER_PAGE),
                "subject", subjects());
    }
}
