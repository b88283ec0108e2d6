/*
 * Reads device properties from Build and TelephonyManager and stores each one in a public static
 * field as a side effect of its getter. A field therefore stays null until its getter has run at
 * least once.
 */
package com.belravia.activity.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class StaticStatus {

    //系统版本
    public static String ANDROID_VERSION = null;
    //手机型号
    public static String PHONE_MODEL = null;
    //手机制造商
    public static String PHONE_MANUFACTURER = null;
    //手机IMEI
    public static String PHONE_IMEI = null;


    /**
     * 获取设备返回的安卓版本
     *
     * @return 安卓版本号
     */
    public static String getDeviceVersion() {
        ANDROID_VERSION = Build.VERSION.RELEASE;
        return ANDROID_VERSION;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        PHONE_MODEL = Build.MODEL;
        return PHONE_MODEL;
    }

    /**
     * 获取制造商
     *
     * @return 制造商
     */
    public static String getDeviceManufacture() {
        PHONE_MANUFACTURER = Build.MANUFACTURER;
        return PHONE_MANUFACTURER;
    }

    /**
     * 获取IMEI
     *
     * @return IMEI，获取失败时返回 "not_get_imei"
     */
    public static String getDeviceIMEI(Context mContext) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw, for instance a SecurityException when the phone-state
            // permission is not granted, or it can return null or empty; the catch below handles
            // the throw.
            PHONE_IMEI = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(PHONE_IMEI)) {
                return PHONE_IMEI;
            }
        } catch (Exception e) {
            PHONE_IMEI = "not get imei";
            Log.d("StaticStatus", "未获取IMEI");
        }
        // Both an empty or null id and a caught exception end here, so callers get the fixed
        // "not_get_imei" marker rather than null.
        return "not_get_imei";
    }
}
