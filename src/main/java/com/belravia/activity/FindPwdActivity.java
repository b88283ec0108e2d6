/*
 * First step of password recovery: reads a phone number and, when it has exactly 11 characters,
 * passes it as the "phoneNumber" extra to VerificationActivity. Empty input gets a toast, and any
 * other length gets a custom dialog. Leaving through the back view or the hardware back key asks
 * for confirmation through the InitDialog builder when text has been entered, and finishes
 * directly otherwise. The trimmed field value is cached in number on each click, and onKeyDown
 * reads that cached value rather than the field.
 */
package com.belravia.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * 忘记密码页面输入手机号码
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText mFindPwdNum;
    private Button mBtNext;
    private ImageButton mBack;
    /**
     * Holds the trimmed input as of the last click; it stays null until the first click, and
     * TextUtils.isEmpty treats null as empty.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_pwd);
        initView();
        initListener();

    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mBtNext.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        mFindPwdNum = (EditText) findViewById(R.id.et_findpwd_phonenumber);
        mBtNext = (Button) findViewById(R.id.bt_findPwd_next);
        mBack = (ImageButton) findViewById(R.id.tv_findpwd_back);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View view) {
        // The field is read before the switch, so both the back branch and the next branch see the
        // current trimmed text, and onKeyDown later reuses it.
        number = mFindPwdNum.getText().toString().trim();
        if (view != null) {
            switch (view.getId()) {
                case R.id.tv_findpwd_back:
                    if (!TextUtils.isEmpty(number)) {
                        // The positive button finishes the activity; the negative button only
                        // dismisses the dialog, so the typed number is kept.
                        InitDialog.initDialog(this).setPositiveButton("是", new DialogInterface.OnClickListener() {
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
                    } else {
                        finish();
                    }
                    break;
                case R.id.bt_findPwd_next:
                    // This counts characters, not digits: for example, "12345678901" (11 chars)
                    // proceeds, while a 10-character entry falls to the dialog branch below.
                    if (!TextUtils.isEmpty(number) && number.toCharArray().length == 11) {
                        Intent intent = new Intent(this, VerificationActivity.class);
                        intent.putExtra("phoneNumber", number);
                        startActivity(intent);
                        // The field is cleared, but number keeps the submitted value until the
                        // next click, so a back key press after returning still sees non-empty
                        // text.
                        mFindPwdNum.setText("");
                    } else if (TextUtils.isEmpty(number)) {
                        Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
                    } else if (number.toCharArray().length != 11 && !TextUtils.isEmpty(number)) {
                        View view1 = LayoutInflater.from(this).inflate(R.layout.dialog, null);
                        TextView mDialogText = (TextView) view1.findViewById(R.id.tv_dialog_text);
                        // Built from the shared dialog layout and style; setCancelable(true) lets
                        // the back key dismiss it.
                        Dialog mDialog = new Dialog(this, R.style.Dialog);
                        mDialog.setContentView(view1);
                        mDialog.setCancelable(true);
                        mDialogText.setText("您输入的手机号格式有误,请重新输入");
                        mDialog.show();
                    }
                    break;
            }
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_BACK consumes the event, so the default back handling does
        // not also close the screen; other keys return false and are reported as unhandled.
        boolean isfinished = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(number)) {
                InitDialog.initDialog(this).setPositiveButton("是", new DialogInterface.OnClickListener() {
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
            } else {
                finish();
            }
            isfinished = true;
        }
        return isfinished;
    }
}
