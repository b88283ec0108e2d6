/*
 * Screen for the verification-code step: it shows the phone number received in the launching
 * intent, asks the server to send a code to that number, and submits the typed code together with
 * the number. initView must run before the data and listener setup, because those steps read the
 * view fields it fills. Every click goes through one onClick switch, which first saves the trimmed
 * code into data. The back button and the back key read that saved value to decide whether to ask
 * for confirmation before closing. Server replies come back through LoginTask callbacks and are
 * matched on their message text.
 */
package com.belravia.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.application.InitDialog;
import com.belravia.activity.model.LoginInfo;
import com.belravia.activity.task.LoginTask;
import com.belravia.activity.utils.CountDownTimerUtils;
import com.belravia.activity.utils.NetConnection;

/**
 * 验证码界面
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtNext;
    private Button mGetMessage;
    private EditText mVerfication;
    private ImageButton mBack;
    /**
     * Number passed in under the "phoneNumber" extra. It is shown on screen and sent in both
     * request URLs. It is null when the extra is absent.
     */
    private String phoneNumber;
    private TextView mTvPhoneNumber;
    private TextView mTvModify;

    /**
     * One dialog, built once in initView and reused each time the no-network message in
     * mDialogText has to be shown.
     */
    private Dialog mDialog;
    private TextView mDialogText; //对话框内容
    /**
     * Trimmed code text saved at the start of each onClick. It stays null until the first click,
     * and TextUtils.isEmpty treats null as empty.
     */
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findViewById looks the views up inside it.
        setContentView(R.layout.activity_verification);
        initView();

        initData();
        setData();
        initListener();
    }

    private void initListener() {
        mBtNext.setOnClickListener(this);
        mGetMessage.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mTvModify.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phoneNumber");
    }

    private void setData() {
        mTvPhoneNumber.setText(phoneNumber);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //按钮
        mBtNext = (Button) findViewById(R.id.bt_verification_next);
        mGetMessage = ((Button) findViewById(R.id.bt_verification_sendMessage));
        //验证码
        mVerfication = ((EditText) findViewById(R.id.et_verification_yanzhengma));
        mBack = ((ImageButton) findViewById(R.id.tv_verification_back));
        mTvPhoneNumber = ((TextView) findViewById(R.id.tv_verification_phoneNumber));
        mTvModify = ((TextView) findViewById(R.id.tv_verification_modifyNumber));

        //dialog
        View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        mDialogText = ((TextView) view_dialog.findViewById(R.id.tv_dialog_text));

        //自定义dialog
        mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(view_dialog);
        // Cancelable, so the back key can close the no-network dialog.
        mDialog.setCancelable(true);
    }

    /**
     * 监听
     */
    @Override
    public void onClick(View v) {
        // Read on every click, whatever was clicked, so the back-key handler later sees the value
        // from the most recent click.
        data = mVerfication.getText().toString().trim();
        // Network state comes back as a string, and only the exact "无网络链接" value blocks the verify
        // request below.
        String info = NetConnection.checkNetworkAvailable(VerificationActivity.
                this);
        if (v != null) {
            switch (v.getId()) {
                case R.id.bt_verification_next:
                    // An empty code only shows a toast; no request is sent.
                    if (TextUtils.isEmpty(data)) {
                        Toast.makeText(VerificationActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (info.equals("无网络链接")) {
                            mDialogText.setText("当前网络不可用，请检查您的网络后再尝试");
                            mDialog.show();
                        } else {
                            // Both the number and the code are URL-encoded, so characters such as
                            // & or spaces in them cannot break the query string.
                            final String matchMessageUrl = "https://api.example/api/logins/setones?mobile=" + Uri.encode(phoneNumber) + "&mobile_code=" + Uri.encode(data);
                            new LoginTask(VerificationActivity.this) {

                                @Override
                                public void onCallBack(LoginInfo loginInfo) {
                                    // The reply is matched on its exact message text. "验证成功"
                                    // (verified) opens the password screen with the same number.
                                    // "手机验证码错误" (wrong code) asks for the code again. Any other
                                    // text is shown as an unregistered-number message.
                                    if ("验证成功".equals(loginInfo.message)) {
                                        Intent intent = new Intent(VerificationActivity.this, SettingPwdActivity.class);
                                        intent.putExtra("phoneNumber", phoneNumber);
                                        startActivity(intent);
                                        // Clears the field so the old code is gone if the user
                                        // comes back to this screen.
                                        mVerfication.setText("");

                                    } else if ("手机验证码错误".equals(loginInfo.message)) {
                                        Toast.makeText(VerificationActivity.this, "您输入的验证码有误，请重新输入", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(VerificationActivity.this, "您输入的手机号还未注册,无法找回密码,如有疑问请联系4001234567", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute(matchMessageUrl);

                        }
                    }
                    break;
                case R.id.tv_verification_back:
                    // With a non-empty saved code, the user must confirm before leaving: "是"
                    // finishes the screen and "否" only dismisses the dialog. An empty code
                    // finishes at once.
                    if (!TextUtils.isEmpty(data)) {
                        InitDialog.initDialog(this).setPositiveButton("是", new DialogInterface.
                                OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("否", new DialogInterface.
                                OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } else {
                        finish();
                    }

                    break;
                case R.id.bt_verification_sendMessage:

                    // The countdown on the send button starts before the request is sent, so it
                    // runs whatever the reply turns out to be.
                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(
                            mGetMessage, 60000, 1000);
                    countDownTimerUtils.start();
                    String url = "https://api.example/api/logins/sendmsgs?mobile=" + Uri.encode(phoneNumber);
                    new LoginTask(VerificationActivity.this) {

                        @Override
                        public void onCallBack(LoginInfo loginInfo) {
                            // Only a "发送成功" reply gives feedback; any other reply shows nothing.
                            if ("发送成功".equals(loginInfo.message)) {
                                Toast.makeText(VerificationActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute(url);


                    break;
                case R.id.tv_verification_modifyNumber:
                    // Closes this screen directly, with no confirmation even when a code has been
                    // typed.
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays false for every key other than back, so those keys are reported as not handled.
        boolean status = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Uses the code saved at the last click, not the live field. Text typed but never
            // followed by a click leaves data unchanged.
            if (!TextUtils.isEmpty(data)) {
                InitDialog.initDialog(this).setPositiveButton("是", new DialogInterface.
                        OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("否", new DialogInterface.
                        OnClickListener() {

                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                finish();
            }
            // Set whether the screen closes now or the dialog opens, so the back key is reported
            // as handled in both cases.
            status = true;

        }

        return status;
    }
}
