/*
 * Shows a list of unused coupons and labels each one as not started, expired or ready to use by
 * comparing its start and end times with a server time. getTime reads an access token from shared
 * preferences and requests the time over HTTP. It stores the returned "data" value in systemTime
 * and calls notifyDataSetChanged, so getView recomputes every label. Tapping a row's rule text
 * opens a dialog with the coupon code, validity range and order limit.
 */
package com.belravia.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.CouponBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.StringUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponUnuseAdapter extends MyBaseAdapter<CouponBean.UnusedBean> {

    private SharedPreferences sp;
    private String access_token;
    private Context mContext;

    private List<CouponBean.UnusedBean> mList;

    /**
     * Shared between getView and the rule dialog listener, so each holds the value written last by
     * either.
     */
    private String start_time;
    private String end_time;
    private String price;

    /**
     * Stays 0 until getTime's response is parsed, and until then any coupon with a positive start
     * time shows as not started.
     */
    private long systemTime;

    public CouponUnuseAdapter(List<CouponBean.UnusedBean> data, Context context) {
        super(data);
        this.mList = data;
        this.mContext = context;
    }

    /**
     * Returns at once; the time arrives later in the callback. A null token is formatted into the
     * query as the text "null" by String.format.
     */
    public void getTime() {
        sp = mContext.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        String path = String.format("https://api.example/api/work-exams/ts?access-token=%s", access_token);
        HttpUtils.initOkhttp(path, mContext).execute(new StringCallback() {
            // Request errors leave systemTime and the labels unchanged.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Throws JSONException if "data" is missing or cannot be read as a long. That
                    // exception is caught below, again leaving systemTime unchanged.
                    systemTime = jsonObject.getLong("data");
                    // Redraws the visible rows so their state labels use the new time.
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_item_layout, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final CouponBean.UnusedBean unuseBean = mList.get(position);
        mHolder.mTitle.setText(unuseBean.getName());
        mHolder.mLimit.setText("订单满" + unuseBean.getUse_limit() + "使用");
        start_time = CommonFunc.getCurrentMillis5(Long.parseLong(unuseBean.getStart_time()));
        long endtime = unuseBean.getEnd_time();
        end_time = CommonFunc.getCurrentMillis5(endtime);
        mHolder.mDate.setText("有效期：" + start_time + "至" + end_time);
        if (unuseBean.getDiscount_type().equals("2")) {
            price = StringUtil.formatNum(unuseBean.getDiscount_price()) + "折";
        } else {
            price = StringUtil.formatNum(unuseBean.getDiscount_price()) + "元";
        }
        SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new RelativeSizeSpan(0.5f), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHolder.mPrice.setText(spannableString);

        // Start is inclusive and end exclusive. With start 1000 and end 2000, a system time of
        // 1000 gives ready to use and 2000 gives expired. The times are compared as they come,
        // with no unit conversion.
        if (systemTime < Long.parseLong(unuseBean.getStart_time())) {
            mHolder.mState.setText("未开始");
        } else if (systemTime >= endtime) {
            mHolder.mState.setText("已过期");
        } else {
            mHolder.mState.setText("立即使用");
        }

        // A new listener is attached on each bind, so a recycled row opens the dialog for the
        // coupon it now shows, captured in the final unuseBean.
        mHolder.mRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View mLayout = LayoutInflater.from(mContext).inflate(R.layout.coupon_rule, null);
                TextView mRuleLimit = (TextView) mLayout.findViewById(R.id.tv_rule_limit);
                TextView mRuleDate = (TextView) mLayout.findViewById(R.id.tv_rule_date);
                TextView mRuleCode = (TextView) mLayout.findViewById(R.id.ll_rule_couponcode);
                final Button mBtDismiss = (Button) mLayout.findViewById(R.id.bt_rule_dismiss);
                // The coupon code line is shown in this dialog.
                mRuleCode.setVisibility(View.VISIBLE);
                final String str = "优惠券码：" + unuseBean.getCoupon_code();
                SpannableString spanString = new SpannableString(str);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#f29b76"));
                // Start index 5 is the length of the five-character prefix, so only the code
                // itself is coloured.
                spanString.setSpan(span, 5, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mRuleCode.setText(spanString);

                start_time = CommonFunc.getCurrentMillis5(Long.parseLong(unuseBean.getStart_time()));
                // Shadows getView's local endtime with the same value from the same coupon.
                long endtime = unuseBean.getEnd_time();
                end_time = CommonFunc.getCurrentMillis5(endtime);
                mRuleDate.setText("有效期：" + start_time + "至" + end_time);
                mRuleLimit.setText("单笔订单满" + unuseBean.getUse_limit() + "元才能使用；");

                final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
                mDialog.setContentView(mLayout);
                // Outside taps do nothing, so the dismiss button or the system back action closes
                // it.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();

                mBtDismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private TextView mTitle;
        private TextView mLimit;
        private TextView mRule;
        private TextView mDate;
        private TextView mPrice;
        private TextView mState;

        public ViewHolder(View view) {
            mTitle = (TextView) view.findViewById(R.id.tv_coupon_title);
            mLimit = (TextView) view.findViewById(R.id.tv_coupon_limit);
            mRule = (TextView) view.findViewById(R.id.tv_coupon_rule);
            mDate = (TextView) view.findViewById(R.id.tv_coupon_validate);
            mPrice = (TextView) view.findViewById(R.id.tv_coupon_price);
            mState = (TextView) view.findViewById(R.id.tv_coupon_state);
        }
    }
}
