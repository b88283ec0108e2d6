/*
 * Covers sign-up from the login screen: RegisterActivity sends an SMS code through the fake
 * server, registers with code and password, and then StudentInfoActivity fills in the student
 * before HomeActivity opens. Login state, token and name are checked in shared preferences, and
 * the stored account on the server. Input errors are answered in dialogs, read through
 * LoginActivityTest's latestDialogText and type helpers. An already registered number gets a
 * dialog that leads to login with the number filled in, and no code is sent to it.
 */
package com.belravia.activity.ui;

import static com.belravia.activity.ui.LoginActivityTest.latestDialogText;
import static com.belravia.activity.ui.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;

import com.belravia.AppTest;
import com.belravia.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {
    /**
     * A number with no account on the fake server, used for sign-up.
     */
    private static final String NEW_MOBILE = "13712345678";

    /** Taps the view in the latest dialog that shows this text. */
    static void tapInDialog(String text) {
        // Searches the dialog's whole window, so buttons outside its content view are found too.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private RegisterActivity openFromLogin() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // The register link must start RegisterActivity, which is then launched from that intent.
        login.findViewById(R.id.tv_login_register).performClick();
        Intent intent = started(login);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        return launch(RegisterActivity.class, intent);
    }

    @Test
    public void aNewNumberGetsACodeRegistersAndFillsInTheStudent() {
        RegisterActivity register = openFromLogin();
        type(register, R.id.et_register_phonenumber, NEW_MOBILE);
        Button send = (Button) register.findViewById(R.id.bt_register_sendMessage);
        send.performClick();
        // A sent code starts a countdown on the button and makes it unclickable.
        waitFor(() -> send.getText().toString().endsWith("秒后重新获取"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isClickable());
        // Moving the clock 61 steps runs out the countdown, so the button is relabeled and
        // clickable again.
        advance(61);
        assertEquals("重新获取验证码", send.getText().toString());
        assertTrue(send.isClickable());

        // The code is read back from the fake server, so the right one is typed.
        type(register, R.id.et_register_yanzhengma, server.lastSmsCode(NEW_MOBILE));
        type(register, R.id.et_register_pwd, "abc123");
        register.findViewById(R.id.bt_register_register).performClick();
        waitFor(() -> peek(register) != null);
        Intent info = started(register);
        assertEquals(StudentInfoActivity.class.getName(), info.getComponent().getClassName());

        StudentInfoActivity student = launch(StudentInfoActivity.class, info);
        type(student, R.id.et_studentinfo_name, "王小丽");
        ((Spinner) student.findViewById(R.id.sp_studentinfo_grade)).setSelection(3);
        student.findViewById(R.id.rb_studentinfo_female).performClick();
        student.findViewById(R.id.bt_studentinfo_commit).performClick();
        waitFor(() -> peek(student) != null);

        assertEquals(HomeActivity.class.getName(), started(student).getComponent().getClassName());
        // Registering logs in: the flag, the server's token for the number and the name are all
        // kept in preferences.
        assertEquals("yes", prefs(app).getString("loginstate", "no"));
        assertEquals(server.tokenOf(NEW_MOBILE), prefs(app).getString("access_token", null));
        assertEquals("王小丽", prefs(app).getString("name", null));
        JsonObject account = server.account(NEW_MOBILE);
        assertEquals("abc123", account.get("password").getAsString());
        assertEquals("王小丽", account.get("name").getAsString());
        assertEquals(6, account.get("grade").getAsInt());
        assertEquals(2, account.get("gender").getAsInt());
    }

    @Test
    public void aRegisteredNumberIsSentToLoginWithTheNumberFilledIn() {
        RegisterActivity register = openFromLogin();
        type(register, R.id.et_register_phonenumber, MOBILE);
        register.findViewById(R.id.bt_register_sendMessage).performClick();
        // The registered-number dialog appears only after the server answers, so it is awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && latestDialogText().contains("您输入的手机号已被注册"));
        tapInDialog("去登录");

        Intent intent = started(register);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // No code is sent to a number that already has an account.
        assertNull(server.lastSmsCode(MOBILE));
        LoginActivity login = launch(LoginActivity.class, intent);
        // The login screen shows the number taken from the intent.
        assertTrue(texts(login.getWindow().getDecorView()).contains(MOBILE));
    }

    @Test
    public void wrongInputAndAWrongCodeAreRefused() {
        RegisterActivity register = openFromLogin();
        type(register, R.id.et_register_phonenumber, "12345678901");
        register.findViewById(R.id.bt_register_sendMessage).performClick();
        // A malformed number is refused at once, before any request, so the dialog can be read
        // without waiting.
        assertTrue(latestDialogText().contains("您输入的手机号格式有误，请重新输入"));

        type(register, R.id.et_register_phonenumber, NEW_MOBILE);
        type(register, R.id.et_register_yanzhengma, "000000");
        type(register, R.id.et_register_pwd, "abc");
        register.findViewById(R.id.bt_register_register).performClick();
        // A three-character password fails the 6-18 length rule before the code is checked.
        assertTrue(latestDialogText().contains("密码格式有误，请设置6-18位密码"));

        register.findViewById(R.id.bt_register_sendMessage).performClick();
        waitFor(() -> server.lastSmsCode(NEW_MOBILE) != null);
        // Picks whichever of two codes differs from the one sent, so the code is always wrong.
        String wrong = server.lastSmsCode(NEW_MOBILE).equals("000000") ? "111111" : "000000";
        type(register, R.id.et_register_yanzhengma, wrong);
        type(register, R.id.et_register_pwd, "abc123");
        register.findViewById(R.id.bt_register_register).performClick();
        waitFor(() -> latestDialogText().contains("您输入的验证码有误，请重新输入"));
        // A wrong code creates no account and opens no further screen.
        assertNull(server.account(NEW_MOBILE));
        assertNull(peek(register));
    }
}
