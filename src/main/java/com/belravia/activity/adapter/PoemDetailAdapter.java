/*
 * Binds a poem's appreciation entries: convert, called for each item by BaseQuickAdapter, shows
 * the entry type in 【】 and its content in an ExpandableTextView, which the layout given as
 * layoutResId must provide under that id.
 */
package com.belravia.activity.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.PoemDetailBean;
import com.belravia.activity.view.ExpandableTextView;

import java.util.List;

public class PoemDetailAdapter extends BaseQuickAdapter<PoemDetailBean.DataBean.AppreciateListBean, BaseViewHolder> {
    public PoemDetailAdapter(int layoutResId, @Nullable List<PoemDetailBean.DataBean.AppreciateListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, PoemDetailBean.DataBean.AppreciateListBean item) {
        viewHolder.setText(R.id.tv_poemdetail_translate, "【" + item.getAppreciate_type() + "】");
        // Uses the same two row ids as the author-experience adapter, so one item layout can serve
        // both.
        ExpandableTextView mTranslateContent = (ExpandableTextView) viewHolder.getView(R.id.tv_poemdetail_translatecontent);
        mTranslateContent.setText(item.getAppreciate_content());
    }
}
