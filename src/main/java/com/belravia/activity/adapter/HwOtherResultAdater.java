/*
 * Numbers the question cells that follow the current set, continuing the count after size items,
 * and paints each cell's top view grey without reading any answer state.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.HwResultBean;

import java.util.List;

//查看作业结果信息适配器---非本次作业
public class HwOtherResultAdater extends BaseQuickAdapter<HwResultBean.DataBean.OtherQuestionDataBean, BaseViewHolder> {
    /**
     * Offset added to every displayed index: the label is layout position plus one plus size, so
     * size 5 makes the first cell read 6.
     */
    private int size;

    public HwOtherResultAdater(int layoutResId, @Nullable List<HwResultBean.DataBean.OtherQuestionDataBean> data,int size) {
        super(layoutResId, data);
        this.size=size;
    }
    //适配数据
    @Override
    protected void convert(BaseViewHolder helper, HwResultBean.DataBean.OtherQuestionDataBean item) {
        Context context = helper.itemView.getContext();
        //每个Item 的位置
        int position = helper.getLayoutPosition() + 1;
        // 填充
        helper.setText(R.id.tv_item_index,position+size+"");
        helper.setBackgroundColor(R.id.iv_item_top,ContextCompat.getColor(context,R.color.color_grey_cccccc));
    }
}
