/*
 * Paints its own rounded background behind the button text and switches between an idle look and a
 * download look. drawInit enters download mode at 0%. setProgress is ignored outside that mode;
 * inside it, the value is clamped and shown as a percentage, and at 100 the button leaves download
 * mode and calls the listener. onDraw paints a light track with the green fill clipped to the
 * progress width, lets TextView draw the green text, then redraws the text in white clipped to the
 * filled part.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 资料下载按钮：平时是绿色圆角按钮显示文字；drawInit() 进入下载状态，setProgress(0~100)
 * 从左到右填充并显示百分比，到 100 时回调 OnFinishListener.onFinish()（调用方再设置文字）。
 */
public class ProgressButton extends TextView {

    private static final int COLOR_MAIN = Color.parseColor("#30b282");
    private static final int COLOR_TRACK = Color.parseColor("#e0f3ec");

    private int mProgress;
    /**
     * True from drawInit until the setProgress call that reaches 100.
     */
    private boolean mDownloading;
    private OnFinishListener mListener;
    private Paint mPaint;
    private RectF mRect = new RectF();
    private float mRadius;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
    }

    /**
     * 开始下载：进度归零，显示 0%
     */
    public void drawInit() {
        mDownloading = true;
        mProgress = 0;
        setTextColor(COLOR_MAIN);
        setText("0%");
        invalidate();
    }

    public void setProgress(int progress) {
        if (!mDownloading) {
            return;
        }
        // Values over 100 count as 100, so they also finish the download.
        mProgress = Math.max(0, Math.min(100, progress));
        setText(mProgress + "%");
        invalidate();
        // At finish the text still reads "100%"; the listener is the place to set new text.
        if (mProgress >= 100) {
            mDownloading = false;
            setTextColor(Color.WHITE);
            if (mListener != null) {
                mListener.onFinish();
            }
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        if (mDownloading) {
            mPaint.setColor(COLOR_TRACK);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            canvas.save();
            // The fill width is proportional to progress; e.g. a width of 200 at 30% clips to the
            // left 60 pixels.
            canvas.clipRect(0, 0, getWidth() * mProgress / 100f, getHeight());
            mPaint.setColor(COLOR_MAIN);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            canvas.restore();
        } else {
            mPaint.setColor(COLOR_MAIN);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        }
        // TextView draws its text after the background, in green while downloading.
        super.onDraw(canvas);
        if (mDownloading && mProgress > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth() * mProgress / 100f, getHeight());
            // Copies the TextView paint so the white overlay matches the text's size and typeface.
            mPaint.set(getPaint());
            mPaint.setColor(Color.WHITE);
            mPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // A baseline at the vertical centre minus half of top plus bottom centres the glyphs;
            // the clip keeps the text white over the fill and green elsewhere.
            canvas.drawText(getText().toString(), getWidth() / 2f, getHeight() / 2f - (fm.top + fm.bottom) / 2f, mPaint);
            canvas.restore();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
