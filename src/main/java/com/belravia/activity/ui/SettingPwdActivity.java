/*
 * Sets a new password for the mobile number passed in the launching Intent's "phoneNumber" extra.
 * The next button checks for an empty password and for a network connection, then sends mobile and
 * password through a LoginTask. When the reply message is exactly "重置成功", a dialog offers to log
 * in: it saves both values to the "qtkt" preferences and then opens LoginActivity. The on-screen
 * back arrow and the hardware back key both go through back(pwd).
 */
package com.belravia.activity.ui;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.model.LoginInfo;
import com.belravia.activity.task.LoginTask;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.NetConnection;
import com.belravia.activity.utils.SearchWather;

public class SettingPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTvBack;
    private EditText mEtResetPwd;
    private Button mBtNext;

    /**
     * Trimmed input captured at the start of each click; onKeyDown passes it to back, so it is
     * null until the first click.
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
        mTvBack = (ImageView) findViewById(R.id.tv_resetpwd_back);
        mEtResetPwd = (EditText) findViewById(R.id.et_resetpwd_pwd);
        mBtNext = (Button) findViewById(R.id.bt_resetpwd_next);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so the back arrow and next both see the current text.
        pwd = mEtResetPwd.getText().toString().trim();
        // The error dialog is built on every click but shown only when there is no network.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        TextView mDialogText = (TextView) view.findViewById(R.id.tv_dialog_text);
        final Dialog mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_resetpwd_back:
                    back(pwd);
                    break;
                case R.id.bt_resetpwd_next:
                    if (!TextUtils.isEmpty(pwd)) {
                        // final so the dialog listener below can write it to the preferences.
                        final String phoneNumber = this.getIntent().getStringExtra("phoneNumber");
                        String state = NetConnection.checkNetworkAvailable(SettingPwdActivity.this);
                        // Compares against the exact string NetConnection returns when there is no
                        // connection.
                        if (state.equals("无网络链接")) {
                            mDialogText.setText("当前网络不可用，请检查您的网络后再尝试");
                            mDialog.show();
                        } else {
                            // Both values are URL-encoded, so characters such as & or + in the
                            // password stay intact in the query.
                            String url = String.format("https://api.app-server.example/api/logins/settwos?mobile=%s&password=%s", Uri.encode(phoneNumber), Uri.encode(pwd));
                            new LoginTask(SettingPwdActivity.this, 3) {
                                @Override
                                public void onCallBack(LoginInfo loginInfo) {
                                    // Success is recognised only by this exact message text; any
                                    // other reply shows "重置失败".
                                    if ("重置成功".equals(loginInfo.message)) {
                                        InitDialog.initDialog(SettingPwdActivity.this)
                                                .setTitle("找回密码成功")
                                                .setMessage("密码找回成功，请牢记您设置的新密码，现在就去登录。")
                                                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        SharedPreferences sp = SettingPwdActivity.this.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor edit = sp.edit();
                                                        // Saves the mobile and the new password to "qtkt"
                                                        // before opening login; commit writes synchronously.
                                                        // This screen is not finished here.
                                                        edit.putString("mobile", phoneNumber)
                                                                .putString("password", pwd)
                                                                .commit();
                                                        SettingPwdActivity.this.startActivity(new Intent(SettingPwdActivity.this, LoginActivity.class));
                                                    }
                                                })
                                                .create()
                                                .show();
                                    } else {
                                        // 0 is the value of Toast.LENGTH_SHORT.
                                        toast("重置失败", 0);
                                    }
                                }
                            }.execute(url);
                        }
                    } else {
                        toast("密码不能为空", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back is consumed and routed to back with the last captured pwd; other keys
        // return false, reporting them as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(pwd);
            return true;
        }
        return false;
    }

}
