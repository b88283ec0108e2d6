/*
 * Shows help pages in a Tencent X5 WebView, with a progress bar and a title bar, and lets page
 * scripts call back into the app. onCreate configures the WebView and its clients and registers
 * three JavaScript bridges named "helpCenter", "images" and "exception". Page scripts use them to
 * close the screen, open a Udesk customer chat, play a video or enlarge an image. Only after that
 * does onCreate load the intent's "url" extra, or the default help-center page when the extra is
 * absent. The on-screen back arrow and the hardware back key both step back through WebView
 * history before finishing, and onDestroy detaches and destroys the WebView.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.udesk.UdeskSDKManager;

import com.belravia.R;
import com.belravia.activity.inter.JSBridge;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HelpActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private ImageView mBack;
    /**
     * Set only when the intent carries a "url" extra and null otherwise; onPageFinished compares
     * each finished page against it to decide the title.
     */
    private String url;
    private TextView mTitle;
    /**
     * Filled only when contactUs runs and refreshed on every call, together with sp.
     */
    private String isLogin;
    private SharedPreferences sp;
    private FloatingMenuButton fab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mWebView = (WebView) findViewById(R.id.webview_help);
        mBack = (ImageView) findViewById(R.id.iv_help_back);
        mTitle = (TextView) findViewById(R.id.tv_help_title);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_help);
        // The max matches the WebChromeClient's 0 to 100 progress scale, so reaching 100 means the
        // load is complete.
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(getResources().getDrawable(
                R.drawable.color_progressbar));
        WebSettings setting = mWebView.getSettings();
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        // With LOAD_NO_CACHE every page is fetched from the network rather than the HTTP cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置是否支持JavaScript
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient(){
            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.SslErrorHandler sslErrorHandler, com.tencent.smtt.export.external.interfaces.SslError sslError) {
                sslErrorHandler.cancel();
            }
        });
        // 给返回键设置点击事件
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
                                        @Override
                                        public void onProgressChanged(WebView view, int newProgress) {
                                            mProgressBar.setProgress(newProgress);
                                            // The bar stays visible while progress is below 100
                                            // and is hidden once it reaches 100.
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
                // Cancelling the handler aborts any load whose certificate check fails, so such a
                // page never renders.
                sslErrorHandler.cancel();
            }
            @Override
            public void onPageFinished(WebView webView, String s) {
                Log.d("TAG", "onPageFinished: "+webView.getUrl());
                // Example: if the extra is a page P, finishing P clears the title and following a
                // link to Q shows Q's document title. With no extra, url is null, so the
                // comparison is false and the page title replaces the default title set before
                // loading.
                if(webView.getUrl().equals(HelpActivity.this.url)){
                    mTitle.setText("");
                }else {
                    mTitle.setText(mWebView.getTitle());
                }
                super.onPageFinished(webView, s);
            }

        });
        // 添加js方法接口
        mWebView.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {
            }

            // 退出本页面，显示为上一级页面
            @JavascriptInterface
            public void exit() {
                finish();
            }

            @JavascriptInterface
            public void contactUs() {
                // Login state comes from the "qtkt" preferences, and a missing "loginstate" counts
                // as "no".
                sp = getSharedPreferences("qtkt", MODE_PRIVATE);
                isLogin = sp.getString("loginstate", "no");
                // The JPush registration ID serves as the Udesk token. When it is empty, a random
                // UUID is used instead, so each such call presents a new identity.
                String sdktoken = JPushInterface.getRegistrationID(getApplicationContext());
                if (TextUtils.isEmpty(sdktoken)) {
                    sdktoken = UUID.randomUUID().toString();
                }
                Map<String, String> info = new HashMap<String, String>();
                info.put("sdk_token", sdktoken);
                if (isLogin.equals("yes")) {
                    // Name and mobile can be null when they were never stored. A visitor who is
                    // not logged in gets fixed guest and unknown-phone placeholders instead.
                    String mobile = sp.getString("mobile", null);
                    String name = sp.getString("name", null);
                    info.put("nick_name", name);
                    info.put("cellphone", mobile);
                } else {
                    info.put("nick_name", "游客");
                    info.put("cellphone", "未知");
                }

                // User info and the register ID are set on the shared Udesk manager before
                // entryChat opens the chat screen.
                UdeskSDKManager.getInstance().setUserInfo(getApplicationContext(), sdktoken, info);
                UdeskSDKManager.getInstance().setRegisterId(HelpActivity.this, sdktoken);
                UdeskSDKManager.getInstance().entryChat(HelpActivity.this);
            }
            @JavascriptInterface
            public void showVideo(String url){
                // The page supplies the video URL. RecordPlayActivity receives it under "url"
                // together with the flag value 3.
                Intent intent = new Intent(HelpActivity.this,RecordPlayActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("flag",3);
                startActivity(intent);
            }
        }, "helpCenter");
        mWebView.addJavascriptInterface(new JSBridge() {

            @Override
            public void Callback() {
            }

            @JavascriptInterface
            public void scale(String path){
                // The image path supplied by the page is handed to ImageActivity unchanged as
                // "imagePath".
                Intent intent = new Intent(HelpActivity.this, ImageActivity.class);
                intent.putExtra("imagePath", path);
                startActivity(intent);
            }
        }, "images");
        mWebView.addJavascriptInterface(new JSBridge() {

            @Override
            public void Callback() {
            }

            @JavascriptInterface
            public void back(){
               finish();
            }
        }, "exception");
        // The page loads once JavaScript and the bridges above are in place.
        Intent intent = getIntent();
        // When there is no intent, or it has no "url" extra, the default help-center page loads
        // with a fixed title. Otherwise the title is left to onPageFinished.
        if(intent==null){
            mWebView.loadUrl("https://www.learnsite.example/wap/help-center/index");
            mTitle.setText("帮助中心");
        }else{
            if(intent.getStringExtra("url")==null){
                mWebView.loadUrl("https://www.learnsite.example/wap/help-center/index");
                mTitle.setText("帮助中心");
            }else{
                url = intent.getStringExtra("url");
                mWebView.loadUrl(url);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int i = event.getKeyCode();
        // Returning true consumes the back key, so the system does not finish the activity itself
        // while WebView history remains.
        if (i == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is removed from its parent before destroy. clearCache(true) also deletes
            // disk-cached files, and the fields are nulled to drop the references.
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
