/*
 * Reports connectivity as one of two fixed strings, chosen from whether the active network is
 * connected. A missing ConnectivityManager and a missing active network both give the offline
 * string.
 */
package com.belravia.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetConnection {

    /**
     * 检查网络状态，返回"网络畅通"或"无网络链接"
     */
    public static String checkNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, hence the null check
            // before isConnected.
            if (networkInfo != null && networkInfo.isConnected()) {
                return "网络畅通";
            }
        }
        return "无网络链接";
    }
}
