// Stand-in for the Umeng share SDK's share builder (com.umeng.socialize.ShareAction). No share
// platform can be reached here: share() answers onCancel ("not done") for the chosen platform,
// unless a test has called setTestShareDone(true). open() would show the platform board; there is
// no board, no platform gets chosen, so it gives no callback.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static boolean sTestShareDone;

    private final Activity mActivity;
    private UMWeb mWeb;
    private SHARE_MEDIA[] mDisplayList;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    /** For tests only: makes later share() calls answer onResult (shared) instead of onCancel. */
    public static void setTestShareDone(boolean done) {
        sTestShareDone = done;
    }

    /**
     * The media and display list are only stored; share() never reads them, while the SDK sends
     * the media to the platform.
     */
    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** The platform board is not shown and no platform is chosen, so no callback follows. */
    public void open() {
    }

    /** Answers on the main thread: onStart, then onCancel (or onResult if a test set it). */
    public void share() {
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        if (platform == null || listener == null) {
            return;
        }
        final boolean done = sTestShareDone;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (done) {
                    listener.onResult(platform);
                } else {
                    listener.onCancel(platform);
                }
            }
        });
    }
}
