/*
 * Tests password recovery through FindPwdActivity, VerificationActivity and SettingPwdActivity,
 * ending with a login using the new password. verificationFor enters a number, expects the
 * verification screen with it in the phoneNumber extra and launches that screen. The code to type
 * is read from the test server's last recorded SMS for the number. Number format errors, an
 * unregistered number and a wrong code each stop the flow without starting a screen or changing
 * the stored password.
 */
package com.belravia.activity.ui;

import static com.belravia.activity.ui.LoginActivityTest.latestDialogText;
import static com.belravia.activity.ui.LoginActivityTest.type;
import static com.belravia.activity.ui.RegisterActivityTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.belravia.AppTest;
import com.belravia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindPwdActivityTest extends AppTest {

    private VerificationActivity verificationFor(String mobile) {
        FindPwdActivity find = launch(FindPwdActivity.class, new Intent());
        type(find, R.id.et_findpwd_phonenumber, mobile);
        find.findViewById(R.id.bt_findPwd_next).performClick();
        Intent intent = started(find);
        assertEquals(VerificationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mobile, intent.getStringExtra("phoneNumber"));
        return launch(VerificationActivity.class, intent);
    }

    @Test
    public void aCodeByTextLetsTheUserSetANewPasswordAndLogInWithIt() {
        LoginActivity forgot = launch(LoginActivity.class, new Intent());
        // The forgotten-password link on login opens the number entry screen.
        forgot.findViewById(R.id.tv_login_mforgetpwd).performClick();
        assertEquals(FindPwdActivity.class.getName(), started(forgot).getComponent().getClassName());

        VerificationActivity verify = verificationFor(MOBILE);
        assertTrue(texts(verify.getWindow().getDecorView()).contains(MOBILE));
        Button send = (Button) verify.findViewById(R.id.bt_verification_sendMessage);
        send.performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the send button is made unclickable.
        assertFalse(send.isClickable());
        // The code typed is the one the server recorded for MOBILE, so it matches what the server
        // will check.
        type(verify, R.id.et_verification_yanzhengma, server.lastSmsCode(MOBILE));
        verify.findViewById(R.id.bt_verification_next).performClick();
        waitFor(() -> peek(verify) != null);
        Intent toSetting = started(verify);
        assertEquals(SettingPwdActivity.class.getName(), toSetting.getComponent().getClassName());

        SettingPwdActivity setting = launch(SettingPwdActivity.class, toSetting);
        type(setting, R.id.et_resetpwd_pwd, "newpass1");
        setting.findViewById(R.id.bt_resetpwd_next).performClick();
        // The success dialog appears after the server accepts the new password; its login button
        // leads on to the login screen.
        waitFor(() -> latestDialogText().contains("找回密码成功"));
        tapInDialog("去登录");
        // The stored password changes on the server, not only on the device.
        assertEquals("newpass1", server.account(MOBILE).get("password").getAsString());

        Intent toLogin = started(setting);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = launch(LoginActivity.class, toLogin);
        // Login opens filled with the number and the new password, so one tap signs in.
        assertEquals(MOBILE, ((EditText) login.findViewById(R.id.et_login_phonenumber)).getText().toString());
        assertEquals("newpass1", ((EditText) login.findViewById(R.id.et_login_password)).getText().toString());
        login.findViewById(R.id.bt_login_login).performClick();
        waitFor(() -> peek(login) != null);
        // A successful login stores "yes" under loginstate and the server's token for MOBILE under
        // access_token.
        assertEquals("yes", prefs(app).getString("loginstate", "no"));
        assertEquals(server.tokenOf(MOBILE), prefs(app).getString("access_token", null));
    }

    @Test
    public void theNumberMustHaveElevenDigits() {
        FindPwdActivity find = launch(FindPwdActivity.class, new Intent());
        // An empty number gives a toast and no next screen.
        find.findViewById(R.id.bt_findPwd_next).performClick();
        assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short, gives the format dialog and no started screen.
        type(find, R.id.et_findpwd_phonenumber, "1380000000");
        find.findViewById(R.id.bt_findPwd_next).performClick();
        assertTrue(latestDialogText().contains("您输入的手机号格式有误,请重新输入"));
        assertNull(peek(find));
    }

    @Test
    public void anUnknownNumberGetsNoCodeAndAWrongCodeIsRefused() {
        VerificationActivity unknown = verificationFor("13700000000");
        unknown.findViewById(R.id.bt_verification_sendMessage).performClick();
        waitFor(() -> "您输入的手机号还未注册".equals(ShadowToast.getTextOfLatestToast()));
        // No code is recorded for an unregistered number.
        assertNull(server.lastSmsCode("13700000000"));

        VerificationActivity verify = verificationFor(MOBILE);
        verify.findViewById(R.id.bt_verification_sendMessage).performClick();
        waitFor(() -> server.lastSmsCode(MOBILE) != null);
        // Chooses a code certain to differ from the real one: "000000" unless that is the real
        // code, in which case "111111".
        String wrong = server.lastSmsCode(MOBILE).equals("000000") ? "111111" : "000000";
        type(verify, R.id.et_verification_yanzhengma, wrong);
        verify.findViewById(R.id.bt_verification_next).performClick();
        waitFor(() -> "您输入的验证码有误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code starts no screen and leaves the password as it was.
        assertNull(peek(verify));
        assertEquals(PASSWORD, server.account(MOBILE).get("password").getAsString());
    }
}
