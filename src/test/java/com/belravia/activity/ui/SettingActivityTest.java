/*
 * Reaches SettingActivity the way a user does, from the Mine tab of HomeActivity, and checks each
 * change on screen, in shared preferences and in the server's account. A new name is saved through
 * ModifyNameActivity. A picture that is picked and then cropped is uploaded as the avatar. Logging
 * out clears the stored login, and the still-running home screen switches to its logged-out
 * layout. settingsFromTheMineTab returns the home screen through a one-element array, so the
 * logout test can inspect it after settings has finished.
 */
package com.belravia.activity.ui;

import static com.belravia.activity.ui.LoginActivityTest.type;
import static com.belravia.activity.ui.RegisterActivityTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTest {

    /** Logs in, opens the Mine tab of the home screen and its settings entry. */
    private SettingActivity settingsFromTheMineTab(HomeActivity[] homeOut) {
        logIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.rb_home_mine).performClick();
        // The tab's fragment is swapped in after the click and the settings icon lives in its
        // view, so the wait checks both before the icon is clicked.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof MineFragment
                && home.findViewById(R.id.iv_mine_setting) != null);
        home.findViewById(R.id.iv_mine_setting).performClick();
        Intent intent = started(home);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // The array works as an out parameter; callers that have no use for the home screen pass a
        // fresh one.
        homeOut[0] = home;
        return launch(SettingActivity.class, intent);
    }

    @Test
    public void aNewNameIsSavedAndShownBackInSettings() {
        SettingActivity settings = settingsFromTheMineTab(new HomeActivity[1]);
        TextView username = (TextView) settings.findViewById(R.id.tv_setting_username);
        // The name shown comes from the logged-in account before any change.
        assertEquals("张小明妈妈", username.getText().toString());
        settings.findViewById(R.id.rl_setting_username).performClick();
        Intent intent = started(settings);
        assertEquals(ModifyNameActivity.class.getName(), intent.getComponent().getClassName());

        // The settings screen stays running while the edit screen is open, so the check on the
        // same username view later shows that settings picks up the new name once the edit screen
        // finishes.
        ModifyNameActivity modify = launch(ModifyNameActivity.class, intent);
        type(modify, R.id.et_modifyname_name, "小明爸爸");
        modify.findViewById(R.id.bt_modifyname_save).performClick();
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明爸爸", username.getText().toString());
        // The saved name is checked in two more places: the local mem_name preference and the
        // server account.
        assertEquals("小明爸爸", prefs(app).getString("mem_name", null));
        assertEquals("小明爸爸", server.account(MOBILE).get("mem_name").getAsString());
    }

    @Test
    public void aPickedAndCroppedPictureIsUploadedAsTheAvatar() {
        SettingActivity settings = settingsFromTheMineTab(new HomeActivity[1]);
        settings.findViewById(R.id.rl_setting_icon).performClick();
        // The avatar choices are a popup window, reached through the application's shadow rather
        // than a dialog.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.btn_select_photo).performClick();
        Intent pick = started(settings);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Returns the picked image's content URI as the gallery would. The screen's answer is to
        // start the crop action checked next.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        Intent crop = started(settings);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 150×150 filled bitmap in the data extra, which the screen then
        // uploads.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff30b282);
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String head = server.account(MOBILE).get("head").getAsString();
        // The server stores the upload under a name starting head-200001-. The local preference
        // keeps an address that ends in /img/ followed by that same name.
        assertTrue(head.startsWith("head-200001-"));
        assertTrue(prefs(app).getString("student_head_image", "").endsWith("/img/" + head));
    }

    @Test
    public void loggingOutClearsTheLoginAndTheMineTabAsksToLogIn() {
        HomeActivity[] home = new HomeActivity[1];
        SettingActivity settings = settingsFromTheMineTab(home);
        assertTrue(texts(home[0].getWindow().getDecorView()).contains("张小明"));
        // the tab's balance has come in (it would overwrite the logged-out texts if it came later)
        waitFor(() -> texts(home[0].getWindow().getDecorView()).contains("点击查询明细"));
        // The exit row opens a confirmation dialog, and the logout happens only after "确定退出" is
        // tapped.
        settings.findViewById(R.id.tv_setting_exit).performClick();
        tapInDialog("确定退出");

        assertTrue(settings.isFinishing());
        // After logout, loginstate holds "no" and access_token is removed entirely.
        assertEquals("no", prefs(app).getString("loginstate", null));
        assertNull(prefs(app).getString("access_token", null));
        // The home screen's Mine tab updates asynchronously: the login button appears and the name
        // is hidden.
        waitFor(() -> home[0].findViewById(R.id.bt_mine_login).getVisibility() == View.VISIBLE
                && home[0].findViewById(R.id.tv_mine_name).getVisibility() == View.GONE);
        assertTrue(texts(home[0].getWindow().getDecorView()).contains("登录后查看"));
    }
}
