/*
 * Binds poem list rows: for each item, convert shows the title and a 【dynasty】author line, the
 * same format the author's poem list adapter uses.
 */
package com.belravia.activity.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.PoemListBean;

import java.util.List;

public class PoemListAdapter extends BaseQuickAdapter<PoemListBean.DataBean.ListBean, BaseViewHolder> {
    public PoemListAdapter(int layoutResId, @Nullable List<PoemListBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, PoemListBean.DataBean.ListBean item) {
        viewHolder.setText(R.id.tv_item_title, item.getPoem_title());
        viewHolder.setText(R.id.tv_item_author, "【" + item.getPoem_dynasty() + "】" + item.getPoem_author());
    }
}
