/*
 * Shows a web page in a WebView with a title bar, a load progress bar, a back button and a share
 * button, in one of three launch modes chosen by the "flag" intent extra. initView works out the
 * page address from the intent and configures the WebView. It also registers four JavaScript
 * bridge objects ("useMoblieApp", "springClass", "special", "exception"), through which the page
 * can reload itself after login, open other activities, start a customer-service chat or close
 * this screen. The values flag, subject, adver and url are set in initView and read later by
 * onClick and onKeyDown, so initView has to run before any listener fires. Share outcomes arrive
 * through umShareListener and onActivityResult, and onDestroy tears the WebView down.
 */
package com.belravia.activity.ui;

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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.udesk.UdeskSDKManager;

import com.belravia.R;
import com.belravia.activity.inter.JSBridge;
import com.belravia.activity.model.AdverBean;
import com.belravia.activity.model.SubjectBean;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SubjectActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mShare, mTitle;
    private ImageView mBack;//返回
    /**
     * Cached "loginstate" preference; only the exact string "yes" counts as logged in, and "no" is
     * used when the key is absent.
     */
    private String isLogin;
    private SharedPreferences sp;
    private FloatingMenuButton fab;
    private SubjectBean subject;
    private AdverBean adver;
    private Bundle bundle;
    /**
     * Launch mode: 1 (also the default when the extra is missing) means a SubjectBean extra, 3
     * means a plain "url" extra with sharing hidden, and any other value means an AdverBean extra.
     */
    private int flag;
    /**
     * Address loaded at start and loaded again by the login bridge once the user is logged in.
     */
    private String url;
    /**
     * Display name of the share platform, written by each umShareListener callback just before its
     * toast.
     */
    private String plat_form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        initView();
        setListener();
    }

    private void setListener() {
        mShare.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    private void initView() {
        // Private-mode (0) "qtkt" preferences, the same store the bridges later read for login
        // state, mobile and name.
        sp = getSharedPreferences("qtkt", 0);
        isLogin = sp.getString("loginstate", "no");
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mShare = (TextView) findViewById(R.id.tv_subject_share);
        mTitle = (TextView) findViewById(R.id.tv_subject_title);
        mBack = (ImageView) findViewById(R.id.iv_subject_back);
        mWebView = (WebView) findViewById(R.id.webview_subject);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_subject);
        //接收主页传过来的活动对象 实现分享功能
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 1);
        // In mode 1 the extras must carry a "subject" SubjectBean; its href becomes the page, and
        // its subtitle and share text are reused when sharing.
        if (flag == 1) {
            bundle = intent.getExtras();
            subject = (SubjectBean) bundle.getSerializable("subject");
            url = subject.href;
        } else if (flag == 3) {
            url = intent.getStringExtra("url");
            // Share is hidden here because onClick's share branch reads only subject or adver, and
            // neither is set in this mode.
            mShare.setVisibility(View.GONE);
        } else {
            // Any flag other than 1 or 3 expects an "adver" AdverBean in the extras, whose href
            // becomes the page.
            bundle = intent.getExtras();
            adver = (AdverBean) bundle.getSerializable("adver");
            url = adver.href;
        }
        //设置加载进度条
        mProgressBar.setMax(100);
        //设置加载进度条的样式
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
        WebSettings settings = mWebView.getSettings();
        // The wide viewport together with overview mode makes the page fit the screen width when
        // it first loads.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        settings.setJavaScriptEnabled(true);//支持JavaScript
        settings.setSupportZoom(true);//支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // http https 都可以被使用
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                           SslError sslError) {
                // Any certificate error cancels the load, so the page is not shown over that
                // connection.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // The header follows the document title of every page that finishes loading,
                // including pages reached through links.
                mTitle.setText(mWebView.getTitle());
                super.onPageFinished(webView, s);
            }
        });
        // 进度条变化
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100 to match setMax(100); the bar stays visible below
                // 100 and is hidden at exactly 100, so 45 shows it and 100 hides it.
                mProgressBar.setProgress(newProgress);
                if (mProgressBar != null && newProgress != 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

        });
        /**
         * H5与android端的交互
         */
        mWebView.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {

            }

            @JavascriptInterface
            public void login() {
                // Read again, as contactUs does, so a login made since the page opened counts.
                isLogin = sp.getString("loginstate", "no");
                if (isLogin.equals("yes")) {//已经登录
                    // The bridge runs off the main thread, where the WebView may not be called.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl(url);
                        }
                    });
                } else {
                    // This page stays on the back stack beneath the login screen and is not
                    // reloaded on return, so the page must call login again to reload.
                    startActivity(new Intent(SubjectActivity.this, LoginActivity.class));
                }
            }
        }, "useMoblieApp");
        mWebView.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {

            }

            @JavascriptInterface
            public void useFreeTicket() {
                startActivity(new Intent(SubjectActivity.this, FreeLiveActivity.class));
                finish();
            }

            @JavascriptInterface
            public void showAppointment() {
                Intent intentHome = new Intent(SubjectActivity.this, HomeActivity.class);
                startActivity(intentHome);
                finish();
            }
        }, "springClass");
        mWebView.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {

            }

            @JavascriptInterface
            public void showVideo(String url) {
                Intent intentPlay = new Intent(SubjectActivity.this, RecordPlayActivity.class);
                intentPlay.putExtra("url", url);
                intentPlay.putExtra("flag", 3);
                startActivity(intentPlay);
            }

            @JavascriptInterface
            public void contactUs() {
                sp = getSharedPreferences("qtkt", 0);
                isLogin = sp.getString("loginstate", "no");
                // The JPush registration ID serves as the chat token; when it is empty a random
                // UUID is used instead, so such a user gets a different token on each call.
                String sdktoken = JPushInterface.getRegistrationID(getApplicationContext());
                if (TextUtils.isEmpty(sdktoken)) {
                    sdktoken = UUID.randomUUID().toString();
                }
                Map<String, String> info = new HashMap<String, String>();
                // 自定义用户名必须传入
                info.put("sdk_token", sdktoken);
                // Logged-in users are described by the stored name and mobile, which are null if
                // those keys were never written; guests get fixed placeholder values.
                if (isLogin.equals("yes")) {
                    String mobile = sp.getString("mobile", null);
                    String name = sp.getString("name", null);
                    info.put("nick_name", name);
                    info.put("cellphone", mobile);
                } else {
                    info.put("nick_name", "游客");
                    info.put("cellphone", "未知");
                }
                // 设置自定义用户信息 udesk后台展示
                UdeskSDKManager.getInstance().setUserInfo(getApplicationContext(), sdktoken, info);
                // 推送通道注册
                UdeskSDKManager.getInstance().setRegisterId(SubjectActivity.this,
                        sdktoken);
                // The chat is entered only after the user info and register ID are set, so the
                // session starts with them.
                UdeskSDKManager.getInstance().entryChat(SubjectActivity.this);
            }
        }, "special");
        mWebView.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {

            }

            @JavascriptInterface
            public void back() {//返回异常处理
                finish();//直接finish
            }
        }, "exception");
        // The page loads once JavaScript and the bridges above are in place.
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_subject_back:
                    // The back button first walks back through WebView history and only leaves the
                    // screen when no history is left.
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();//返回上一个网页
                    } else {
                        // In mode 3 the home screen is started before finishing, so leaving lands
                        // on HomeActivity.
                        if (flag == 3) {//跳转主页
                            startActivity(new Intent(this, HomeActivity.class));
                        }
                        finish();
                    }
                    break;
                case R.id.tv_subject_share:
                    UMImage image = new UMImage(SubjectActivity.this, R.mipmap.icon);//资源文件
                    // Shares the address currently shown, which can differ from the starting url
                    // after the user has navigated.
                    UMWeb web = new UMWeb(mWebView.getUrl());
                    web.setThumb(image);  //缩略图
                    // Mode 1 takes the title and description from subject; other modes use adver,
                    // which in practice means the adver mode, since mode 3 hides the share button.
                    if (flag == 1) {
                        web.setTitle(subject.subtitle);//标题
                        web.setDescription(subject.share);//描述
                    } else {
                        web.setTitle(adver.subtitle);//标题
                        web.setDescription(adver.share);//描述
                    }
                    // The share panel offers five platforms, the same five the listener names in
                    // its switches.
                    new ShareAction(SubjectActivity.this)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .open();
                    break;
            }
        }
    }

    /**
     * Receives share outcomes; onResult, onError and onCancel each map the platform to a display
     * name and toast it with a success, failure or cancel message, while onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only the five platforms offered in the share panel have names here.
            switch (platform) {
                case WEIXIN:
                    plat_form = "微信";
                    break;
                case WEIXIN_CIRCLE:
                    plat_form = "微信朋友圈";
                    break;
                case QZONE:
                    plat_form = "QQ空间";
                    break;
                case QQ:
                    plat_form = "QQ";
                    break;
                case SINA:
                    plat_form = "新浪";
                    break;
            }
            Toast.makeText(SubjectActivity.this, plat_form + "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            switch (platform) {
                case WEIXIN:
                    plat_form = "微信";
                    break;
                case WEIXIN_CIRCLE:
                    plat_form = "微信朋友圈";
                    break;
                case QZONE:
                    plat_form = "QQ空间";
                    break;
                case QQ:
                    plat_form = "QQ";
                    break;
                case SINA:
                    plat_form = "新浪";
                    break;
            }
            Toast.makeText(SubjectActivity.this, plat_form + "分享失败", Toast.LENGTH_SHORT).show();
            // The error message is logged only when a throwable is supplied.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            switch (platform) {
                case WEIXIN:
                    plat_form = "微信";
                    break;
                case WEIXIN_CIRCLE:
                    plat_form = "微信朋友圈";
                    break;
                case QZONE:
                    plat_form = "QQ空间";
                    break;
                case QQ:
                    plat_form = "QQ";
                    break;
                case SINA:
                    plat_form = "新浪";
                    break;
            }
            Toast.makeText(SubjectActivity.this, plat_form + "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so it can finish share flows that went
        // through the platform apps.
        UMShareAPI.get(SubjectActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is removed from its layout before its cache and child views are cleared
            // and it is destroyed; the fields are nulled afterwards.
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
        // The hardware back key works like the back button: history first, then home for mode 3,
        // then finish; both back paths return true so the default handling does not run as well,
        // while other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();//返回上一个网页
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag == 3) {//跳转主页
                startActivity(new Intent(this, HomeActivity.class));
            }
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }
}
