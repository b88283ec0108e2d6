package com.belravia.activity.view.timer;

import android.content.Context;

/**
 * 活动倒计时：按格式生成一个自己走秒的 TextView（CountTimer.getmDateTv()）。
 */
public class TimerUtils {

    /** 数字带背景块、单位文字在块之间的样式 */
    public static final int JD_STYLE = 0;

    /**
     * @param style       样式，目前只有 JD_STYLE
     * @param millis      剩余毫秒数
     * @param pattern     格式，dd 天 HH 时 mm 分 ss 秒，其余字符原样显示在数字之间，如 "dd天HH时mm分ss秒"
     * @param drawableRes 数字背景块
     */
    public static CountTimer getTimer(int style, Context context, long millis, String pattern, int drawableRes) {
        // 只有一种样式，style 不影响显示
        return new CountTimer(context, millis, pattern, drawableRes);
    }
}
