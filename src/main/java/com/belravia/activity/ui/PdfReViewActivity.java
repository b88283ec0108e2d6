/*
 * Shows the document named by the "url" extra in a WebView and closes when the back icon is
 * tapped; the WebView is destroyed together with the activity.
 */
package com.belravia.activity.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belravia.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 功能：查看extra "url"指向的文件（报告等）
 */
public class PdfReViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_review);
        mBack = (ImageView) findViewById(R.id.iv_pdfreview_back);
        mWebView = (WebView) findViewById(R.id.webview_pdfreview);
        mBack.setOnClickListener(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A wide viewport combined with overview mode lays the page out at its own width and zooms
        // out to fit the screen. Zoom support then lets the reader enlarge it.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        mWebView.setWebViewClient(new WebViewClient());
        // file_url comes without a scheme ("//host/path"), as the app's other addresses do
        String url = getIntent().getStringExtra("url");
        // A value starting with "//" gets "https:" in front; values that already have a scheme,
        // and null, are passed on unchanged.
        if (url != null && url.startsWith("//")) {
            url = "https:" + url;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        finish();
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
