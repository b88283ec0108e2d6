/*
 * Shows a web report page in a WebView, choosing the URL by the ptype extra and filling it with
 * ids from the intent and the qtkt preferences. Three JavaScript objects let the page close the
 * screen or open an image in ImageActivity. Back steps through the page history first, and
 * onDestroy detaches and destroys the WebView.
 */
package com.belravia.activity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.belravia.R;
import com.belravia.activity.inter.JSBridge;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ExamReportActivity extends BaseActivity {

    private ProgressBar mProgressBar;
    private WebView mWebView;
    private SharedPreferences sp;
    private String path;
    private String mem_id;
    private FloatingMenuButton fab;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_report);
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        mem_id = sp.getString("mem_id", null);
        Intent intent = getIntent();
        // ptype 0, also the default when the extra is absent, builds an exam report URL from
        // exam_id, wes_id and the stored student_id. 4 and 5 build learning or class-time report
        // URLs with the stored mem_id. Other values set no path, so it stays null.
        int ptype = intent.getIntExtra("ptype",0);
        if(ptype ==0){
            String exam_id = intent.getStringExtra("exam_id");
            String wes_id = intent.getStringExtra("wes_id");
            String student_id = sp.getString("student_id", null);
             path = "https://www.exam-app.example/wap/work-exam/report?student_id=%s&exam_id=%s&wes_id=%s";
            path = String.format(path, student_id, exam_id, wes_id);
        }else if(ptype ==4){
            String newclassreport = intent.getStringExtra("newclassreport");
            path = "https://www.exam-app.example/wap/report/learning-report?member_id=%s&new_class_report_id=%s";
            path = String.format(path, mem_id, newclassreport);
        }else if(ptype == 5){
            String studentclassreport = intent.getStringExtra("studentclassreport");
            path = "https://www.exam-app.example/wap/report/class-time-report?member_id=%s&student_class_report_id=%s";
            path = String.format(path, mem_id, studentclassreport);

        }

        Log.d("TAG", "onCreate: " + path);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mWebView = (WebView) findViewById(R.id.webview_help);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_help);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // With no cache, each opening fetches the report from the server again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar shows while loading and hides at 100, which with the max of 100 set
                // above marks a finished load.
                if (mProgressBar != null && newProgress != 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }

            }
        });
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling refuses the load on a certificate error, so such a page is not shown.
                sslErrorHandler.cancel();
            }
        });

        // Exposed to page scripts as examreport. Its exit method, marked for script access, closes
        // the screen.
        mWebView.addJavascriptInterface(new JSBridge() {
            @JavascriptInterface
            public void exit(){
                finish();
            }

            @Override
            public void Callback() {

            }
        }, "examreport");

        mWebView.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {
            }
            @JavascriptInterface
            public void scale(final String path){
                Log.d("TAG", "scales: "+path);
                Intent intent = new Intent(ExamReportActivity.this, ImageActivity.class);
                intent.putExtra("imagePath", path);
                startActivity(intent);
            }

        }, "images");

        mWebView.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {

            }

            // exception.back lets the page close the screen, as examreport.exit does.
            @JavascriptInterface
            public void back(){
                finish();
            }
        }, "exception");
        // The page loads once JavaScript and the bridges above are in place.
        mWebView.loadUrl(path);
    }

    //重写onKeyDown,当浏览网页，WebView可以后退时执行后退操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps back in the page history while there is one, so only a back press on the
        // first page reaches the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {    //表示按返回键
            mWebView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is removed from its parent before it is destroyed. Both fields are then
            // set to null so no reference remains after the screen is gone.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
            mProgressBar = null;
        }
    }
}
