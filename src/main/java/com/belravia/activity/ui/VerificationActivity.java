/*
 * Checks an SMS code for the phone number passed in by the previous screen, and moves on to
 * password setting when the server accepts it. onClick reads the entered code and the network
 * state on every tap. It then either requests a code while counting down on the button for 60
 * seconds, or submits the entered code. Each request goes through a LoginTask whose callback
 * branches on the returned message text. A shared dialog reports a missing network connection.
 */
package com.belravia.activity.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.model.LoginInfo;
import com.belravia.activity.task.LoginTask;
import com.belravia.activity.utils.CountDownTimerUtils;
import com.belravia.activity.utils.NetConnection;

public class VerificationActivity extends BaseActivity implements View.OnClickListener {
    private Button mBtNext;
    private Button mGetMessage;
    private EditText mVerfication;
    private ImageView mBack;
    private TextView mTvPhoneNumber;
    private TextView mTvModify;
    private String phoneNumber;
    /**
     * Code text captured on the latest click; null until a view is clicked, and handed to back on
     * the back arrow or back key.
     */
    private String data;
    private Dialog mDialog;
    private TextView mDialogText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
       // Shown on screen and sent in both request URLs; null if the starting intent has no
       // phoneNumber extra.
       phoneNumber = getIntent().getStringExtra("phoneNumber");
    }

    private void setData() {
        mTvPhoneNumber.setText(phoneNumber);
    }



    private void initView() {
        mBtNext = findViewById(R.id.bt_verification_next);
        mGetMessage = findViewById(R.id.bt_verification_sendMessage);
        mVerfication = findViewById(R.id.et_verification_yanzhengma);
        mBack = findViewById(R.id.tv_verification_back);
        mTvPhoneNumber = findViewById(R.id.tv_verification_phoneNumber);
        mTvModify = findViewById(R.id.tv_verification_modifyNumber);
        View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        mDialogText = view_dialog.findViewById(R.id.tv_dialog_text);
        // Built once and reused for each network warning; the back key dismisses it.
        mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(view_dialog);
        mDialog.setCancelable(true);
    }

    @Override
    public void onClick(View view) {
        data = mVerfication.getText().toString().trim();
        // Compared by text below: only the exact no-network string blocks a submit, and sending a
        // code does not check it.
        String info = NetConnection.checkNetworkAvailable(this);
        if(view != null) {
            switch (view.getId()) {
                case R.id.tv_verification_back:
                    back(data);
                    break;
                case R.id.tv_verification_modifyNumber:
                    // Changing the number just closes this screen.
                    finish();
                    break;
                case R.id.bt_verification_next:
                    if (TextUtils.isEmpty(data)) {
                        toast("验证码不能为空",Toast.LENGTH_SHORT);
                    } else if (info.equals("无网络链接")) {
                        mDialogText.setText("当前网络不可用，请检查您的网络后再尝试");
                        mDialog.show();
                    } else{
                        String matchMessageUrl = String.format("https://api.tuition.example/api/logins/setones?mobile=%s&mobile_code=%s",phoneNumber,data);
                        // The message text decides the outcome: 验证成功 opens password setting with
                        // the phone number, 手机验证码错误 asks for the code again, and any other message
                        // is reported as the number not being registered.
                        new LoginTask(this, 3) {
                            @Override
                            public void onCallBack(LoginInfo loginInfo) {

                                if ("验证成功".equals(loginInfo.message)) {
                                    Intent intent = new Intent(VerificationActivity.this,SettingPwdActivity.class);
                                    intent.putExtra("phoneNumber",phoneNumber);
                                    startActivity(intent);
                                    // The input is cleared so that returning here starts with an
                                    // empty field.
                                    mVerfication.setText("");
                                }else if ("手机验证码错误".equals(loginInfo.message)){
                                    toast("您输入的验证码有误，请重新输入",Toast.LENGTH_SHORT);
                                }else{
                                    toast("您输入的手机号还未注册,无法找回密码,如有疑问请联系4000000000",Toast.LENGTH_SHORT);
                                }
                            }
                        }.execute(matchMessageUrl);
                    }
                    break;

                //获取验证码
                case R.id.bt_verification_sendMessage:
                    //当获取验证码时按钮不可点击，60秒倒计时
                    CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mGetMessage, 60000, 1000);
                    // The countdown runs on the button for 60000 ms in 1000 ms steps and starts
                    // before the request, whatever its result; making the button unclickable at
                    // once stops repeat taps from sending more requests.
                    countDownTimerUtils.start();
                    mGetMessage.setClickable(false);
                    //获取验证码的url
                    String url = String.format("https://api.tuition.example/api/logins/sendmsgs?mobile=%s",phoneNumber);
                    new LoginTask(this, 2) {
                        @Override
                        public void onCallBack(LoginInfo loginInfo) {
                            // Only the exact 发送成功 message counts as success; any other message is
                            // shown to the user as returned.
                            if ("发送成功".equals(loginInfo.message)) {
                                toast("发送成功", Toast.LENGTH_SHORT);
                            } else {
                                Toast.makeText(VerificationActivity.this,loginInfo.message,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute(url);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Returning true for the back key consumes it, so the default finish does not run and back
        // handles it instead; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            back(data);
        }
        return flag;
    }
}
