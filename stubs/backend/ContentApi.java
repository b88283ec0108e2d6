// Part of the backend stand-in (see BackendServer): start-up guide, version, adverts, articles with
// comments, likes and collections, poems, daily sentence, morning reading, reviewed readings and audio
// uploads, messages, materials, notes and feedback (/bootstrap and the other /api/... paths).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes each request path to a private handler and throws a 404 HttpError for any path not in the
 * switch; bootstrap and review are the two entry points not reached through handle. Handlers read
 * seed lists from Store and keep changing state in Store fields (read and download counts,
 * comments, uploads, feedback) and on the caller's Store.Account (collections, morning progress,
 * readings, read messages, materials, notes). Most list answers are paged ten rows at a time
 * through Json.pages and Json.slice. A reviewed reading moves through status 0, 1 and 2: reads
 * creates a status-0 entry for each task the first time the account's readings are asked for, and
 * uploadAudio stores each recording under "audio-<id>.amr". readSubmit then moves the entry to 1
 * only when every sentence of the task names such a stored file, and review moves it from 1 to 2.
 */
final class ContentApi {
    private static final int PER_PAGE = 10;
    private final Store store;
    private int sentence;

    ContentApi(Store store) {
        this.store = store;
    }

    JsonElement handle(BackendServer.Req r) {
        String p = r.path;
        switch (p) {
            case "/api/versions":
                return version();
            case "/api/sets/times":
                return Json.o("state", 1, "time", store.now());
            case "/api/ads":
                return ads();
            case "/api/users/guides":
                return guides(r);
            case "/api/articles/ad":
                return articleAds(r);
            case "/api/articles/list":
                return articles(r);
            case "/api/articles/info":
                return article(r);
            case "/api/articles/comment-list":
                return comments(r);
            case "/api/articles/comment":
                return comment(r);
            case "/api/articles/collect":
                return collect(r);
            case "/api/articles/collect-list":
                return collections(r);
            case "/api/poems/get-poem-list":
                return poems(r);
            case "/api/poems/get-poem-info":
                return poem(r);
            case "/api/poems/get-poem-author-info":
                return author(r);
            case "/api/other-datas/get-rand-rhesis":
                return rhesis();
            case "/api/mornings/get-morning-list":
                return mornings(r);
            case "/api/mornings/get-morning-info":
                return morning(r);
            case "/api/mornings/student-read-success":
                return morningDone(r);
            case "/api/user-reads/alls":
                return readCounts(r);
            case "/api/user-reads":
                return readList(r);
            case "/api/user-reads/infos":
                return readInfo(r);
            case "/api/user-reads/submits":
                return readSubmit(r);
            case "/api/upload/audio":
                return uploadAudio(r);
            case "/api/suggests/submits":
                return feedback(r);
            case "/api/suggests/lists":
                return feedbackRecords(r);
            case "/api/users/pushlists":
                return messageHub(r);
            case "/api/users/pushs":
                return messages(r);
            case "/api/datas":
                return freeData(r);
            case "/api/datas/lasts":
                return latestData(r);
            case "/api/user-datas":
                return myData(r);
            case "/api/user-datas/adds":
                return addData(r);
            case "/api/notes/get-student-note-class-list":
                return noteClasses(r);
            case "/api/notes/get-student-note-class-info-list":
                return notes(r);
            case "/api/notes/get-student-note-data":
                return noteInfo(r);
            case "/api/notes/save-note-data":
                return saveNote(r);
            default:
                throw new BackendServer.HttpError(404, "Page not found.");
        }
    }

    // ---- start-up, version, adverts ----

    /** The splash guide pages, in their sort order. */
    JsonElement bootstrap() {
        List<JsonObject> guides = store.list("guides");
        java.util.Collections.sort(guides, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Json.i(a, "sort_num") - Json.i(b, "sort_num");
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject g : guides) {
            int type = Json.i(g, "jump_url_type");
            String param = Json.s(g, "jump_url_param");
            out.add(Json.o("image_720_1088", store.img(Json.s(g, "image")), "image_1242_2208", store.img(Json.s(g, "image")),
                    "image_2048_2832", store.img(Json.s(g, "image")), "sort_num", Json.i(g, "sort_num"),
                    "jump_url_type", type, "jump_url_param", type == 1 ? store.page(param) : param));
        }
        JsonObject start = Json.obj(store.seed, "start_up");
        JsonObject startUp = start == null ? new JsonObject() : Json.o("image_720_1280", store.img(Json.s(start, "image")),
                "image_1242_2208", store.img(Json.s(start, "image")), "image_2048_2832", store.img(Json.s(start, "image")),
                "is_hidden", Json.i(start, "is_hidden"));
        return Json.o("state", 1, "message", "成功", "data", Json.o("start_up", startUp, "guide", out));
    }

    private JsonElement version() {
        JsonObject app = Json.obj(store.seed, "app");
        return Json.o("state", Json.i(app, "state"), "version", Json.s(app, "version"),
                "url", store.page("/files/" + Json.s(app, "apk")), "notice", Json.s(app, "notice"));
    }

    static JsonObject adJson(Store store, JsonObject a) {
        return Json.o("id", Json.s(a, "id"), "title", Json.s(a, "title"), "subtitle", Json.s(a, "subtitle"),
                "share", Json.s(a, "share"), "describe", Json.s(a, "describe"),
                "href", store.page(Json.i(a, "cate") == 0 ? Json.s(a, "href") : "/files/" + Json.s(a, "href")),
                "file_url", store.img(Json.s(a, "file")), "cate", Json.i(a, "cate"));
    }

    private JsonArray adsOf(String site) {
        JsonArray out = new JsonArray();
        for (JsonObject a : store.where("ads", "site", site)) {
            out.add(adJson(store, a));
        }
        return out;
    }

    /** The catalogue banners: an array of arrays, adverts first, then the special-topic entries. */
    private JsonElement ads() {
        return Json.a(adsOf("home"), adsOf("subject"));
    }

    private JsonElement articleAds(BackendServer.Req r) {
        return Json.o("state", 1, "data", adsOf(r.p("site", "1")));
    }

    private JsonElement guides(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        if (r.i("isguide", 0) == 1) {
            acc.guided = true;
        }
        return Json.o("state", 1, "message", "成功", "is_guide", acc.guided ? 1 : 0);
    }

    // ---- articles ----

    private JsonObject articleRow(JsonObject a) {
        JsonObject cat = store.find("article_categories", Json.s(a, "cid"));
        String id = Json.s(a, "id");
        Integer read = store.reads.get(id);
        return Json.o("id", id, "title", Json.s(a, "title"), "thumbnail", store.img(Json.s(a, "thumbnail")),
                "tname", cat == null ? "" : Json.s(cat, "name"), "name", Json.s(a, "author"),
                "click", String.valueOf(Json.i(a, "click") + (read == null ? 0 : read)),
                "read_num", String.valueOf(Json.i(a, "click") + (read == null ? 0 : read)),
                "comment_num", String.valueOf(commentsOf(id).size()), "top_cid", Json.s(a, "cid"));
    }

    /**
     * The article home (no parameter), one category (cid) or a search (key_value): isHot 1 with the
     * count when something matches, else isHot 0 and the hot ones.
     */
    private JsonElement articles(BackendServer.Req r) {
        int page = r.i("page", 1);
        if (r.params.containsKey("key_value")) {
            String key = r.p("key_value", "").trim();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject a : store.list("articles")) {
                if (!key.isEmpty() && (Json.s(a, "title").contains(key) || Json.s(a, "intro").contains(key))) {
                    hits.add(articleRow(a));
                }
            }
            int hot = hits.isEmpty() ? 0 : 1;
            int count = hits.size();
            if (hits.isEmpty()) {
                for (JsonObject a : store.list("articles")) {
                    if (Json.i(a, "hot") == 1) {
                        hits.add(articleRow(a));
                    }
                }
            }
            return Json.o("state", 1, "data", Json.o("allPage", Json.pages(hits.size(), PER_PAGE), "cnt", String.valueOf(count),
                    "isHot", hot, "article_list", Json.slice(hits, page, PER_PAGE)));
        }
        if (r.params.containsKey("cid")) {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject a : store.where("articles", "cid", r.p("cid", ""))) {
                hits.add(articleRow(a));
            }
            return Json.o("state", 1, "data", Json.o("allPage", Json.pages(hits.size(), PER_PAGE),
                    "article_list", Json.slice(hits, page, PER_PAGE)));
        }
        JsonArray groups = new JsonArray();
        for (JsonObject c : store.list("article_categories")) {
            JsonArray list = new JsonArray();
            for (JsonObject a : store.where("articles", "cid", Json.s(c, "id"))) {
                if (list.size() < 4) {
                    list.add(articleRow(a));
                }
            }
            groups.add(Json.o("head_name", Json.s(c, "name"), "top_cid", Json.s(c, "id"), "article_list", list));
        }
        return Json.o("state", 1, "data", groups);
    }

    private JsonObject articleOf(String id) {
        JsonObject a = store.find("articles", id);
        if (a == null) {
            throw new BackendServer.HttpError(404, "文章不存在");
        }
        return a;
    }

    private JsonElement article(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject a = articleOf(r.p("article_id"));
        String id = Json.s(a, "id");
        Integer n = store.reads.get(id);
        store.reads.put(id, n == null ? 1 : n + 1);
        return Json.o("state", 1, "data", Json.o("id", id, "name", Json.s(a, "author"), "intro", Json.s(a, "intro"),
                "content", Json.s(a, "content"), "created_at", Json.s(a, "created"),
                "share_url", store.page("/wap/article/view?id=" + id), "isCollect", acc.collects.contains(id)));
    }

    private List<JsonObject> commentsOf(String articleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.comments) {
            if (articleId.equals(Json.s(c, "article_id"))) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject commentJson(JsonObject c, Store.Account viewer) {
        return Json.o("id", Json.s(c, "id"), "content", Json.s(c, "content"),
                "thumb_up", String.valueOf(Json.arr(c, "likes").size()), "created_at", Json.s(c, "created_at"),
                "student_name", Json.s(c, "student_name"), "student_head_image", store.img(Json.s(c, "head")),
                "isThumbUp", Json.has(Json.arr(c, "likes"), viewer.studentId) ? "1" : "0");
    }

    /** Comments of an article: the reader's own ones (first page) and all, newest (type 1) or most liked (2). */
    private JsonElement comments(BackendServer.Req r) {
        final Store.Account acc = store.auth(r);
        String id = Json.s(articleOf(r.p("article_id")), "id");
        int page = r.i("page", 1);
        List<JsonObject> all = commentsOf(id);
        java.util.Collections.reverse(all);
        if (r.i("type", 1) == 2) {
            java.util.Collections.sort(all, new java.util.Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Json.arr(b, "likes").size() - Json.arr(a, "likes").size();
                }
            });
        }
        JsonArray mine = new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : all) {
            if (acc.studentId.equals(Json.s(c, "student_id"))) {
                mine.add(commentJson(c, acc));
            }
            rows.add(commentJson(c, acc));
        }
        JsonElement me = page == 1 && mine.size() > 0 ? Json.o("comments", mine) : new JsonArray();
        JsonElement allJson = Json.o("totalPage", Json.pages(rows.size(), PER_PAGE),
                "totalNum", rows.size(), "comments", Json.slice(rows, page, PER_PAGE));
        return Json.o("state", 1, "data", Json.o("curr_page", page, "me", me, "all", allJson));
    }

    /** Posts a comment (article_id, content) or likes one (comment_id); a second like is refused. */
    private JsonElement comment(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        if (r.params.containsKey("comment_id")) {
            for (JsonObject c : store.comments) {
                if (Json.s(c, "id").equals(r.p("comment_id"))) {
                    if (Json.has(Json.arr(c, "likes"), acc.studentId)) {
                        return Json.o("state", 0, "message", "您已点过赞");
                    }
                    c.getAsJsonArray("likes").add(acc.studentId);
                    return Json.o("state", 1, "message", "点赞成功", "thumb_up", Json.arr(c, "likes").size());
                }
            }
            return Json.o("state", 0, "message", "评论不存在");
        }
        String id = Json.s(articleOf(r.p("article_id")), "id");
        String content = r.p("content", "").trim();
        if (content.isEmpty()) {
            return Json.o("state", 0, "message", "评论内容不能为空");
        }
        store.comments.add(Json.o("id", store.newId(), "article_id", id, "content", content,
                "student_id", acc.studentId, "student_name", acc.name, "head", acc.head,
                "created_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()),
                "likes", new JsonArray()));
        return Json.o("state", 1, "message", "评论成功");
    }

    /** Collects an article, or (state 2) takes it out of the collection when it is there. */
    private JsonElement collect(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        String id = Json.s(articleOf(r.p("article_id")), "id");
        if (acc.collects.remove(id)) {
            return Json.o("state", 2, "message", "已取消收藏");
        }
        acc.collects.add(0, id);
        return Json.o("state", 1, "message", "收藏成功");
    }

    private JsonElement collections(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        List<JsonObject> rows = new ArrayList<>();
        for (String id : acc.collects) {
            JsonObject a = store.find("articles", id);
            if (a != null) {
                rows.add(articleRow(a));
            }
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "data", Json.o("totalPage", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, page, PER_PAGE)));
    }

    // ---- poems and the daily sentence ----

    private JsonObject poemRow(JsonObject p) {
        JsonObject author = store.find("poem_authors", Json.s(p, "author_id"));
        return Json.o("id", Json.s(p, "id"), "poem_title", Json.s(p, "poem_title"), "poem_dynasty", Json.s(p, "poem_dynasty"),
                "poem_author", author == null ? "" : Json.s(author, "author_name"));
    }

    /** Poem tags (top ones become tabs) and, for search_type 2 and a tag (search_info), its poems. */
    private JsonElement poems(BackendServer.Req r) {
        store.auth(r);
        JsonArray top = new JsonArray();
        JsonArray more = new JsonArray();
        for (JsonObject t : store.list("poem_tags")) {
            JsonObject x = Json.o("tag_id", Json.s(t, "tag_id"), "tag_name", Json.s(t, "tag_name"),
                    "tag_show_name", Json.s(t, "tag_name"));
            (Json.i(t, "top") == 1 ? top : more).add(x);
        }
        String tag = r.p("search_info", top.size() > 0 ? Json.s(top.get(0).getAsJsonObject(), "tag_id") : "");
        String key = r.i("search_type", 2) == 1 ? r.p("search_info", "") : null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.list("poems")) {
            if (key != null ? Json.s(p, "poem_title").contains(key) : Json.has(Json.arr(p, "tags"), tag)) {
                rows.add(poemRow(p));
            }
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "data", Json.o("all_page", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, page, PER_PAGE),
                "top_tag_list", top, "more_tag_list", more));
    }

    private JsonElement poem(BackendServer.Req r) {
        store.auth(r);
        JsonObject p = store.find("poems", r.p("poem_id"));
        if (p == null) {
            throw new BackendServer.HttpError(404, "诗词不存在");
        }
        JsonObject author = store.find("poem_authors", Json.s(p, "author_id"));
        JsonArray tags = new JsonArray();
        for (JsonElement t : Json.arr(p, "tags")) {
            for (JsonObject x : store.list("poem_tags")) {
                if (t.getAsString().equals(Json.s(x, "tag_id"))) {
                    tags.add(Json.o("tag_id", Json.s(x, "tag_id"), "tag_show_name", Json.s(x, "tag_name")));
                }
            }
        }
        return Json.o("state", 1, "data", Json.o("id", Json.s(p, "id"), "poem_title", Json.s(p, "poem_title"),
                "poem_author", author == null ? "" : Json.s(author, "author_name"), "poem_author_id", Json.s(p, "author_id"),
                "poem_dynasty", Json.s(p, "poem_dynasty"), "poem_content", Json.s(p, "poem_content"),
                "tag_list", tags, "appreciate_list", Json.arr(p, "appreciate")));
    }

    private JsonElement author(BackendServer.Req r) {
        store.auth(r);
        JsonObject a = store.find("poem_authors", r.p("author_id"));
        if (a == null) {
            throw new BackendServer.HttpError(404, "作者不存在");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : store.where("poems", "author_id", Json.s(a, "id"))) {
            rows.add(poemRow(p));
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "data", Json.o("author_name", Json.s(a, "author_name"),
                "author_head_url", store.img(Json.s(a, "head")), "author_abstract", Json.s(a, "abstract"),
                "experience_list", Json.arr(a, "experience"),
                "poem_list", Json.o("all_page", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, page, PER_PAGE))));
    }

    /** One famous sentence; each call gives the next one. */
    private JsonElement rhesis() {
        List<JsonObject> all = store.list("rhesis");
        JsonObject s = all.get(sentence++ % all.size());
        return Json.o("state", 1, "data", Json.o("rhesis_content", Json.s(s, "content"), "rhesis_note", Json.s(s, "note"),
                "rhesis_image_url", store.img(Json.s(s, "image")), "rhesis_voice_url", store.file(Json.s(s, "voice"))));
    }

    // ---- morning reading (self-paced) ----

    private int morningState(Store.Account acc, JsonObject m) {
        int done = 0;
        JsonArray contents = Json.arr(m, "contents");
        for (JsonObject c : BackendServer.objects(contents)) {
            done += acc.morningDone.contains(Json.s(m, "id") + ":" + Json.s(c, "id")) ? 1 : 0;
        }
        return done == 0 ? 1 : done < contents.size() ? 2 : 3;
    }

    private JsonElement mornings(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        List<String> levels = new ArrayList<>();
        for (JsonObject m : store.list("mornings")) {
            if (!levels.contains(Json.s(m, "level"))) {
                levels.add(Json.s(m, "level"));
            }
        }
        String level = r.p("search_level", levels.isEmpty() ? "" : levels.get(0));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.where("mornings", "level", level)) {
            rows.add(Json.o("id", Json.s(m, "id"), "morning_read_title", Json.s(m, "title"),
                    "morning_read_image", store.img(Json.s(m, "image")), "morning_state", morningState(acc, m)));
        }
        int page = r.i("page", 1);
        return Json.o("state", 1, "data", Json.o("all_page", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, page, PER_PAGE),
                "top_level_list", levels));
    }

    private JsonObject morningOf(String id) {
        JsonObject m = store.find("mornings", id);
        if (m == null) {
            throw new BackendServer.HttpError(404, "晨读不存在");
        }
        return m;
    }

    private JsonElement morning(BackendServer.Req r) {
        store.auth(r);
        JsonObject m = morningOf(r.p("morning_read_id"));
        JsonArray list = new JsonArray();
        for (JsonObject c : BackendServer.objects(Json.arr(m, "contents"))) {
            list.add(Json.o("id", Json.s(c, "id"), "morning_read_content_image", store.img(Json.s(c, "image")),
                    "morning_read_content_voice", store.file(Json.s(c, "voice")), "morning_read_content", Json.s(c, "text")));
        }
        return Json.o("state", 1, "message", "成功", "data", Json.o("id", Json.s(m, "id"), "morning_read_title", Json.s(m, "title"),
                "morning_read_level", Json.s(m, "level"), "morning_read_image", store.img(Json.s(m, "image")),
                "morning_read_content_count", list.size(), "morning_read_content_list", list));
    }

    private JsonElement morningDone(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject m = morningOf(r.p("morning_read_id"));
        for (JsonObject c : BackendServer.objects(Json.arr(m, "contents"))) {
            if (Json.s(c, "id").equals(r.p("morning_read_content_id"))) {
                acc.morningDone.add(Json.s(m, "id") + ":" + Json.s(c, "id"));
                return Json.o("state", 1, "message", "成功", "morning_state", morningState(acc, m));
            }
        }
        return Json.o("state", 0, "message", "句子不存在");
    }

    // ---- readings reviewed by a teacher (subject 1 Chinese, 2 English; status 0, 1, 2) ----

    /** The reading tasks of an account's classes, created when first asked for. */
    private List<JsonObject> reads(Store.Account acc) {
        for (JsonObject t : store.list("reading_tasks")) {
            String cls = Json.s(t, "class_id");
            if (!cls.isEmpty() && !acc.classIds.contains(cls)) {
                continue;
            }
            boolean have = false;
            for (JsonObject x : acc.reads) {
                have |= Json.s(t, "id").equals(Json.s(x, "task_id"));
            }
            if (!have) {
                acc.reads.add(Json.o("student_morning_id", Integer.parseInt(store.newId()), "task_id", Json.s(t, "id"),
                        "subject", Json.i(t, "subject"), "title", Json.s(t, "title"), "date", Json.l(t, "date"),
                        "status", 0, "files", new JsonObject()));
            }
        }
        return acc.reads;
    }

    private JsonElement readCounts(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        int[][] n = new int[3][3];
        for (JsonObject x : reads(acc)) {
            int subject = Json.i(x, "subject");
            if (subject == 1 || subject == 2) {
                n[subject][Json.i(x, "status")]++;
            }
        }
        JsonObject out = Json.o("state", 1);
        for (int s = 1; s <= 2; s++) {
            out.add(String.valueOf(s), Json.o("undo", n[s][0], "unremark", n[s][1], "done", n[s][2]));
        }
        out.add("4", Json.o("count", String.valueOf(n[1][0] + n[2][0])));
        return out;
    }

    private JsonElement readList(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        int status = r.i("status", 0);
        int subject = r.i("subject", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : reads(acc)) {
            if (Json.i(x, "status") == status && (subject == 0 || Json.i(x, "subject") == subject)) {
                rows.add(Json.o("student_morning_id", Json.i(x, "student_morning_id"), "title", Json.s(x, "title"),
                        "date", Json.l(x, "date")));
            }
        }
        return Json.o("state", 1, "totalpage", Json.pages(rows.size(), PER_PAGE), "data", Json.slice(rows, r.i("page", 1), PER_PAGE));
    }

    private JsonObject readOf(Store.Account acc, int id) {
        for (JsonObject x : reads(acc)) {
            if (Json.i(x, "student_morning_id") == id) {
                return x;
            }
        }
        throw new BackendServer.HttpError(404, "晨读任务不存在");
    }

    private JsonElement readInfo(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject x = readOf(acc, r.i("student_morning_id", 0));
        JsonObject task = store.find("reading_tasks", Json.s(x, "task_id"));
        JsonObject files = Json.obj(x, "files");
        JsonArray read = new JsonArray();
        for (JsonObject s : BackendServer.objects(Json.arr(task, "sentences"))) {
            String mine = Json.s(files, Json.s(s, "id"));
            read.add(Json.o("id", Json.i(s, "id"), "content", Json.s(s, "content"), "audio", store.hostFile(Json.s(s, "audio")),
                    "student_audio", mine.isEmpty() ? "" : store.hostFile("audio-" + mine + ".amr")));
        }
        int status = Json.i(x, "status");
        return Json.o("state", 1, "student_morning_read_id", Json.i(x, "student_morning_id"), "total", read.size(), "read", read,
                "summary_audio", store.hostFile(Json.s(task, "summary_audio")),
                "review_audio", status == 2 ? store.hostFile(Json.s(task, "review_audio")) : "");
    }

    /** Submits a reading: json = [{morning_read_content_id, file_id}], one uploaded recording per sentence. */
    private JsonElement readSubmit(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject x = readOf(acc, r.i("student_morning_id", 0));
        if (Json.i(x, "status") != 0) {
            return Json.o("state", 0, "message", "该晨读已提交");
        }
        JsonObject task = store.find("reading_tasks", Json.s(x, "task_id"));
        Map<String, String> files = new LinkedHashMap<>();
        try {
            for (JsonElement e : new JsonParser().parse(r.p("json", "[]")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                files.put(Json.s(o, "morning_read_content_id"), Json.s(o, "file_id"));
            }
        } catch (RuntimeException e) {
            return Json.o("state", 0, "message", "提交内容有误");
        }
        for (JsonObject s : BackendServer.objects(Json.arr(task, "sentences"))) {
            String file = files.get(Json.s(s, "id"));
            if (file == null || !store.uploads.containsKey("audio-" + file + ".amr")) {
                return Json.o("state", 0, "message", "请录完所有句子再提交");
            }
        }
        JsonObject saved = Json.obj(x, "files");
        for (Map.Entry<String, String> e : files.entrySet()) {
            saved.addProperty(e.getKey(), e.getValue());
        }
        x.addProperty("status", 1);
        return Json.o("state", 1, "message", "提交成功");
    }

    boolean review(int studentMorningId) {
        for (Store.Account acc : store.accounts.values()) {
            for (JsonObject x : acc.reads) {
                if (Json.i(x, "student_morning_id") == studentMorningId && Json.i(x, "status") == 1) {
                    x.addProperty("status", 2);
                    return true;
                }
            }
        }
        return false;
    }

    /** Keeps a recording (multipart "audio") and answers its id, by which homework and readings name it. */
    private JsonElement uploadAudio(BackendServer.Req r) {
        byte[] audio = r.files.get("audio");
        if (audio == null || audio.length == 0) {
            return Json.o("code", 400, "message", "请上传录音");
        }
        String id = store.newId();
        store.uploads.put("audio-" + id + ".amr", audio);
        return Json.o("code", 200, "message", "上传成功", "data", Json.o("id", Integer.parseInt(id),
                "url", store.hostFile("audio-" + id + ".amr")));
    }

    private JsonElement feedback(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        String text = null;
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().startsWith("access")) {
                text = e.getValue();
                if ("content".equals(e.getKey())) {
                    break;
                }
            }
        }
        if (text == null || text.trim().isEmpty()) {
            return Json.o("state", 0, "message", "请输入反馈内容");
        }
        store.feedback.add(Json.o("student_id", acc.studentId, "mobile", acc.mobile, "content", text.trim(),
                "time", store.now()));
        return Json.o("state", 1, "message", "提交成功");
    }

    /** The feedback this student sent, newest first, with its time as the records screen shows it. */
    private JsonElement feedbackRecords(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonArray rows = new JsonArray();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (int i = store.feedback.size() - 1; i >= 0; i--) {
            JsonObject f = store.feedback.get(i);
            if (acc.studentId.equals(Json.s(f, "student_id"))) {
                rows.add(Json.o("content", Json.s(f, "content"),
                        "addtime", format.format(new java.util.Date(Json.l(f, "time") * 1000))));
            }
        }
        return Json.o("state", 1, "data", rows);
    }

    // ---- messages: ptype 1 system, 2 class, 3 homework, 4 report ----

    private JsonElement messageHub(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        String[] names = {"", "sys", "class", "work", "report"};
        JsonObject out = new JsonObject();
        for (int t = 1; t <= 4; t++) {
            int unread = 0;
            JsonObject newest = null;
            for (JsonObject m : store.messages(acc)) {
                if (Json.i(m, "ptype") == t) {
                    if (newest == null || Json.l(m, "addtime") > Json.l(newest, "addtime")) {
                        newest = m;
                    }
                    unread += acc.readMessages.contains(Json.s(m, "id")) ? 0 : 1;
                }
            }
            out.addProperty(names[t] + "Num", unread);
            out.addProperty(names[t] + "Time", newest == null ? 0 : Json.l(newest, "addtime"));
            out.addProperty(names[t] + "Title", newest == null ? "" : Json.s(newest, "title"));
        }
        return out;
    }

    /** The messages of one type, newest first; reading them marks them read. */
    private JsonElement messages(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        int type = r.i("ptype", 1);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : store.messages(acc)) {
            if (Json.i(m, "ptype") == type) {
                JsonObject x = Json.o("id", Json.i(m, "id"), "ptype", type, "title", Json.s(m, "title"),
                        "content", Json.s(m, "content"), "addtime", Json.l(m, "addtime"), "mem_id", Integer.parseInt(acc.memId),
                        "class_id", Json.i(m, "class_id"), "info", info(acc, m));
                rows.add(x);
                acc.readMessages.add(Json.s(m, "id"));
            }
        }
        java.util.Collections.sort(rows, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Json.l(b, "addtime"), Json.l(a, "addtime"));
            }
        });
        int page = r.i("page", 1);
        return Json.o("items", Json.slice(rows, page, PER_PAGE), "_meta", Json.o("totalCount", rows.size(),
                "pageCount", Json.pages(rows.size(), PER_PAGE), "currentPage", page, "perPage", PER_PAGE));
    }

    /** The "info" of a message: for a class notice its lesson, for a report the student and class. */
    private JsonObject info(Store.Account acc, JsonObject m) {
        JsonObject info = Json.obj(m, "info") == null ? new JsonObject() : Json.obj(m, "info").deepCopy();
        info.addProperty("ptype", Json.i(m, "ptype"));
        info.addProperty("mem_id", Integer.parseInt(acc.memId));
        info.addProperty("student_name", acc.name);
        JsonObject lesson = store.find("lessons", Json.s(m, "class_id"));
        if (lesson != null && Json.i(m, "ptype") == 2) {
            JsonObject cls = store.find("classes", Json.s(lesson, "class_id"));
            JsonObject t = store.find("teachers", Json.s(cls, "teacher"));
            long now = store.now();
            info.addProperty("title", Json.s(lesson, "title"));
            info.addProperty("teacher_name", t == null ? "" : Json.s(t, "real_name"));
            info.addProperty("start_time", Json.l(lesson, "start_time"));
            info.addProperty("end_time", Json.l(lesson, "end_time"));
            info.addProperty("status", now < Json.l(lesson, "start_time") ? 1 : now < Json.l(lesson, "end_time") ? 2 : 3);
        }
        // Homework and report notices show their subject, homework type and dates as text.
        if (info.has("subject")) {
            String[] subjects = {"", "语文", "英语", "数学"};
            int s = Json.i(info, "subject");
            info.addProperty("subject", s > 0 && s < subjects.length ? subjects[s] : Json.s(info, "subject"));
        }
        if (info.has("work_type")) {
            String[] types = {"", "课前练习", "每日一练", "语音会话"};
            int t = Json.i(info, "work_type");
            info.addProperty("work_type", t > 0 && t < types.length ? types[t] : Json.s(info, "work_type"));
        }
        for (String key : new String[]{"learning_start_time", "learning_end_time", "class_time_start"}) {
            if (info.has(key)) {
                info.addProperty(key, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(Json.l(info, key) * 1000)));
            }
        }
        return info;
    }

    // ---- materials (file_type 1 video, 2 document, 3 audio) ----

    private JsonObject dataRow(Store.Account acc, JsonObject d) {
        Integer n = store.downloads.get(Json.s(d, "id"));
        return Json.o("id", Json.s(d, "id"), "data_name", Json.s(d, "data_name"), "file_type", Json.s(d, "file_type"),
                "file_url", store.file(Json.s(d, "file")), "file_class_id", Json.s(d, "lesson_id"), "grade", Json.s(d, "grade"),
                "subject", Json.s(d, "subject"), "download_num", String.valueOf(n == null ? Json.i(d, "download_num") : n),
                "has_down", acc != null && acc.datas.contains(Json.s(d, "id")) ? 1 : 0);
    }

    private boolean dataMatches(JsonObject d, BackendServer.Req r) {
        int grade = r.i("grade", 0);
        int subject = r.i("subject", 0);
        int type = r.i("file_type", 0);
        return (grade <= 0 || grade == Json.i(d, "grade")) && (subject <= 0 || subject == Json.i(d, "subject"))
                && (type <= 0 || type == Json.i(d, "file_type"));
    }

    private JsonElement dataPage(List<JsonObject> rows, BackendServer.Req r) {
        return Json.o("state", 1, "allPage", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, r.i("page", 1), PER_PAGE));
    }

    private JsonElement freeData(BackendServer.Req r) {
        Store.Account acc = store.auth(r, false);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : store.list("materials")) {
            if (Json.i(d, "free") == 1 && dataMatches(d, r)) {
                rows.add(dataRow(acc, d));
            }
        }
        return dataPage(rows, r);
    }

    private JsonElement latestData(BackendServer.Req r) {
        Store.Account acc = store.auth(r, false);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : store.list("materials")) {
            if (Json.i(d, "free") == 1 && (r.i("grade", 0) <= 0 || r.i("grade", 0) == Json.i(d, "grade"))) {
                rows.add(0, dataRow(acc, d));
            }
        }
        return Json.o("state", 1, "list", Json.slice(rows, 1, 3));
    }

    /** My materials: the ones I took, and those of the courses I bought. */
    private JsonElement myData(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        List<String> ids = new ArrayList<>(acc.datas);
        for (JsonObject p : store.list("products")) {
            if (acc.classIds.contains(Json.s(p, "class_id"))) {
                for (JsonElement e : Json.arr(p, "datas")) {
                    if (!ids.contains(e.getAsString())) {
                        ids.add(e.getAsString());
                    }
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (String id : ids) {
            JsonObject d = store.find("materials", id);
            if (d != null && dataMatches(d, r)) {
                rows.add(dataRow(acc, d));
            }
        }
        return dataPage(rows, r);
    }

    /** Takes a material into "my materials" and counts the download or play. */
    private JsonElement addData(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonObject d = store.find("materials", r.p("data_id"));
        if (d == null) {
            return Json.o("state", 0, "message", "资料不存在");
        }
        String id = Json.s(d, "id");
        if (!acc.datas.contains(id)) {
            acc.datas.add(0, id);
        }
        Integer n = store.downloads.get(id);
        store.downloads.put(id, (n == null ? Json.i(d, "download_num") : n) + 1);
        return Json.o("state", 1, "message", "添加成功");
    }

    // ---- notes ----

    private JsonElement noteClasses(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        Map<String, List<JsonObject>> byClass = new LinkedHashMap<>();
        for (JsonObject n : acc.notes) {
            String cls = Json.s(n, "class_id");
            if (!byClass.containsKey(cls)) {
                byClass.put(cls, new ArrayList<JsonObject>());
            }
            byClass.get(cls).add(n);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byClass.entrySet()) {
            JsonObject cls = store.find("classes", e.getKey());
            int images = 0;
            JsonArray tags = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject n : e.getValue()) {
                images += Json.arr(n, "images").size();
                if (!seen.contains(Json.s(n, "tag_name"))) {
                    seen.add(Json.s(n, "tag_name"));
                    tags.add(Json.o("note_tag_name", Json.s(n, "tag_name")));
                }
            }
            JsonArray last = Json.arr(e.getValue().get(0), "images");
            rows.add(Json.o("note_class_id", e.getKey(), "note_class_title", cls == null ? "" : Json.s(cls, "class_name"),
                    "image_num", images, "last_image_url", last.size() == 0 ? "" : store.img(last.get(0).getAsString()),
                    "note_tag_list", tags));
        }
        return Json.o("state", 1, "data", Json.o("all_page", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, r.i("page", 1), PER_PAGE)));
    }

    private JsonElement notes(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : acc.notes) {
            if (Json.s(n, "class_id").equals(r.p("note_class_id"))) {
                JsonArray images = new JsonArray();
                for (JsonElement e : Json.arr(n, "images")) {
                    images.add(store.img(e.getAsString()));
                }
                rows.add(Json.o("input_time", Json.l(n, "input_time"), "tag_name", Json.s(n, "tag_name"), "note_image_list", images));
            }
        }
        return Json.o("state", 1, "data", Json.o("all_page", Json.pages(rows.size(), PER_PAGE), "list", Json.slice(rows, r.i("page", 1), PER_PAGE)));
    }

    private JsonElement noteInfo(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        JsonArray classes = new JsonArray();
        for (String id : acc.classIds) {
            JsonObject c = store.find("classes", id);
            if (c != null) {
                classes.add(Json.o("class_id", id, "class_name", Json.s(c, "class_name")));
            }
        }
        JsonArray tags = new JsonArray();
        for (JsonObject t : store.list("note_tags")) {
            tags.add(Json.o("tag_id", Json.s(t, "tag_id"), "tag_name", Json.s(t, "tag_name")));
        }
        return Json.o("state", 1, "class_list", classes, "note_tag", tags);
    }

    /** Saves up to six note pictures (multipart note_image[]) under a class and a tag. */
    private JsonElement saveNote(BackendServer.Req r) {
        Store.Account acc = store.auth(r);
        String cls = r.p("student_note_class_id", "");
        JsonObject tag = null;
        for (JsonObject t : store.list("note_tags")) {
            if (Json.s(t, "tag_id").equals(r.p("student_note_tag_id"))) {
                tag = t;
            }
        }
        if (!acc.classIds.contains(cls) || tag == null) {
            return Json.o("state", 0, "message", "请选择班级和标签");
        }
        JsonArray images = new JsonArray();
        for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
            if (e.getKey().startsWith("note_image")) {
                String name = "note-" + store.newId() + ".jpg";
                store.uploads.put(name, e.getValue());
                images.add(name);
            }
        }
        if (images.size() == 0 || images.size() > 6) {
            return Json.o("state", 0, "message", "请选择1-6张图片");
        }
        acc.notes.add(0, Json.o("id", store.newId(), "class_id", cls, "tag_name", Json.s(tag, "tag_name"),
                "images", images, "input_time", store.now()));
        return Json.o("state", 1, "message", "上传成功");
    }
}
