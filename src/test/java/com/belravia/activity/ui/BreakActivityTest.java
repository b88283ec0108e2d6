/*
 * Drives the article screens end to end against the local BackendServer, each test logging in
 * through AppTest first: the article home, an article's comments with likes, collecting and
 * sharing, category pages, search, the collection list, comment paging and sorting, and a session
 * the server rejects. Each next screen is launched from the intent the previous one started, so
 * every step checks both where navigation went and what the server now holds through
 * server.comments() and server.account(...). List content is read as joined row text from
 * MineEntries.rows, and each asynchronous result is awaited through a toast or a row's text with
 * waitFor.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BreakActivityTest extends AppTest {

    @After
    public void resetShare() {
        // The flag is set through a static call in the sharing test, so it is put back to false
        // after every test instead of being carried into the next one.
        ShareAction.setTestShareDone(false);
    }

    /**
     * Collects every visible text of the whole window, including dialogs' and title areas, not
     * only the content view.
     */
    private static String screen(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private BreakActivity openArticles() {
        // The home is reached from the mine screen's cell rather than from a hand-built intent, so
        // the test also checks that this cell leads to BreakActivity.
        Intent intent = MineEntries.tapMineCell(6);
        assertEquals(BreakActivity.class.getName(), intent.getComponent().getClassName());
        BreakActivity home = launch(BreakActivity.class, intent);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.rv_break_content);
        // Row 0 is the header, so a count above one means rows beyond it have arrived from the
        // server.
        waitFor(() -> grid.getAdapter().getItemCount() > 1);
        return home;
    }

    /** Opens the first article of the article home (row 2: the header, then the first group's title). */
    private SubjectDetailActivity openFirstArticle() {
        return openFirstArticleFrom(openArticles());
    }

    private static void send(SubjectDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_subjectdetail_comment)).setText(text);
        detail.findViewById(R.id.tv_subjectdetail_send).performClick();
    }

    /** Taps the like icon of the list's first comment row that shows this text. */
    private static View likeIconOf(RecyclerView comments, String text) {
        // The returned text is ignored; the call is made before the list's children are walked, as
        // rowWith does too.
        MineEntries.rows(comments);
        for (int i = 0; i < comments.getChildCount(); i++) {
            View row = comments.getChildAt(i);
            TextView content = (TextView) row.findViewById(R.id.tv_subjectitem_content);
            // Header, footer and section rows may lack the comment text view, so a null lookup
            // just skips that row.
            if (content != null && text.contentEquals(content.getText())) {
                // Returns the whole row, not the icon; callers look up iv_subjectdetail or
                // tv_subjectitem_count inside it.
                return row;
            }
        }
        throw new AssertionError("no comment " + text);
    }

    @Test
    public void readAnArticleThenCommentLikeCollectAndShareIt() {
        logIn();
        BreakActivity home = openArticles();
        String shown = MineEntries.rows((RecyclerView) home.findViewById(R.id.rv_break_content));
        // Both category names and one article title must be on the home; on failure the message
        // lists everything that was shown.
        assertTrue(shown, shown.contains("学习方法") && shown.contains("三个方法提高英语听力") && shown.contains("家庭教育"));

        SubjectDetailActivity detail = openFirstArticleFrom(home);
        // A name from the article's data shows once the detail screen has loaded it.
        waitFor(() -> screen(detail).contains("王芳"));
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_subjectdetail_content);

        send(detail, "很有用");
        // The toast is the only sign the post finished, so the server's list is checked right
        // after it.
        waitFor(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("很有用", server.comments().get(0).getAsJsonObject().get("content").getAsString());
        // The new comment sits under the user's own section heading, immediately followed by its
        // text.
        waitFor(() -> MineEntries.rows(comments).contains("我的评论\n很有用"));
        // The counter under the article reads 1, matching the single comment posted.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_subjectdetail_message)).getText().toString());

        View row = likeIconOf(comments, "很有用");
        row.findViewById(R.id.iv_subjectdetail).performClick();
        waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The count in the same row view updates once the server confirms the like.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_subjectitem_count)).getText().toString());
        // the like stays when the row is drawn again
        comments.getAdapter().notifyDataSetChanged();
        // The row is looked up again after the rebind, so the count is read from whatever view now
        // shows the comment, not the old reference.
        assertEquals("1", ((TextView) likeIconOf(comments, "很有用").findViewById(R.id.tv_subjectitem_count)).getText().toString());
        // The server keeps one entry in the comment's likes array for this like.
        assertEquals("1", server.comments().get(0).getAsJsonObject().getAsJsonArray("likes").size() + "");

        detail.findViewById(R.id.checkbox_subjectdetail_comment).performClick();
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        // 601 is the id of the article opened here, as the collection list confirms when it
        // reopens it below.
        assertEquals("601", server.account(MOBILE).getAsJsonArray("collects").get(0).getAsString());

        // The flag is set before tapping so the QQ share is reported done and its success toast
        // can be awaited.
        ShareAction.setTestShareDone(true);
        detail.findViewById(R.id.iv_qqfriends).performClick();
        waitFor(() -> "QQ分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // Cell 7 of the mine screen must lead to CollectActivity.
        Intent collect = MineEntries.tapMineCell(7);
        assertEquals(CollectActivity.class.getName(), collect.getComponent().getClassName());
        CollectActivity mine = launch(CollectActivity.class, collect);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rv_collect_content);
        waitFor(() -> MineEntries.rows(list).contains("三个方法提高英语听力"));
        // Row 0 is the collected article; tapping it starts a detail screen whose id extra is 601.
        MineEntries.row(list, 0).performClick();
        Intent again = started(mine);
        assertEquals("601", again.getStringExtra("id"));
        SubjectDetailActivity reopened = launch(SubjectDetailActivity.class, again);
        waitFor(() -> screen(reopened).contains("王芳"));
        // The reopened detail is a fresh activity, so its checked collect box reflects the
        // server's saved collect.
        assertTrue(((android.widget.CheckBox) reopened.findViewById(R.id.checkbox_subjectdetail_comment)).isChecked());
    }

    private SubjectDetailActivity openFirstArticleFrom(BreakActivity home) {
        // Position 2 is the first article: position 0 is the header and 1 the first group's title.
        MineEntries.row((RecyclerView) home.findViewById(R.id.rv_break_content), 2).performClick();
        Intent open = started(home);
        assertEquals(SubjectDetailActivity.class.getName(), open.getComponent().getClassName());
        SubjectDetailActivity detail = launch(SubjectDetailActivity.class, open);
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_subjectdetail_content);
        // The comment area's 最新 heading shows once the detail screen has built its comment
        // sections.
        waitFor(() -> MineEntries.rows(comments).contains("最新"));
        return detail;
    }

    @Test
    public void aSecondLikeAnEmptyCommentAndASecondCollectAreRefused() {
        logIn();
        SubjectDetailActivity detail = openFirstArticle();
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_subjectdetail_content);

        // A comment of only spaces is refused with the failure toast and never reaches the server.
        send(detail, "   ");
        waitFor(() -> "发表评论失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The server's comment list is the failure message, so any unexpected entry is printed.
        assertEquals(server.comments().toString(), 0, server.comments().size());

        send(detail, "好文章");
        waitFor(() -> MineEntries.rows(comments).contains("好文章"));
        likeIconOf(comments, "好文章").findViewById(R.id.iv_subjectdetail).performClick();
        waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The row is found again rather than reused, since the list may have redrawn after the
        // first like.
        likeIconOf(comments, "好文章").findViewById(R.id.iv_subjectdetail).performClick();
        // A second like by the same user is refused with its own toast.
        waitFor(() -> "你已经点赞过了！".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.checkbox_subjectdetail_comment).performClick();
        waitFor(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.checkbox_subjectdetail_comment).performClick();
        waitFor(() -> "已取消收藏！".equals(ShadowToast.getTextOfLatestToast()));
        // After collecting and then uncollecting, the account's collects hold only 602, so the 601
        // added and removed leaves nothing behind.
        assertEquals("[\"602\"]", server.account(MOBILE).getAsJsonArray("collects").toString());
    }

    @Test
    public void aCategoryListsItsArticlesAndSearchCountsHitsOrShowsHotOnes() {
        logIn();
        BreakActivity home = openArticles();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.rv_break_content);
        // Position 1 is the first group's title; tapping it opens that category's list.
        MineEntries.row(grid, 1).performClick();
        Intent category = started(home);
        assertEquals(BreakSubjectActivity.class.getName(), category.getComponent().getClassName());
        BreakSubjectActivity subject = launch(BreakSubjectActivity.class, category);
        RecyclerView list = (RecyclerView) subject.findViewById(R.id.rv_breaksubject_content);
        waitFor(() -> MineEntries.rows(list).contains("数学计算如何又快又准"));
        assertTrue(screen(subject).contains("学习方法"));
        // An article of another category must not be listed on this category's page.
        assertFalse(MineEntries.rows(list).contains("假期学习计划怎么做"));

        home.findViewById(R.id.iv_break_search).performClick();
        // The search icon starts SearchActivity, which is launched from the intent the home
        // started.
        SearchActivity search = launch(SearchActivity.class, started(home));
        SearchView box = (SearchView) search.findViewById(R.id.searchview);
        search.findViewById(R.id.bt_search).performClick();
        // An empty query is checked synchronously: the toast is read right after the tap without
        // waiting.
        assertEquals("您好像忘了输入关键字~", ShadowToast.getTextOfLatestToast());

        RecyclerView hits = (RecyclerView) search.findViewById(R.id.rv_search_content);
        box.setQuery("英语", false);
        search.findViewById(R.id.bt_search).performClick();
        waitFor(() -> MineEntries.rows(hits).contains("三个方法提高英语听力"));
        // With hits, the list opens with a count row, so the single hit sits at position 1.
        assertTrue(MineEntries.rows(hits).startsWith("共搜索到1条结果\n"));
        MineEntries.row(hits, 1).performClick();
        assertEquals("601", started(search).getStringExtra("id"));

        box.setQuery("火星", false);
        search.findViewById(R.id.bt_search).performClick();
        // A query with no hits shows the empty text and then the hot articles, with no count row.
        waitFor(() -> MineEntries.rows(hits).contains("暂无内容"));
        String hot = MineEntries.rows(hits);
        assertTrue(hot, hot.contains("三个方法提高英语听力") && hot.contains("数学计算如何又快又准") && !hot.contains("共搜索到"));
    }

    @Test
    public void anEmptyCollectionLeadsToTheArticles() {
        // The second seeded account is used because it has nothing collected.
        logIn("13900000000", "654321");
        CollectActivity mine = launch(CollectActivity.class, MineEntries.tapMineCell(7));
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.rv_collect_content);
        // Waits for any row, since the empty state is itself a row of the collection list.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertFalse(MineEntries.rows(list).contains("三个方法"));
        list.findViewById(R.id.bt_collect_empty).performClick();
        // The empty state's button leads to the article home.
        assertEquals(BreakActivity.class.getName(), started(mine).getComponent().getClassName());
    }

    @Test
    public void aSessionEndedElsewhereSendsTheReaderToLogin() {
        logIn();
        BreakActivity home = openArticles();
        // Overwriting the stored token makes the detail screen's request carry one the server does
        // not accept.
        prefs(app).edit().putString("access_token", "ended-elsewhere").commit();
        MineEntries.row((RecyclerView) home.findViewById(R.id.rv_break_content), 2).performClick();
        Intent open = started(home);
        MineEntries.forgetStarted(home);
        SubjectDetailActivity detail = launch(SubjectDetailActivity.class, open);
        // peek waits for a started screen without taking it off the queue, so started below still
        // finds it.
        waitFor(() -> peek(detail) != null);
        assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());
        assertEquals("该账号在其他应用设备上已登录,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The row of the list that shows exactly this text. */
    private static View rowWith(RecyclerView list, String text) {
        MineEntries.rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches any view in the row, not just the comment text, so section labels and
            // buttons can be found.
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + MineEntries.rows(list));
    }

    private static int count(String text, String in) {
        int n = 0;
        // The search resumes one character after each match, so overlapping matches count: "aa" in
        // "aaa" gives 2.
        for (int i = in.indexOf(text); i >= 0; i = in.indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }

    @Test
    public void manyCommentsOpenFiveOfMineAndTenOfAllAtATimeAndSortByLikes() {
        logIn();
        SubjectDetailActivity detail = openFirstArticle();
        RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_subjectdetail_content);
        // The article starts with no comments, so the empty text shows.
        assertTrue(MineEntries.rows(comments).contains("暂无评论"));
        // Posts 评论A to 评论K one at a time, each awaited before the next, so their order is their
        // posting order.
        for (int i = 1; i <= 11; i++) {
            final String text = "评论" + (char) ('A' + i - 1);
            send(detail, text);
            waitFor(() -> MineEntries.rows(comments).contains(text));
        }
        assertEquals("11", ((TextView) detail.findViewById(R.id.tv_subjectdetail_message)).getText().toString());
        String shown = MineEntries.rows(comments);
        // Mine: the newest one and "more"; all: ten of eleven and "all".
        assertEquals(shown, 2, count("评论K", shown));
        // The all section shows the ten newest, K down to B, so B appears once and A not at all.
        assertEquals(shown, 1, count("评论B", shown));
        assertEquals(shown, 0, count("评论A", shown));
        assertTrue(shown.contains("查看更多") && shown.contains("查看全部") && !shown.contains("暂无评论"));

        rowWith(comments, "查看更多").performClick();
        // The extra rows appear after a delay, so the clock is run on a second.
        advance(1);
        // One tap opens five more of mine: 1 + 5 = 6 shown, K down to F, so F is in both sections
        // and E only in all.
        assertEquals(2, count("评论F", MineEntries.rows(comments)));
        assertEquals(1, count("评论E", MineEntries.rows(comments)));
        rowWith(comments, "查看更多").performClick();
        advance(1);
        shown = MineEntries.rows(comments);
        // A second tap gives 1 + 5 + 5 = 11: A is now in mine only, and mine ends with its
        // all-loaded footer just before the 最新 heading.
        assertEquals(shown, 1, count("评论A", shown));
        assertTrue(shown.contains("已加载全部\n最新"));

        rowWith(comments, "查看全部").performClick();
        // Opening all fetches the rest from the server, so A now shows in both sections.
        waitFor(() -> count("评论A", MineEntries.rows(comments)) == 2);
        advance(1);
        shown = MineEntries.rows(comments);
        assertTrue(shown, shown.endsWith("已加载全部\n"));
        // The last row is the all-loaded footer; tapping it only repeats that text as a toast.
        MineEntries.row(comments, comments.getAdapter().getItemCount() - 1).performClick();
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());

        likeIconOf(comments, "评论C").findViewById(R.id.iv_subjectdetail).performClick();
        waitFor(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
        // rb2 in the heading row switches the all section to sorting by likes.
        rowWith(comments, "最热").findViewById(R.id.rb2).performClick();
        waitFor(() -> {
            String rows = MineEntries.rows(comments);
            // With the only like, 评论C must come right after the 最热 heading.
            return rows.indexOf("最热") >= 0 && rows.substring(rows.indexOf("最热")).startsWith("最热\n评论C");
        });
    }
}
