/*
 * Hosts a web page in a WebView for the deposit and refund flow. The page is chosen from the
 * intent extras and carries the stored access token in its query string. Pages talk back through
 * two JavaScript bridges: helpCenter lets them close this screen or open a help article, and
 * exception lets them close it. Each close posts a MessageEvent over EventBus before finishing.
 * The WebView is torn down in onDestroy, and the back key walks its history before leaving.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belravia.R;
import com.belravia.activity.inter.JSBridge;
import com.belravia.activity.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class TuiDepositActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String path;
    private String access_token;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_deposit);
        initView();
    }

    private void initView() {
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);

        Intent intent = getIntent();
        String id = intent.getStringExtra("id");

        mWebView = (WebView) findViewById(R.id.webview_deposit);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_deposit);


        // An id extra takes precedence and goes into the refund page query; without one, a
        // non-empty balance extra selects the refund page with only the token, and otherwise the
        // tuition-safe page loads.
        if (TextUtils.isEmpty(id)) {
            if (TextUtils.isEmpty(intent.getStringExtra("balance"))) {
                path = String.format("https://www.tutoring.example/front/" + "user-course/tuition-safe?access-token=%s&plat=mobile", access_token);
            } else {
                path = String.format("https://www.tutoring.example/front/" + "payment/refund?access-token=%s&plat=mobile", access_token);
            }
        } else {
            path = String.format("https://www.tutoring.example/front/" + "payment/refund?id=%s&access-token=%s&plat=mobile", id, access_token);
        }

        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));

        //允许使用js
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Caching is off, so every visit fetches the page again from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);// 支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode exists only from API 21; older versions keep their default
            // behaviour.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling aborts the load on any certificate error, so such a page is not
                // shown.
                sslErrorHandler.cancel();//拒绝无效证书
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar follows load progress and is hidden once progress reaches 100.
                mProgressBar.setProgress(newProgress);
                if (mProgressBar != null && newProgress != 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        // Callback has no JavascriptInterface annotation, so on API 17 and later pages cannot call
        // it; only the annotated methods are reachable from script.
        mWebView.addJavascriptInterface(new JSBridge() {

            @Override
            public void Callback() {

            }

            @JavascriptInterface
            public void exit() {
                MessageEvent messageEvent = new MessageEvent();
                // The event is posted before finish, so subscribers receive it while this screen
                // is closing.
                messageEvent.refreshOrder = "xx";
                EventBus.getDefault().post(messageEvent);
                finish();
            }

            @JavascriptInterface
            public void redirectRuleDetail() {
                Intent intenttohelp = new Intent(TuiDepositActivity.this, HelpActivity.class);
                // Opens a fixed help article in HelpActivity on top of this screen, which stays
                // open underneath.
                intenttohelp.putExtra("url", "http://help.tutoring.example/wap/help-center/view?article_id=100");
                startActivity(intenttohelp);
            }
        }, "helpCenter");
        mWebView.addJavascriptInterface(new JSBridge() {

            @Override
            public void Callback() {

            }

            @JavascriptInterface
            public void back() {
                // Behaves the same as exit on the helpCenter bridge, for pages that call it
                // through the exception name.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.refreshOrder = "xx";
                EventBus.getDefault().post(messageEvent);
                finish();
            }

        }, "exception");
        // The page loads once JavaScript and the bridges above are in place.
        mWebView.loadUrl(path);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Removes the WebView from the layout before destroying it, then nulls the fields so
            // nothing touches the destroyed view.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Back goes to the previous web page while history exists; only on the first page does it
        // fall through to the default and close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
