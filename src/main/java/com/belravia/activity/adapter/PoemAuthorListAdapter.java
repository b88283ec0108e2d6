/*
 * Binds an author's poem list: for each item, convert shows the title and a second line of the
 * form 【dynasty】author, using the layout supplied as layoutResId.
 */
package com.belravia.activity.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.PoemAuthorBean;

import java.util.List;

public class PoemAuthorListAdapter extends BaseQuickAdapter<PoemAuthorBean.DataBean.PoemListBean.ListBean, BaseViewHolder> {
    public PoemAuthorListAdapter(int layoutResId, @Nullable List<PoemAuthorBean.DataBean.PoemListBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, PoemAuthorBean.DataBean.PoemListBean.ListBean item) {
        viewHolder.setText(R.id.tv_item_title, item.getPoem_title());
        // String concatenation turns a null dynasty or author into the literal text "null".
        viewHolder.setText(R.id.tv_item_author, "【" + item.getPoem_dynasty() + "】" + item.getPoem_author());
    }
}
