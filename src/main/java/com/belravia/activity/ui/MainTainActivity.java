/*
 * Shows the maintenance text passed in the "message" extra; if the extra is missing, the TextView
 * is left empty.
 */
package com.belravia.activity.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.belravia.R;

/**
 * 功能：服务器维护页面，显示服务器返回的维护信息
 */
public class MainTainActivity extends BaseActivity {

    private TextView mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain);
        mMessage = (TextView) findViewById(R.id.tv_maintain_message);
        mMessage.setText(getIntent().getStringExtra("message"));
    }
}
