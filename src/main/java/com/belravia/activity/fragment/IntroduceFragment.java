/*
 * Shows a course introduction web page in a WebView, with a progress bar during loads, a consult
 * button that opens the phone dialer, and full-screen video support. xWebChromeClient and
 * normalScreen share xCustomView and xCustomViewCallback. Entering full screen moves the video's
 * view into the videoview frame and hides the WebView; leaving reverses this and tells WebView the
 * custom view is gone. The page is reloaded when the fragment pauses or is hidden, and hiding also
 * leaves full screen.
 */
package com.belravia.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belravia.R;
import com.belravia.activity.client.MyWebViewClient;

/**
 * A simple {@link Fragment} subclass.
 */
public class IntroduceFragment extends Fragment implements View.OnClickListener {

    private WebView mWebView;
    private Button mConsult;
    private ProgressBar mProgressBar;
    private FrameLayout videoview;
    private xWebChromeClient xwebchromeclient;
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);
        // initView must run first, because setData and setListener use the views it looks up.
        initView(view);
        setData();
        setListener();
        return view;
    }

    private void setData() {
        mWebView.loadUrl("http://www.course.example/app.html?11");

        WebSettings settings = mWebView.getSettings();
        // A wide viewport together with overview mode renders the page at its own declared width,
        // then zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        MyWebViewClient webViewClient = new MyWebViewClient();
        // The client reports when a page starts and finishes loading, and these callbacks show and
        // hide the progress bar.
        webViewClient.setClientListener(new MyWebViewClient.ClientCallBack() {
            @Override
            public void onStart(String url) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish(String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });

        mWebView.setWebViewClient(webViewClient);
        // Kept in a field as an inner class so that its callbacks can reach the fragment's views
        // and the full-screen state.
        xwebchromeclient = new xWebChromeClient();
        mWebView.setWebChromeClient(xwebchromeclient);

    }


    private void setListener() {
        mConsult.setOnClickListener(this);
    }

    private void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.wv_introduce_content);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_introduce_show);
        mConsult = (Button) view.findViewById(R.id.bt_introduce_consult);
        videoview = (FrameLayout) view.findViewById(R.id.video_view);

    }

    @Override
    public void onClick(View v) {
        if(v!=null){
        switch (v.getId()) {
            case R.id.bt_introduce_consult:
                String number = "4001234567";
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        // Reloading resets the page, so a video playing inside it does not keep running while the
        // fragment is paused.
        mWebView.reload();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A hidden fragment gets the same reload, and full screen is closed so the WebView is
        // visible when the fragment returns.
        if (hidden) {
            mWebView.reload();
            normalScreen();
        }
    }


    private void normalScreen() {
        // Does nothing when no custom view is showing, so it may be called whether or not full
        // screen is active.
        if (xCustomView != null) {
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            // The callback saved in onShowCustomView is non-null here, because it is always stored
            // together with xCustomView.
            xCustomViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
        }
    }


    public class xWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // 如果一个视图已经存在，那么立刻终止
            mWebView.setVisibility(View.GONE);
            // Only one custom view is kept. A second request made while one is shown is refused at
            // once through its own callback.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // normalScreen repeats this check, so the early return only skips the call.
            if (xCustomView == null)// 不是全屏播放状态
                return;
            normalScreen();
        }
    }

}
