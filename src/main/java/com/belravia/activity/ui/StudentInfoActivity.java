/*
 * Completes registration by collecting the student's name, grade and sex, then signs in with the
 * phone number and password from the starting Intent. onClick validates the name and turns the
 * choices into codes. login calls the login service, and on success commit sends the profile with
 * the new token. Only after the server accepts the profile does loginSuccess save the session and
 * open the home screen in a fresh task. Leaving by the back view or the back key goes through a
 * confirmation dialog.
 */
package com.belravia.activity.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.belravia.R;
import com.belravia.activity.config.NetConfig;
import com.belravia.activity.model.LoginBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.task.LoginBeanTask;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：注册后填写学生资料（姓名、年级、性别），提交后登录并进入首页
 */
public class StudentInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order matters: the spinner index plus 3 is the grade code sent to the server, so inserting
     * or reordering entries shifts every code.
     */
    private static final String[] GRADES = {"三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三"};

    private TextView mBack;
    private EditText mName;
    private Spinner mGrade;
    private RadioGroup mGender;
    private Button mCommit;
    private SharedPreferences sp;
    private String phoneNum;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);
        initView();
    }

    private void initView() {
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        // Taken from the caller's Intent extras; both are used in the login request and saved to
        // preferences on success.
        phoneNum = getIntent().getStringExtra("phoneNum");
        pwd = getIntent().getStringExtra("pwd");
        mBack = (TextView) findViewById(R.id.tv_studentinfo_back);
        mName = (EditText) findViewById(R.id.et_studentinfo_name);
        mGrade = (Spinner) findViewById(R.id.sp_studentinfo_grade);
        mGender = (RadioGroup) findViewById(R.id.rg_studentinfo_gender);
        mCommit = (Button) findViewById(R.id.bt_studentinfo_commit);
        mGrade.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, GRADES));
        mBack.setOnClickListener(this);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_studentinfo_back:
                back();
                break;
            case R.id.bt_studentinfo_commit:
                String name = mName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    toast("学生姓名不能为空", Toast.LENGTH_SHORT);
                } else {
                    // 年级：三年级为3，初三为9
                    int grade = mGrade.getSelectedItemPosition() + 3;
                    // 性别：男1，女2
                    int sex = mGender.getCheckedRadioButtonId() == R.id.rb_studentinfo_female ? 2 : 1;
                    // Example: 初一 is position 4, so grade is 7. Choosing female gives 2; any other
                    // choice, or none, gives 1.
                    login(name, grade, sex);
                }
                break;
        }
    }

    /**
     * 用注册的手机号和密码登录，取得access_token后提交学生资料
     */
    private void login(final String name, final int grade, final int sex) {
        // LOGIN_PATH takes the password first and the phone number second. The JPush registration
        // ID and plat=1 are then appended as query parameters.
        String path = String.format(NetConfig.LOGIN_PATH, pwd, phoneNum);
        path = path + "&pushid=" + JPushInterface.getRegistrationID(getApplicationContext()) + "&plat=1";
        new LoginBeanTask(this) {
            @Override
            public void onCallBack(LoginBean loginBean) {
                // Success is decided by the exact message text, not by a status code. Any other
                // message is shown as a toast, and the profile is not sent.
                if ("登录成功".equals(loginBean.getMessage())) {
                    commit(loginBean, name, grade, sex);
                } else {
                    toast(loginBean.getMessage(), Toast.LENGTH_SHORT);
                }
            }
        }.execute(path);
    }

    private void commit(final LoginBean loginBean, final String name, final int grade, final int sex) {
        // The profile fields and the token fill STUDENTINFO_PATH in this order: name, grade, sex,
        // token.
        String path = String.format(NetConfig.STUDENTINFO_PATH, name, grade, sex, loginBean.getData().getAccess_token());
        HttpUtils.initOkhttp(path, this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Here state is read with getInt, which also accepts the string "1". A missing
                    // or non-numeric state throws and is only printed.
                    if (jsonObject.getInt("state") == 1) {
                        loginSuccess(loginBean, name, grade, sex);
                    } else {
                        toast(jsonObject.getString("message"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loginSuccess(LoginBean loginBean, String name, int grade, int sex) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // HomeActivity, started below, already sees the new values. The grade is stored twice as
        // text, and sex is stored as an int.
        sp.edit()
                .putString("access_token", loginBean.getData().getAccess_token())
                .putString("mobile", phoneNum)
                .putString("password", pwd)
                .putString("name", name)
                .putString("state", loginBean.getData().getIs_guide())
                .putInt("msg_cnt", loginBean.getData().getMsg_cnt())
                .putString("mem_name", loginBean.getData().getMem_name())
                .putString("mem_id", loginBean.getData().getMem_id())
                .putString("student_id", loginBean.getData().getStudent_id())
                .putString("mobile_province", loginBean.getData().getMobile_province())
                .putString("mobile_city", loginBean.getData().getMobile_city())
                .putInt("student_sex", sex)
                .putString("student_grade", String.valueOf(grade))
                .putString("student_grade_setting", String.valueOf(grade))
                .putString("student_head_image", loginBean.getData().getStudent_head_image())
                .putInt("fund", loginBean.getData().getFund())
                .putInt("consume", loginBean.getData().getConsume())
                .putString("loginstate", "yes").apply();
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.loginstate = "yes";
        // Tells any subscribers registered on the default EventBus that the user is now logged in.
        EventBus.getDefault().post(messageEvent);
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK combined with CLEAR_TASK removes every activity in the task, including the
        // registration screens, so HomeActivity becomes the root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void back() {
        // Asks before leaving because finishing here discards the entered profile. Only the
        // positive button closes the screen.
        InitDialog.completeInfo(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
