/*
 * Shows a layout with one text view and one button, and either of them simply finishes the
 * activity.
 */
package com.belravia.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belravia.R;

public class CaptureFailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mBack;
    private Button mReScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_faile);
        initView();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mReScan.setOnClickListener(this);
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.tv_fail_back);
        mReScan = (Button) findViewById(R.id.bt_fail_toscan);
    }

    /**
     * Both ids take the same path: finish() removes this screen, so whichever screen started it
     * comes back into view.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_fail_back:
                    finish();
                    break;
                case R.id.bt_fail_toscan:
                    finish();
                    break;
            }
        }
    }
}
