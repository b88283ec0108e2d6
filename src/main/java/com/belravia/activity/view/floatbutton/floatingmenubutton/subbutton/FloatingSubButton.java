/*
 * A round sub-button for the floating menu. It draws a filled circle as its background, then
 * either the ImageView's own drawable or, when no drawable is set, a white speech bubble with
 * three dots drawn by hand. It measures to a fixed 44dp default unless the parent's spec forces
 * another size.
 */
package com.belravia.activity.view.floatbutton.floatingmenubutton.subbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 悬浮菜单的子按钮，写在 FloatingMenuButton 里面。圆形底；没有设置图片时画一个聊天气泡（客服入口）。
 */
public class FloatingSubButton extends ImageView {

    private Paint mCirclePaint;
    private Paint mIconPaint;
    private Paint mDotPaint;
    private RectF mRect = new RectF();
    private Path mPath = new Path();
    /**
     * The default side length in pixels, used for both width and height.
     */
    private int mDefaultSize;

    public FloatingSubButton(Context context) {
        this(context, null);
    }

    public FloatingSubButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefaultSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(Color.parseColor("#ff9f1c"));
        mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIconPaint.setColor(Color.WHITE);
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setColor(Color.parseColor("#ff9f1c"));
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The drawable's size is ignored. wrap_content or UNSPECIFIED gives 44dp, and an exact
        // spec wins.
        setMeasuredDimension(resolveSize(mDefaultSize, widthMeasureSpec), resolveSize(mDefaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half so the circle fits inside a view that is not square.
        float r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r, mCirclePaint);
        if (getDrawable() != null) {
            // The ImageView draws its drawable over the circle, and CENTER_INSIDE shrinks any
            // image that is too large.
            super.onDraw(canvas);
            return;
        }
        // 气泡：圆角矩形加左下角的小尾巴，里面三个点
        float w = r * 1.1f;
        float h = r * 0.75f;
        // The bubble is 1.1r wide and 0.75r high, raised by 0.08r to leave room for the tail. For
        // r = 66px that is about 72.6 by 49.5.
        mRect.set(cx - w / 2, cy - h / 2 - r * 0.08f, cx + w / 2, cy + h / 2 - r * 0.08f);
        canvas.drawRoundRect(mRect, h / 3, h / 3, mIconPaint);
        mPath.reset();
        // The tail starts 1px inside the rectangle's bottom edge so no gap shows between the two
        // shapes.
        mPath.moveTo(mRect.left + w * 0.2f, mRect.bottom - 1);
        mPath.lineTo(mRect.left + w * 0.15f, mRect.bottom + r * 0.22f);
        mPath.lineTo(mRect.left + w * 0.42f, mRect.bottom - 1);
        mPath.close();
        canvas.drawPath(mPath, mIconPaint);
        float dot = r * 0.08f;
        for (int i = -1; i <= 1; i++) {
            // The dots sit at -0.25w, 0 and +0.25w from the centre. They use the circle colour, so
            // they look like holes in the bubble.
            canvas.drawCircle(mRect.centerX() + i * w * 0.25f, mRect.centerY(), dot, mDotPaint);
        }
    }
}
