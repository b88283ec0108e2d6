/*
 * Disables a button and shows the remaining whole seconds while the countdown runs, then
 * re-enables it with a retry label. The caller must call start.
 */
package com.belravia.activity.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮倒计时：倒计时期间不可点击，结束后恢复
 */
public class CountDownTimerUtils extends CountDownTimer {

    private Button mButton;

    /**
     * @param button            获取验证码按钮
     * @param millisInFuture    倒计时总时长(毫秒)
     * @param countDownInterval 间隔(毫秒)
     */
    public CountDownTimerUtils(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        // Integer division drops the fraction, e.g. 59500 ms shows 59.
        mButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mButton.setText("重新获取验证码");
        mButton.setClickable(true);
    }
}
