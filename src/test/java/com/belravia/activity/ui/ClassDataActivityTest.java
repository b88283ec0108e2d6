/*
 * Checks the class materials screen and what opens from it. materials logs in, launches
 * ClassDataActivity for a class id, waits for a number of drawn rows and clears the intents
 * started so far; open taps a row and launches the DataDetailActivity it started. On the detail
 * screen, progressbutton downloads a document, which the server counts, and then opens it either
 * through a chooser dialog or in an installed package. The share button needs both an installed
 * package and a send intent that resolves. Audio and video materials start MusicPlayerActivity and
 * RecordPlayActivity, and play then drives the video player through prepare, seek, pause, play,
 * rotation and back.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.belravia.AppTest;
import com.belravia.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/** A tall screen, so that every material row is drawn at once. */
@Config(qualifiers = "h2000dp")
public class ClassDataActivityTest extends AppTest {

    /**
     * All texts of the window joined with newlines; the tests also pass it as the failure message
     * so a failing check prints the whole screen.
     */
    private static String screen(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The materials of class 1 as the class screen opens them, once drawn. */
    private ClassDataActivity materials(String classId, int rows) {
        // Logs in before launching, so every caller works as a logged-in user.
        logIn();
        ClassDataActivity screen = launch(ClassDataActivity.class,
                new Intent(app, ClassDataActivity.class).putExtra("class_id", classId));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_classdata_content);
        // Counts drawn child views: for class 3 the single awaited row is the one holding the
        // empty message.
        waitFor(() -> list.getChildCount() >= rows);
        // Calls started until it returns null, so the next started(screen) refers to the row
        // click.
        while (started(screen) != null) {
        }
        return screen;
    }

    /** The detail screen of the material in that row, opened the way a tap on the row does. */
    private DataDetailActivity open(ClassDataActivity screen, int row) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_classdata_content);
        // The child index is used as the row number, which only matches while the list sits at the
        // top with every row drawn; the tall screen config keeps it that way.
        list.getChildAt(row).performClick();
        Intent intent = started(screen);
        assertEquals(DataDetailActivity.class.getName(), intent.getComponent().getClassName());
        return launch(DataDetailActivity.class, intent);
    }

    private static TextView button(DataDetailActivity detail) {
        return (TextView) detail.findViewById(R.id.progressbutton);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The shadow package manager then reports the package as installed; the PackageInfo holds
        // only its name.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void aDocumentIsDownloadedWithProgressCountedThenOpenedAndShared() {
        ClassDataActivity screen = materials("1", 3);
        String shown = screen(screen);
        // The whole screen text is the failure message, so a mismatch shows what was drawn.
        assertTrue(shown, shown.contains("Lesson 1 单词表\n"));
        // The size line is followed by the pinned label of the first material.
        assertTrue(shown, shown.contains("0.32M\n置顶\n"));
        assertTrue(shown, shown.contains("Lesson 3 课堂视频\n"));

        DataDetailActivity detail = open(screen, 0);
        assertTrue(screen(detail).contains("Lesson 1 单词表\n0.32M"));
        assertEquals("立即下载", button(detail).getText().toString());
        // The server's download count for material 501 is read first, so the later check is
        // relative and holds however many downloads earlier tests made.
        int before = server.downloadsOf("501");
        button(detail).performClick();
        // The button text changes once the download has finished.
        waitFor(() -> "点击查看".equals(button(detail).getText().toString()));
        // The file is saved under AsRecrod/document/ on external storage, named after the material
        // title with .pdf.
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "AsRecrod/document/Lesson 1 单词表.pdf").exists());
        // The server counts exactly one more download of 501.
        waitFor(() -> server.downloadsOf("501") == before + 1);

        // no WPS here: the dialog offers another app
        button(detail).performClick();
        // Taps the dialog option by its text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "其他软件打开");
        Intent view = started(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The view intent carries the pdf type and points at the downloaded file.
        assertTrue(view.getData().getPath().endsWith("Lesson 1 单词表.pdf"));

        // with WPS it opens there
        install("cn.wps.moffice_eng");
        button(detail).performClick();
        // Once that package is installed, the open intent is addressed to it and no dialog is
        // needed.
        assertEquals("cn.wps.moffice_eng", started(detail).getPackage());

        // share to QQ: not installed, then installed
        detail.findViewById(R.id.bt_datadetail_share).performClick();
        // Before the target package is installed, sharing only shows this toast.
        assertEquals("未安装QQ应用", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mobileqq");
        Intent send = new Intent(Intent.ACTION_SEND);
        // The action and this multi-type string are set as the share code is expected to set them,
        // so the resolve info registered below answers the app's query.
        send.setType("application/pdf,text/plain,application/msword,application/x-zip-compressed");
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        qq.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, qq);
        detail.findViewById(R.id.bt_datadetail_share).performClick();
        // The share goes out as a chooser whose EXTRA_INTENT holds the actual send intent.
        Intent chooser = started(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", shared.getPackage());
        // The shared stream is the downloaded .pdf file.
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".pdf"));
    }

    @Test
    public void audioAndVideoOpenInTheirPlayers() {
        ClassDataActivity screen = materials("1", 3);
        DataDetailActivity audio = open(screen, 1);
        // Audio needs no download: the button already offers viewing.
        assertEquals("点击查看", button(audio).getText().toString());
        button(audio).performClick();
        Intent music = started(audio);
        assertEquals(MusicPlayerActivity.class.getName(), music.getComponent().getClassName());
        assertEquals("Lesson 1 课文朗读", music.getStringExtra("title"));
        assertTrue(music.getStringExtra("url").endsWith("/files/ncel1-text.mp3"));

        DataDetailActivity video = open(screen, 2);
        button(video).performClick();
        Intent record = started(video);
        assertEquals(RecordPlayActivity.class.getName(), record.getComponent().getClassName());
        // The video player is told which kind of source it plays through the int extra flag, 2
        // here.
        assertEquals(2, record.getIntExtra("flag", 0));
        assertTrue(record.getStringExtra("video_url").endsWith("/files/ncel3-class.mp4"));
        // Continues with the intent the video button started.
        play(record);
    }

    /**
     * The video player run as a device does: it starts on resume, the player reports ready with a
     * length, its refresh loop ticks, the user drags the seek bar, pauses, plays and turns the phone.
     * The loop reposts itself at once, so the looper runs a few messages at a time here.
     */
    private void play(Intent intent) {
        // postCreate(null) is run between start and resume as on a device; resume starts the
        // video, as checked below.
        ActivityController<RecordPlayActivity> controller = Robolectric.buildActivity(RecordPlayActivity.class, intent)
                .create().start().postCreate(null).resume();
        RecordPlayActivity player = controller.get();
        VideoView view = (VideoView) player.findViewById(R.id.videoview);
        ShadowVideoView video = shadowOf(view);
        // The url extra has no scheme, and the player prefixes https: to it.
        assertEquals("https:" + intent.getStringExtra("video_url"), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        // 200000 ms is 200 s, which is 3 min 20 s and shows as 03:20 once the prepared listener
        // runs.
        video.setDuration(200000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("03:20", ((TextView) player.findViewById(R.id.tv_record_totletime)).getText().toString());
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        // Progress 25 is expected to mean 50000 ms, a quarter of 200000, which shows as 00:50.
        seekBar.setProgress(25);
        drag.onStopTrackingTouch(seekBar);
        // Running the looper to idle would never end while the refresh loop reposts itself, so it
        // runs a fixed 20 tasks.
        for (int i = 0; i < 20; i++) {
            looper.runOneTask();
        }
        assertEquals(50000, view.getCurrentPosition());
        assertEquals("00:50", ((TextView) player.findViewById(R.id.tv_record_currenttime)).getText().toString());
        assertEquals(25, seekBar.getProgress());
        // The loading indicator is hidden once the player is prepared.
        assertEquals(View.GONE, player.findViewById(R.id.progress_bar).getVisibility());

        player.findViewById(R.id.iv_record_pause).performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_record_play).getVisibility());
        // An idle looper after the pause shows the refresh loop stopped posting while paused.
        assertTrue(looper.isIdle());
        player.findViewById(R.id.iv_record_play).performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Playing again resumes from the position the seek set.
        assertEquals(50000, view.getCurrentPosition());

        player.findViewById(R.id.iv_record_shrink).performClick();
        // The shrink button only requests portrait; Robolectric does not rotate by itself, so the
        // change is delivered by hand through configurationChange.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        android.content.res.Configuration portrait = new android.content.res.Configuration(player.getResources().getConfiguration());
        portrait.orientation = android.content.res.Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        // The portrait layout brings back the top bar and the enlarge button.
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_record_top).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_record_amplification).getVisibility());
        player.findViewById(R.id.iv_record_back).performClick();
        // Back finishes the player.
        assertTrue(player.isFinishing());
        // The remaining lifecycle runs so the player activity is torn down before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void aClassWithoutMaterialsSaysSoAndASharedFileMustBeDownloadedFirst() {
        // Class 3 draws a single row, which holds the empty message.
        ClassDataActivity empty = materials("3", 1);
        assertTrue(screen(empty), screen(empty).contains("暂时没有资料哦～"));

        // The package is installed first, so the share goes past the installed check and reaches
        // the check for the downloaded file.
        install("com.tencent.mobileqq");
        // Launched directly, without materials, since the user is already logged in.
        ClassDataActivity screen = launch(ClassDataActivity.class,
                new Intent(app, ClassDataActivity.class).putExtra("class_id", "1"));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_classdata_content);
        waitFor(() -> list.getChildCount() >= 3);
        DataDetailActivity detail = open(screen, 0);
        detail.findViewById(R.id.bt_datadetail_share).performClick();
        // The file has not been downloaded yet, so sharing only shows this toast.
        assertEquals("资料不存在，请点击下载", ShadowToast.getTextOfLatestToast());
        // No dialog is showing after the refused share.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
