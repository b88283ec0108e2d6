/*
 * Makes the grid measure tall enough for every row by replacing the height spec with a huge
 * AT_MOST limit, so it shows all its content without scrolling inside a scrolling parent.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：放在列表项或 ScrollView 里时把所有行都量出来，高度等于全部内容。
 */
public class HyGridView extends GridView {

    public HyGridView(Context context) {
        super(context);
    }

    public HyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by two because a measure spec packs the mode into its top two bits,
        // leaving 30 bits for the size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
