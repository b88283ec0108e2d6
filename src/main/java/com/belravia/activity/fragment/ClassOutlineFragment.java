/*
 * Shows the HTML fragment passed in the "content_pc" argument inside a com.tencent.smtt WebView,
 * and destroys that WebView when the fragment's view is torn down.
 */
package com.belravia.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravia.R;
import com.tencent.smtt.sdk.WebView;

/**
 * 功能：课程大纲，显示参数"content_pc"里的HTML
 */
public class ClassOutlineFragment extends Fragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_outline, container, false);
        mWebView = (WebView) view.findViewById(R.id.webview_outline);
        // Needs arguments to be set. If the key is missing the value is null, and the
        // concatenation below shows the word "null" on the page.
        String content_pc = getArguments().getString("content_pc");
        // The fragment is wrapped in a minimal document. With a null base URL, relative links and
        // images in the content have no site to resolve against.
        mWebView.loadDataWithBaseURL(null, "<html><body>" + content_pc + "</body></html>", "text/html", "utf-8", null);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            // Frees the WebView's resources; setting the field to null keeps a repeated teardown
            // from destroying it twice.
            mWebView.destroy();
            mWebView = null;
        }
    }
}
