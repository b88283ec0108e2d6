/*
 * Covers the trial-class list and the room page it opens, on a tall screen so that every row is
 * laid out at once. Lesson rows show a replay label or a not-started label. The replay button of a
 * web-classroom lesson opens ClassInActivity, and tapping the row opens TiyanInfoActivity. That
 * page's three service rows lead to a PDF handout, the classroom and an exam report, and a teacher
 * picture opens a dialog. A student with no trial classes gets an empty page whose button finishes
 * the screen and brings the home screen to SelectFragment. The row helpers search only the list's
 * laid-out children, which relies on the tall screen.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.SelectFragment;
import com.belravia.activity.view.MixtureTextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A tall screen, so that every row is drawn at once. */
@Config(qualifiers = "h2000dp")
public class TiyanClassActivityTest extends AppTest {

    /**
     * Gives the test an active Wi-Fi connection before the trial screen loads.
     */
    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The trial classes as the learning centre's menu opens them, once drawn. */
    private TiyanClassActivity trials(int rows) {
        TiyanClassActivity screen = launch(TiyanClassActivity.class, new Intent(app, TiyanClassActivity.class));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_tiyan_content);
        // Waits for at least this many laid-out children, since both helpers below search children
        // only, never the adapter.
        waitFor(() -> list.getChildCount() >= rows);
        // The empty loop drains screens started earlier, such as by logIn, so the next
        // started(screen) returns the intent from the click.
        while (started(screen) != null) {
        }
        return screen;
    }

    private static View row(RecyclerView list, String title) {
        // Only children whose title view is a MixtureTextView are compared, so a footer row
        // without one is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View title1 = list.getChildAt(i).findViewById(R.id.tv_learnitem_title);
            if (title1 instanceof MixtureTextView && title.equals(((MixtureTextView) title1).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The service rows of the room page: 0 handout, 1 class or replay, 2 report. */
    private static View service(TiyanInfoActivity info, int position) {
        // The position is a child index. It matches the adapter position only because the tall
        // screen keeps all three rows laid out.
        return ((RecyclerView) info.findViewById(R.id.rv_tabinfo_content)).getChildAt(position);
    }

    @Test
    public void trialLessonsWithTheirReplayThenTheRoomPageWithHandoutReplayAndReport() {
        logIn();
        onWifi();
        // The test account has two trial lessons, one over and one not yet started.
        TiyanClassActivity screen = trials(2);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_tiyan_content);
        View over = row(list, "体验课 第一讲 读懂标题");
        assertEquals("回放视频", ((TextView) over.findViewById(R.id.bt_learnitem)).getText().toString());
        assertEquals("未开课", ((TextView) row(list, "体验课 第二讲 读懂结尾").findViewById(R.id.bt_learnitem)).getText().toString());

        // the replay of a web-classroom lesson opens that classroom
        over.findViewById(R.id.bt_learnitem).performClick();
        // The replay button goes straight to the classroom page of lesson 9001, not to a video
        // player.
        Intent replay = started(screen);
        assertEquals(ClassInActivity.class.getName(), replay.getComponent().getClassName());
        assertTrue(replay.getStringExtra("eeo_url").endsWith("/wap/classroom?id=9001"));

        // Tapping the row itself, not its button, opens the room page for class 9001.
        over.performClick();
        Intent room = started(screen);
        assertEquals(TiyanInfoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("9001", room.getStringExtra("class_id"));

        TiyanInfoActivity info = launch(TiyanInfoActivity.class, room);
        RecyclerView rows = (RecyclerView) info.findViewById(R.id.rv_tabinfo_content);
        // Waits for exactly three service rows: handout, class or replay, and report.
        waitFor(() -> rows.getChildCount() == 3);
        String shown = texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("查看讲义"));
        // The replay row shows its label and its status on consecutive lines.
        assertTrue(shown, shown.contains("回放视频\n有回放"));
        assertTrue(shown, shown.contains("查看报告"));

        service(info, 0).findViewById(R.id.bt).performClick();
        Intent pdf = started(info);
        assertEquals(PdfReViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("url").endsWith("/files/handout-9001.pdf"));

        service(info, 1).findViewById(R.id.bt).performClick();
        assertEquals(ClassInActivity.class.getName(), started(info).getComponent().getClassName());

        service(info, 2).findViewById(R.id.bt).performClick();
        Intent report = started(info);
        assertEquals(ExamReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen gets ptype 5 and the class id under the studentclassreport extra.
        assertEquals(5, report.getIntExtra("ptype", 0));
        assertEquals("9001", report.getStringExtra("studentclassreport"));

        // The teacher picture opens a dialog whose text includes "授课老师".
        info.findViewById(R.id.iv_scheduledetail_teacher1).performClick();
        String teacher = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(teacher, teacher.contains("授课老师"));
    }

    @Test
    public void withoutTrialClassesTheStudentIsSentToChooseOne() {
        // This account has no trial classes booked.
        logIn("13900000000", "654321");

        // The home screen is launched first, so it is already running when the trial screen
        // finishes and sends the student to the selection tab.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // trials(1) is met by the footer row alone, before the server's answer arrives; the wait
        // on the next line covers that.
        TiyanClassActivity screen = trials(1);
        // the footer row is there before the answer: wait for the empty page
        waitFor(() -> texts(screen.getWindow().getDecorView()).contains("您还没有预约体验课，快去选课中心选课！"));
        screen.findViewById(R.id.bt_learn_empty).performClick();
        assertTrue(screen.isFinishing());
        // The selection tab is found by the tag that equals SelectFragment's simple class name.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(SelectFragment.class.getSimpleName()) != null);
    }
}
