/*
 * Fills a list of expired coupons into list rows, each showing the expired icon, name, minimum
 * order amount, validity range and discount. getView reuses a recycled row and the ViewHolder kept
 * in its tag when one is passed in. Otherwise it inflates a new row and attaches a fresh holder.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.CouponBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.StringUtil;

import java.util.List;

public class CouponOutDateAdapter extends MyBaseAdapter<CouponBean.OverBean> {

    private List<CouponBean.OverBean> mData;
    private Context mContext;
    private String price;

    public CouponOutDateAdapter(List<CouponBean.OverBean> data, Context context) {
        super(data);
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // A null convertView means no recycled row is available. The holder is stored as the tag
        // so that later reuses skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.couponuse_item_layout, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        CouponBean.OverBean overBean = mData.get(position);
        mHolder.mIcon.setImageResource(R.mipmap.coupon_outofdate);
        mHolder.mTitle.setText(overBean.getName());
        mHolder.mLimit.setText("订单满" + overBean.getUse_limit() + "使用");
        // The start time arrives as a string and is parsed as a long, while the end time is
        // already a long. Both then go through the same formatter, and non-numeric start text
        // throws NumberFormatException.
        String start_time = CommonFunc.getCurrentMillis5(Long.parseLong(overBean.getStart_time()));
        long endtime = overBean.getEnd_time();
        String end_time = CommonFunc.getCurrentMillis5(endtime);
        mHolder.mDate.setText("有效期：" + start_time + "至" + end_time);
        // Type "2" appends the discount-rate character and any other type appends the currency
        // unit.
        if (overBean.getDiscount_type().equals("2")) {
            price = StringUtil.formatNum(overBean.getDiscount_price()) + "折";
        } else {
            price = StringUtil.formatNum(overBean.getDiscount_price()) + "元";
        }
        SpannableString spannableString = new SpannableString(price);
        // Only that last unit character is drawn at half size, for example index 2 to 3 in "20元".
        spannableString.setSpan(new RelativeSizeSpan(0.5f), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHolder.mPrice.setText(spannableString);
        return convertView;
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    public static class ViewHolder {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mLimit;
        private TextView mRule;
        private TextView mDate;
        private TextView mPrice;

        public ViewHolder(View view) {
            mTitle = (TextView) view.findViewById(R.id.tv_coupon_title);
            mLimit = (TextView) view.findViewById(R.id.tv_coupon_limit);
            mRule = (TextView) view.findViewById(R.id.tv_coupon_rule);
            mDate = (TextView) view.findViewById(R.id.tv_coupon_validate);
            mPrice = (TextView) view.findViewById(R.id.tv_coupon_price);
            mIcon = (ImageView) view.findViewById(R.id.iv_coupon_icon);
        }
    }
}
