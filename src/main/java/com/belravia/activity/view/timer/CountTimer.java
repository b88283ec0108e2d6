/*
 * Shows a countdown in a TextView it creates itself, updated once a second from a format pattern.
 * The remaining time is kept as an end point on the elapsed-realtime clock, so when the view is
 * attached again after being detached, the countdown picks up the real remainder instead of
 * resuming where it stopped. showTime splits the seconds into days, hours, minutes and seconds and
 * expands each run of letters in the pattern. It styles digits with NumberSpan (a background
 * drawable plus padding) and every other character with the gap colour. Each setter stores its
 * value and redraws at once.
 */
package com.belravia.activity.view.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * TimerUtils 生成的倒计时：一个 TextView，每秒按格式刷新剩余的天、时、分、秒；数字画在背景块上，
 * 格式里的其它字符（天、时、分、秒）用间隔颜色显示。TextView 离开窗口时停止计时，回到窗口时按剩余时间接着走。
 */
public class CountTimer {

    private Context mContext;
    private String mPattern;
    private Drawable mNumberBackground;
    private TextView mDateTv;
    private CountDownTimer mTimer;
    /**
     * The remaining milliseconds as last shown, updated on every tick.
     */
    private long mLeftMillis;
    /**
     * Set once in the constructor. Every restart measures against this end point.
     */
    private long mEndMillis;

    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private int mTextColor = Color.WHITE;
    private int mGapColor = Color.BLACK;

    /**
     * A negative time is treated as 0, and a drawableRes of 0 means the numbers get no background
     * block.
     */
    CountTimer(Context context, long millis, String pattern, int drawableRes) {
        this.mContext = context;
        this.mPattern = pattern;
        this.mLeftMillis = Math.max(millis, 0);
        if (drawableRes != 0) {
            mNumberBackground = ContextCompat.getDrawable(context, drawableRes);
        }
        mDateTv = new TextView(context);
        // Attaching restarts the countdown from the clock and detaching stops it, so nothing ticks
        // while the view is off screen.
        mDateTv.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startTimer();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mTimer != null) {
                    mTimer.cancel();
                }
            }
        });
        // The constructor also starts the countdown right away, so the text is filled in before
        // the view is ever attached.
        mEndMillis = SystemClock.elapsedRealtime() + mLeftMillis;
        startTimer();
    }

    private void startTimer() {
        // Cancelling the old timer keeps two timers from ticking at once, for example when an
        // attach follows the start in the constructor.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Example: end at 100000 and now at 97500 leave 2500 ms, shown as 3 seconds.
        mLeftMillis = Math.max(mEndMillis - SystemClock.elapsedRealtime(), 0);
        showTime();
        // With no time left the zeros are shown and no timer is started.
        if (mLeftMillis > 0) {
            mTimer = new CountDownTimer(mLeftMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mLeftMillis = millisUntilFinished;
                    showTime();
                }

                @Override
                public void onFinish() {
                    mLeftMillis = 0;
                    showTime();
                }
            };
            mTimer.start();
        }
    }

    /**
     * 数字与背景块边缘的距离（像素）
     */
    public CountTimer setTimerPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        showTime();
        return this;
    }

    /**
     * @param colorRes 数字颜色的资源 id
     */
    public CountTimer setTimerTextColor(int colorRes) {
        mTextColor = ContextCompat.getColor(mContext, colorRes);
        showTime();
        return this;
    }

    /**
     * @param textSize 字号（像素）
     */
    public CountTimer setTimerTextSize(int textSize) {
        mDateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        showTime();
        return this;
    }

    /**
     * @param color 单位文字的颜色值
     */
    public CountTimer setTimerGapColor(int color) {
        mGapColor = color;
        showTime();
        return this;
    }

    /**
     * Add the returned view to a layout; attaching it restarts the countdown.
     */
    public TextView getmDateTv() {
        return mDateTv;
    }

    private void showTime() {
        // 不足一秒按一秒算，归零时才显示 0
        long seconds = (mLeftMillis + 999) / 1000;
        // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second. Hours are taken
        // within a day, so a pattern without d shows only the hours past whole days.
        long day = seconds / (24 * 3600);
        long hour = seconds % (24 * 3600) / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        int i = 0;
        while (i < mPattern.length()) {
            char c = mPattern.charAt(i);
            int end = i;
            // Finds the run of identical characters starting at i. Example: "HH:mm:ss" with 3725
            // seconds becomes "01:02:05", each run's length setting the minimum digit count.
            while (end < mPattern.length() && mPattern.charAt(end) == c) {
                end++;
            }
            String number = null;
            if (c == 'd') {
                number = pad(day, end - i);
            } else if (c == 'H') {
                number = pad(hour, end - i);
            } else if (c == 'm') {
                number = pad(minute, end - i);
            } else if (c == 's') {
                number = pad(second, end - i);
            }
            int start = builder.length();
            if (number != null) {
                builder.append(number);
                builder.setSpan(new NumberSpan(), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Any other run, including other letters, is copied as is in the gap colour.
                builder.append(mPattern, i, end);
                builder.setSpan(new ForegroundColorSpan(mGapColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end;
        }
        mDateTv.setText(builder);
    }

    private static String pad(long value, int width) {
        String s = String.valueOf(value);
        while (s.length() < width) {
            // Values longer than the width are not cut, so 123 days with "dd" still prints 123.
            s = "0" + s;
        }
        return s;
    }

    /**
     * 数字：先画背景块，再按内边距画数字
     */
    private class NumberSpan extends ReplacementSpan {

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                // Widens the line metrics by the vertical padding so the line is tall enough for
                // the background block.
                fm.ascent = pfm.ascent - mPaddingTop;
                fm.top = pfm.top - mPaddingTop;
                fm.descent = pfm.descent + mPaddingBottom;
                fm.bottom = pfm.bottom + mPaddingBottom;
            }
            return Math.round(paint.measureText(text, start, end)) + mPaddingLeft + mPaddingRight;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            int width = Math.round(paint.measureText(text, start, end)) + mPaddingLeft + mPaddingRight;
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            if (mNumberBackground != null) {
                // The block runs from ascent minus the top padding to descent plus the bottom
                // padding around baseline y, matching the metrics from getSize.
                mNumberBackground.setBounds((int) x, y + fm.ascent - mPaddingTop, (int) x + width, y + fm.descent + mPaddingBottom);
                mNumberBackground.draw(canvas);
            }
            int color = paint.getColor();
            paint.setColor(mTextColor);
            canvas.drawText(text, start, end, x + mPaddingLeft, y, paint);
            // The paint is shared with the rest of the text, so its colour is restored.
            paint.setColor(color);
        }
    }
}
