/*
 * Binds one fund-change record to a row: it formats the creation time, then picks the title, sign
 * and colour of the amount from the change-type code.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.TuiDetailTagBean;
import com.belravia.activity.utils.CommonFunc;

import java.util.List;

public class TuiDetailAdapter extends BaseQuickAdapter<TuiDetailTagBean, BaseViewHolder> {

    public TuiDetailAdapter(@LayoutRes int layoutResId, @Nullable List<TuiDetailTagBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TuiDetailTagBean item) {

        // input_time is scaled by 1000 before formatting, so 5 becomes 5000, and a non-numeric
        // value throws NumberFormatException.
        String date = CommonFunc.getCurrentMillis3(Long.parseLong(item.getInput_time())* 1000);
        helper.setText(R.id.tv_tuidetail_date, "创建时间："+date);

        Context context = helper.itemView.getContext();
        TextView mTitle = (TextView) helper.getView(R.id.tv_tuidetail_title);

        // Types "1" and "2" are credits with a green "+" amount, and "3" and "4" are debits with a
        // red "-" amount. Types "1" and "4" use fixed titles, while "2" and "3" show change_info.
        // Any other code leaves the title and amount views untouched.
        switch (item.getChange_type()) {
            case "1":
                mTitle.setText("学费保充值");
                helper.setTextColor(R.id.tv_tuidetail_money, ContextCompat.getColor(context, R.color.greenline_30b282));
                helper.setText(R.id.tv_tuidetail_money, "+" + item.getChange_fund());
                break;
            case "2":
                mTitle.setText(item.getChange_info());
                helper.setTextColor(R.id.tv_tuidetail_money, ContextCompat.getColor(context, R.color.greenline_30b282));
                helper.setText(R.id.tv_tuidetail_money, "+" + item.getChange_fund());
                break;
            case "3": //消费
                mTitle.setText(item.getChange_info());
                helper.setTextColor(R.id.tv_tuidetail_money, ContextCompat.getColor(context, R.color.common_red_f86356));
                helper.setText(R.id.tv_tuidetail_money, "-" + item.getChange_fund());
                break;
            case "4": //提现
                mTitle.setText("学费保余额提现");
                helper.setTextColor(R.id.tv_tuidetail_money, ContextCompat.getColor(context, R.color.common_red_f86356));
                helper.setText(R.id.tv_tuidetail_money, "-" + item.getChange_fund());
                break;
        }

    }
}
