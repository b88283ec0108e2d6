// Stands in for q.rorbin.badgeview.QBadgeView (BadgeView 1.1.x API): draws a red number or text
// badge at the top-end corner of a target view. bindTarget wraps the target in a FrameLayout that
// takes the target's place, with the badge view laid over it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a rounded pill or dot in this view's top-right corner, inset by the gravity offsets (1dp
 * by default); bindTarget moves the target into a new container measured to the target's size, or
 * joins the container it is already in.
 */
public class QBadgeView extends View implements Badge {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private String mBadgeText;
    private float mOffsetX;
    private float mOffsetY;

    public QBadgeView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(11 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mOffsetX = 1 * mDensity;
        mOffsetY = 1 * mDensity;
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup targetParent = (ViewGroup) targetView.getParent();
        if (targetParent instanceof BadgeContainer) {
            targetParent.addView(this);
        } else if (targetParent != null) {
            int index = targetParent.indexOfChild(targetView);
            ViewGroup.LayoutParams targetParams = targetView.getLayoutParams();
            targetParent.removeView(targetView);
            BadgeContainer container = new BadgeContainer(getContext());
            targetParent.addView(container, index, targetParams);
            container.addView(targetView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        if (badgeNum < 0) {
            mBadgeText = "";
        } else if (badgeNum > 99) {
            mBadgeText = "99+";
        } else if (badgeNum > 0) {
            mBadgeText = String.valueOf(badgeNum);
        } else {
            mBadgeText = null;
        }
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeText(String badgeText) {
        mBadgeText = badgeText;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? offsetX * mDensity : offsetX;
        mOffsetY = isDpValue ? offsetY * mDensity : offsetY;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeText == null) {
            return;
        }
        float pad = 4 * mDensity;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // A dot is 8dp square; text gets its text height plus 4dp, and is never narrower than that
        // height, so one digit draws a circle.
        float height = mBadgeText.isEmpty() ? 8 * mDensity : textHeight + pad;
        float width = mBadgeText.isEmpty() ? height : Math.max(height, mTextPaint.measureText(mBadgeText) + 2 * pad);
        float right = getWidth() - mOffsetX;
        float top = mOffsetY;
        mRect.set(right - width, top, right, top + height);
        canvas.drawRoundRect(mRect, height / 2, height / 2, mBackgroundPaint);
        if (!mBadgeText.isEmpty()) {
            canvas.drawText(mBadgeText, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }

    /** Takes the target's place in its parent and holds the target and its badges, at the target's size. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View target = getChildAt(0);
            if (target == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            target.measure(widthMeasureSpec, heightMeasureSpec);
            int w = MeasureSpec.makeMeasureSpec(target.getMeasuredWidth(), MeasureSpec.EXACTLY);
            int h = MeasureSpec.makeMeasureSpec(target.getMeasuredHeight(), MeasureSpec.EXACTLY);
            for (int i = 1; i < getChildCount(); i++) {
                getChildAt(i).measure(w, h);
            }
            setMeasuredDimension(target.getMeasuredWidth(), target.getMeasuredHeight());
        }
    }
}
