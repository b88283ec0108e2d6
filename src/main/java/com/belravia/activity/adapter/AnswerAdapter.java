/*
 * Shows each class's name in a row and routes taps on its ask button to the adapter's item-child
 * click listener.
 */
package com.belravia.activity.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.AnswerBean;

import java.util.List;

public class AnswerAdapter extends BaseQuickAdapter<AnswerBean.DataBean.ClassAnswerListBean, BaseViewHolder> {
    public AnswerAdapter(int layoutResId, @Nullable List<AnswerBean.DataBean.ClassAnswerListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AnswerBean.DataBean.ClassAnswerListBean item) {

        baseViewHolder.setText(R.id.tv_item_name, item.getClass_name());

        // Registered on every bind so that recycled rows keep forwarding taps on the ask button.
        baseViewHolder.addOnClickListener(R.id.bt_ask);
    }
}
