/*
 * Tests the class timetable screen against the test server: lesson rows, asking for leave with a
 * remark and cancelling it, opening a lesson's detail, the remaining-lessons view, and the checks
 * on the remark. timetable logs in, opens class 1 as the "wodebanji" type and waits for four
 * lesson rows, clearing pending starts so later taps can be read on their own. leaveButton indexes
 * attached child rows directly, and button finds a clickable dialog label by its text.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that every lesson row is drawn at once. */
@Config(qualifiers = "h1600dp")
public class ClassScheduleActivityTest extends AppTest {

    /**
     * Joins the text of the whole window, so assertions can match several labels and their line
     * breaks at once.
     */
    private static String screen(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The timetable as the class screen opens it, once its lessons are drawn. */
    private ClassScheduleActivity timetable() {
        logIn();
        Intent intent = new Intent(app, ClassScheduleActivity.class).putExtra("class_id", "1")
                .putExtra("type", "wodebanji").putExtra("class_state", "2");
        ClassScheduleActivity screen = launch(ClassScheduleActivity.class, intent);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_classschedule_content);
        // Exactly four rows must be attached; fewer would make getChildAt in leaveButton miss
        // rows.
        waitFor(() -> list.getChildCount() == 4);
        // Calls started until it returns null, so starts caused by opening the screen are not
        // mistaken for ones from a test's own taps.
        while (started(screen) != null) {
        }
        return screen;
    }

    /**
     * row is a child index, not an adapter position; it matches the lesson order only because all
     * four rows are attached.
     */
    private static TextView leaveButton(ClassScheduleActivity screen, int row) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_classschedule_content);
        return (TextView) list.getChildAt(row).findViewById(R.id.tv_classschedule_item_leave);
    }

    /** The button of a dialog that shows this text and answers a tap. */
    private static View button(View root, String text) {
        // Searches depth first and demands both an exact text match and a click listener, so a
        // plain label with the same text is passed over.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when nothing matches, so a following performClick fails with
        // NullPointerException.
        return null;
    }

    @Test
    public void lessonsThenAskForLeaveWithARemarkAndCancelItThenOpenALesson() {
        ClassScheduleActivity screen = timetable();
        String shown = screen(screen);
        assertTrue(shown, shown.contains("最近开课\n查看剩余课次"));
        assertTrue(shown, shown.contains("Lesson 5 Nice to meet you.\n直播\n"));
        // lessons that are over offer no leave
        assertFalse(leaveButton(screen, 0).isShown());

        // Row 2 is an upcoming lesson that still takes leave.
        leaveButton(screen, 2).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_feedback_content)).setText("  发烧请假一次  ");
        // The remark is padded with spaces but has other characters, so it passes the blank check.
        ask.findViewById(R.id.bt_feedback_send).performClick();
        // The button switching to the cancel label marks the leave request as completed.
        waitFor(() -> "取消请假".equals(leaveButton(screen, 2).getText().toString()));
        assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isShowing());
        // The lesson's status in the list changes from live to leave.
        assertTrue(screen(screen).contains("Lesson 5 Nice to meet you.\n请假\n"));

        // With leave taken, the same button now opens a confirmation dialog instead of the remark
        // dialog.
        leaveButton(screen, 2).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        button(cancel.getWindow().getDecorView(), "取消请假").performClick();
        waitFor(() -> "请假".equals(leaveButton(screen, 2).getText().toString()));
        assertEquals("取消请假成功", ShadowToast.getTextOfLatestToast());

        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_classschedule_content);
        // Opening a lesson passes class_time_id and also stores the class id in shared
        // preferences, which the detail screen can read.
        list.getChildAt(0).performClick();
        Intent lesson = started(screen);
        assertEquals(ScheduleInfoActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("1001", lesson.getStringExtra("class_time_id"));
        assertEquals("1", prefs(app).getString("class_id", null));
        ScheduleInfoActivity detail = launch(ScheduleInfoActivity.class, lesson);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_scheduledetail);
        // The detail pager is expected to hold four pages and start on the first.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(screen(detail).contains("第1讲：Lesson 1 Excuse me!"));

        // The remaining-lessons link reopens this activity with type "repeat", which shows the
        // count of lessons left.
        screen.findViewById(R.id.tv_classschedule_surplus).performClick();
        Intent rest = started(screen);
        assertEquals("repeat", rest.getStringExtra("type"));
        ClassScheduleActivity remaining = launch(ClassScheduleActivity.class, rest);
        waitFor(() -> screen(remaining).contains("剩余课次：2"));
    }

    @Test
    public void aLeaveNeedsARemarkOfAtMostAHundredCharacters() {
        ClassScheduleActivity screen = timetable();
        leaveButton(screen, 3).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        EditText remark = (EditText) ask.findViewById(R.id.et_feedback_content);
        // A remark of only spaces counts as blank and is refused.
        remark.setText("   ");
        ask.findViewById(R.id.bt_feedback_send).performClick();
        assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());
        StringBuilder longRemark = new StringBuilder();
        // 101 characters, one over the 100-character limit.
        for (int i = 0; i < 101; i++) {
            longRemark.append('病');
        }
        remark.setText(longRemark);
        ask.findViewById(R.id.bt_feedback_send).performClick();
        assertEquals("字数不能超过100字", ShadowToast.getTextOfLatestToast());
        // After a refused remark the dialog stays open for editing.
        assertTrue(ask.isShowing());
        // After time moves on, the button still reads leave, so neither refused remark produced a
        // request.
        advance(1);
        assertEquals("请假", leaveButton(screen, 3).getText().toString());
    }
}
