/*
 * Runs the sign-up screen: it checks the typed phone number, code and password, asks a web service
 * whether the number is already registered, requests a text code when it is not, and submits the
 * registration. onClick is the single entry for every tap and reaches isExist or isCorrect only
 * after the local checks pass. Both make asynchronous HTTP calls whose callbacks report results
 * through the shared mDialog and mDialogText. A number the server reports as taken goes to
 * registerAlready, which offers login, and a successful registration opens StudentInfoActivity
 * with the phone number and password.
 */
package com.belravia.activity.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.utils.CountDownTimerUtils;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.MPermissionsActivity;
import com.belravia.activity.utils.MyLog;
import com.belravia.activity.utils.SearchWather;
import com.belravia.activity.utils.StringUtil;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back image, back text, send-code button, register button and
 * the no-code text, all of which share one onClick.
 */
public class RegisterActivity extends MPermissionsActivity implements View.OnClickListener {
    private ImageView mBack;//返回
    private EditText mEt_PhoneNum, mEt_Pwd, mEt_Vertify;//手机号，密码，验证码，
    private Button mBtGetMessage, mBtRegister;//获取验证码，注册
    /**
     * Re-read and trimmed from the phone box at the start of every click, so the checks and
     * network calls use the text as it was at that tap.
     */
    private String phoneNum;//手机号
    /**
     * mDialogText is rebound to a newly inflated layout on every click, and the network callbacks
     * later write into whichever view the latest click bound.
     */
    private TextView mDialogText, mTvMessage;//Dialog，收不到验证码
    /**
     * Created on the first click and reused for every later message until onDestroy clears it.
     */
    private Dialog mDialog;//Dialog
    /**
     * Assigned only on the register branch, just before the password checks.
     */
    private String pwd;//密码
    private FloatingMenuButton fab;//悬浮菜单
    private TextView mTvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must run before setListener, because setListener attaches listeners to the views found
        // here and would hit null fields otherwise.
        initView();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
        mBtGetMessage.setOnClickListener(this);
        mBtRegister.setOnClickListener(this);
        // The watcher receives both the password field and this activity.
        mEt_Pwd.addTextChangedListener(new SearchWather(mEt_Pwd, this));
        mTvMessage.setOnClickListener(this);
    }

    private void initView() {
//        获取读取手机状态的权限
        requestPermission(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mBack = (ImageView) findViewById(R.id.bt_register_back);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mEt_PhoneNum = (EditText) findViewById(R.id.et_register_phonenumber);
        mEt_Pwd = (EditText) findViewById(R.id.et_register_pwd);
        mEt_Vertify = (EditText) findViewById(R.id.et_register_yanzhengma);
        mBtGetMessage = (Button) findViewById(R.id.bt_register_sendMessage);
        mBtRegister = (Button) findViewById(R.id.bt_register_register);
        mTvMessage = (TextView) findViewById(R.id.tv_register_noyanzhengma);
    }

    @Override
    public void onClick(View v) {
        phoneNum = mEt_PhoneNum.getText().toString().trim();
        // Every tap inflates a new dialog layout and sets it as the dialog's content, even for
        // taps that just finish the screen, so the text view and the shown layout always match.
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        mDialogText = (TextView) inflate.findViewById(R.id.tv_dialog_text);
        if (mDialog == null)
            mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(inflate);
        mDialog.setCancelable(true);
        // With a null view the dialog is prepared but nothing else happens.
        if (v != null)
            switch (v.getId()) {
                case R.id.bt_register_back:
                    this.finish();
                    break;
                case R.id.tv_back:
                    this.finish();
                    break;
                // The send-code branch runs only local checks; the server asks about the number
                // only when it is non-empty and StringUtil.isMobile accepts it.
                case R.id.bt_register_sendMessage:
//                    检测手机号是否为空

                    if (TextUtils.isEmpty(phoneNum)) {
//                        如果为空，刷新界面
                        mDialogText.setText("手机号码不能为空");
                        mDialog.show();
                    } else if (!StringUtil.isMobile(phoneNum)) {
//                        如果手机号格式不正确，刷新界面
                        mDialogText.setText("您输入的手机号格式有误，请重新输入");
                        mDialog.show();
                        // A badly formatted number is cleared from the box so the user starts
                        // over.
                        mEt_PhoneNum.setText("");
                    } else
                        isExist(phoneNum);
                    break;
                case R.id.tv_register_noyanzhengma:
                    InitDialog.failReceiveMessage(this).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                    break;
                // Checks run in a fixed order (phone empty, phone format, code empty, password
                // empty, password length), and only the first failure is shown.
                case R.id.bt_register_register:
                    String vertify = mEt_Vertify.getText().toString().trim();
                    pwd = mEt_Pwd.getText().toString().trim();
//                    检查手机号是否为空
                    if (TextUtils.isEmpty(phoneNum)) {
                        mDialogText.setText("手机号码不能为空");
                        mDialog.show();
                    } else {
                        if (!StringUtil.isMobile(phoneNum)) {
                            mDialogText.setText("您输入的手机号格式有误，请重新输入");
                            mDialog.show();
                            mEt_PhoneNum.setText("");
                        } else {
//                            检测验证码是否为空
                            if (TextUtils.isEmpty(vertify)) {
                                mDialogText.setText("验证码不能为空");
                                mDialog.show();
                                mEt_Vertify.setText("");
                            } else {
                                //                                判断密码是否为空
                                if (TextUtils.isEmpty(pwd)) {
                                    mDialogText.setText("密码不能为空");
                                    mDialog.show();
                                } else {
                                    // Counts chars of the trimmed text: "abc12" gives 5 and is
                                    // rejected, 18 chars pass, and 19 are rejected and the field
                                    // is cleared.
                                    if (pwd.toCharArray().length < 6 || pwd.toCharArray().length > 18) {
                                        mDialogText.setText("密码格式有误，请设置6-18位密码");
                                        mDialog.show();
                                        mEt_Pwd.setText("");
                                    } else {
                                        // Reached only after every local check has passed.
                                        isCorrect(vertify, phoneNum, pwd);
                                    }
                                }
                            }

                        }
                    }
                    break;
            }
    }

    //    判断手机号码是否存在
    public void isExist(final String phoneNum) {
        // The trimmed number is put into the query string by String.format as it stands.
        String path = String.format("https://api.service.example/api/logins/exists?mobile=%s", phoneNum);
        HttpUtils.initOkhttp(path, RegisterActivity.this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A state of 0 is taken to mean the number is already registered; any other
                    // value leads to a code request.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        registerAlready(phoneNum);
                    } else {
                        // The send-code call is made inside the existence callback, so a code is
                        // requested only after the server has answered that check.
                        String url = String.format("https://api.service.example/api/logins/sendregmsgs?mobile=%s", phoneNum);
                        HttpUtils.initOkhttp(url, RegisterActivity.this).execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String message = jsonObject.getString("message");
                                    // Success is judged by the exact message text "sent
                                    // successfully", not by the state field.
                                    if ("发送成功".equals(message)) {
                                        // The countdown gets the button with 60 * 1000 and 1000,
                                        // and the button is made unclickable so repeated taps
                                        // cannot request more codes.
                                        CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(mBtGetMessage, 60 * 1000, 1000);
                                        countDownTimerUtils.start();
                                        mBtGetMessage.setClickable(false);
                                        toast("发送成功", Toast.LENGTH_SHORT);
                                    } else {
                                        // On any other message, the state is logged under the
                                        // "vertify" tag before the failure toast.
                                        MyLog.d("vertify", jsonObject.getInt("state"));
                                        toast("发送失败", Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shown both when the existence check finds the number and when registration reports it as
     * taken.
     */
    private void registerAlready(final String phoneNum) {
        InitDialog.isExistDialog(this).setPositiveButton("重新输入", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing to re-enter clears the phone box so a different number can be typed.
                mEt_PhoneNum.setText("");
            }
        }).setNegativeButton("去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
                // commit writes synchronously, so the number is stored and the saved password
                // cleared (putString with null removes the key) before LoginActivity starts.
                sp.edit().putString("mobile", phoneNum).putString("password", null).commit();
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
            }
        }).create().show();
    }

    //    判断验证码是否正确
    public void isCorrect(String mobile_code, String phoneNum, String pwd) {
        // Code, number and password are all sent as query parameters of one request.
        String path = String.format("https://api.service.example/api/logins/regs?mobile_code=%s&mobile=%s&password=%s",
                mobile_code, phoneNum, pwd);
        HttpUtils.initOkhttp(path, RegisterActivity.this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("RegisterActivity", "onError: " + e.getMessage());
                toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The raw response is logged under the same "onError" label the error path
                    // uses.
                    Log.d("RegisterActivity", "onError: " + response);
                    JSONObject jsonobject = new JSONObject(response);
                    String message = jsonobject.getString("message");
                    int state = jsonobject.getInt("state");
                    // Each error branch needs both the exact message text and state 0; a response
                    // matching none of the branches leaves the screen as it is.
                    if ("您输入的验证码有误".equals(message) && state == 0) {
                        mDialogText.setText("您输入的验证码有误，请重新输入");
                        mDialog.show();
                        mEt_Vertify.setText("");
                    } else if ("您输入的手机号已注册，请登录".equals(message) && state == 0) {
                        registerAlready(phoneNum);
                    } else if ("请输入6-18位登录密码".equals(message) && state == 0) {
                        mDialogText.setText("密码格式有误，请设置6-18位密码");
                        mDialog.show();
                        mEt_Pwd.setText("");
                    } else if (state == 1) {
                        Intent intent = new Intent(RegisterActivity.this, StudentInfoActivity.class);
                        intent.putExtra("phoneNum", phoneNum);
                        intent.putExtra("pwd", pwd);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference lets the dialog go with the activity; any callback still pending
        // after this that calls mDialog.show would meet a null field.
        mDialog = null;
    }
}
