/*
 * Drives the login screen end to end against AppTest's test server. Each password case types the
 * number and password, taps login, then checks the stored preferences, the intent started next, or
 * the dialog or toast shown. The cases cover the Mine tab flow, extras that pick where login
 * leads, local checks, server refusals, and a token ended by a second login. Third-party sign-in
 * tests fake an installed provider package with install and a share SDK identity, then choose and
 * bind an account through bindScreen. forgetTheSignIn clears that identity after every test.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.LearnFragment;
import com.belravia.activity.fragment.MineFragment;

import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * setText replaces the field's content rather than appending to it, so a test can retype a
     * field it already filled and the next click sees only the new value.
     */
    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String latestDialogText() {
        // Checking isShowing first keeps a dialog that was already closed from passing a text
        // check; the text comes from the dialog's whole decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    private LoginActivity submit(Intent intent, String mobile, String password) {
        // Each call launches a fresh LoginActivity, so the given intent's extras alone decide
        // where a successful login goes; the click comes only after both fields are set.
        LoginActivity login = launch(LoginActivity.class, intent);
        type(login, R.id.et_login_phonenumber, mobile);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.bt_login_login).performClick();
        return login;
    }

    @Test
    public void loggingInFromTheMineTabStoresTheLoginAndTheTabShowsTheStudent() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.rb_home_mine).performClick();
        // The Mine fragment is swapped into the content frame asynchronously, so the test waits
        // until it is there and its login button exists before tapping it.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof MineFragment
                && home.findViewById(R.id.bt_mine_login) != null);
        home.findViewById(R.id.bt_mine_login).performClick();
        // The intent the home screen started is read back and reused rather than built by hand, so
        // the test follows the app's own path into LoginActivity with whatever extras the tab set.
        Intent toLogin = started(home);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = submit(toLogin, MOBILE, PASSWORD);
        // Login answers asynchronously; an intent started by the screen is the sign that the
        // server replied and the app moved on.
        waitFor(() -> peek(login) != null);

        // State, token and student id must all match what the test server issued for MOBILE.
        assertEquals("yes", prefs(app).getString("loginstate", "no"));
        assertEquals(server.tokenOf(MOBILE), prefs(app).getString("access_token", null));
        assertEquals("200001", prefs(app).getString("student_id", null));
        Intent back = started(login);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // One home screen per task: the start brings back the home below, which the event switches.
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        // Login finishes itself, so going back from home does not return to the filled-in form.
        assertTrue(login.isFinishing());
        // The posted login event refreshes the tab that is open: it now shows the student and the balance.
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("张小明")
                && home.findViewById(R.id.bt_mine_login).getVisibility() == View.GONE);
    }

    @Test
    public void theExtrasDecideWhereLoginGoesOn() {
        // Type 1 means the login came from a course page: the id and flag extras, here "101" and
        // 2, must reach ClassDetailActivity unchanged.
        Intent fromCourse = new Intent().putExtra("type", 1).putExtra("id", "101").putExtra("flag", 2);
        LoginActivity login = submit(fromCourse, MOBILE, PASSWORD);
        waitFor(() -> peek(login) != null);
        Intent course = started(login);
        assertEquals(ClassDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("101", course.getStringExtra("id"));
        assertEquals(2, course.getIntExtra("flag", 0));

        // From the learning tab (type 2) the home screen comes back on that tab.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // Home is launched before the login so the returning intent has a live home screen to
        // switch to the learning tab.
        LoginActivity again = submit(new Intent().putExtra("type", 2), MOBILE, PASSWORD);
        waitFor(() -> peek(again) != null);
        assertEquals(HomeActivity.class.getName(), started(again).getComponent().getClassName());
        // Being in the content frame is not enough; the fragment under the "LearnFragment" tag
        // must also be visible.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof LearnFragment
                && home.getSupportFragmentManager().findFragmentByTag("LearnFragment").isVisible());
    }

    @Test
    public void emptyOrMalformedInputIsRefusedOnTheScreen() {
        // The three local checks run in turn on one screen. Each time only one field breaks its
        // rule: an empty number, then an empty password, then a seven-digit number.
        LoginActivity login = submit(new Intent(), "", PASSWORD);
        assertTrue(latestDialogText().contains("手机号码不能为空"));

        type(login, R.id.et_login_phonenumber, MOBILE);
        type(login, R.id.et_login_password, "");
        login.findViewById(R.id.bt_login_login).performClick();
        assertTrue(latestDialogText().contains("密码不能为空"));

        type(login, R.id.et_login_phonenumber, "1380000");
        type(login, R.id.et_login_password, PASSWORD);
        login.findViewById(R.id.bt_login_login).performClick();
        assertTrue(latestDialogText().contains("您输入的手机号格式有误,请重新输入"));

        // No token for MOBILE and no started intent show that none of the three clicks reached the
        // server or left the screen.
        assertNull(server.tokenOf(MOBILE));
        assertNull(peek(login));
    }

    @Test
    public void theServersRefusalsShowTheirDialogs() {
        LoginActivity login = submit(new Intent(), "13700000000", PASSWORD);
        // Unlike the local checks, this dialog depends on the server's answer, so the test waits
        // for it.
        waitFor(() -> latestDialogText().contains("您输入的手机号码还未注册,暂无法登录"));

        type(login, R.id.et_login_phonenumber, MOBILE);
        // A known number with a wrong password gets a different dialog, so the two server refusals
        // are told apart.
        type(login, R.id.et_login_password, "123");
        login.findViewById(R.id.bt_login_login).performClick();
        waitFor(() -> latestDialogText().contains("您的账户与密码不符,请重新输入"));

        // Neither refusal may mark the user as logged in.
        assertEquals("no", prefs(app).getString("loginstate", "no"));
        assertNull(peek(login));
    }

    @Test
    public void aTokenEndedByALoginElsewhereSendsTheMineTabToLogin() throws Exception {
        logIn();
        String stale = prefs(app).getString("access_token", null);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // The same account logs in on another device; the server ends the token this one holds.
        try (InputStream in = new URL(server.baseUrl() + "/api/logins/logins?mobile=" + MOBILE + "&password=" + PASSWORD).openStream()) {
            // Reading one byte is enough to make the request happen; the body is not needed.
            in.read();
        }
        assertNotEquals(stale, server.tokenOf(MOBILE));

        // Opening the Mine tab sends a request with the stale token. The app must then show the
        // logged-in-elsewhere toast, start the login screen and finish home.
        home.findViewById(R.id.rb_home_mine).performClick();
        waitFor(() -> peek(home) != null);
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
        assertEquals("该账号在其他应用设备上已登录,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
    }

    @After
    public void forgetTheSignIn() {
        // setTestIdentity is static, so an identity set in one test would otherwise still be there
        // in the next.
        UMShareAPI.setTestIdentity(null, null, null);
    }

    private static void install(String packageName) {
        // Registering the package with the shadow package manager makes the app see the provider
        // app as installed. Without it the sign-in button stops at once, as
        // noSignInWithoutTheAppOrAnIdentity checks.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Opens the bind screen for an unbound identity the way the app does and shows the chosen tab. */
    private BindDetailActivity bindScreen(int loginIcon, String app, String uid, int button) {
        install(app);
        // The uid given here is not yet bound on the server, so login sends the user to
        // BindAccountActivity, which must show the nickname set here.
        UMShareAPI.setTestIdentity(uid, "小明", "//img.example/wx.png");
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(loginIcon).performClick();
        waitFor(() -> peek(login) != null);
        Intent toBind = started(login);
        assertEquals(BindAccountActivity.class.getName(), toBind.getComponent().getClassName());
        BindAccountActivity choose = launch(BindAccountActivity.class, toBind);
        assertTrue(texts(choose.getWindow().getDecorView()).contains("小明"));
        // The button picks between binding a new account and an existing one; either one must lead
        // to BindDetailActivity.
        choose.findViewById(button).performClick();
        Intent toDetail = started(choose);
        assertEquals(BindDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        return launch(BindDetailActivity.class, toDetail);
    }

    @Test
    public void anUnboundWeChatIdentityBindsANewAccountWithAnSmsCodeAndLandsOnHome() {
        BindDetailActivity bind = bindScreen(R.id.iv_wechat_login, "com.tencent.mm", "wx-1", R.id.bt_bind_new);
        String mobile = "13712345678";
        type(bind, R.id.et_bindnew_name, "李小华");
        type(bind, R.id.et_bindnew_number, mobile);
        bind.findViewById(R.id.tv_bindnew_grade).performClick();
        // The grade picker is a popup window. Its fifth-grade item fills the field and is later
        // sent as grade 5.
        View grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        grades.findViewById(R.id.fifthgrade).performClick();
        assertEquals("五年级", ((TextView) bind.findViewById(R.id.tv_bindnew_grade)).getText().toString());
        // Female is sent as gender 2, as the account check below shows.
        bind.findViewById(R.id.rb_bindnew_female).performClick();

        Button send = (Button) bind.findViewById(R.id.bt_bindnew_sendMessage);
        send.performClick();
        // A sent code turns the button into a countdown, and the toast confirms the server took
        // the request.
        waitFor(() -> send.getText().toString().endsWith("秒后重新获取"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The code is read from what the test server recorded for this number, so the bind request
        // carries the real code.
        type(bind, R.id.et_bindnew_vertifynum, server.lastSmsCode(mobile));
        bind.findViewById(R.id.bt_bindnew_bind).performClick();
        waitFor(() -> peek(bind) != null);

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        Intent home = started(bind);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("yes", prefs(app).getString("loginstate", "no"));
        assertEquals(server.tokenOf(mobile), prefs(app).getString("access_token", null));
        // The server's record proves the form reached it: name, grade 5, gender 2, and the
        // provider in the account's third-party bindings.
        JsonObject account = server.account(mobile);
        assertEquals("李小华", account.get("name").getAsString());
        assertEquals(5, account.get("grade").getAsInt());
        assertEquals(2, account.get("gender").getAsInt());
        assertTrue(account.get("thirds").toString().contains("wechat"));
        // The app keeps the number's last six digits as the new account's password.
        assertEquals(account.get("password").getAsString(), prefs(app).getString("password", null));
    }

    @Test
    public void anUnboundQqIdentityBindsAnExistingAccountAndThenSignsInDirectly() {
        BindDetailActivity bind = bindScreen(R.id.iv_qq_login, "com.tencent.mobileqq", "qq-1", R.id.bt_bind_already);
        type(bind, R.id.et_bindalready_number, MOBILE);
        // 000000 is not MOBILE's password; it drives the failure paths first.
        type(bind, R.id.et_bindalready_password, "000000");
        // an answer that comes after the screen was left is dropped
        org.robolectric.android.controller.ActivityController<BindDetailActivity> left =
                org.robolectric.Robolectric.buildActivity(BindDetailActivity.class, bind.getIntent()).setup();
        type(left.get(), R.id.et_bindalready_number, MOBILE);
        type(left.get(), R.id.et_bindalready_password, "000000");
        left.get().findViewById(R.id.bt_bindalready_bind).performClick();
        left.destroy();
        waitFor(AppTest::requestsAnswered);
        advance(1);
        // With the server not answering, the app shows its network-unavailable toast rather than a
        // password error.
        serverAnswers(false);
        bind.findViewById(R.id.bt_bindalready_bind).performClick();
        waitFor(() -> "当前网络不可用，请检查您的网络后再尝试".equals(ShadowToast.getTextOfLatestToast()));
        // Once the server answers again, the same wrong password gets the wrong-password toast, so
        // the two failures stay distinct.
        serverAnswers(true);
        bind.findViewById(R.id.bt_bindalready_bind).performClick();
        waitFor(() -> "您输入的密码有误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

        type(bind, R.id.et_bindalready_password, PASSWORD);
        // With the right password the identity is bound to MOBILE's account, and the app goes home
        // logged in.
        bind.findViewById(R.id.bt_bindalready_bind).performClick();
        waitFor(() -> peek(bind) != null);
        assertEquals(HomeActivity.class.getName(), started(bind).getComponent().getClassName());
        assertEquals("yes", prefs(app).getString("loginstate", "no"));
        assertTrue(server.account(MOBILE).get("thirds").toString().contains("qq"));

        // The bound identity now logs in at once.
        prefs(app).edit().clear().commit();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.iv_qq_login).performClick();
        waitFor(() -> peek(login) != null);
        assertEquals(HomeActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(server.tokenOf(MOBILE), prefs(app).getString("access_token", null));
        assertEquals("张小明", prefs(app).getString("name", null));
    }

    @Test
    public void noSignInWithoutTheAppOrAnIdentity() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // With no provider package installed, the first button stops at once with a toast and
        // starts nothing.
        login.findViewById(R.id.iv_wechat_login).performClick();
        assertEquals("请先登录微信账号", ShadowToast.getTextOfLatestToast());

        // With the package installed but no test identity, the sign-in ends with the cancelled
        // toast and the screen starts nothing.
        install("com.tencent.mobileqq");
        login.findViewById(R.id.iv_qq_login).performClick();
        waitFor(() -> "登录取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(peek(login));
    }
}
