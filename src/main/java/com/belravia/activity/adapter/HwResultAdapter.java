/*
 * Shows each question of a homework result as a numbered cell whose top icon reflects the
 * student's answer. Numbering is layout position plus one, so the first cell reads 1. An answer
 * state of 1 hides the icon with INVISIBLE, so the cell keeps its space. Any other state shows the
 * icon, and the right-or-wrong flag picks the image and background colour.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.HwResultBean;

import java.util.List;

//查看作业结果信息适配器
public class HwResultAdapter extends BaseQuickAdapter<HwResultBean.DataBean.QuestionDataBean, BaseViewHolder> {

    public HwResultAdapter(@LayoutRes int layoutResId, @Nullable List<HwResultBean.DataBean.QuestionDataBean> data) {
        super(layoutResId, data);

    }
    //适配数据
    @Override
    protected void convert(BaseViewHolder helper, HwResultBean.DataBean.QuestionDataBean item) {
        Context context = helper.itemView.getContext();
        //每个Item 的位置
        int position = helper.getLayoutPosition() + 1;

        // 填充
        helper.setText(R.id.tv_item_index,position+"");
        //图片控件
        ImageView imageAnwser = helper.getView(R.id.iv_item_top);
        //作答状态
        if(1==item.getStudent_answer_state()){
            //不显示结果图标
            imageAnwser.setVisibility(View.INVISIBLE);
        }else{
            //显示结果图标
            imageAnwser.setVisibility(View.VISIBLE);
            //答题是否正确  0错误   1正确
            if(item.getStudent_answer_is_right()==1){
                //正确
                helper.setImageResource(R.id.iv_item_top,R.mipmap.right_hwresult_icon);
                // A right answer gets the check icon on a green background.
                helper.setBackgroundColor(R.id.iv_item_top,ContextCompat.getColor(context,R.color.greenline_30b282));
            }else{
                //错误
                helper.setImageResource(R.id.iv_item_top,R.mipmap.wrong_hwresult_icon);
                // Any flag value other than 1 is treated as wrong and shown on red.
                helper.setBackgroundColor(R.id.iv_item_top,ContextCompat.getColor(context,R.color.common_red_f86356));
            }
        }
    }
}
