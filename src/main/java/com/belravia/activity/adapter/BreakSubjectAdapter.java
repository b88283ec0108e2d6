/*
 * Binds subject article beans into one row layout supplied by the caller, filling title, click
 * count, comment count and a thumbnail.
 */
package com.belravia.activity.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.BreakSubjectBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BreakSubjectAdapter extends BaseQuickAdapter<BreakSubjectBean.DataBean.ArticleListBean, BaseViewHolder> {

    public BreakSubjectAdapter(@LayoutRes int layoutResId, @Nullable List<BreakSubjectBean.DataBean.ArticleListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BreakSubjectBean.DataBean.ArticleListBean item) {
        helper.setText(R.id.tv_break_title, item.getTitle());
        // Appending an empty string turns the click value into text, so setText always receives a
        // string.
        helper.setText(R.id.tv_break_see, item.getClick() + "");
        helper.setText(R.id.tv_break_comment, item.getComment_num());
        // As in the article adapter, https: is prepended to the scheme-less thumbnail and the
        // image is resized to 480 by 360.
        Picasso.with(mContext).load("https:" + item.getThumbnail()).resize(480, 360).into((ImageView) helper.getView(R.id.iv_break_icon));
    }

}
