// Stand-in for the NetEase NIM UIKit activity base (com.netease.nim.uikit.common.activity.UI): an
// AppCompatActivity with a main-thread Handler.
package com.netease.nim.uikit.common.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

public abstract class UI extends AppCompatActivity {
    private Handler mHandler;

    protected final Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }
}
