/*
 * Runs the sign-in screen. It offers phone-and-password login through a background task, or
 * QQ/WeChat login, where the social SDK returns the user's profile and the app sends it to the
 * server. Each successful path writes the account fields into the "qtkt" SharedPreferences, posts
 * a MessageEvent with loginstate "yes" on EventBus, and opens the home or class-detail screen
 * based on the launching intent's "type" extra. One reusable Dialog shows validation and server
 * messages, and a separate progress dialog covers the third-party flow. platForm is set on the
 * click before the SDK call and is read again by the callback and by onDestroy.
 */
package com.belravia.activity.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.belravia.R;
import com.belravia.activity.model.LoginBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.task.LoginBeanTask;
import com.belravia.activity.utils.AppExit;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.MPermissionsActivity;
import com.belravia.activity.utils.NetConnection;
import com.belravia.activity.utils.SearchWather;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MPermissionsActivity implements View.OnClickListener {
    private EditText mPhoneNumber;//输入手机号
    private EditText mPwd;//输入密码
    private Button mLogin;//登录
    private TextView mRegister;//注册
    /**
     * Opened in initView and used as the account store: it prefills the form and receives every
     * field of a successful login.
     */
    private SharedPreferences sp;
    private String phoneNumber;
    private String password;//密码
    /**
     * Third-party user id taken from the SDK profile map and sent to the server as third_party_id.
     */
    private String uid;
    /**
     * Either "qq" or "wechat", set in onClick just before the SDK request. It stays null until a
     * social button is pressed.
     */
    private String platForm = null;
    private FloatingMenuButton fab;

    private TextView mForgetPwd;
    /**
     * Launching intent, kept so the "id" and "flag" extras can be forwarded when returning to the
     * class-detail screen.
     */
    private Intent intent1;
    /**
     * Where to go after login or back: 1 means class detail, 2 means home, and any other value
     * just closes this screen.
     */
    private int type;

    /**
     * Shared message dialog. onClick sets its content to the plain message layout, and unregister
     * swaps in the register layout, so the content depends on the last path taken.
     */
    private Dialog mDialog;
    private TextView mDialogText;
    private ImageView mBack;

    private ImageView mIvQQ;
    private ImageView mIvWeChat;
    /**
     * Created anew by each showDialog call. Every callback checks it for null and isShowing before
     * dismissing.
     */
    private Dialog progressDialog;
    /**
     * Shared by both social platforms and by deleteOauth in onDestroy. The callbacks arrive after
     * onActivityResult forwards the platform app's result to the SDK.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, final Map<String, String> map) {
            // A null profile map skips the server request entirely, so the progress dialog stays
            // up.
            if (map != null) {
                Gson gson = new Gson();
                // The whole profile map is serialised to JSON and URL-encoded into
                // third_party_data, while uid is also sent on its own.
                String jsonStr = gson.toJson(map);
                uid = map.get("uid");
                // Platform, uid and avatar URL are saved before the server replies, so they
                // persist even if the exchange later fails.
                sp.edit().putString("platform", platForm).putString("uid", uid).putString("iconurl", map.get("iconurl")).apply();
                String path = String.format("https://api.server.example/api/thirds/third-party-login?third_party_platform=%s&third_party_id=%s&third_party_data=%s", platForm, uid, Uri.encode(jsonStr));
                // The push registration id is appended so the server can link this device to the
                // account; plat=1 is sent with every login request here.
                path = path + "&pushId=" + JPushInterface.getRegistrationID(getApplicationContext()) + "&plat=1";

                HttpUtils.initOkhttp(path, LoginActivity.this).execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int state = jsonObject.getInt("state");
                            // state 0 means the server did not log the user in, and state 1 means
                            // it did. Any other value falls through without dismissing the
                            // progress dialog.
                            if (0 == state) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // to_register 0 shows the server's message. Any other value opens
                                // BindAccountActivity with the profile name and avatar so the
                                // social account can be bound.
                                int state2 = jsonObject.getInt("to_register");
                                if (state2 == 0) {
                                    String mes = jsonObject.getString("message");
                                    Toast.makeText(LoginActivity.this, mes, Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent i = new Intent(LoginActivity.this, BindAccountActivity.class);
                                    i.putExtra("name", map.get("name"));
                                    i.putExtra("iconurl", map.get("iconurl"));
                                    startActivity(i);
                                }
                            } else if (1 == state) {
                                // Same keys as loginSuccess writes, except no password is stored
                                // because this path has none.
                                JSONObject jsonObjectdata = jsonObject.getJSONObject("data");
                                sp.edit()
                                        .putString("access_token", jsonObjectdata.getString("access_token"))
                                        .putString("mobile", jsonObjectdata.getString("mem_mobile"))
                                        .putString("name", jsonObjectdata.getString("student_name"))
                                        .putString("state", jsonObjectdata.getString("is_guide"))
                                        .putInt("msg_cnt", jsonObjectdata.getInt("msg_cnt"))
                                        .putString("mem_name", jsonObjectdata.getString("mem_name"))
                                        .putString("mem_id", jsonObjectdata.getString("mem_id"))
                                        .putString("student_id", jsonObjectdata.getString("student_id"))
                                        .putString("mobile_province", jsonObjectdata.getString("mobile_province"))
                                        .putString("mobile_city", jsonObjectdata.getString("mobile_city"))
                                        .putInt("student_sex", jsonObjectdata.getInt("student_sex"))
                                        .putString("student_grade", jsonObjectdata.getString("student_grade"))
                                        .putString("student_grade_setting", jsonObjectdata.getString("student_grade"))
                                        .putString("student_head_image", jsonObjectdata.getString("student_head_image"))
                                        .putInt("fund", jsonObjectdata.getInt("fund"))
                                        .putInt("consume", jsonObjectdata.getInt("consume"))
                                        .putString("loginstate", "yes").apply();

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // The event is posted before HomeActivity starts, so subscribers
                                // alive at that moment see the new login state.
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.loginstate = "yes";
                                EventBus.getDefault().post(messageEvent);
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            // A missing key or malformed body ends here, after only the log, and
                            // the progress dialog is not dismissed on this path.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Both failure and cancel close the progress dialog and show a toast; no server
            // request has been made at this point.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "失败：" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "登录取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run first because setListener attaches listeners to the views it looks up.
        initView();
        setListener();

    }

    private void setListener() {
        mPwd.addTextChangedListener(new SearchWather(mPwd,LoginActivity.this));
        mForgetPwd.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mIvQQ.setOnClickListener(this);
        mIvWeChat.setOnClickListener(this);
    }

    private void initView() {
        // Asks for phone-state permission through the base class helper with request code 1.
        requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        mPhoneNumber = (EditText) findViewById(R.id.et_login_phonenumber);
        mPwd = (EditText) findViewById(R.id.et_login_password);
        mForgetPwd = (TextView) findViewById(R.id.tv_login_mforgetpwd);
        mLogin = (Button) findViewById(R.id.bt_login_login);
        mRegister = (TextView) findViewById(R.id.tv_login_register);
        mBack = (ImageView) findViewById(R.id.iv_login_back);
        mIvQQ = (ImageView) findViewById(R.id.iv_qq_login);
        mIvWeChat = (ImageView) findViewById(R.id.iv_wechat_login);

        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        // A missing key returns null, and setText(null) leaves the field empty.
        mPhoneNumber.setText(sp.getString("mobile", null));
        mPwd.setText(sp.getString("password", null));
        intent1 = getIntent();
        // Defaults to 0 when the extra is absent, which makes back() simply finish.
        type = intent1.getIntExtra("type", 0);

        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }

    @Override
    public void onClick(View view) {
        // Both fields are read and trimmed on every click, even for buttons that do not use them.
        phoneNumber = mPhoneNumber.getText().toString().trim();
        password = mPwd.getText().toString().trim();
        // A fresh message layout is inflated each click and mDialogText is rebound to it. login
        // and its callback depend on this being done first.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        mDialogText = (TextView) v.findViewById(R.id.tv_dialog_text);
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.Dialog);
        }
        mDialog.setContentView(v);
        // Restored to true here because unregister makes the shared dialog non-cancelable.
        mDialog.setCancelable(true);
        if (view != null) {
            switch (view.getId()) {
                case R.id.iv_login_back:
                    back();
                    break;
                case R.id.tv_login_mforgetpwd://忘记密码
                    Intent intent0 = new Intent(LoginActivity.this, FindPwdActivity.class);
                    startActivity(intent0);
                    break;
                case R.id.bt_login_login:
                    // Checks run in order. For example, phone "138" with password "abc" fails the
                    // first two checks and stops at the third, the format message. Only the
                    // character count of 11 is tested, not that the characters are digits.
                    if (TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password)) {
                        mDialogText.setText("手机号码不能为空");
                        mDialog.show();
                    } else if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(password)) {
                        mDialogText.setText("密码不能为空");
                        mDialog.show();
                    } else if ((phoneNumber.toCharArray().length != 11) && !TextUtils.isEmpty(password)) {
                        mDialogText.setText("您输入的手机号格式有误,请重新输入");
                        mDialog.show();
                    } else if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password)) {
                        login(phoneNumber, password);
                    }
                    break;
                case R.id.tv_login_register:
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.iv_wechat_login:
                    platForm = "wechat";
                    // The package lookup decides whether the platform app is installed; only then
                    // are the progress dialog and SDK request started.
                    if (AppExit.isAppAvilible(LoginActivity.this, "com.tencent.mm")) {
                        showDialog(LoginActivity.this);
                        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                    } else {
                        Toast.makeText(LoginActivity.this, "请先登录微信账号", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_qq_login:
                    platForm = "qq";
                    if (AppExit.isAppAvilible(LoginActivity.this, "com.tencent.mobileqq")) {
                        showDialog(LoginActivity.this);
                        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                    } else {
                        Toast.makeText(LoginActivity.this, "请先登录QQ账号", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without forwarding, the social SDK never delivers the authorization result to
        // umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void back() {
        // The "flag" extra defaults to 3 when the launching intent did not supply one.
        if (type == 1) {//跳回课程详情
            Intent intent = new Intent(LoginActivity.this, ClassDetailActivity.class);
            intent.putExtra("id", intent1.getStringExtra("id"));
            intent.putExtra("flag", intent1.getIntExtra("flag", 3));
            startActivity(intent);
            finish();
        } else if (type == 2) {//跳回首页
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    private void login(final String phoneNumber, final String password) {//网络请求登录
        String network = NetConnection.checkNetworkAvailable(LoginActivity.this);
        // The helper reports status as a display string, so "no connection" is detected by
        // comparing against that exact text.
        if (network.equals("无网络链接")) {
            mDialogText.setText("当前网络不可用，请检查您的网络后再尝试登录");
            mDialog.show();
        } else {
            // The password is URL-encoded but the phone number is inserted as typed, which the
            // 11-character check in onClick has already limited in length.
            String path = String.format("https://api.server.example/api/logins/logins?password=%s&mobile=%s", Uri.encode(password), phoneNumber);
            String jPushId = JPushInterface.getRegistrationID(this.getApplicationContext());
            path = path + "&pushid=" + jPushId + "&plat=1";
            new LoginBeanTask(LoginActivity.this) {
                @Override
                public void onCallBack(LoginBean loginBean) {
                    // The outcome is chosen by the exact message text. A message outside these
                    // four causes no reaction on screen.
                    if ("登录成功".equals(loginBean.getMessage())) {
                        loginSuccess(loginBean, phoneNumber, password);
                    } else if ("您输入的手机号还未注册，暂无法登录".equals(loginBean.getMessage())) {
                        unregister();
                    } else if ("您输入的密码有误，请重新输入".equals(loginBean.getMessage())) {
                        mDialogText.setText("您的账户与密码不符,请重新输入");
                        mDialog.show();
                    } else if ("请输入正确的手机号或密码".equals(loginBean.getMessage())) {
                        mDialogText.setText("请输入正确的手机号或密码");
                        mDialog.show();
                    }
                }
            }.execute(path);

        }
    }

    private void unregister() {//手机号未注册
        final View viewRegister = LayoutInflater.from(this).inflate(R.layout.register_dialog, null);
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.Dialog);
        }
        mDialog.setContentView(viewRegister);
        // The dialog can only be closed through the confirm button wired below.
        mDialog.setCancelable(false);
        String str2 = "您输入的手机号码还未注册,暂无法登录,如有疑问请联系4000000000";
        TextView registerquery = (TextView) viewRegister.findViewById(R.id.tv_login_registerquery);
        SpannableString spannableString2 = new SpannableString(str2);
        // the trailing 10 characters are the hotline number, shown as a dialable link
        spannableString2.setSpan(new ForegroundColorSpan(Color.BLUE), str2.length() - 10, str2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Both spans cover the same range: one colours it and the other makes a tap open the
        // dialer with the tel: URI.
        spannableString2.setSpan(new URLSpan("tel:4000000000"), str2.length() - 10, str2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerquery.setText(spannableString2);
        // LinkMovementMethod is needed for taps on the TextView to reach the URLSpan.
        registerquery.setMovementMethod(LinkMovementMethod.getInstance());
        mDialog.show();
        // The listener is attached after show(), which works because the dialog's content view is
        // already set.
        viewRegister.findViewById(R.id.tv_register_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Unlike the third-party path, this stores the typed password so initView can prefill it next
     * time.
     */
    private void loginSuccess(LoginBean loginBean, final String phoneNumber, final String password) {//登录成功
        sp.edit()
                .putString("access_token", loginBean.getData().getAccess_token())
                .putString("mobile", phoneNumber)
                .putString("password", password)
                .putString("name", loginBean.getData().getStudent_name())
                .putString("state", loginBean.getData().getIs_guide())
                .putInt("msg_cnt", loginBean.getData().getMsg_cnt())
                .putString("mem_name", loginBean.getData().getMem_name())
                .putString("mem_id", loginBean.getData().getMem_id())
                .putString("student_id", loginBean.getData().getStudent_id())
                .putString("mobile_province", loginBean.getData().getMobile_province())
                .putString("mobile_city", loginBean.getData().getMobile_city())
                .putInt("student_sex", loginBean.getData().getStudent_sex())
                .putString("student_grade", loginBean.getData().getStudent_grade())
                .putString("student_grade_setting", loginBean.getData().getStudent_grade())
                .putString("student_head_image", loginBean.getData().getStudent_head_image())
                .putInt("fund", loginBean.getData().getFund())
                .putInt("consume", loginBean.getData().getConsume())
                .putString("loginstate", "yes").apply();
        // Re-read from the intent, so it holds the same value initView read.
        type = intent1.getIntExtra("type", 0);
        // The class-detail route posts the event without setting index. The home route sets index
        // to 1 when type is 2 and to 2 otherwise.
        if (type == 1) {
            Intent intent = new Intent(LoginActivity.this, ClassDetailActivity.class);
            intent.putExtra("id", intent1.getStringExtra("id"));
            intent.putExtra("flag", intent1.getIntExtra("flag", 3));
            startActivity(intent);
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.loginstate = "yes";
            EventBus.getDefault().post(messageEvent);
            finish();
        } else {
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            MessageEvent messageEvent = new MessageEvent();
            if (type == 2) {
                messageEvent.index = 1;
            } else {
                messageEvent.index = 2;
            }
            messageEvent.loginstate = "yes";
            EventBus.getDefault().post(messageEvent);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 显示正在登录对话框
     */
    public void showDialog(Context context) {
        // The dialog is not cancelable, so only the auth or network callbacks can dismiss it.
        progressDialog = new Dialog(context, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.login_dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在登录");
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any value other than "qq", including null when no social login was tried, clears the
        // WeChat authorization.
        if ("qq".equals(platForm)) {
            UMShareAPI.get(this).deleteOauth(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
        } else {
            UMShareAPI.get(this).deleteOauth(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
        }
        // Dropped so a later instance never reuses a Dialog tied to this destroyed activity.
        mDialog = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and applies the same type-based routing as the back
        // icon.
        back();
    }
}
