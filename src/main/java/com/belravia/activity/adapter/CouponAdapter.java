/*
 * Binds a list of trade coupons into RecyclerView rows with name, minimum order amount, validity
 * text and discount, and opens a rule dialog when a row's rule text is tapped. Row taps go through
 * the adapter itself. onCreateViewHolder makes the adapter each row's click listener,
 * onBindViewHolder stores the row position in the row's tag, and onClick reads that tag back for
 * the listener given to setOnItemClickListener. The validity and price strings live in shared
 * fields that every bind and every dialog overwrite before use.
 */
package com.belravia.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.TradeBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.StringUtil;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<TradeBean.CouponsBean> mData;
    /**
     * These hold only the values of the row or dialog handled last, since onBindViewHolder and
     * showDialog rewrite them each time.
     */
    private String start_time;
    private String end_time;
    private String price;

    public CouponAdapter(Context mContext, List<TradeBean.CouponsBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * item点击接口
     */
    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public void onClick(View v) {
        // With no listener set, row taps are ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * 创建接口
     */
    public static interface OnItemClickListener {
        /**
         * item点击
         */
        void onItemClick(View v, int p);
    }

    /**
     * onClick reads this field on every tap, so rows already on screen use the new listener at
     * once.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing a null parent means the row layout's root layout parameters are not applied from
        // a parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.coupon_classdetail_layout, null);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // One listener, the adapter, serves every row, and the position tag tells rows apart.
        view.setOnClickListener(this);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //将position保存在itemView的Tag中，以便点击时进行获取
        ((MyViewHolder) holder).itemView.setTag(position);
        final TradeBean.CouponsBean couponsBean = mData.get(position);
        ((MyViewHolder) holder).mTitle.setText(couponsBean.getName());
        ((MyViewHolder) holder).mLimit.setText("订单满" + couponsBean.getUse_limit() + "使用");
        // A date type of "1" shows a fixed range from the appointed start and end times, parsed as
        // long values; any other type shows how many days the coupon stays valid after being
        // claimed. A non-numeric time throws NumberFormatException.
        if (mData.get(position).getDate_type().equals("1")) {
            start_time = CommonFunc.getCurrentMillis5(Long.parseLong(couponsBean.getAppoint_start_time()));
            end_time = CommonFunc.getCurrentMillis5(Long.parseLong(couponsBean.getAppoint_end_time()));
            ((MyViewHolder) holder).mDate.setText("有效期：" + start_time + "至" + end_time);
        } else {
            ((MyViewHolder) holder).mDate.setText("领取后当天生效，有效期" + mData.get(position).getAppoint_day() + "天");
        }

        // Discount type "2" ends the amount with the discount-rate character, and any other type
        // ends it with the currency unit.
        if (couponsBean.getDiscount_type().equals("2")) {
            price = StringUtil.formatNum(couponsBean.getDiscount_price()) + "折";
        } else {
            price = StringUtil.formatNum(couponsBean.getDiscount_price()) + "元";
        }
        SpannableString spannableString = new SpannableString(price);
        // Shrinks only the final character, the unit just appended, to half size. For a formatted
        // amount "20", the text "20元" has length 3, so the span covers index 2 to 3.
        spannableString.setSpan(new RelativeSizeSpan(0.5f), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((MyViewHolder) holder).mPrice.setText(spannableString);

        ((MyViewHolder) holder).mRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position lets the dialog read the date type from mData again.
                showDialog(couponsBean,position);
            }
        });
    }

    /**
     * Shows a modal rule dialog for one coupon, with the serial-number row hidden and the three
     * rule items numbered 1 to 3. It rewrites start_time and end_time the same way
     * onBindViewHolder does.
     */
    private void showDialog(TradeBean.CouponsBean couponsBean,int position) {
        View mLayout = LayoutInflater.from(mContext).inflate(R.layout.coupon_rule, null);
        LinearLayout mCouponSN = (LinearLayout) mLayout.findViewById(R.id.ll_rule_num);
        TextView mIndexOne = (TextView) mLayout.findViewById(R.id.tv_rule_one);
        TextView mIndexTwo = (TextView) mLayout.findViewById(R.id.tv_rule_two);
        TextView mIndexThree = (TextView) mLayout.findViewById(R.id.tv_rule_three);
        TextView mRuleLimit = (TextView) mLayout.findViewById(R.id.tv_rule_limit);
        TextView mRuleDate = (TextView) mLayout.findViewById(R.id.tv_rule_date);
        final Button mBtDismiss = (Button) mLayout.findViewById(R.id.bt_rule_dismiss);

        mCouponSN.setVisibility(View.GONE);
        mIndexOne.setText("1");
        mIndexTwo.setText("2");
        mIndexThree.setText("3");
        if (mData.get(position).getDate_type().equals("1")) {
            start_time = CommonFunc.getCurrentMillis5(Long.parseLong(couponsBean.getAppoint_start_time()));
            end_time = CommonFunc.getCurrentMillis5(Long.parseLong(couponsBean.getAppoint_end_time()));
            mRuleDate.setText("有效期：" + start_time + "至" + end_time);
        } else {
            mRuleDate.setText("领取后当天生效，有效期" + mData.get(position).getAppoint_day() + "天");
        }
        mRuleLimit.setText("单笔订单满" + couponsBean.getUse_limit() + "元才能使用；");

        final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
        mDialog.setContentView(mLayout);
        // Outside taps do not close it, so the dismiss button below is the in-layout way out.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        mBtDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Finds the five text views once per created row, so binding does not search the view tree
     * again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mLimit;
        private TextView mRule;
        private TextView mDate;
        private TextView mPrice;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_coupon_title);
            mLimit = (TextView) itemView.findViewById(R.id.tv_coupon_limit);
            mRule = (TextView) itemView.findViewById(R.id.tv_coupon_rule);
            mDate = (TextView) itemView.findViewById(R.id.tv_coupon_validate);
            mPrice = (TextView) itemView.findViewById(R.id.tv_coupon_price);
        }
    }
}
