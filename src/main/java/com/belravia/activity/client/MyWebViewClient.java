/*
 * Passes WebView page-start and page-finish events, with their URLs, to one optional
 * ClientCallBack, after the default WebViewClient handling has run.
 */
package com.belravia.activity.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面开始和结束加载时通知ClientCallBack（如显示/隐藏进度条）
 */
public class MyWebViewClient extends WebViewClient {

    /**
     * Null until setClientListener runs; events that arrive before then reach no one.
     */
    private ClientCallBack mCallBack;

    public void setClientListener(ClientCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The default handling runs first, so the callback acts after it.
        super.onPageStarted(view, url, favicon);
        if (mCallBack != null) {
            mCallBack.onStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mCallBack != null) {
            mCallBack.onFinish(url);
        }
    }

    /**
     * onStart and onFinish each receive the URL that the WebView reported for that page.
     */
    public interface ClientCallBack {
        void onStart(String url);

        void onFinish(String url);
    }
}
