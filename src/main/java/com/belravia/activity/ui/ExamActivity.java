/*
 * Builds one exam page address from intent extras and shows it in a WebView. The student id comes
 * from the "student_id" extra, or from the "qtkt" preferences when that extra is empty. The path
 * is chosen in a fixed priority. Back navigation first walks web history and then leaves through
 * back(), which can reopen the schedule detail page.
 */
package com.belravia.activity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.belravia.R;
import com.belravia.activity.config.NetConfig;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 功能：考试网页。
 * 扫码答题（有answer_id）打开CODEANSWER_PATH；考试进行中（exam_state为1）继续答题打开EXAMRE_PATH；
 * 其余打开考试首页EXAM_PATH。
 */
public class ExamActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private WebView mWebView;
    private String fromwhich;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        Intent intent = getIntent();
        String exam_id = intent.getStringExtra("exam_id");
        String wes_id = intent.getStringExtra("wes_id");
        // The value is read untyped through get() and turned into text, so an int 1 and a string
        // "1" both match below. A missing value becomes "null" and falls through to EXAM_PATH.
        String exam_state = String.valueOf(intent.getExtras().get("exam_state"));
        String answer_id = intent.getStringExtra("answer_id");
        fromwhich = intent.getStringExtra("fromwhich");
        String student_id = intent.getStringExtra("student_id");
        if (TextUtils.isEmpty(student_id)) {
            student_id = sp.getString("student_id", null);
        }
        String path;
        // answer_id takes priority over exam_state, so a scanned code with exam_state "1" still
        // opens CODEANSWER_PATH. That path is filled with the viewer id, exam, wes, answer and the
        // QR code's student id.
        if (!TextUtils.isEmpty(answer_id)) {
            path = String.format(NetConfig.CODEANSWER_PATH, student_id, exam_id, wes_id, answer_id, intent.getStringExtra("qr_student_id"));
        } else if ("1".equals(exam_state)) {
            path = String.format(NetConfig.EXAMRE_PATH, student_id, exam_id, wes_id);
        } else {
            path = String.format(NetConfig.EXAM_PATH, student_id, exam_id, wes_id);
        }

        mBack = (ImageView) findViewById(R.id.iv_examweb_back);
        mWebView = (WebView) findViewById(R.id.webview_exam);
        mBack.setOnClickListener(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With no cache, the exam page is fetched fresh each time it opens.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(path);
    }

    @Override
    public void onClick(View v) {
        back();
    }

    /**
     * 从课程详情页进入时，那一页已关闭，返回时重新打开
     */
    private void back() {
        if ("TabInfoFragment".equals(fromwhich)) {
            startActivity(new Intent(this, ScheduleInfoActivity.class));
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back key press is consumed here, so the default handling never finishes the
        // activity directly and the ScheduleInfoActivity reopening in back() is not skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
