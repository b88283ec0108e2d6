package com.belravia.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.ui.AgoClassActivity;
import com.belravia.activity.ui.CusCaptureActivity;
import com.belravia.activity.ui.EnglishActivity;
import com.belravia.activity.ui.ExamListActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.TiyanClassActivity;
import com.belravia.activity.ui.ExamActivity;
import com.belravia.activity.ui.ExamReportActivity;
import com.belravia.activity.ui.HomeActivity;
import com.belravia.activity.ui.PdfReViewActivity;
import com.belravia.activity.ui.ReplayActivity;
import com.belravia.activity.ui.HwListActivity;
import com.belravia.activity.ui.HomeworkActivity;
import com.belravia.activity.ui.Steps;
import com.belravia.activity.ui.ScheduleInfoActivity;
import com.belravia.activity.view.MixtureTextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A tall screen, so that every card and service row is drawn at once. */
@Config(qualifiers = "h2000dp")
public class LearnFragmentTest extends AppTest {

    /**
     * Gives every visible text of the whole window, one line each.
     */
    private static String screen(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Home on the learning tab, once the courses have come in and are drawn. */
    private HomeActivity learnTab(int cards) {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // The learning tab has to be selected with its radio button before rv_learn_content
        // exists.
        home.findViewById(R.id.rb_home_learn).performClick();
        // Checks for null first because the list view is absent until the tab's fragment is
        // created. The test waits for at least as many drawn children as cards, not exactly that
        // many, because other items such as the load-more footer may be drawn too. With cards of
        // 0, the wait ends as soon as the list exists.
        waitFor(() -> home.findViewById(R.id.rv_learn_content) != null
                && ((RecyclerView) home.findViewById(R.id.rv_learn_content)).getChildCount() >= cards);
        // Moving the clock a second lets delayed messages from the tab's first draw run before the
        // queue of started intents is emptied.
        advance(1);
        while (started(home) != null) {
        }
        return home;
    }

    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The card of the class with this name. */
    private static View card(HomeActivity home, String className) {
        // Searches only the children that are laid out, so a card scrolled out of view is not
        // found. The test scrolls back to position 0 before looking for the first card again.
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_learn_content);
        for (int i = 0; i < list.getChildCount(); i++) {
            MixtureTextView title = (MixtureTextView) list.getChildAt(i).findViewById(R.id.tv_learnitem_title);
            if (title != null && className.equals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + className + " in\n" + texts(list));
    }

    /** The service rows of one lesson page of the course screen. */
    private static RecyclerView lessonRows(ScheduleInfoActivity course, int num) {
        // Each pager page is a TabInfoFragment whose "num" argument is its lesson number, one more
        // than its pager index. For example, index 2 holds lesson 3 and setCurrentItem(1) shows
        // lesson 2. Pages without a created view are skipped, and null lets waitFor keep polling.
        for (android.support.v4.app.Fragment f : course.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabInfoFragment && f.getArguments().getInt("num") == num && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.rv_tabinfo_content);
            }
        }
        return null;
    }

    /** The service row with this title, scrolled into view. */
    private static View row(RecyclerView rows, String title) {
        // Scrolls to each adapter position in turn and moves the clock a second so layout can bind
        // that row, then scans the bound children for a matching tv_title. This way rows below the
        // fold are found as well.
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            advance(1);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** What a service row shows. */
    private static String rowText(RecyclerView rows, String title) {
        return texts(row(rows, title));
    }

    /** Taps the button of the service row with this title. */
    private static void tapRow(RecyclerView rows, String title) {
        View button = row(rows, title).findViewById(R.id.bt);
        // performClick fires even on a view the user cannot see, so the assertion first makes sure
        // a finger could reach the button.
        assertTrue(title, button.isShown());
        button.performClick();
    }

    /** The homework page's form, as the student sends it from the web page; answers the homework's id. */
    private String handInOnThePage(String lessonId, String answer) throws Exception {
        String work = null;
        // Picks the student's homework for this lesson from the backend; if several match, the
        // last one wins. The work id is then used in the page address together with the student_id
        // that logging in stored in prefs.
        for (com.google.gson.JsonElement w : server.homeworkOf(MOBILE)) {
            if (lessonId.equals(w.getAsJsonObject().get("lesson_id").getAsString())) {
                work = w.getAsJsonObject().get("work_student_id").getAsString();
            }
        }
        String url = server.baseUrl() + "/w-" + prefs(app).getString("student_id", null) + "-" + work + "-0-make.html";
        okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url)
                .post(new okhttp3.FormBody.Builder().add("q1", answer).build()).build()).execute();
        // Posts the form's single field q1 and requires the page's success text. The returned work
        // id is what gradeHomework takes.
        assertTrue(response.body().string().contains("提交成功"));
        return work;
    }

    @Test
    public void coursesWithTheirTaskThenLoadMoreThenACourseWithEveryServiceRowByItsState() {
        logIn();
        onWifi();
        // The seeded student shows two cards before load more. The adapter already holds three
        // items then, and the finished class only arrives after load more.
        HomeActivity home = learnTab(2);
        View english = card(home, "新概念英语第一册（春季1班）");
        String shown = texts(english);
        // The card lists its pending-homework count, the lesson and the task in this order, each
        // on its own line.
        assertTrue(shown, shown.contains("2份作业待提交\nLesson 3 Sorry, sir.\n天天练"));
        assertTrue(shown, shown.contains("强化落实，培养习惯\n去提交"));

        card(home, "小学语文阅读（春季2班）").findViewById(R.id.bt_learnitem).performClick();
        Intent homework = started(home);
        assertEquals(HwListActivity.class.getName(), homework.getComponent().getClassName());
        // The Chinese class's task button passes class time 2001, and "fromwhich" tells the
        // homework list it was opened from the learning tab.
        assertEquals("2001", homework.getStringExtra("class_time_id"));
        assertEquals("LearnFragment", homework.getStringExtra("fromwhich"));

        // the class that is over waits behind "load more"
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_learn_content);
        assertEquals(3, list.getAdapter().getItemCount());
        // After load more, scrolling to position 3 makes the fourth item get drawn, and the test
        // waits for the end-of-list text.
        home.findViewById(R.id.bt_footer_loadmore).performClick();
        list.scrollToPosition(3);
        waitFor(() -> texts(list).contains("没有更多了"));
        View over = card(home, "英语语法精讲（寒假班）");
        // A finished class shows its "over" mark and hides its task row.
        assertTrue(over.findViewById(R.id.iv_learnitem_isover).isShown());
        assertFalse(over.findViewById(R.id.ll_item).isShown());

        list.scrollToPosition(0);
        waitFor(() -> texts(list).contains("2份作业待提交"));
        card(home, "新概念英语第一册（春季1班）").performClick();
        Intent course = started(home);
        assertEquals(ScheduleInfoActivity.class.getName(), course.getComponent().getClassName());
        // Tapping the card also stores the class id "1" in prefs.
        assertEquals("1", prefs(app).getString("class_id", null));
        ScheduleInfoActivity info = launch(ScheduleInfoActivity.class, course);
        // Waits until lesson 2's page has bound its seven service rows. That page is the neighbour
        // of the page the pager opens on, index 2.
        waitFor(() -> lessonRows(info, 2) != null && lessonRows(info, 2).getAdapter().getItemCount() == 7);
        // the pager opens on the lesson the class is at
        assertEquals(2, ((ViewPager) info.findViewById(R.id.vp_scheduledetail)).getCurrentItem());
        assertTrue(screen(info).contains("第3讲：Lesson 5 Nice to meet you."));
        // Index 2 is the current page, lesson 3, and its live row still shows the class start.
        RecyclerView next = lessonRows(info, 3);
        assertTrue(rowText(next, "直播课").contains("开课"));

        info.findViewById(R.id.tv_scheduledetail_reading).performClick();
        assertEquals(EnglishActivity.class.getName(), started(info).getComponent().getClassName());
        info.findViewById(R.id.iv_scheduledetail_teacher2).performClick();
        // The second teacher's avatar opens a dialog that shows the tutor and the subject.
        String teacher = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(teacher, teacher.contains("辅导老师") && teacher.contains("科目：英语"));

        // a swipe back to the lesson before: every service with its state
        ((ViewPager) info.findViewById(R.id.vp_scheduledetail)).setCurrentItem(1);
        // Lesson 2 is the lesson before, and every row has already happened or is open: handout,
        // replay, exit check, homework and weekly test.
        RecyclerView rows = lessonRows(info, 2);
        assertTrue(rowText(rows, "课前讲义"), rowText(rows, "课前讲义").contains("查看讲义"));
        assertTrue(rowText(rows, "直播课"), rowText(rows, "直播课").contains("回放视频\n有回放"));
        assertTrue(rowText(rows, "出门检查"), rowText(rows, "出门检查").contains("课程结束后参加"));
        assertTrue(rowText(rows, "天天练"), rowText(rows, "天天练").contains("待提交\n天天练"));
        assertTrue(rowText(rows, "每周一测"), rowText(rows, "每周一测").contains("去考试"));

        tapRow(rows, "课前讲义");
        Intent pdf = started(info);
        assertEquals(PdfReViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("url"), pdf.getStringExtra("url").endsWith("handout-1002.pdf"));

        tapRow(rows, "直播课");
        // The replay screen is started only after the looper has run, so the test polls with peek
        // before removing the intent.
        waitFor(() -> peek(info) != null);
        Intent replay = started(info);
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("r1002", replay.getStringExtra("replay_num"));

        tapRow(rows, "随堂报告");
        Intent report = started(info);
        assertEquals(ExamReportActivity.class.getName(), report.getComponent().getClassName());
        // The class report and the learning report both open ExamReportActivity and differ by
        // ptype, 5 and 4 respectively, each with its own id extra.
        assertEquals(5, report.getIntExtra("ptype", 0));
        assertEquals("1002", report.getStringExtra("studentclassreport"));

        tapRow(rows, "学情报告");
        Intent learning = started(info);
        assertEquals(4, learning.getIntExtra("ptype", 0));
        assertEquals("401", learning.getStringExtra("newclassreport"));

        tapRow(rows, "每周一测");
        Intent week = started(info);
        assertEquals(ExamActivity.class.getName(), week.getComponent().getClassName());
        assertEquals("302", week.getStringExtra("exam_id"));

        tapRow(rows, "天天练");
        Intent work = started(info);
        assertEquals(HwListActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("1002", work.getStringExtra("class_time_id"));
        assertEquals("TabInfoFragment", work.getStringExtra("fromwhich"));
        // The homework row stores work_state "1" and finishes the course screen. The test keeps
        // using the pager, because a finishing activity is only marked and not destroyed here.
        assertEquals("1", prefs(app).getString("work_state", null));
        assertTrue(info.isFinishing());

        // the first lesson's exam was taken: its report
        ((ViewPager) info.findViewById(R.id.vp_scheduledetail)).setCurrentItem(0);
        // Index 0 holds lesson 1, whose exit check was already taken, so its row opens the report
        // for exam 301.
        RecyclerView first = lessonRows(info, 1);
        tapRow(first, "出门检查");
        Intent exam = started(info);
        assertEquals(ExamReportActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("301", exam.getStringExtra("exam_id"));
    }

    @Test
    public void handingInHomeworkFromTheLearningCentreRefreshesIt() throws Exception {
        logIn();
        HomeActivity home = learnTab(2);
        // from the card's list to the homework's page, whose submit refreshes the card
        card(home, "新概念英语第一册（春季1班）").findViewById(R.id.bt_learnitem).performClick();
        // Launches the homework list with the same intent the card's button started.
        HwListActivity english = launch(HwListActivity.class, started(home));
        waitFor(() -> english.findViewById(R.id.rv_content) != null
                && ((RecyclerView) english.findViewById(R.id.rv_content)).getAdapter().getItemCount() > 0);
        Steps.row((RecyclerView) english.findViewById(R.id.rv_content), 0).performClick();
        Intent toWork = started(english);
        assertEquals("LearnFragment", toWork.getStringExtra("fromwhich"));
        HomeworkActivity homework = launch(HomeworkActivity.class, toWork);
        // The hand-in reaches the backend before the app hears of the submit, so the refresh it
        // triggers already sees the homework as done.
        handInOnThePage("1002", "x");
        Steps.callBridge(homework.findViewById(R.id.webView01), "homework", "workSubmit");
        // The English card's count drops from two pending pieces of homework to one.
        waitFor(() -> texts(card(home, "新概念英语第一册（春季1班）")).contains("1份作业待提交"));

        // the list's own back refreshes it too
        card(home, "小学语文阅读（春季2班）").findViewById(R.id.bt_learnitem).performClick();
        HwListActivity hwList = launch(HwListActivity.class, started(home));
        // Handing in the Chinese class's only piece of homework and pressing the list's back
        // button refreshes that card to its all-done state.
        handInOnThePage("2001", "1");
        hwList.findViewById(R.id.iv_hwlist_back).performClick();
        waitFor(() -> texts(card(home, "小学语文阅读（春季2班）")).contains("太棒了，已完成班级所有作业！"));
        assertTrue(texts(card(home, "小学语文阅读（春季2班）")).contains("第二讲 理解关键词语\n"));
    }

    /** Taps the card's task button, which shows this text, on a learning tab opened afresh. */
    private Intent tapTask(String className, String button) {
        // Opens a fresh home each time, so the card reflects the backend's current state, and
        // checks the button's label before tapping it.
        HomeActivity home = learnTab(2);
        TextView task = (TextView) card(home, className).findViewById(R.id.bt_learnitem);
        assertEquals(button, task.getText().toString());
        task.performClick();
        return started(home);
    }

    @Test
    public void eachStageOfACourseCardOpensItsTask() throws Exception {
        logIn();
        learnTab(2);
        // Both pieces of homework are handed in and then marked, which moves each card on to its
        // next stage.
        server.gradeHomework(handInOnThePage("1002", "x"), false);
        server.gradeHomework(handInOnThePage("2001", "1"), false);
        // the homework is marked; the English lesson's weekly test is open, the Chinese class's next lesson two days off
        Intent week = tapTask("新概念英语第一册（春季1班）", "去考试");
        assertEquals(ExamActivity.class.getName(), week.getComponent().getClassName());
        assertEquals("302", week.getStringExtra("exam_id"));
        Intent handout = tapTask("小学语文阅读（春季2班）", "预习讲义");
        assertEquals(PdfReViewActivity.class.getName(), handout.getComponent().getClassName());
        assertTrue(handout.getStringExtra("url").endsWith("/files/handout-2002.pdf"));

        // Sets exam 303 to have started 60 seconds ago, which turns the Chinese card's task into
        // its exam.
        server.startExamIn("303", -60);
        Intent exam = tapTask("小学语文阅读（春季2班）", "去考试");
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("303", exam.getStringExtra("exam_id"));

        // -30 * 24 * 3600 is thirty days in seconds. With exam 302 that far in the past, the
        // English card offers the report instead of the test.
        server.startExamIn("302", -30 * 24 * 3600);
        Intent report = tapTask("新概念英语第一册（春季1班）", "查看报告");
        assertEquals(ExamReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(4, report.getIntExtra("ptype", 0));
        assertEquals("401", report.getStringExtra("newclassreport"));
    }

    /** The view of the popup window now shown that holds this view id. */
    private static View popup(int id) {
        // Every window added through the window manager is a root here, popups included. The first
        // shown view with this id is returned.
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View found = windows.getRootView(name).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        throw new AssertionError("no popup with that view");
    }

    /** The guide images laid over the home screen. */
    private static java.util.List<ImageView> guide(HomeActivity home) {
        // The guide images are ImageView siblings of the home layout in its parent frame, laid
        // over the content.
        ViewGroup frame = (ViewGroup) home.findViewById(R.id.activity_home).getParent();
        java.util.List<ImageView> images = new java.util.ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof ImageView) {
                images.add((ImageView) frame.getChildAt(i));
            }
        }
        return images;
    }

    @Test
    public void theMoreMenuOpensTrialPastExamsScanAndReplaysTheGuide() {
        logIn();
        // Clears both first-start flags, so no guide covers the tab when it opens.
        prefs(app).edit().putBoolean("isFirstStartHomePage", false).putBoolean("isFirstStartLearnFragment", false).commit();
        HomeActivity home = learnTab(2);
        assertEquals(0, guide(home).size());
        // These two arrays run in parallel: each menu entry and the screen it must start. The menu
        // is opened again for every entry.
        int[] entries = {R.id.tv_learnpop_tiyan, R.id.tv_learnpop_agoschedule, R.id.tv_learnpop_exam, R.id.tv_learnpop_scan};
        Class<?>[] screens = {TiyanClassActivity.class, AgoClassActivity.class, ExamListActivity.class, CusCaptureActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(R.id.iv_leanrn_more).performClick();
            popup(entries[i]).performClick();
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }

        home.findViewById(R.id.iv_leanrn_more).performClick();
        // Help replays the guide. After a second there are four images, each is removed by its
        // tap, and the learning tab's first-start flag ends up false.
        popup(R.id.tv_learnpop_help).performClick();
        advance(1);
        java.util.List<ImageView> images = guide(home);
        assertEquals(4, images.size());
        for (ImageView image : images) {
            assertTrue(image.isShown());
            image.performClick();
        }
        assertEquals(0, guide(home).size());
        assertFalse(prefs(app).getBoolean("isFirstStartLearnFragment", true));
    }

    @Test
    public void loggedOutTheTabAsksForALoginAndSoDoTheMenuEntries() {
        // While logged out, learnTab(0) returns as soon as the list exists, since no cards are
        // expected.
        HomeActivity home = learnTab(0);
        home.findViewById(R.id.bt_learn_login).performClick();
        Intent login = started(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets type 2 from this entry.
        assertEquals(2, login.getIntExtra("type", 0));
        home.findViewById(R.id.iv_leanrn_more).performClick();
        popup(R.id.tv_learnpop_agoschedule).performClick();
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void aStudentWithoutCoursesIsSentToChooseOne() {
        logIn("13900000000", "654321");

        HomeActivity home = learnTab(0);
        // The empty-state button appears only once the course answer has come in, so the test
        // waits for it to be shown with its choose-a-course label.
        waitFor(() -> home.findViewById(R.id.bt_learn_empty) != null && home.findViewById(R.id.bt_learn_empty).isShown()
                && "去选课".equals(((TextView) home.findViewById(R.id.bt_learn_empty)).getText().toString()));
        View choose = home.findViewById(R.id.bt_learn_empty);
        assertTrue(screen(home).contains("您还没有课程哦！"));
        choose.performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SelectFragment") != null);
    }
}
