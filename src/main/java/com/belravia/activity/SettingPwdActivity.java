/*
 * Lets the user enter a new password after a forgotten-password flow and submits it with the phone
 * number this screen was started with. A click reads the trimmed input into pwd, then either
 * leaves the screen or starts a LoginTask request. A reply whose message is exactly the success
 * text shows a dialog that clears the saved password and opens LoginActivity. The back button and
 * the hardware Back key both ask for confirmation before leaving whenever pwd is non-empty.
 */
package com.belravia.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.belravia.activity.utils.NetConnection;
import com.belravia.activity.view.SearchWather;

/**
 * 修改密码的页面，只是忘记密码的跳转页面
 */

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton mTvBack;
    private EditText mEtResetPwd;
    private Button mBtNext;
    /**
     * The trimmed input as of the most recent click; it stays null until the first click, and
     * TextUtils.isEmpty treats null as empty.
     */
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pwd);
        initView();
        initListener();
    }

    private void initListener() {
        mTvBack.setOnClickListener(this);
        mBtNext.setOnClickListener(this);
        mEtResetPwd.addTextChangedListener(new SearchWather(mEtResetPwd, this));

    }

    private void initView() {
        mTvBack = (ImageButton) findViewById(R.id.tv_resetpwd_back);
        mEtResetPwd = (EditText) findViewById(R.id.et_resetpwd_pwd);
        mBtNext = (Button) findViewById(R.id.bt_resetpwd_next);

    }

    @Override
    public void onClick(View v) {
        // Read before the switch so that both buttons act on the current trimmed text; input of
        // only spaces becomes empty.
        pwd = mEtResetPwd.getText().toString().trim();
        // This dialog is built on every click but is shown only on the no-network path.
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        final TextView mDialogText = (TextView) view.findViewById(R.id.tv_dialog_text);
        final Dialog mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_resetpwd_back:
                    // Once text has been entered, leaving needs a yes/no confirmation; "是"
                    // finishes the activity and "否" only dismisses the prompt.
                    if (!TextUtils.isEmpty(pwd)){
                        InitDialog.initDialog(SettingPwdActivity.this).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }else {
                        finish();
                    }
                    break;
                case R.id.bt_resetpwd_next:
                    if (!TextUtils.isEmpty(pwd)){
                        // If the starting intent has no "phoneNumber" extra this is null, and
                        // string concatenation then puts the text "null" into the URL.
                        final String phoneNumber = getIntent().getStringExtra("phoneNumber");
                        // The network check returns a message string, and only this exact text
                        // counts as offline.
                        if (NetConnection.checkNetworkAvailable(SettingPwdActivity.this).equals("无网络链接")) {
                            mDialogText.setText("当前网络不可用，请检查您的网络后再尝试");
                            mDialog.show();
                        } else {
                            // The password is percent-encoded with Uri.encode, but the phone
                            // number is inserted as it stands.
                            String url = "https://service.example/api/logins/settwos" + "?mobile=" + phoneNumber + "&password=" + Uri.encode(pwd);
                            // The request runs through LoginTask with this URL, and the overridden
                            // onCallBack decides what happens next from the returned LoginInfo.
                            new LoginTask(this) {
                                @Override
                                public void onCallBack(LoginInfo loginInfo) {

                                    // Success depends only on an exact match of the message text;
                                    // any other message, including a null one, falls through to
                                    // the failure toast.
                                    if ("重置成功".equals(loginInfo.message)) {
                                        InitDialog.initDialog(SettingPwdActivity.this).setTitle("找回密码成功").setMessage("密码找回成功，请牢记您设置的新密码，现在就去登录。").setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(SettingPwdActivity.this, LoginActivity.class);
                                                // The phone number goes to the login screen under
                                                // the key "dianhuahaoma".
                                                intent.putExtra("dianhuahaoma", phoneNumber);
                                                SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
                                                // Puts a null "password" into the "qtkt" preferences
                                                // before login opens, and commit writes it
                                                // synchronously.
                                                sp.edit().putString("password", null).commit();
                                                startActivity(intent);
                                            }
                                        }).create().show();
                                    } else {
                                        Toast.makeText(SettingPwdActivity.this, "重置失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }.execute(url);
                        }
                    }else{
                        // Blank input sends no request.
                        Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same confirm-before-leaving rule as the on-screen back button, but it uses pwd as of the
        // last click, not the text in the field now.
        if (keyCode == event.KEYCODE_BACK){
            if (!TextUtils.isEmpty(pwd)){
                InitDialog.initDialog(SettingPwdActivity.this).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }else {
                finish();
            }

            // Back is always consumed here, while every other key returns false without calling
            // the superclass.
            return true;
        }
        return false;
    }
}
