/*
 * Binds article items into two row layouts chosen by each item's type: type 1 rows show only a
 * bold title, and type 2 rows show title, click count, comment count and a thumbnail loaded with
 * Picasso. The base adapter inflates the layout registered for the item's type, then calls convert
 * once for each row it binds.
 */
package com.belravia.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.BreakBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BreakAdapter extends BaseMultiItemQuickAdapter<BreakBean.DataBean.ArticleListBean, BaseViewHolder> {
    public BreakAdapter(List<BreakBean.DataBean.ArticleListBean> data) {
        super(data);
        addItemType(1, R.layout.item_text_view);
        addItemType(2, R.layout.article_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BreakBean.DataBean.ArticleListBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                TextView tv = helper.getView(R.id.tv_break_title);
                tv.getPaint().setFakeBoldText(true);
                helper.setText(R.id.tv_break_title, item.getTitle());
                break;
            case 2:
                helper.setText(R.id.tv_break_title,item.getTitle());
                helper.setText(R.id.tv_break_title,item.getTitle());
                helper.setText(R.id.tv_break_see,item.getClick());
                helper.setText(R.id.tv_break_comment,item.getComment_num());
                // The stored thumbnail has no scheme, so https: is prepended; resize scales the
                // decoded image to 480 by 360 pixels before it is set.
                Picasso.with(mContext).load("https:"+item.getThumbnail()).resize(480,360).into((ImageView) helper.getView(R.id.iv_break_icon));
                break;
        }
    }

}
