/*
 * Static helpers that report user actions to Umeng analytics. Each call builds a fresh string map
 * of event attributes and passes it, with a fixed event ID, to MobclickAgent.onEvent, so the
 * helpers share no state.
 */
package com.belravia.activity.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengUtil {

    public static void helpcenter(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "helpcenter");
        MobclickAgent.onEvent(context, "helpcenter", map);
    }

    /**
     * The type code picks the label. For example, 1 records the WeChat label and 2 the Alipay
     * label, while any other value, such as 0 or 5, falls through to the UnionPay label.
     */
    public static void zhifu(Context context, int type) {
        HashMap<String, String> map = new HashMap<>();
        if (type == 1) {
            map.put("type", "微信");
        } else if (type == 2) {
            map.put("type", "支付宝");
        } else {
            map.put("type", "银联");
        }
        MobclickAgent.onEvent(context, "zhifu", map);
    }

    public static void buy(Context context, String room_name) {
        HashMap<String, String> map = new HashMap<>();
        // The room name is sent unchanged as the event's title attribute.
        map.put("title", room_name);
        MobclickAgent.onEvent(context, "buy", map);
    }

    public static void freetrysee(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "freetrysee");
        MobclickAgent.onEvent(context, "freetrysee", map);
    }

    public static void success(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "success");
        MobclickAgent.onEvent(context, "success", map);
    }

    /**
     * 专题id
     */
    public static void subject(Context context, String id) {
        HashMap<String, String> map = new HashMap<>();
        // The id string is stored unchanged under the "id" key.
        map.put("id", id);
        MobclickAgent.onEvent(context, "subject", map);
    }

}
