// Stands in for com.flyco.tablayout.widget.MsgView (FlycoTabLayout 2.1.x API): the round unread
// badge on a tab; setBackgroundColor sets the badge colour and keeps its shape.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    private final GradientDrawable mBackground = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        // XML mv_* attributes are ignored here, unlike FlycoTabLayout's MsgView, which reads them.
        super(context, attrs);
        mBackground.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        mBackground.setColor(Color.parseColor("#F95F62"));
        setBackground(mBackground);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        mBackground.setColor(backgroundColor);
        invalidate();
    }
}
