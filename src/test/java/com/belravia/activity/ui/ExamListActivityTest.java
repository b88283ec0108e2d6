/*
 * Runs the screen of today's exams under Robolectric. The server's clock is fixed at noon and the
 * reading quiz is scheduled relative to it, then a login runs and the screen is reached through
 * the learning tab's popup menu or launched directly. Rows are read from the ListView inside the
 * pull-to-refresh wrapper after its items are populated, and each tap is checked through the
 * intent the screen started. One test follows an open quiz to its web page and posts an answer to
 * that page's path on the local server. Another checks that a quiz an hour away counts down, keeps
 * its rows through a failed reload and opens nothing, and the last covers the empty state.
 */
package com.belravia.activity.ui;

import static com.belravia.activity.ui.Steps.loadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belravia.AppTest;
import com.belravia.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ExamListActivityTest extends AppTest {

    /** At noon on the server's clock, the reading class's quiz (303) starts that many seconds later, still today. */
    private void quizStartsIn(long seconds) {
        // 12 * 3600 = 43200 seconds is noon, so a start 600 or 3600 seconds later (12:10 or 13:00)
        // still falls on the same day and shows among today's exams.
        server.setClock(12 * 3600);
        server.startExamIn("303", seconds);
    }

    /** Today's exams, opened from the learning tab's menu. */
    private ExamListActivity fromTheLearningTab() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.rb_home_learn).performClick();
        // The menu icon exists only once the learning tab has been built, so the click waits for
        // it and lets Steps.drain run on the home screen before tapping it.
        waitFor(() -> home.findViewById(R.id.iv_leanrn_more) != null);
        Steps.drain(home);
        home.findViewById(R.id.iv_leanrn_more).performClick();
        // The exam entry sits in the popup that the icon opens, taken here as the latest popup
        // window Robolectric recorded for the application.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_learnpop_exam).performClick();
        // The menu entry does not open the screen itself; it only starts an intent, which must
        // name ExamListActivity and is then launched with its extras intact.
        Intent intent = started(home);
        assertEquals(ExamListActivity.class.getName(), intent.getComponent().getClassName());
        return launch(ExamListActivity.class, intent);
    }

    private static ListView rows(ExamListActivity exams) {
        // Positions count from the list inside the pull-to-refresh view, so row 0 is that list's
        // own header row.
        return ((PullToRefreshListView) exams.findViewById(R.id.lv_exam_list)).getRefreshableView();
    }

    /** Lets the app's answers come in for a moment (for a tap that may open nothing). */
    private static void settle() {
        // A fixed 1.5 second wall-clock wait, used where the expected result is that nothing
        // visible changes and so there is nothing else to wait for.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void todaysQuizOpensHalfAnHourBeforeItStartsAndIsTaken() throws Exception {
        // Ten minutes before the start lies inside the half-hour window, so the row should read as
        // about to start and a tap should open the exam.
        quizStartsIn(600);
        logIn();
        ExamListActivity exams = fromTheLearningTab();
        ListView rows = rows(exams);
        // rows: the list's own header, today's date, then the exams
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        // populateItems makes the shadow create the child views, without which getChildAt returns
        // nothing; child 2 is the first exam, after the header and the date row.
        shadowOf(rows).populateItems();
        String row = texts(rows.getChildAt(2));
        assertTrue(row, row.contains("今日语文小测") && row.contains("25分钟") && row.contains("即将开考"));
        // The date row is checked only for the current year, formatted with the test machine's
        // clock and default time zone.
        assertTrue(texts(rows).contains(new java.text.SimpleDateFormat("yyyy").format(new java.util.Date())));

        shadowOf(rows).performItemClick(2);
        // The tap starts the exam screen asynchronously, so the test waits until peek sees a
        // started intent before taking it with started.
        waitFor(() -> peek(exams) != null);
        Intent intent = started(exams);
        assertEquals(ExamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("303", intent.getStringExtra("exam_id"));
        ExamActivity exam = launch(ExamActivity.class, intent);
        String page = loadedUrl(exam.findViewById(R.id.webview_exam));
        // The page address carries the logged-in student, the exam id from the intent and the
        // student's exam record id.
        assertEquals("https://www.edu-app.example/wap/work-exam/index?student_id=200001&exam_id=303&wes_id=3303", page);

        // the exam page hands the paper in to its own address
        HttpUrl url = HttpUrl.parse(page).newBuilder().scheme("http").host(HttpUrl.parse(server.baseUrl()).host())
                .port(HttpUrl.parse(server.baseUrl()).port()).build();
        // The https page address keeps its path and query but gets the local server's http host
        // and port, so the answer reaches the same route the page itself posts to.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(new FormBody.Builder().add("answer", "A").build()).build()).execute().body().string();
        assertTrue(answer.contains("交卷成功"));
        exam.findViewById(R.id.iv_examweb_back).performClick();
        // The back icon must finish the exam screen rather than start another one.
        assertTrue(exam.isFinishing());
    }

    @Test
    public void aQuizMoreThanHalfAnHourAwayCountsDownAndStaysClosed() throws Exception {
        // 3600 seconds is beyond the half-hour window, so the row counts down instead of opening.
        quizStartsIn(3600);
        logIn();
        ExamListActivity exams = fromTheLearningTab();
        ListView rows = rows(exams);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        // the screen loads at its start and again on resume, and each load sets a new adapter
        settle();
        shadowOf(rows).populateItems();
        View quiz = rows.getChildAt(2);
        assertTrue(texts(quiz).contains("即将开考"));
        android.widget.TextView countdown = (android.widget.TextView) quiz.findViewById(R.id.tv_exam_countdown);
        // One second lets the countdown draw its first value; two more seconds must change the
        // text, which is either hh:mm:ss or mm:ss.
        advance(1);
        String before = countdown.getText().toString();
        advance(2);
        assertTrue(before, before.matches("\\d\\d:\\d\\d:\\d\\d") || before.matches("\\d\\d:\\d\\d"));
        assertFalse(before.equals(countdown.getText().toString()));

        // a reload whose server time doesn't come back says so and keeps the rows
        com.belravia.activity.ShopTest.pull(exams.findViewById(R.id.lv_exam_list), true);
        // The server is told to stop answering only after requestsAnswered turns true, so the
        // reload started by the pull is what meets the silent server.
        while (!requestsAnswered()) {
            Thread.sleep(10);
        }
        serverAnswers(false);
        waitFor(() -> "当前网络不可用，请检查您的网络后再尝试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The failed reload leaves the old adapter in place: still four rows.
        assertEquals(4, rows.getAdapter().getCount());
        // Answers are switched back on so the tap that follows runs against a working server.
        serverAnswers(true);

        shadowOf(rows).performItemClick(2);
        settle();
        // A tap on a quiz still counting down starts no screen.
        assertNull(peek(exams));
    }

    @Test
    public void withoutExamsTodayTheEmptyPageLeadsToTheReports() {
        // A second account, logged in with its own phone number and password, for which the test
        // expects the empty-state buttons.
        logIn("13900000000", "654321");
        ExamListActivity exams = launch(ExamListActivity.class, new Intent(app, ExamListActivity.class));
        // isShown also requires every parent to be visible, so this waits until the empty page is
        // really on screen, not just inflated.
        waitFor(() -> exams.findViewById(R.id.bt_exam_all) != null
                && exams.findViewById(R.id.bt_exam_all).getVisibility() == View.VISIBLE
                && exams.findViewById(R.id.bt_exam_all).isShown());
        exams.findViewById(R.id.bt_exam_all).performClick();
        // Both empty-state buttons lead to the report list.
        assertEquals(ExamReportListActivity.class.getName(), started(exams).getComponent().getClassName());
        exams.findViewById(R.id.bt_exam_report).performClick();
        assertEquals(ExamReportListActivity.class.getName(), started(exams).getComponent().getClassName());
    }
}
