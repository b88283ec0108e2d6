/*
 * Stands in for a QR scanner: when the button is pressed, the trimmed text of the input box is
 * handled as the scanned code. handleResult parses it as a URI and requires four non-empty query
 * parameters. With all four it opens ExamActivity in scan-answer mode and closes itself; otherwise
 * it shows the failure page and stays open.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.R;

/**
 * 功能：扫一扫。此处没有摄像头，扫描结果由输入框代替。
 * 能识别的码是带有 exam_id、wes_id、answer_id、student_id 参数的链接，扫描后进入扫码答题；
 * 识别不了的进入扫描失败页。
 */
public class CusCaptureActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBack;
    private EditText mResult;
    private Button mScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cus_capture);
        mBack = (TextView) findViewById(R.id.tv_capture_back);
        mResult = (EditText) findViewById(R.id.et_capture_result);
        mScan = (Button) findViewById(R.id.bt_capture_scan);
        mBack.setOnClickListener(this);
        mScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_capture_back:
                finish();
                break;
            case R.id.bt_capture_scan:
                handleResult(mResult.getText().toString().trim());
                break;
        }
    }

    /**
     * 处理扫描结果
     */
    private void handleResult(String result) {
        Uri uri = Uri.parse(result);
        String exam_id = null, wes_id = null, answer_id = null, qr_student_id = null;
        // Opaque URIs such as "mailto:x" are not hierarchical, and Uri.getQueryParameter throws on
        // them. For such input the values stay null and the code counts as unrecognised.
        if (uri.isHierarchical()) {
            exam_id = uri.getQueryParameter("exam_id");
            wes_id = uri.getQueryParameter("wes_id");
            answer_id = uri.getQueryParameter("answer_id");
            qr_student_id = uri.getQueryParameter("student_id");
        }
        if (TextUtils.isEmpty(exam_id) || TextUtils.isEmpty(wes_id) || TextUtils.isEmpty(answer_id) || TextUtils.isEmpty(qr_student_id)) {
            // This screen is not finished here, so returning from the failure page lets the user
            // correct the text and try again.
            startActivity(new Intent(this, CaptureFailActivity.class));
        } else {
            Intent intent = new Intent(this, ExamActivity.class);
            intent.putExtra("exam_id", exam_id);
            intent.putExtra("wes_id", wes_id);
            intent.putExtra("answer_id", answer_id);
            // The QR code's student id goes under its own key. ExamActivity takes the viewer's id
            // from "student_id" or the preferences, and passes this one as the last path argument.
            intent.putExtra("qr_student_id", qr_student_id);
            intent.putExtra("fromwhich", "CusCaptureActivity");
            startActivity(intent);
            // Finishing here means that backing out of the exam does not land on this input screen
            // again.
            finish();
        }
    }
}
