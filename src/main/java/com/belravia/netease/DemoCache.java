package com.belravia.netease;

import android.content.Context;

/**
 * 云信会话的内存缓存：当前登录的云信账号，以及 Preferences 保存时用的应用 Context。
 */
public class DemoCache {

    private static Context context;
    private static String account;

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static String getAccount() {
        return account;
    }
}
