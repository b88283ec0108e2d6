/*
 * Robolectric tests that walk a logged-in user through the screen of their bought materials,
 * entered through the Mine tab's grid, then filtered, downloaded, shared, played or reset. The
 * network type, the apps that accept shared files and the stored access token are set before the
 * screen opens, and each decides which branch the screen takes. The test server's accounts record
 * what the screen reports back. Screens started so far are kept app-wide, so openMaterials drains
 * that record and each later started(screen) returns only what the test's own tap caused.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MineDataActivityTest extends AppTest {

    /**
     * Makes the active network a connected wifi network. Tests that skip this get the default
     * network, which the screen treats as not wifi, as the mobile-data test shows.
     */
    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** QQ as an app that takes shared files. */
    private void installQq() {
        // Registers the app under this package and activity, so a share aimed at that package can
        // resolve.
        installSharer(new android.content.ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
    }

    /** An app that takes the shared documents. */
    private void installSharer(android.content.ComponentName qq) {
        // Package manager queries see the component only once it is added here, and the intent
        // filter below attaches to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(qq);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("application/pdf,text/plain,application/msword,application/x-zip-compressed");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // A malformed type turns into a test failure, since no test here expects one.
            throw new AssertionError(e);
        }
        // Without this filter an ACTION_SEND intent with the default category would match no
        // activity, and the screen would find no app to share with.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(qq, filter);
    }

    /**
     * Enters the way a user does. Cell 2 of the grid must start this screen, and the screen is
     * then launched with that same intent.
     */
    private MineDataActivity openMaterials() {
        Intent intent = MineEntries.tapMineCell(2);
        assertEquals(MineDataActivity.class.getName(), intent.getComponent().getClassName());
        MineDataActivity screen = launch(MineDataActivity.class, intent);
        // The screen asks three times at its start (the grade, then the subject and type resets):
        // all three answers are in before a filter is chosen, so none overtakes the filter's.
        waitFor(() -> count(screen) > 2
                && requestsAnswered());
        // Clears the screens started during entry, so started(screen) later returns the chooser or
        // player and not a leftover.
        MineEntries.forgetStarted(screen);
        return screen;
    }

    /**
     * The pull-to-refresh wrapper holds the real ListView inside it.
     */
    private static ListView list(MineDataActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_freedata_content)).getRefreshableView();
    }

    /** How many materials the list holds (its pull-to-refresh header not counted). */
    private static int count(MineDataActivity screen) {
        // The inner list's adapter wraps the materials adapter to add the header. The wrapped
        // count is the number of materials, for example 3 at start, while the outer count would
        // also include the header.
        return ((android.widget.HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Joins the text of every row, so one contains() check can look for several titles.
     */
    private static String rows(MineDataActivity screen) {
        StringBuilder out = new StringBuilder();
        for (android.view.View row : MineEntries.rows(list(screen))) {
            out.append(texts(row));
        }
        return out.toString();
    }

    /** Opens a filter popup by its label and taps one of its choices. */
    private static void choose(MineDataActivity screen, int label, String choice) {
        // The popup must be showing after the label is clicked and closed after a choice is
        // tapped. So a choice that does not dismiss it fails here, not later in a wait.
        screen.findViewById(label).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        clickText(popup.getContentView(), choice);
        assertFalse(popup.isShowing());
    }

    @Test
    public void filterMyMaterialsThenDownloadADocumentAndShareItToQq() {
        logIn();
        onWifi();
        installQq();
        MineDataActivity screen = openMaterials();
        String shown = rows(screen);
        // The full list message is passed so a failure shows which rows were there.
        assertTrue(shown, shown.contains("新概念英语试听课视频") && shown.contains("小学英语高频词汇") && shown.contains("小学必背古诗朗读"));
        assertEquals("五年级", ((TextView) screen.findViewById(R.id.tv_freedata_grade)).getText().toString());

        choose(screen, R.id.tv_freedata_type, "文档类");
        // Only one material of the document type remains, and the list reloads asynchronously, so
        // the test waits for the count.
        waitFor(() -> count(screen) == 1);
        assertEquals("文档类", ((TextView) screen.findViewById(R.id.tv_freedata_type)).getText().toString());
        android.view.View row = MineEntries.rowWith(list(screen), "小学英语高频词汇");
        TextView button = (TextView) row.findViewById(R.id.bt_recdata_download);
        // The button label does not change with download state. The dialog on tap is what tells a
        // missing file from a saved one.
        assertEquals("查看", button.getText().toString());

        // A bought document not yet on the phone: the app offers to download it.
        button.performClick();
        MineEntries.press(ShadowDialog.getLatestDialog(), "去下载");
        // The download finishes off the main thread, and its success toast is the signal that the
        // file is written.
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row's status text switches to its downloaded form once the file is saved.
        assertEquals("已下载", ((TextView) row.findViewById(R.id.tv_free)).getText().toString());
        File file = new File(Environment.getExternalStorageDirectory(), "AsRecrod/document/5小学英语高频词汇.pdf");
        assertTrue(file.exists());
        // The server's account for this mobile number lists the material's id first in its datas
        // array once the screen reports the download.
        assertEquals("512", server.account(MOBILE).getAsJsonArray("datas").get(0).getAsString());

        // The file now exists, so the same button starts a chooser instead of the download dialog.
        button.performClick();
        Intent chooser = started(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped send intent is addressed to the registered package and streams the saved
        // file by its absolute path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", share.getPackage());
        assertEquals(file.getAbsolutePath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    private static String label(MineDataActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Choosing a subject with no materials empties the list and shows a reset button. Reset
     * reloads all three materials and returns both labels to their placeholder text.
     */
    @Test
    public void aFilterWithNothingOffersAResetBackToMyGradeAndAllMaterials() {
        logIn();
        onWifi();
        MineDataActivity screen = openMaterials();

        choose(screen, R.id.tv_freedata_subject, "数学");
        waitFor(() -> count(screen) == 0);
        assertEquals("数学", label(screen, R.id.tv_freedata_subject));
        // isShown also requires every ancestor to be visible, so a reset button inside a hidden
        // empty view fails.
        assertTrue(screen.findViewById(R.id.bt_minedata_reset).isShown());
        screen.findViewById(R.id.bt_minedata_reset).performClick();
        waitFor(() -> count(screen) == 3);
        assertEquals("科目", label(screen, R.id.tv_freedata_subject));
        assertEquals("资料类型", label(screen, R.id.tv_freedata_type));
    }

    /**
     * onWifi is not called, so the audio row first asks before playing. The later wifi part starts
     * the video without a question.
     */
    @Test
    public void playingOnMobileDataAsksFirstThenOpensThePlayer() {
        logIn();
        MineDataActivity screen = openMaterials();
        MineEntries.rowWith(list(screen), "小学必背古诗朗读").findViewById(R.id.bt_recdata_download).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("您正在使用非wifi网络"));
        // Nothing is started while the question is open.
        assertEquals(null, peek(screen));
        MineEntries.press(ask, "继续");
        Intent play = started(screen);
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("小学必背古诗朗读", play.getStringExtra("title"));
        assertTrue(play.getStringExtra("url").endsWith("/files/poems-reading.mp3"));
        // The play is reported to the server after the player starts, so the test waits until the
        // account lists one material.
        waitFor(() -> server.account(MOBILE).getAsJsonArray("datas").size() == 1);
        assertEquals("513", server.account(MOBILE).getAsJsonArray("datas").get(0).getAsString());

        // A video's lesson has a replay: the answer's video_type opens the replay screen.
        onWifi();
        MineEntries.rowWith(list(screen), "新概念英语试听课视频").findViewById(R.id.bt_recdata_download).performClick();
        // On wifi the video row starts nothing at once. The screen waits for a server answer whose
        // video_type picks the replay screen.
        waitFor(() -> peek(screen) != null);
        Intent replay = started(screen);
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("r8001", replay.getStringExtra("replay_num"));
    }

    /**
     * Only another app accepts shares, so after the download the second tap shows an advice dialog
     * and starts no chooser.
     */
    @Test
    public void aDownloadedDocumentWithoutQqOnlySaysWhereItIs() {
        logIn();
        onWifi();
        installSharer(new android.content.ComponentName("com.example.mail", "com.example.mail.Compose"));
        MineDataActivity screen = openMaterials();
        TextView button = (TextView) MineEntries.rowWith(list(screen), "小学英语高频词汇").findViewById(R.id.bt_recdata_download);
        button.performClick();
        MineEntries.press(ShadowDialog.getLatestDialog(), "去下载");
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        button.performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("建议使用QQ发送到电脑上进行查看"));
        assertEquals(null, peek(screen));
    }

    @Test
    public void aSessionEndedElsewhereSendsTheUserToLogin() {
        logIn();
        prefs(app).edit().putString("access_token", "ended-elsewhere").commit();
        // Drains screens started while logging in, so the only one left afterwards is the login
        // screen this test expects.
        MineEntries.forgetStarted(app);
        MineDataActivity screen = launch(MineDataActivity.class, new Intent());
        waitFor(() -> peek(screen) != null);
        assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals("该账号在其他应用设备上已登录,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
