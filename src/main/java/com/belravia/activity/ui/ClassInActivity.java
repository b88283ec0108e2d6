/*
 * Opens a web classroom. onCreate loads the address from the "eeo_url" extra into a WebView with
 * JavaScript and DOM storage on. When a non-empty "classtimeid" extra is present, it also sends
 * one request that records the entry. The back key walks the page history before leaving, and
 * onDestroy releases the WebView.
 */
package com.belravia.activity.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.belravia.R;
import com.belravia.activity.config.NetConfig;
import com.belravia.activity.utils.HttpUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 功能：网页教室，打开eeo_url；有classtimeid时记录一次进入教室（type=1）
 */
public class ClassInActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_in);
        mBack = (ImageView) findViewById(R.id.iv_classin_back);
        mWebView = (WebView) findViewById(R.id.webview_classin);
        mBack.setOnClickListener(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is enabled so that pages keeping state in localStorage or sessionStorage can
        // work.
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("eeo_url"));

        String classtimeid = getIntent().getStringExtra("classtimeid");
        if (!TextUtils.isEmpty(classtimeid)) {
            SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
            // Fills the record path with the class time id, the student id from the "qtkt"
            // preferences (null if it was never saved) and the type "1".
            String path = String.format(NetConfig.CLASSINRECORD_PATH, classtimeid, sp.getString("student_id", null), "1");
            HttpUtils.initOkhttp(path, this).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first; only when there is none does the default handling
        // finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Destroying the WebView frees its native resources, and the field is cleared so that
            // no later call reaches the destroyed view.
            mWebView.destroy();
            mWebView = null;
        }
    }
}
