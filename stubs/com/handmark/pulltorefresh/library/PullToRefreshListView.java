// Stands in for com.handmark.pulltorefresh.library.PullToRefreshListView (Android-PullToRefresh
// 2.1.x API): a pull-to-refresh ListView. As in the library, the inner ListView carries one header
// row (the pull-down indicator), so item click positions count it; a footer row holds the pull-up
// indicator. An empty view given to the inner ListView goes to this layout, as in the library.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private TextView mHeaderLabel;
    private TextView mFooterLabel;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new InternalListView(context);
        listView.setId(android.R.id.list);

        FrameLayout headerFrame = new FrameLayout(context);
        mHeaderLabel = createLabel(context);
        headerFrame.addView(mHeaderLabel);
        listView.addHeaderView(headerFrame, null, false);

        FrameLayout footerFrame = new FrameLayout(context);
        mFooterLabel = createLabel(context);
        footerFrame.addView(mFooterLabel);
        listView.addFooterView(footerFrame, null, false);
        return listView;
    }

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        label.setVisibility(View.GONE);
        return label;
    }

    @Override
    protected void showIndicator(boolean start, int distance, CharSequence label) {
        // Unlike the library, which draws an animated loading layout with an icon, this stub shows
        // only a text label whose height follows the pull distance.
        TextView view = start ? mHeaderLabel : mFooterLabel;
        if (distance <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(label);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = distance;
        view.setLayoutParams(lp);
        view.setVisibility(View.VISIBLE);
        if (!start) {
            ListView list = getRefreshableView();
            list.setSelection(list.getCount() - 1);
        }
    }

    /** The inner list: its empty view is placed by this layout (see setEmptyView). */
    class InternalListView extends ListView implements PullToRefreshAdapterViewBase.EmptyViewMethodAccessor {
        InternalListView(Context context) {
            super(context);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
