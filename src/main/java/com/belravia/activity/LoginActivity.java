/*
 * Shows a login form prefilled from the "qtkt" preferences, checks the phone number and password
 * when Login is tapped, and sends them to the login API through a LoginBeanTask. The reply's
 * message text picks the outcome. On success the session fields are saved to the same preferences
 * and HomeActivity opens with the LoginBean. The other recognised replies are shown in a dialog.
 * initView must run before initListener, because the listeners attach to the views that initView
 * looks up.
 */
package com.belravia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belravia.R;
import com.belravia.activity.model.LoginBean;
import com.belravia.activity.task.LoginBeanTask;
import com.belravia.activity.utils.NetConnection;
import com.belravia.activity.view.SearchWather;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private EditText mPhoneNumber;
    private EditText mPwd;
    private TextView mForgetPwd;
    private Button mLogin;
    private TextView mDialogText;
    /**
     * Holds the dialog most recently built: onClick replaces it on every tap, and the
     * unregistered-number branch replaces it again, so the dismiss in that branch closes the
     * register dialog.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initListener();


    }

    private void initListener() {

        mPwd.addTextChangedListener(new SearchWather(mPwd, this));
        mForgetPwd.setOnClickListener(this);
        mLogin.setOnClickListener(this);

    }

    private void initView() {

        mPhoneNumber = (EditText) findViewById(R.id.et_login_phonenumber);
        mPwd = (EditText) findViewById(R.id.et_login_password);
        mForgetPwd = (TextView) findViewById(R.id.tv_login_mforgetpwd);
        mLogin = (Button) findViewById(R.id.tv_login_login);

        Intent intent = getIntent();
        String dianhuahaoma = intent.getStringExtra("dianhuahaoma");
        mPhoneNumber.setText(dianhuahaoma);

        // Values saved by an earlier successful login in onClick fill both fields; a missing key
        // returns null, which leaves the field empty.
        SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        mPhoneNumber.setText(sp.getString("mobile", null));
        mPwd.setText(sp.getString("password", null));
    }


    @Override
    public void onClick(View v) {

        // Trimmed, so surrounding spaces neither count toward the 11-character check nor get sent
        // to the server.
        final String phoneNumber = mPhoneNumber.getText().toString().trim();
        final String password = mPwd.getText().toString().trim();

        // Built before the switch so that every validation branch and the async callback can set
        // mDialogText and show the same dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        mDialogText = (TextView) view.findViewById(R.id.tv_dialog_text);
        mDialog = new Dialog(this, R.style.Dialog);


        mDialog.setContentView(view);
        mDialog.setCancelable(true);


        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_login_login:
                    // Each check needs one field filled; if both are empty, no branch matches
                    // (length 0 fails the 11 test, but the password is empty), and the tap does
                    // nothing.
                    if (TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password)) {
                        mDialogText.setText("手机号码不能为空");
                        mDialog.show();
                        break;
                    }
                    if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(password)) {
                        mDialogText.setText("密码不能为空");
                        mDialog.show();
                        break;
                    }
                    // Counts characters only, not digits: with a password entered, a 10-character
                    // number shows the format dialog, while any 11 characters pass.
                    if (phoneNumber.toCharArray().length != 11 && !TextUtils.isEmpty(password)) {
                        mDialogText.setText("您输入的手机号格式有误,请重新输入");
                        mDialog.show();
                        break;
                    }

                    if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password)) {
                        // NetConnection reports its state as text, and only this exact string
                        // stops the login.
                        if (NetConnection.checkNetworkAvailable(this).equals("无网络链接")) {

                            mDialogText.setText("当前网络不可用，请检查您的网络后再尝试登录");
                            mDialog.show();
                            break;
                        }

                        // Password and mobile are URL-encoded so that characters like & or =
                        // cannot split the query; the push registration ID is appended unencoded.
                        String url = "https://api.demo.example/api/logins/logins?password=" + Uri.encode(password) + "&mobile=" + Uri.encode(phoneNumber);
                        url = url + "&pushid=" + JPushInterface.getRegistrationID(getApplicationContext()) + "&plat=1";


                        // The anonymous subclass overrides onCallBack, which receives the
                        // LoginBean produced for the url passed to execute.
                        new LoginBeanTask(this) {

                            @Override
                            public void onCallBack(LoginBean loginBean) {
                                // The branches compare the server message exactly; any other
                                // message, including a changed wording, falls through with no
                                // feedback.
                                if ("登录成功".equals(loginBean.getMessage())) {

                                    SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
                                    // commit writes synchronously, so the token and counters are
                                    // stored before HomeActivity starts and reads them; loginstate
                                    // "yes" marks the saved session.
                                    sp.edit()
                                            .putString("access_token", loginBean.getData().getAccess_token())
                                            .putString("mobile", phoneNumber)
                                            .putString("password", password)
                                            .putString("name", loginBean.getData().getStudent_name())
                                            .putString("state", loginBean.getData().getIs_guide())
                                            .putInt("msg_cnt", loginBean.getData().getMsg_cnt())
                                            .putString("student_id", loginBean.getData().getStudent_id())
                                            .putInt("class_cnt", loginBean.getData().getClass_cnt())
                                            .putString("loginstate", "yes")
                                            .commit();

                                    // The whole LoginBean travels as a Serializable extra, and
                                    // finish removes the login screen from the back stack.
                                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("loginBean", loginBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    LoginActivity.this.finish();

                                } else if ("您输入的手机号还未注册，暂无法登录".equals(loginBean.getMessage())) {

                                   final View view = LayoutInflater.from(LoginActivity.this).inflate(R.layout.register_dialog, null);
                                    mDialog = new Dialog(LoginActivity.this, R.style.Dialog);
                                    mDialog.setContentView(view);
                                    // Not cancelable, so the user can close it only with the
                                    // confirm button wired below.
                                    mDialog.setCancelable(false);

                                    String message = "您输入的手机号码还未注册,暂无法登录,如有疑问请联系4001234567";
                                  final TextView registerquery = (TextView) view.findViewById(R.id.tv_login_registerquery);
                                    registerquery.setText(message);

                                    // 末尾 10 位电话号码标蓝并可点击拨号
                                    SpannableString spannableString = new SpannableString(message);
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLUE);
                                    // The span covers the last ten characters of message, which is
                                    // exactly the ten-digit number at its end; changing the text
                                    // or number length means changing this offset.
                                    spannableString.setSpan(foregroundColorSpan, message.length() - 10, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    URLSpan urlSpan = new URLSpan("tel:4001234567");
                                    spannableString.setSpan(urlSpan, message.length() - 10, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    registerquery.setText(spannableString);
                                    // Without LinkMovementMethod the TextView would not pass taps
                                    // to the URLSpan, so the tel: link would not open the dialer.
                                    registerquery.setMovementMethod(LinkMovementMethod.getInstance());
                                    mDialog.show();

                                    view.findViewById(R.id.tv_register_sure).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mDialog.dismiss();
                                        }
                                    });
                                } else if ("您输入的密码有误，请重新输入".equals(loginBean.getMessage())) {

                                    // Reuses the dialog built at the start of this click, with
                                    // local wording in place of the server's.
                                    mDialogText.setText("您的账户与密码不符,请重新输入");
                                    mDialog.show();
                                } else if ("请输入正确的手机号或密码".equals(loginBean.getMessage())) {

                                    mDialogText.setText("请输入正确的手机号或密码");
                                    mDialog.show();
                                }

                            }
                        }.execute(url);

                    }
                    break;
                // Reached only from the forgot-password text, so the dialog built above is never
                // shown on this path.
                case R.id.tv_login_mforgetpwd:
                    //点击了忘记密码，跳转到找回密码页面
                    startActivity(new Intent(this, FindPwdActivity.class));
                    break;
            }
        }
    }
}
