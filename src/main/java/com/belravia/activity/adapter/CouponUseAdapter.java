/*
 * Fills a list of used coupons into list rows with name, minimum order amount, validity range and
 * discount. getView reuses a recycled row and the ViewHolder kept in its tag when one is passed
 * in. Otherwise it inflates the row layout and creates the holder.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.CouponBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.StringUtil;

import java.util.List;

public class CouponUseAdapter extends MyBaseAdapter<CouponBean.UsedBean> {
    private List<CouponBean.UsedBean> mData;
    private Context mContext;
    /**
     * Rewritten on every getView call, so it holds the text of the row bound last.
     */
    private String price;

    public CouponUseAdapter(List<CouponBean.UsedBean> data,Context mContext) {
        super(data);
        this.mData = data;
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // The holder is stored as the tag so that reused rows skip findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.couponuse_item_layout,null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        }else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        CouponBean.UsedBean usedBean = mData.get(position);
        mHolder.mTitle.setText(usedBean.getName());
        mHolder.mLimit.setText("订单满"+usedBean.getUse_limit()+"使用");
        // The start time is a numeric string parsed to long, while the end time is already a long.
        // Non-numeric start text throws NumberFormatException.
        String start_time = CommonFunc.getCurrentMillis5(Long.parseLong(usedBean.getStart_time()));
        long endtime = usedBean.getEnd_time();
        String end_time = CommonFunc.getCurrentMillis5(endtime);
        mHolder.mDate.setText("有效期："+start_time+"至"+end_time);
        // Type "2" ends the text with the discount-rate character and any other type with the
        // currency unit. The half-size span then covers just that last character, for example
        // index 2 to 3 in "20元".
        if (usedBean.getDiscount_type().equals("2")){
            price = StringUtil.formatNum(usedBean.getDiscount_price())+"折";
        }else {
            price = StringUtil.formatNum(usedBean.getDiscount_price())+"元";
        }
        SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new RelativeSizeSpan(0.5f),spannableString.length()-1,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHolder.mPrice.setText(spannableString);
        return convertView;
    }

    /**
     * Looks up the row's views once per inflated row.
     */
    public static class ViewHolder{
        private TextView mTitle;
        private TextView mLimit;
        private TextView mRule;
        private TextView mDate;
        private TextView mPrice;
        public ViewHolder(View view){
            mTitle = (TextView) view.findViewById(R.id.tv_coupon_title);
            mLimit = (TextView) view.findViewById(R.id.tv_coupon_limit);
            mRule = (TextView) view.findViewById(R.id.tv_coupon_rule);
            mDate = (TextView) view.findViewById(R.id.tv_coupon_validate);
            mPrice = (TextView) view.findViewById(R.id.tv_coupon_price);
        }
    }
}
