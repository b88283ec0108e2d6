// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent). The served jar
// (com.umeng.umsdk:analytics 8.0.0 with its common 2.0.0 jar) fails Robolectric's bytecode
// verification, so page views and events are accepted and dropped here; nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
