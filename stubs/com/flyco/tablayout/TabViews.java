// Part of the stand-in for FlycoTabLayout (com.flyco.tablayout): builds one tab (title plus
// MsgView badge) in code and shows a count on its badge.
package com.flyco.tablayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.widget.MsgView;

final class TabViews {

    private TabViews() {
    }

    static RelativeLayout createTab(Context context, CharSequence title) {
        RelativeLayout tab = new RelativeLayout(context);
        TextView titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(titleView, titleLp);

        MsgView msgView = new MsgView(context);
        msgView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams msgLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgLp.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        msgLp.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        tab.addView(msgView, msgLp);
        return tab;
    }

    static TextView title(View tab) {
        return (TextView) ((ViewGroup) tab).getChildAt(0);
    }

    static MsgView msg(View tab) {
        return (MsgView) ((ViewGroup) tab).getChildAt(1);
    }

    /** num > 0 shows the count (99+ above 99); otherwise a small dot. */
    static void showMsg(MsgView msgView, int num) {
        float density = msgView.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        if (num <= 0) {
            msgView.setText("");
            lp.width = (int) (5 * density);
            lp.height = (int) (5 * density);
        } else {
            msgView.setText(num > 99 ? "99+" : String.valueOf(num));
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = (int) (18 * density);
            msgView.setMinWidth((int) (18 * density));
            int pad = (int) (5 * density);
            msgView.setPadding(pad, 0, pad, 0);
        }
        msgView.setLayoutParams(lp);
        msgView.setVisibility(View.VISIBLE);
    }

    /** Moves the badge leftPadding dp right of the title and bottomPadding dp up from its top. */
    static void setMsgMargin(MsgView msgView, float leftPadding, float bottomPadding) {
        float density = msgView.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        lp.leftMargin = (int) (leftPadding * density);
        lp.topMargin = -(int) (bottomPadding * density);
        msgView.setLayoutParams(lp);
    }
}
