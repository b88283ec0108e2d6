/*
 * Binds each article to a row with its thumbnail, name, read count, comment count and title.
 */
package com.belravia.activity.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.ArticleBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 各类资讯文章的数据适配器
 */
public class ArticleAdapter extends BaseQuickAdapter<ArticleBean.DataBean.ListBean,BaseViewHolder> {
    public ArticleAdapter(@LayoutRes int layoutResId, @Nullable List<ArticleBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ArticleBean.DataBean.ListBean item) {

        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_collect_thumbnail);
        // The thumbnail path gets an https: prefix. fit() makes Picasso resize the image to the
        // ImageView's measured size, so the load waits until the view has been laid out with a
        // size.
        Picasso.with(mContext).load("https:"+item.getThumbnail()).fit().into(imageView);
        baseViewHolder.setText(R.id.tv_collect_name,item.getName());
        baseViewHolder.setText(R.id.tv_collect_read,item.getRead_num());
        baseViewHolder.setText(R.id.tv_collect_comment,item.getComment_num());
        baseViewHolder.setText(R.id.tv_collect_title,item.getTitle());
    }
}
