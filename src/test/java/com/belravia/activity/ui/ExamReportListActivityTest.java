/*
 * Covers the exam reports: the list of all exams with its subject tabs, the report page and its
 * JavaScript bridge, report notices, and the handout and class report rows of a lesson page.
 * Before each test the reading quiz is set an hour ahead, and most tests reach the reports through
 * the report button of today's exams. A tab's list is found by scanning the support fragment
 * manager for a fragment of the wanted type whose view exists, and tests wait until that lookup
 * and the row count agree. Failures are staged with serverAnswers(false) after pending requests
 * have been answered, and answers are switched back on where later steps need the server.
 */
package com.belravia.activity.ui;

import static com.belravia.activity.ShopTest.pull;
import static com.belravia.activity.ui.Steps.callBridge;
import static com.belravia.activity.ui.Steps.loadedUrl;
import static com.belravia.activity.ui.Steps.shownWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.AllExamFragment;
import com.belravia.activity.fragment.ChineseFragment;
import com.belravia.activity.fragment.EnglishFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ExamReportListActivityTest extends AppTest {

    @Before
    public void reportsAreLookedAtWhileTheReadingQuizIsAnHourAway() {
        // Runs before every test; the second test moves the start into the past instead.
        server.startExamIn("303", 3600);
    }

    /** The reports, opened from today's exams. */
    private ExamReportListActivity fromTodaysExams() {
        ExamListActivity today = launch(ExamListActivity.class, new Intent(app, ExamListActivity.class));
        // Pending work of today's exams is drained first so the report button is tapped on a
        // screen that has finished loading.
        Steps.drain(today);
        today.findViewById(R.id.bt_exam_report).performClick();
        Intent intent = started(today);
        assertEquals(ExamReportListActivity.class.getName(), intent.getComponent().getClassName());
        return launch(ExamReportListActivity.class, intent);
    }

    /** The report list of one tab's page. */
    private static PullToRefreshListView tab(ExamReportListActivity reports, Class<? extends Fragment> type) {
        for (Fragment f : reports.getSupportFragmentManager().getFragments()) {
            // A fragment may be attached before its view is created, so only one with a view
            // counts; null tells the callers' waits to try again.
            if (type.isInstance(f) && f.getView() != null) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.lv_allexam_content);
            }
        }
        return null;
    }

    @Test
    public void theReportOfATakenExamOpensFromTheListOfAllExams() {
        logIn();
        ExamReportListActivity reports = fromTodaysExams();
        // Tab titles come as one newline-joined text in this order: all exams, English, Chinese,
        // maths; the pager indexes used below follow it.
        assertEquals("全部考试\n英语\n语文\n数学\n", texts(reports.findViewById(R.id.tl_report)));
        waitFor(() -> tab(reports, AllExamFragment.class) != null
                && tab(reports, AllExamFragment.class).getRefreshableView().getAdapter().getCount() == 4);
        ListView rows = tab(reports, AllExamFragment.class).getRefreshableView();
        shadowOf(rows).populateItems();
        String taken = texts(rows.getChildAt(1));
        assertTrue(taken, taken.contains("Lesson 1 出门检查") && taken.contains("考试报告") && taken.contains("90"));
        String missed = texts(rows.getChildAt(2));
        assertTrue(missed, missed.contains("寒假语法测试") && missed.contains("未参加考试"));

        shadowOf(rows).performItemClick(1);
        // Tapping a taken exam starts the report screen, which then loads the report page for that
        // student, exam and exam record.
        Intent intent = started(reports);
        assertEquals(ExamReportActivity.class.getName(), intent.getComponent().getClassName());
        ExamReportActivity report = launch(ExamReportActivity.class, intent);
        View web = report.findViewById(R.id.webview_help);
        assertEquals("https://www.exam-app.example/wap/work-exam/report?student_id=200001&exam_id=301&wes_id=3301", loadedUrl(web));
        // callBridge calls method scale on the page's images bridge object with a picture address;
        // the screen answers by starting the image viewer with that address as imagePath.
        callBridge(web, "images", "scale", "https://www.exam-app.example/img/question-1.png");
        Intent image = started(report);
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://www.exam-app.example/img/question-1.png", image.getStringExtra("imagePath"));
        // The exit call on the examreport bridge object closes the report screen.
        callBridge(web, "examreport", "exit");
        assertTrue(report.isFinishing());
    }

    @Test
    public void anExamMissedOrNotYetMarkedHasNoReport() throws Exception {
        // -600 puts the quiz's start ten minutes in the past, so it is running when its answer is
        // posted.
        server.startExamIn("303", -600);
        logIn();
        // the reading quiz is taken on its page and is still on
        HttpUrl url = HttpUrl.parse(server.baseUrl() + "/wap/work-exam/index?student_id=200001&exam_id=303&wes_id=3303");
        // Only the post matters here, so the response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(new FormBody.Builder().add("answer", "A").build()).build()).execute().close();
        ExamReportListActivity reports = fromTodaysExams();
        waitFor(() -> tab(reports, AllExamFragment.class) != null
                && tab(reports, AllExamFragment.class).getRefreshableView().getAdapter().getCount() == 5);
        ListView rows = tab(reports, AllExamFragment.class).getRefreshableView();

        // rows: the list's header, the English check (taken), the reading quiz (taken, still on), the grammar test (missed)
        shadowOf(rows).performItemClick(2);
        // Each tap on a row without a report opens a dialog found by its button text; the first is
        // dismissed before the next tap so that the second lookup finds the new dialog.
        assertTrue(texts(shownWith("知道了").getWindow().getDecorView()).contains("暂无考试报告，（可能原因：考试未结束或正在生成中~）"));
        clickText(shownWith("知道了").getWindow().getDecorView(), "知道了");
        shadowOf(rows).performItemClick(3);
        assertTrue(texts(shownWith("知道了").getWindow().getDecorView()).contains("亲爱的同学，由于你未参加考试，无考试成绩报告，下次记得来参加考试哦~"));
        // Neither row started a screen: the dialogs are all that appear.
        assertNull(peek(reports));
    }

    @Test
    public void theSubjectTabsListTheirOwnExamsOrNothing() {
        logIn();
        ExamReportListActivity reports = fromTodaysExams();
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) reports.findViewById(R.id.vp_report);
        // Page 1 is the English tab and page 2 the Chinese one, matching the title order above.
        pages.setCurrentItem(1);
        waitFor(() -> tab(reports, EnglishFragment.class) != null
                && tab(reports, EnglishFragment.class).getRefreshableView().getAdapter().getCount() == 4);
        pages.setCurrentItem(2);
        waitFor(() -> tab(reports, ChineseFragment.class) != null
                && texts(tab(reports, ChineseFragment.class)).contains("暂无内容"));
        // a pull-up on the empty tab has nothing to load and ends
        pull(tab(reports, ChineseFragment.class), false);
        // Pulling up on the empty Chinese tab must leave it not refreshing right away.
        assertFalse(tab(reports, ChineseFragment.class).isRefreshing());
        reports.findViewById(R.id.bt_report_enter).performClick();
        // The enter button leads back to today's exams.
        assertEquals(ExamListActivity.class.getName(), started(reports).getComponent().getClassName());

        // a reload that fails after the reports were left is dropped
        org.robolectric.android.controller.ActivityController<ExamReportListActivity> left =
                org.robolectric.Robolectric.buildActivity(ExamReportListActivity.class, reports.getIntent()).setup();
        ((android.support.v4.view.ViewPager) left.get().findViewById(R.id.vp_report)).setCurrentItem(2);
        // The Chinese tab must exist and its first load must have been answered before the server
        // is silenced, or that load would be the one to fail.
        waitFor(() -> tab(left.get(), ChineseFragment.class) != null && requestsAnswered());
        // The pull-down starts a reload the server does not answer, and the screen is destroyed
        // while it is still waiting.
        serverAnswers(false);
        pull(tab(left.get(), ChineseFragment.class), true);
        left.destroy();
        waitFor(AppTest::requestsAnswered);
        // The failure arrives only after the screen is gone, and the test passes if handling it
        // throws nothing.
        advance(1);
    }

    @Test
    public void reportNoticesOpenTheLearningReport() {
        logIn();
        // The notices screen is launched directly, and its rows are awaited until there are more
        // than two, header included.
        ReportActivity notices = launch(ReportActivity.class, new Intent(app, ReportActivity.class));
        Steps.drain(notices);
        PullToRefreshListView list = (PullToRefreshListView) notices.findViewById(R.id.lv_message_content);
        ListView rows = list.getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() > 2);
        // a pull while offline ends at once
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pull(list, true);
        assertFalse(list.isRefreshing());
        // and so does one that the server doesn't answer
        Steps.onWifi(app);
        serverAnswers(false);
        // Back on wifi but with the server silent, the pull stays refreshing until its request
        // fails and only then stops.
        pull(list, true);
        assertTrue(list.isRefreshing());
        waitFor(() -> !list.isRefreshing());
        serverAnswers(true);
        shadowOf(rows).performItemClick(1);
        Intent intent = started(notices);
        // Row 1 opens the report screen with ptype 4, which loads the learning report of the
        // logged-in member.
        assertEquals(4, intent.getIntExtra("ptype", 0));
        ExamReportActivity report = launch(ExamReportActivity.class, intent);
        View web = report.findViewById(R.id.webview_help);
        assertEquals("https://www.exam-app.example/wap/report/learning-report?member_id=100001&new_class_report_id=401", loadedUrl(web));
        // The back call on the exception bridge object closes the report screen.
        callBridge(web, "exception", "back");
        assertTrue(report.isFinishing());
    }

    @Test
    public void theLessonPageOpensTheClassReportAndTheHandout() {
        Steps.onWifi(app);
        logIn();
        // tapLessonRow taps the named row on the page of lesson 2001 and returns the intent it
        // started; the handout row opens the PDF viewer.
        Intent handout = Steps.tapLessonRow(app, "2", "2001", "课前讲义");
        assertEquals(PdfReViewActivity.class.getName(), handout.getComponent().getClassName());
        PdfReViewActivity pdf = launch(PdfReViewActivity.class, handout);
        // The PDF sits on the local server but is expected under https: dropping "http:" from the
        // base address and putting "https:" in front gives that address.
        assertEquals("https:" + server.baseUrl().substring("http:".length()) + "/files/handout-2001.pdf",
                loadedUrl(pdf.findViewById(R.id.webview_pdfreview)));
        pdf.findViewById(R.id.iv_pdfreview_back).performClick();
        assertTrue(pdf.isFinishing());

        Intent report = Steps.tapLessonRow(app, "2", "2001", "随堂报告");
        // The class report row opens the report screen with ptype 5, which loads the class-time
        // report for lesson 2001.
        assertEquals(5, report.getIntExtra("ptype", 0));
        ExamReportActivity page = launch(ExamReportActivity.class, report);
        assertEquals("https://www.exam-app.example/wap/report/class-time-report?member_id=100001&student_class_report_id=2001",
                loadedUrl(page.findViewById(R.id.webview_help)));
    }
}

