/*
 * Covers the version check that HomeActivity runs as it starts, and the About screen reached from
 * the Mine tab. Setting the installed versionName to V4.2.0 makes the home screen store
 * update=true and a download url in preferences, and show a dialog containing the release notes.
 * About then shows the version and a new-version marker, and reopens the same dialog. Confirming
 * it on a non-wifi network leads to a mobile-data warning, then a download that ends in an install
 * intent. With updateMust set, the dialog hides its close icon and cannot be cancelled. With the
 * installed version left as it is, About shows V4.3.0, the preference is false and the update row
 * only shows a toast.
 */
package com.belravia.activity.ui;

import static com.belravia.activity.ui.LoginActivityTest.latestDialogText;
import static com.belravia.activity.ui.RegisterActivityTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HomeActivityUpdateTest extends AppTest {
    /**
     * Release notes every update dialog in these tests must contain.
     */
    private static final String NOTICE = "1. 学习中心改版\n2. 修复已知问题";

    /** Taps the last cell of the Mine tab's grid, "about", and opens the screen it starts. */
    private static AboutActivity aboutFromTheMineTab(HomeActivity home) {
        // The Mine grid is created only after its tab is selected, so the lookup waits for it.
        home.findViewById(R.id.rb_home_mine).performClick();
        waitFor(() -> home.findViewById(R.id.recyclerview_mine) != null);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyclerview_mine);
        // The about cell is data item 8, shifted by the adapter's header rows; with one header it
        // sits at adapter position 9.
        int about = ((BaseQuickAdapter) grid.getAdapter()).getHeaderLayoutCount() + 8;
        // Robolectric does not lay out views by itself, and findViewHolderForAdapterPosition
        // returns null for a position with no bound view. So the grid is scrolled, measured and
        // laid out at 1080x1920 before the lookup.
        grid.scrollToPosition(about);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(about).itemView.performClick();
        Intent intent = started(home);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        return launch(AboutActivity.class, intent);
    }

    @Test
    public void anOlderAppIsOfferedTheUpdateWhichAboutKeepsAndDownloads() throws Exception {
        // The version must be changed before launch, because the check runs while the home screen
        // starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "V4.2.0";
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // Both the stored flag and the visible dialog are awaited, since they are not set at the
        // same moment.
        waitFor(() -> prefs(app).getBoolean("update", false) && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(latestDialogText().contains(NOTICE));
        // Closing the dialog keeps the stored url, which About reuses for its own update dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_update_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String url = prefs(app).getString("url", "");
        assertTrue(url.endsWith("/files/app-release.apk"));

        AboutActivity about = aboutFromTheMineTab(home);
        assertEquals("V4.2.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_about_new).getVisibility());
        about.findViewById(R.id.rl_about_update).performClick();
        assertTrue(latestDialogText().contains(NOTICE));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_sure).performClick();
        // Not on wifi: the app warns about mobile data and downloads on "马上更新".
        assertTrue(latestDialogText().contains("您正在使用非wifi网络"));
        tapInDialog("马上更新");

        // The download is asynchronous; the install intent exists only once About has started
        // something.
        waitFor(() -> peek(about) != null);
        Intent install = started(about);
        // Installation goes through ACTION_VIEW on a content URI from the app's own provider
        // authority.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.belravia.provider/external/%E4%B8%83%E5%A4%A9%E8%AF%BE%E5%A0%82.apk",
                install.getData().toString());
        // The downloaded file lands in the root of external storage and must hold the server's
        // placeholder bytes.
        File apk = new File(Environment.getExternalStorageDirectory(), "七天课堂.apk");
        assertEquals("placeholder content of app-release.apk\n",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aForcedUpdateShowsNoCloseButton() {
        // The server marks this release as mandatory.
        server.setUpdateMust(true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "V4.2.0";
        launch(HomeActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(latestDialogText().contains(NOTICE));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_update_cancel).getVisibility());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void aCurrentAppIsNotOfferedAnUpdateAndAboutSaysSo() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // The test waits for the key to exist rather than for its value, because the expected
        // value is false.
        waitFor(() -> prefs(app).contains("update"));
        assertFalse(prefs(app).getBoolean("update", true));
        // Passes whether no dialog was ever created or one exists but is hidden.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        AboutActivity about = aboutFromTheMineTab(home);
        assertEquals("V4.3.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        assertEquals(View.INVISIBLE, about.findViewById(R.id.tv_about_new).getVisibility());
        about.findViewById(R.id.rl_about_update).performClick();
        // With no newer version, tapping the update row only shows this toast.
        assertEquals("当前版本已为最新版本", ShadowToast.getTextOfLatestToast());
    }
}
