// Stand-in for the NetEase NIM UIKit log helper (com.netease.nim.uikit.common.util.log.LogUtil);
// writes to the Android log.
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {

    public static void ui(String msg) {
        Log.i("ui", msg);
    }
}
