/*
 * Binds article search results into a list, one row per article with thumbnail, name, click count,
 * comment count and title, taken only from the bound item.
 */
package com.belravia.activity.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.SearchResultBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<SearchResultBean.DataBean.ArticleListBean, BaseViewHolder> {


  public SearchResultAdapter(@LayoutRes int layoutResId, @Nullable List<SearchResultBean.DataBean.ArticleListBean> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, SearchResultBean.DataBean.ArticleListBean item) {

    Picasso.with(mContext).load("https:" + item.getThumbnail()).fit().into((ImageView) helper.getView(R.id.iv_collect_thumbnail));
    helper.setText(R.id.tv_collect_name, item.getName());
    // The click count is turned into a String so setText shows it as text instead of taking the
    // number as a string resource id.
    helper.setText(R.id.tv_collect_read, item.getClick() + "");
    helper.setText(R.id.tv_collect_comment, item.getComment_num());
    helper.setText(R.id.tv_collect_title, item.getTitle());
  }
}
