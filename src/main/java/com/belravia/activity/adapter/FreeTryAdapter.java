/*
 * Binds course cards for a BaseQuickAdapter list, loading the cover image, a price area, coupon
 * and date lines, up to three subject icons, the title and a recommendation tag. The type given at
 * construction picks the mode. Type 1 hides every price, coupon and date view and shows a
 * free-preview label. Any other type builds the price text from the item's activity, coupon and
 * plan data. Each branch sets visibility explicitly because the library recycles item views.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.FreeTryBean;
import com.belravia.activity.utils.ArithUtil;
import com.belravia.activity.utils.StringUtil;
import com.belravia.activity.view.MixtureTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

//试看条件适配器
public class FreeTryAdapter extends BaseQuickAdapter<FreeTryBean.ListBean, BaseViewHolder> {
    /**
     * Kept from the constructor, but convert reads only the item it is passed.
     */
    private List<FreeTryBean.ListBean> mData;
    /**
     * Display mode: 1 selects the free-preview layout, and any other value the priced layout.
     */
    private int mType;
    /**
     * Refreshed from the item view on each convert and used for colour lookups.
     */
    private Context context;
    //配置适配器的数据和类型
    public FreeTryAdapter(@LayoutRes int layoutResId, @Nullable List<FreeTryBean.ListBean> data,int type) {
        super(layoutResId, data);
        mData = data;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, FreeTryBean.ListBean listDataBean) {
        context = helper.itemView.getContext();
        //课程图片
        String img = listDataBean.getProduct_img();
        ImageView imageView = helper.getView(R.id.iv_freetry_icon);
        //Picasso请求加载
        Picasso.with(mContext).load("https:"+img).into(imageView);
        // The int type is compared as text, so only the value 1 takes the free branch.
        String type = mType + "";
        //根据属型是一样，适配的数据不一样
        if (type.equals("1")) {
            //分课类型显示的信息不同
            helper.setVisible(R.id.tv_freetry_date,false);
            helper.setVisible(R.id.ll_freetry_coupon,false);
            helper.setVisible(R.id.ll_freetry_xianshi,false);
            helper.setVisible(R.id.tv_freetry_pastprice,false);
            helper.setText(R.id.tv_freetry_type, "免费试看");
            helper.setTextColor(R.id.tv_freetry_type, ContextCompat.getColor(context, R.color.greenline_30b282));
        } else {
            //显示活动信息的TextView
            if (listDataBean.getHas_activity() == 1) {
                //显示原价
                helper.setVisible(R.id.tv_freetry_pastprice, true);
                // The strike-through starts at index 3, just past the three characters "原价￥", so
                // only the number is struck.
                SpannableString spanString = new SpannableString("原价￥" + StringUtil.formatNum(listDataBean.getPrice()));
                StrikethroughSpan span = new StrikethroughSpan();
                spanString.setSpan(span, 3, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_freetry_pastprice, spanString);
                //显示限时
                helper.setVisible(R.id.ll_freetry_xianshi, true);
                //判断活动类型
                if (listDataBean.getGoods_activity().equals("2")) {
                    // Activity type "2" shows a fixed "from" price; the span on the last character
                    // shrinks "起" to 70% of the text size.
                    SpannableString string = new SpannableString("￥19起");
                    //改变文字大小
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                    string.setSpan(sizeSpan, string.length() - 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_freetry_type, string);
                } else {
                    //显示活动价
                    helper.setText(R.id.tv_freetry_type, "活动价￥" + StringUtil.formatNum(listDataBean.getActivity().getActivityPrice()));
                }
                // Both price strings must parse as doubles or convert throws; the saving shown is
                // what ArithUtil.sub returns for price and activity price, passed through
                // StringUtil.formatNum.
                double price = Double.parseDouble(listDataBean.getPrice());
                double activityPrice = Double.parseDouble(listDataBean.getActivity().getActivityPrice());
                //计算课程减少额
                String sub = String.valueOf(ArithUtil.sub(price, activityPrice));
                //设置限时TextView上显示的信息
                helper.setText(R.id.tv_freetry_xianshi, "原价减" + StringUtil.formatNum(sub)+"元");
            } else {
                //不显示原价
                helper.setVisible(R.id.tv_freetry_pastprice, false);
                //不显示限时
                helper.setVisible(R.id.ll_freetry_xianshi, false);
                String type1 = listDataBean.getGoods_activity();
                // Without an activity, type "2" still shows the fixed "from" price; otherwise the
                // plain price is shown.
                if (type1.equals("2")) {
                    SpannableString string = new SpannableString("￥19起");
                    //改变文字大小
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
                    string.setSpan(sizeSpan, string.length() - 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    helper.setText(R.id.tv_freetry_type, string);
                } else {
                    helper.setText(R.id.tv_freetry_type, "￥" + StringUtil.formatNum(listDataBean.getPrice()));
                }
            }
            //显示优惠券
            if (listDataBean.getHas_coupons() == 1) {
                //显示优惠券
                helper.setVisible(R.id.ll_freetry_coupon, true);
                //显示优惠金额
                helper.setText(R.id.tv_freetry_coupon, "领券再减" + StringUtil.formatNum(listDataBean.getCoupons().get(0).getShow_price()) + "元");
            } else {
                //不显示优惠券
                helper.setVisible(R.id.ll_freetry_coupon, false);
            }
            //显示日期
            if (listDataBean.getCourse_plan().size() == 0) {
                // Only the first course plan entry is shown, and an empty plan hides the date
                // line.
                helper.setVisible(R.id.tv_freetry_date,false);
            } else {
                helper.setVisible(R.id.tv_freetry_date,true);
                //显示日期
                helper.setText(R.id.tv_freetry_date, listDataBean.getCourse_plan().get(0));
            }
        }
        //显示科目
        String[] split = listDataBean.getSubject().split(",");
        //课程科目状态
        if(split.length==1){
            // One subject hides icons 2 and 3, two subjects hide icon 3, and three or more show
            // all three.
            helper.setVisible(R.id.iv_freetry_subject2,false);
            helper.setVisible(R.id.iv_freetry_subject3,false);
        }else if(split.length==2){
            helper.setVisible(R.id.iv_freetry_subject2,true);
            helper.setVisible(R.id.iv_freetry_subject3,false);
        }else{
            helper.setVisible(R.id.iv_freetry_subject1, true);
            helper.setVisible(R.id.iv_freetry_subject2, true);
            helper.setVisible(R.id.iv_freetry_subject3, true);
        }
        //判断课程科目的类型
        for (int i = 0; i < split.length; i++) {
            // Each position picks its icon by id: "1" gives examination_01, "2" gives
            // examination_03 and anything else examination_02; every index past 1 reads split[2].
            if (i == 0) {
                if (split[0].equals("1")) {
                    helper.setImageResource(R.id.iv_freetry_subject1, R.mipmap.examination_01);
                } else if (split[0].equals("2")) {
                    helper.setImageResource(R.id.iv_freetry_subject1, R.mipmap.examination_03);
                } else {
                    helper.setImageResource(R.id.iv_freetry_subject1, R.mipmap.examination_02);
                }
            } else if (i == 1) {
                if (split[1].equals("1")) {
                    helper.setImageResource(R.id.iv_freetry_subject2, R.mipmap.examination_01);
                } else if (split[1].equals("2")) {
                    helper.setImageResource(R.id.iv_freetry_subject2, R.mipmap.examination_03);
                } else {
                    helper.setImageResource(R.id.iv_freetry_subject2, R.mipmap.examination_02);
                }
            } else {
                if (split[2].equals("1")) {
                    helper.setImageResource(R.id.iv_freetry_subject3, R.mipmap.examination_01);
                } else if (split[2].equals("2")) {
                    helper.setImageResource(R.id.iv_freetry_subject3, R.mipmap.examination_03);
                } else {
                    helper.setImageResource(R.id.iv_freetry_subject3, R.mipmap.examination_02);
                }
            }
        }
        //显示课程名称
        MixtureTextView name = helper.getView(R.id.tv_freetry_title);
        name.setText(listDataBean.getRoom_name());
        //显示 是否推荐   0不推荐  1推荐
        if(listDataBean.getIs_top().equals("1")){
            // Only is_top "1" shows the recommendation tag; any other value hides it.
            helper.setVisible(R.id.tv_freetry_tuijian,true);
        }else{
            helper.setVisible(R.id.tv_freetry_tuijian,false);
        }
    }
}
