// Stand-in for the Umeng share SDK's entry point (com.umeng.socialize.UMShareAPI). No social
// platform can be reached here: getPlatformInfo (sign-in) answers onCancel, unless a test has set
// an identity with setTestIdentity, which is then delivered through onComplete with the keys uid,
// name and iconurl. deleteOauth forgets nothing that exists and gives no callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** The action code passed with sign-in callbacks (fetching the user's profile). */
    private static final int ACTION_GET_INFO = 2;

    private static final UMShareAPI sInstance = new UMShareAPI();
    private static String sTestUid;
    private static String sTestName;
    private static String sTestIconUrl;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    /**
     * For tests only: the identity later sign-ins deliver through onComplete, for any platform.
     * A null uid goes back to the default answer, onCancel.
     */
    public static void setTestIdentity(String uid, String name, String iconurl) {
        sTestUid = uid;
        sTestName = name;
        sTestIconUrl = iconurl;
    }

    /** Results would come back from the platform's app; none is ever started, nothing to do. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Answers on the main thread: onStart, then onComplete with the test identity or onCancel. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> data;
        if (sTestUid != null) {
            data = new HashMap<>();
            data.put("uid", sTestUid);
            data.put("name", sTestName);
            data.put("iconurl", sTestIconUrl);
        } else {
            data = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (data != null) {
                    listener.onComplete(platform, ACTION_GET_INFO, data);
                } else {
                    listener.onCancel(platform, ACTION_GET_INFO);
                }
            }
        });
    }

    /** No sign-in is ever stored here, so there is nothing to delete and no callback. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }
}
