/*
 * Fills each row of a course list from a SortBean.ListBean, reusing row views through a ViewHolder
 * kept in the view's tag. Each bind loads the cover image and title and decides whether to show
 * the course plan. It then turns a comma-separated subject code string into up to three icons.
 * Last it shows either an activity price with the original price struck through or a plain price,
 * then an optional coupon line and a top marker. The date, price, coupon and marker views are set
 * in both branches of their checks, so a recycled row does not keep another course's state.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.SortBean;
import com.belravia.activity.utils.StringUtil;
import com.belravia.activity.view.MixtureTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 排序
 */
public class SortAdapter extends MyBaseAdapter<SortBean.ListBean> {
    
    private List<SortBean.ListBean> mList;
    private Context mContext;
    
    public SortAdapter(List<SortBean.ListBean> data, Context context) {
        super(data);
        mList = data;
        mContext = context;
    }
    
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        
        ViewHolder viewHolder;
        // With no view to recycle, the layout is inflated and its views looked up once; otherwise
        // the holder saved in the tag is reused.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sort_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SortBean.ListBean listBean = mList.get(i);
        // The image path gets an "https:" prefix before Picasso loads it into the cover icon.
        Picasso.with(mContext).load("https:" + listBean.getProduct_img()).into(viewHolder.mIcon1);
        viewHolder.mTitle1.setText(listBean.getRoom_name());
        
        // The plan line is hidden only when the course has both an activity and coupons;
        // has_activity 1 with has_coupons 0 keeps it visible.
        if (listBean.getHas_activity() == 1 && listBean.getHas_coupons() == 1) {
            viewHolder.mDate1.setVisibility(View.GONE);
        } else {
            viewHolder.mDate1.setVisibility(View.VISIBLE);
            // A plan of "[]" is shown as an empty line rather than as the literal brackets.
            if (listBean.getCourse_plan().equals("[]")) {
                viewHolder.mDate1.setText("");
            } else {
                viewHolder.mDate1.setText(listBean.getCourse_plan());
            }
        }
        
        // The subject string is split on commas, one code per icon. "1,2" gives two codes and
        // hides the third icon, while three or more codes show all three.
        String[] str = listBean.getSubject().split(",");
        if (str.length == 1) {
            viewHolder.mSubject2.setVisibility(View.GONE);
            viewHolder.mSubject3.setVisibility(View.GONE);
        } else if (str.length == 2) {
            viewHolder.mSubject2.setVisibility(View.VISIBLE);
            viewHolder.mSubject3.setVisibility(View.GONE);
        } else {
            viewHolder.mSubject1.setVisibility(View.VISIBLE);
            viewHolder.mSubject2.setVisibility(View.VISIBLE);
            viewHolder.mSubject3.setVisibility(View.VISIBLE);
        }
        // Each code picks an image: "1" gives examination_01, "2" gives examination_03, and any
        // other code gives examination_02. For "2,5" the first icon is examination_03 and the
        // second examination_02; every position after the second reads the third code into the
        // third icon.
        for (int j = 0; j < str.length; j++) {
            if (j == 0) {
                if (str[0].equals("1")) {
                    viewHolder.mSubject1.setImageResource(R.mipmap.examination_01);
                } else if (str[0].equals("2")) {
                    viewHolder.mSubject1.setImageResource(R.mipmap.examination_03);
                } else {
                    viewHolder.mSubject1.setImageResource(R.mipmap.examination_02);
                }
            } else if (j == 1) {
                if (str[1].equals("1")) {
                    viewHolder.mSubject2.setImageResource(R.mipmap.examination_01);
                } else if (str[1].equals("2")) {
                    viewHolder.mSubject2.setImageResource(R.mipmap.examination_03);
                } else {
                    viewHolder.mSubject2.setImageResource(R.mipmap.examination_02);
                }
            } else {
                if (str[2].equals("1")) {
                    viewHolder.mSubject3.setImageResource(R.mipmap.examination_01);
                } else if (str[2].equals("2")) {
                    viewHolder.mSubject3.setImageResource(R.mipmap.examination_03);
                } else {
                    viewHolder.mSubject3.setImageResource(R.mipmap.examination_02);
                }
            }
        }
        // With an activity, the struck original price, the discount line and the extra marker are
        // shown, and the main price becomes the activity price.
        if (listBean.getHas_activity() == 1) {
            viewHolder.mQi1.setVisibility(View.VISIBLE);
            viewHolder.mPastPrice1.setVisibility(View.VISIBLE);
            SpannableString spanString = new SpannableString("原价￥" + StringUtil.formatNum(listBean.getPrice()));
            StrikethroughSpan span = new StrikethroughSpan();
            // The strike starts at index 3, just past the three-character prefix "原价￥", so only
            // the number is struck through.
            spanString.setSpan(span, 3, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mPastPrice1.setText(spanString);
            
            viewHolder.mllXianshi1.setVisibility(View.VISIBLE);
            // Both prices are parsed as floats, so a price that is not numeric throws
            // NumberFormatException here. For 199 and 149 the difference is 50.0, and
            // String.valueOf gives "50.0" before formatNum formats it.
            float price = Float.parseFloat(listBean.getPrice());
            float activityPrice = Float.parseFloat(listBean.getActivity().getActivityPrice());
            String reducePrice = String.valueOf((price - activityPrice));
            viewHolder.mXianshi1.setText("原价减" + StringUtil.formatNum(reducePrice) + "元");
            viewHolder.mPrice1.setText("活动价￥" + StringUtil.formatNum(listBean.getActivity().getActivityPrice()));
        } else {
            // Without an activity the extra views are hidden and only the plain price is shown.
            viewHolder.mQi1.setVisibility(View.GONE);
            viewHolder.mPastPrice1.setVisibility(View.GONE);
            viewHolder.mllXianshi1.setVisibility(View.GONE);
            viewHolder.mPrice1.setText("￥" + StringUtil.formatNum(listBean.getPrice()));
        }
        if (listBean.getHas_coupons() == 1) {
            viewHolder.mllCoupon1.setVisibility(View.VISIBLE);
            // The coupon line shows the formatted show_price as the amount taken off.
            viewHolder.mCoupon1.setText("领券再减" + StringUtil.formatNum(listBean.getShow_price()) + "元");
        } else {
            viewHolder.mllCoupon1.setVisibility(View.GONE);
        }
        // is_top is compared as the string "1"; any other value hides the marker.
        if (listBean.getIs_top().equals("1")) {
            viewHolder.mJian1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mJian1.setVisibility(View.GONE);
        }
        
        return view;
    }
    
    /**
     * Holds the row's views, found once by id, so rebinding a recycled row skips the lookups.
     */
    public static class ViewHolder {
        private ImageView mIcon1;
        private ImageView mSubject1;
        private ImageView mSubject2;
        private ImageView mSubject3;
        private MixtureTextView mTitle1;
        private TextView mDate1;
        private TextView mXianshi1;
        private TextView mCoupon1;
        private TextView mPrice1;
        private TextView mPastPrice1;
        private TextView mJian1;
        private TextView mQi1;
        private LinearLayout mllXianshi1;
        private LinearLayout mllCoupon1;
        
        public ViewHolder(View view) {
            mIcon1 = view.findViewById(R.id.iv_allclass_icon1);
            mSubject1 = view.findViewById(R.id.iv_allclass_subject1);
            mSubject2 = view.findViewById(R.id.iv_allclass_subject2);
            mSubject3 = view.findViewById(R.id.iv_allclass_subject3);
            mTitle1 = view.findViewById(R.id.tv_allclass_title1);
            mDate1 = view.findViewById(R.id.tv_allclass_date1);
            mXianshi1 = view.findViewById(R.id.tv_allclass_xianshi1);
            mCoupon1 = view.findViewById(R.id.tv_allclass_coupon1);
            mPrice1 = view.findViewById(R.id.tv_allclass_price1);
            mPastPrice1 = view.findViewById(R.id.tv_allclass_pastprice1);
            mJian1 = view.findViewById(R.id.tv_allclass_tuijian1);
            mQi1 = view.findViewById(R.id.tv_allclass_qi1);
            mllXianshi1 = view.findViewById(R.id.ll_allclass_xianshi1);
            mllCoupon1 = view.findViewById(R.id.ll_allclass_coupon1);
        }
    }
}
