/*
 * Classifies the device's current network into one integer code. It asks ConnectivityManager for
 * the active NetworkInfo, then checks whether it is connected, its transport type and, for mobile,
 * the radio subtype.
 */
package com.belravia.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {
    /**
     * 0: 无网络, 1: 未连接, 2: 以太网, 3: WIFI, 4: 移动网络, -1: 其他
     */
    public static int getNetworkType(Context context) {
        int netType = 1;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no network is active, which gives 0; a network that exists but
        // reports isConnected() false gives 1 in the final else.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            netType = 0;
        } else if (networkInfo.isConnected()) {
            // Types are tested in the order ethernet, Wi-Fi, mobile; any other connected type,
            // such as Bluetooth or VPN, falls through to -1.
            if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netType = 2;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 3;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Only the listed 2G/3G/LTE subtypes map to 4; any subtype not named here, for
                // example NETWORK_TYPE_NR or an unknown value, yields -1 even though the
                // connection is mobile.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = 4;
                        break;
                    default:
                        netType = -1;
                        break;
                }
            } else {
                netType = -1;
            }
        } else {
            netType = 1;
        }
        return netType;
    }
}
