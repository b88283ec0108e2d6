/*
 * Tests the Chinese morning reading: a student opens the reading from the to-submit tab, records
 * each sentence, submits, finds it under awaiting review and, after the server marks it reviewed,
 * plays the teacher's review. Each test logs in, and setup gives every media source a three-second
 * length and a connected Wi-Fi network, so advance(4) always outlasts a playback. The static
 * helpers read tab badges, wait for a list's data rows and scroll a row into view, accounting for
 * the one header row each list carries. The server's record of reading 901 is checked for status
 * and uploaded files alongside what the screens show.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.adapter.WaitRemarkAdapter;
import com.belravia.activity.utils.MediaPlayUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Job: morning reading that a teacher reviews, Chinese side (class 2 holds reading 901). */
@Config(shadows = Microphone.class)
public class ChineseActivityTest extends AppTest {

    @Before
    public void wifiAndThreeSecondAudio() {
        // Every data source reports 3000 ms and no preparation delay, so a playback ends inside
        // advance(4) and the review length reads 3秒.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity service reports a connected Wi-Fi network for the app's network checks.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The reading player is shared by the whole app. */
    @After
    public void stopThePlayer() {
        // MediaPlayUtil is a singleton, so a playback left running would carry into the next test.
        MediaPlayUtil.getInstance().stop();
    }

    static String badge(SlidingTabLayout tabs, int tab) {
        View msg = tabs.getMsgView(tab);
        // A hidden badge reads as empty text, so a tab with nothing pending gives "".
        return msg.getVisibility() == View.VISIBLE ? ((TextView) msg).getText().toString() : "";
    }

    /** The list of one tab, once its rows are in. */
    static ListView rows(android.app.Activity screen, int listId, int count) {
        ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        // Header and footer views are subtracted, so count is the number of data rows; the wait
        // fails unless the list reaches exactly that number.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount()
                - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
        return list;
    }

    static void tapRow(ListView list, int row) {
        // Position row + 1 skips the list's one header; no view is passed.
        list.performItemClick(null, row + 1, 0);
    }

    /** Like waitFor, letting the clock run a frame at a time so that lists lay out their rows. */
    static void drawn(java.util.concurrent.Callable<Boolean> condition) {
        waitFor(() -> {
            // Each pass lets 20 ms of looper time run before checking, on top of the idle that
            // waitFor does itself.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** Row of a list with one header (the details header or the pull-to-refresh one), scrolled into view. */
    static View shown(ListView list, int row) {
        // asked again while waiting: a selection asked before the rows came in is dropped
        drawn(() -> {
            // Asked again on every pass, since a selection made before the rows arrived is
            // dropped.
            list.setSelection(row + 1);
            return list.getChildCount() > 0 && list.getFirstVisiblePosition() <= row + 1
                    && list.getLastVisiblePosition() >= row + 1;
        });
        // Children are indexed from the first visible position, so the row's child index is its
        // position minus that.
        return list.getChildAt(row + 1 - list.getFirstVisiblePosition());
    }

    /** The server's record of reading 901 for the student. */
    private JsonObject reading() {
        for (com.google.gson.JsonElement e : server.readingsOf(MOBILE)) {
            if ("901".equals(e.getAsJsonObject().get("task_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no reading 901");
    }

    private int readingId(int status) {
        // Checks the reading's status before returning its id: 0 before submission, 1 after.
        assertEquals(status, reading().get("status").getAsInt());
        return reading().get("student_morning_id").getAsInt();
    }

    @Test
    public void everySentenceIsRecordedAndSubmittedThenTheTeachersReviewIsHeard() {
        logIn();
        ChineseActivity chinese = launch(ChineseActivity.class, new Intent());
        SlidingTabLayout tabs = (SlidingTabLayout) chinese.findViewById(R.id.tl_cn);
        // Badge 1 on the first tab counts the one reading waiting to be submitted.
        waitFor(() -> "1".equals(badge(tabs, 0)));
        ListView toSubmit = rows(chinese, R.id.lv_waitcommit_cn_content, 1);
        assertTrue(texts(toSubmit).contains("朗读《春晓》"));

        tapRow(toSubmit, 0);
        Intent intent = started(chinese);
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(readingId(0), intent.getIntExtra("id", 0));
        // Opening a reading finishes the tab screen.
        assertTrue(chinese.isFinishing());

        DetailsActivity details = launch(DetailsActivity.class, intent);
        ListView list = (ListView) details.findViewById(R.id.lv_detail_content);
        // The summary's total of 2 means both sentences have loaded.
        waitFor(() -> "/2".equals(((TextView) details.findViewById(R.id.tv_detail_summary)).getText().toString()));
        assertTrue(texts(shown(list, 0)).contains("春眠不觉晓，处处闻啼鸟。"));
        // Back to the top so the header's voice control is on screen.
        list.setSelection(0);
        details.findViewById(R.id.rl_detail_header_voice).performClick();
        waitFor(MediaPlayUtil.getInstance()::isPlaying);
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_detail_header_image_anim).getVisibility());
        advance(4);
        // The animation shows while the three-second audio plays and is hidden once 4 s have run.
        assertEquals(View.GONE, details.findViewById(R.id.iv_detail_header_image_anim).getVisibility());
        // the second sentence is recorded first
        for (int row = 1; row >= 0; row--) {
            // Tapping the show area expands the row, so the row is looked up again before its
            // recording control is used.
            shown(list, row).findViewById(R.id.ll_detail_showarea).performClick();
            View open = shown(list, row);
            // The first tap starts the recording and the second stops it, which leads to the
            // upload.
            open.findViewById(R.id.rl_detail_luyin).performClick();
            open.findViewById(R.id.rl_detail_luyin).performClick();
            waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast so the next sentence's wait cannot match this one.
            ShadowToast.reset();
            // The counter of recorded sentences: 1 after the first pass (row 1), 2 after the
            // second (row 0).
            assertEquals(String.valueOf(2 - row),
                    ((TextView) details.findViewById(R.id.tv_detail_currentsubject)).getText().toString());
        }

        details.findViewById(R.id.bt_detail_commitreading).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否确定提交，提交之后晨读录音不可修改，并请等待老师点评。"));
        clickText(confirm.getWindow().getDecorView(), "确定");
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(details.isFinishing());
        Intent back = started(details);
        assertEquals(ChineseActivity.class.getName(), back.getComponent().getClassName());
        int id = readingId(1);
        JsonObject files = reading().getAsJsonObject("files");
        assertEquals(2, files.size());
        // Sentence two was uploaded first, and the assertion expects sentence one's file entry to
        // be the larger.
        assertTrue(files.get("90101").getAsInt() > files.get("90102").getAsInt());

        ChineseActivity again = launch(ChineseActivity.class, back);
        SlidingTabLayout tabsAgain = (SlidingTabLayout) again.findViewById(R.id.tl_cn);
        // After submitting, the badge moves to the second tab.
        waitFor(() -> "1".equals(badge(tabsAgain, 1)));
        tapRow(rows(again, R.id.lv_waitremark_cn_content, 1), 0);
        Intent awaiting = started(again);
        assertEquals(WaitRemarkActivity.class.getName(), awaiting.getComponent().getClassName());
        WaitRemarkActivity waiting = launch(WaitRemarkActivity.class, awaiting);
        ListView submitted = (ListView) waiting.findViewById(R.id.lv_detail_content);
        // Three items: the header and the two sentences.
        drawn(() -> submitted.getCount() == 3);
        assertTrue(texts(shown(submitted, 1)).contains("夜来风雨声，花落知多少。"));
        // a sentence played to its end leaves no progress thread behind
        shown(submitted, 1).findViewById(R.id.ll_detail_showarea).performClick();
        shown(submitted, 1).findViewById(R.id.rl_detail_bofang).performClick();
        waitFor(MediaPlayUtil.getInstance()::isPlaying);
        advance(4);
        // The playback's progress thread is gone once no live thread has a frame in
        // WaitRemarkAdapter or its inner classes.
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(WaitRemarkAdapter.class.getName())));

        // The server marks this reading reviewed; true confirms it found the id.
        assertTrue(server.reviewReading(id));
        ChineseActivity reviewed = launch(ChineseActivity.class, new Intent());
        // The reviewed reading is the one row of the third list.
        tapRow(rows(reviewed, R.id.lv_content_cn_content, 1), 0);
        CommentActivity comment = launch(CommentActivity.class, started(reviewed));
        TextView reviewTime = (TextView) comment.findViewById(R.id.tv_comment_time);
        // The review length comes from the three-second media info set up before each test.
        waitFor(() -> "3秒".equals(reviewTime.getText().toString()));
        comment.findViewById(R.id.rl_comment_voice).performClick();
        // Reads the singleton's private player to check what source it plays.
        MediaPlayer player = ReflectionHelpers.getField(MediaPlayUtil.getInstance(), "mMediaPlayer");
        waitFor(player::isPlaying);
        assertEquals(DataSource.toDataSource(app, Uri.parse(server.baseUrl() + "/files/read-901-review.mp3")),
                shadowOf(player).getDataSource());
        assertEquals(View.VISIBLE, comment.findViewById(R.id.iv_comment_image_anim).getVisibility());
        advance(4);
        assertEquals(View.GONE, comment.findViewById(R.id.iv_comment_image_anim).getVisibility());
        // Once playback ends, the animation gives way to the still image.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.iv_comment_image).getVisibility());
    }

    /**
     * Opens the reading's details from the to-submit tab, which must hold exactly one row.
     */
    private DetailsActivity openDetails() {
        ChineseActivity chinese = launch(ChineseActivity.class, new Intent());
        tapRow(rows(chinese, R.id.lv_waitcommit_cn_content, 1), 0);
        return launch(DetailsActivity.class, started(chinese));
    }

    @Test
    public void anUnfinishedReadingIsNotSubmittedAndLeavingAsksBeforeDroppingTheTakes() {
        logIn();
        DetailsActivity details = openDetails();
        ListView list = (ListView) details.findViewById(R.id.lv_detail_content);
        View first = shown(list, 0);
        first.findViewById(R.id.rl_detail_luyin).performClick();
        first.findViewById(R.id.rl_detail_luyin).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        details.findViewById(R.id.bt_detail_commitreading).performClick();
        // With one of two sentences recorded, submission is refused on the spot and the server
        // status stays 0.
        assertEquals("您还有未完成的晨读，请完成后再点击提交", ShadowToast.getTextOfLatestToast());
        assertEquals(0, reading().get("status").getAsInt());

        File sounds = new File(Environment.getExternalStorageDirectory(), "AsRecrod/Sounds");
        // The single recorded take is stored under external storage as a file ending in _1.amr.
        assertEquals(1, sounds.listFiles((dir, name) -> name.endsWith("_1.amr")).length);
        details.onBackPressed();
        View exit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(exit).contains("您有未提交的晨读录音文件，返回将不保存，确定返回吗？"));
        clickText(exit, "继续完成");
        // Choosing to go on keeps the screen open.
        assertFalse(details.isFinishing());
        details.onBackPressed();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(details.isFinishing());
        // Confirming finishes the screen and deletes the unsubmitted take.
        assertEquals(0, sounds.listFiles((dir, name) -> name.endsWith("_1.amr")).length);
    }

    @Test
    public void leavingWithoutTakesGoesBackToTheReadingTabs() {
        logIn();
        DetailsActivity details = openDetails();
        // Waits for the sentences to load, so the back press is judged on a loaded screen with no
        // takes.
        waitFor(() -> "/2".equals(((TextView) details.findViewById(R.id.tv_detail_summary)).getText().toString()));
        details.onBackPressed();
        // With no takes, back leaves at once with no dialog and reopens the reading tabs.
        assertTrue(details.isFinishing());
        assertEquals(ChineseActivity.class.getName(), started(details).getComponent().getClassName());
    }

    @Test
    public void aSessionTakenElsewhereSendsTheStudentToLogIn() {
        logIn();
        // A token the server does not accept.
        prefs(app).edit().putString("access_token", "taken-over").commit();
        ChineseActivity chinese = launch(ChineseActivity.class, new Intent());
        // The tab screen finishes itself once its request is rejected.
        waitFor(chinese::isFinishing);
        assertEquals("该账号在其他应用设备上已登录,请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), started(chinese).getComponent().getClassName());
    }
}
