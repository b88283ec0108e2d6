/*
 * Drives the replay screen under Robolectric against the server that AppTest provides. The first
 * test follows a course's trial button to ReplayActivity with its replay number and tokens, waits
 * for the loading dialog to close, and feeds the player's document callback to fill the chapter
 * list. The second test swaps pause and play, sends feedback from the leave dialog and closes the
 * screen. The third shows that a lesson that is over in the web classroom opens ClassInActivity
 * instead. The @Before step gives every test an active Wi-Fi connection.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.gensee.entity.DocInfo;
import com.gensee.entity.PageInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class ReplayActivityTest extends AppTest {

    @Before
    public void onWifi() {
        // Runs before each test, so any screen that checks the connection finds a connected Wi-Fi
        // network.
        Steps.onWifi(app);
    }

    @Test
    public void aCoursesFreeTrialReplaysWithItsChapters() {
        logIn();
        Intent open = new Intent(app, ClassDetailActivity.class);
        open.putExtra("id", "101");
        ClassDetailActivity detail = launch(ClassDetailActivity.class, open);
        // Without this drain, started(detail) further down could return a screen opened during
        // logIn instead of the replay intent.
        Steps.drain(detail);
        TextView trial = (TextView) detail.findViewById(R.id.tv_classdetail_type);
        // The course detail loads asynchronously, so the button is clicked only once it shows this
        // label.
        waitFor(() -> "免费试看".contentEquals(trial.getText()));
        trial.performClick();
        // Waits until the click has started a screen, then takes that screen's intent with started
        // on the next line.
        waitFor(() -> peek(detail) != null);
        Intent intent = started(detail);
        assertEquals(ReplayActivity.class.getName(), intent.getComponent().getClassName());
        // All three extras come from course 101 on the server and are carried over unchanged.
        assertEquals("r8001", intent.getStringExtra("replay_num"));
        assertEquals("sc8001", intent.getStringExtra("student_client_token"));
        assertEquals("rt8001", intent.getStringExtra("replay_token"));

        ReplayActivity replay = launch(ReplayActivity.class, intent);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog shows while the replay loads and must carry "正在加载" before it is dismissed.
        assertTrue(texts(loading.getWindow().getDecorView()).contains("正在加载"));
        waitFor(() -> !loading.isShowing());
        // No recording has played yet, so the total time still reads 00:00.
        assertEquals("00:00", ((TextView) replay.findViewById(R.id.tv_record_totletime)).getText().toString());
        assertTrue(texts(replay.findViewById(R.id.tl_replay_index)).contains("章节"));

        // the player reports the recording's documents as it reaches them
        replay.onDocInfo(Arrays.asList(
                new DocInfo("d1", "Lesson 1 课件", 1, Arrays.asList(new PageInfo(0), new PageInfo(60000))),
                new DocInfo("d2", "课堂练习", 1, Collections.singletonList(new PageInfo(1500000)))));
        // The two documents hold three pages (two plus one), but the chapter list gets one row per
        // document, so the adapter count is 2, not 3.
        ListView chapters = (ListView) replay.findViewById(R.id.lv_chapter_content);
        waitFor(() -> chapters.getAdapter().getCount() == 2);
        // Makes the ListView create its row views, so texts can read the titles, each ending in a
        // newline.
        shadowOf(chapters).populateItems();
        assertEquals("Lesson 1 课件\n课堂练习\n", texts(chapters));
    }

    @Test
    public void pauseAndPlaySwapTheirButtonsAndLeavingTakesFeedback() throws Exception {
        Intent intent = new Intent(app, ReplayActivity.class);
        logIn();
        intent.putExtra("replay_num", "r1001");
        intent.putExtra("student_client_token", "sc1001");
        intent.putExtra("replay_token", "rt1001");
        ReplayActivity replay = launch(ReplayActivity.class, intent);
        // Applies the manifest's orientation, as a real start would, before any button is used.
        Steps.asTheSystemStarts(replay);
        // The pause button is used only after the loading dialog has been dismissed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        replay.findViewById(R.id.iv_record_pause).performClick();
        assertEquals(View.VISIBLE, replay.findViewById(R.id.iv_record_play).getVisibility());
        assertEquals(View.GONE, replay.findViewById(R.id.iv_record_pause).getVisibility());
        replay.findViewById(R.id.iv_record_play).performClick();
        assertEquals(View.GONE, replay.findViewById(R.id.iv_record_play).getVisibility());
        assertEquals(View.VISIBLE, replay.findViewById(R.id.iv_record_pause).getVisibility());

        replay.findViewById(R.id.iv_replay_back).performClick();
        // The leave dialog's feedback button opens a second dialog, which then becomes the latest
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_living_feedback).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // An empty message is refused with a toast. Only the send with text below reaches the
        // server, which is why server.feedback() holds exactly one entry.
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("回放没有声音");
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.feedback().size() == 1);
        assertEquals("回放没有声音", server.feedback().get(0).getAsJsonObject().get("content").getAsString());

        // Back opens the same leave dialog, and its close button finishes the screen.
        replay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_living_close).performClick();
        assertTrue(replay.isFinishing());
    }

    @Test
    public void anOverLessonOfTheWebClassroomReplaysThere() {
        logIn();
        // Opens class 2 on lesson 2001 and taps the "直播课" row. For this lesson, the row opens the
        // classroom address built from the server's base URL and the lesson id.
        Intent intent = Steps.tapLessonRow(app, "2", "2001", "直播课");
        assertEquals(ClassInActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/wap/classroom?id=2001", intent.getStringExtra("eeo_url"));
    }
}
