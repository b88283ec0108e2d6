/*
 * Draws a single string as text that flows line by line around the visible children of this
 * RelativeLayout. layoutText splits the string into pieces, each a character range with a draw
 * position, and skips horizontal stretches covered by children that overlap the current line's
 * band. onDraw just paints the stored pieces. Text is laid out once in onMeasure to size the view,
 * and again in onLayout once the children hold their final positions.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排的标题：布局里写在它里面的子控件（如“推荐”“限时”角标）按 RelativeLayout 规则摆放，
 * setText 的文字逐行排开并绕开这些子控件占的位置，一行被子控件隔开时在两边空处分别接着排。
 */
public class MixtureTextView extends RelativeLayout {

    private String mText = "";
    private TextPaint mTextPaint;
    private float mLineSpacing;
    /** 每段文字：起止下标和绘制位置 */
    private List<float[]> mPieces = new ArrayList<>();

    public MixtureTextView(Context context) {
        this(context, null);
    }

    public MixtureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this call the text would never be painted.
        setWillNotDraw(false);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        mLineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public String getText() {
        return mText;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // wrap_content：宽度至少放下整段文字，但不超过父布局给的上限
            int textWidth = (int) Math.ceil(mTextPaint.measureText(mText)) + getPaddingLeft() + getPaddingRight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                textWidth = Math.min(textWidth, MeasureSpec.getSize(widthMeasureSpec));
            }
            width = Math.max(width, textWidth);
        }
        int textBottom = layoutText(width);
        // The view is made at least tall enough for both its children and the text, and the height
        // spec then caps or fixes it.
        int height = Math.max(getMeasuredHeight(), textBottom + getPaddingBottom());
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 子控件的最终位置确定后按它们重新排一次文字
        layoutText(r - l);
    }

    /**
     * 按子控件的位置排文字，返回文字底部的 y
     */
    private int layoutText(int width) {
        mPieces.clear();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        float y = getPaddingTop();
        int index = 0;
        int guard = 0;
        // guard limits the scan to 1000 lines; a width no larger than the padding yields no text
        // at all.
        while (index < mText.length() && right > left && guard++ < 1000) {
            float x = left;
            boolean placed = false;
            // Within a line, x walks right across the free stretches between children.
            while (x < right && index < mText.length()) {
                // 当前行里从 x 开始的空白段
                float segEnd = right;
                float blockedTo = -1;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child.getVisibility() == GONE) {
                        continue;
                    }
                    float cTop = childTop(child);
                    float cBottom = cTop + child.getMeasuredHeight();
                    float cLeft = childLeft(child);
                    float cRight = cLeft + child.getMeasuredWidth();
                    // Only children that overlap this line's band, from y to y plus the line
                    // height, affect it.
                    if (cBottom <= y || cTop >= y + lineHeight) {
                        continue;
                    }
                    // A child covering x pushes x past its right edge; a child starting further
                    // right ends the current free stretch at its left edge.
                    if (cLeft <= x && cRight > x) {
                        blockedTo = Math.max(blockedTo, cRight);
                    } else if (cLeft > x) {
                        segEnd = Math.min(segEnd, cLeft);
                    }
                }
                if (blockedTo >= 0) {
                    x = blockedTo;
                    continue;
                }
                int count = mTextPaint.breakText(mText, index, mText.length(), true, segEnd - x, null);
                if (count > 0) {
                    // The baseline is the line top minus ascent, since ascent is negative.
                    mPieces.add(new float[]{index, index + count, x, y - fm.ascent});
                    x += mTextPaint.measureText(mText, index, index + count);
                    index += count;
                    placed = true;
                }
                // Steps just past the stretch end, so the next round finds the blocking child and
                // skips it, or leaves the loop at the right edge.
                x = segEnd + 1;
            }
            if (!placed && getChildCount() == 0) {
                // 一个字都放不下时强制放一个，避免死循环
                mPieces.add(new float[]{index, index + 1, left, y - fm.ascent});
                index++;
            }
            y += lineHeight + mLineSpacing;
        }
        // The spacing added after the last line is taken back, giving the bottom of the last line.
        return (int) Math.ceil(y - mLineSpacing);
    }

    private float childLeft(View child) {
        // Before its first layout a child still has left and right of zero, so it is assumed to
        // sit at the top-left padding corner.
        return child.getLeft() != 0 || child.getRight() != 0 ? child.getLeft() : getPaddingLeft();
    }

    private float childTop(View child) {
        return child.getLeft() != 0 || child.getRight() != 0 ? child.getTop() : getPaddingTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (float[] piece : mPieces) {
            canvas.drawText(mText, (int) piece[0], (int) piece[1], piece[2], piece[3], mTextPaint);
        }
    }
}
