/*
 * Feeds a mixed list in which the item's own type value picks the layout. Type 1 renders a section
 * header with only the room name, and type 2 renders a course card. A card fills in its image, its
 * title, up to three subject icons, the plan text, the price line, the reduction and coupon
 * badges, and the recommended tag. Each part is shown or hidden from flags on the item, so
 * recycled views are reset on every bind.
 */
package com.belravia.activity.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.AreaBean;
import com.belravia.activity.utils.ArithUtil;
import com.belravia.activity.utils.StringUtil;
import com.belravia.activity.view.MixtureTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 全部课程的数据适配器
 */
public class AreaAdapter extends BaseMultiItemQuickAdapter<AreaBean.ProductBean, BaseViewHolder> {

    public AreaAdapter(List<AreaBean.ProductBean> data) {
        super(data);
        // Item types 1 and 2 map to the header and card layouts, and convert switches on the same
        // two values.
        addItemType(1, R.layout.allclass_header);
        addItemType(2, R.layout.allclass_layout);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AreaBean.ProductBean item) {
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                baseViewHolder.setText(R.id.tv_allclass_areatitle, item.getRoom_name());
                break;
            case 2:

                Picasso.with(mContext).load("https:" + item.getProduct_img()).into((ImageView) baseViewHolder.getView(R.id.iv_allclass_icon));
                MixtureTextView textView = (MixtureTextView) baseViewHolder.getView(R.id.tv_allclass_title);
                textView.setText(item.getRoom_name());

                //是否有活动
                if (item.getHas_activity() == 1 && item.getHas_coupons() == 1) {
                    // The plan date is hidden only when both the activity flag and the coupon flag
                    // are 1. Otherwise it shows course_plan, and the literal text [] shows as
                    // blank.
                    baseViewHolder.setVisible(R.id.tv_allclass_date, false);
                } else {
                    baseViewHolder.setVisible(R.id.tv_allclass_date, true);
                    if (item.getCourse_plan().equals("[]")) {
                        baseViewHolder.setText(R.id.tv_allclass_date, "");
                    } else {
                        baseViewHolder.setText(R.id.tv_allclass_date, item.getCourse_plan());
                    }

                }

                String subject = item.getSubject();

                // subject is a comma-separated list and must be non-null. For example, "1,3" gives
                // two entries, so slot 3 is hidden, slot 1 gets examination_01 and slot 2 gets
                // examination_02.
                String[] split = subject.split(",");

                // These branches only toggle slots 2 and 3; slot 1 is made visible only in the
                // three-or-more case.
                if (split.length == 1) {
                    baseViewHolder.setVisible(R.id.iv_allclass_subject2, false);
                    baseViewHolder.setVisible(R.id.iv_allclass_subject3, false);
                } else if (split.length == 2) {
                    baseViewHolder.setVisible(R.id.iv_allclass_subject2, true);
                    baseViewHolder.setVisible(R.id.iv_allclass_subject3, false);
                } else {
                    // Three or more entries show all three slots. The loop below reads split[2]
                    // for every index past 1, so only the first three entries affect the icons.
                    baseViewHolder.setVisible(R.id.iv_allclass_subject1, true);
                    baseViewHolder.setVisible(R.id.iv_allclass_subject2, true);
                    baseViewHolder.setVisible(R.id.iv_allclass_subject3, true);
                }

                // Each entry maps "1" to examination_01, "2" to examination_03, and anything else
                // to examination_02.
                for (int i = 0; i < split.length; i++) {
                    if (i == 0) {
                        if (split[0].equals("1")) {
                            baseViewHolder.setImageResource(R.id.iv_allclass_subject1, R.mipmap.examination_01);

                        } else if (split[0].equals("2")) {
                            baseViewHolder.setImageResource(R.id.iv_allclass_subject1, R.mipmap.examination_03);

                        } else {
                            baseViewHolder.setImageResource(R.id.iv_allclass_subject1, R.mipmap.examination_02);

                        }
                    } else if (i == 1) {
                        if (split[1].equals("1")) {
                            baseViewHolder.setImageResource(R.id.iv_allclass_subject2, R.mipmap.examination_01);
                        } else if (split[1].equals("2")) {
                            baseViewHolder.setImageResource(R.id.iv_allclass_subject2, R.mipmap.examination_03);
                        } else {
                            baseViewHolder.setImageResource(R.id.iv_allclass_subject2, R.mipmap.examination_02);
                        }
                    } else {

                        if (split[2].equals("1")) {
                            baseViewHolder.setImageResource(R.id.iv_allclass_subject3, R.mipmap.examination_01);
                        } else if (split[2].equals("2")) {
                            baseViewHolder.setImageResource(R.id.iv_allclass_subject3, R.mipmap.examination_03);

                        } else {
                            baseViewHolder.setImageResource(R.id.iv_allclass_subject3, R.mipmap.examination_02);

                        }
                    }
                }

                if (item.getHas_activity() == 1) {
                    baseViewHolder.setVisible(R.id.tv_allclass_pastprice, true);

                    // The strikethrough starts at index 3, just past the three-character prefix
                    // 原价￥, so only the amount is struck; if formatNum returns 199, the span covers
                    // indices 3 to 6.
                    SpannableString spanString = new SpannableString("原价￥" + StringUtil.formatNum(item.getPrice()));
                    StrikethroughSpan span = new StrikethroughSpan();
                    spanString.setSpan(span, 3, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    baseViewHolder.setText(R.id.tv_allclass_pastprice, spanString);
                    baseViewHolder.setVisible(R.id.ll_allclass_xianshi, true);


                    //判断是否展示的价格为： （您感兴趣的科目一口价）
                    if (item.getGoods_activity() == 2) {
                        // ￥19起 is four characters, so the 0.7 size span covers only the final 起.
                        // This fixed text replaces the price whenever goods_activity is 2.
                        SpannableString spanStr = new SpannableString("￥19起");
                        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.7f);
                        spanStr.setSpan(relativeSizeSpan, spanStr.length() - 1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        baseViewHolder.setText(R.id.tv_allclass_price, spanStr);
                    } else {
                        baseViewHolder.setText(R.id.tv_allclass_price, "活动价￥" + StringUtil.formatNum(item.getActivityPrice()));
                    }

                    // Both prices must parse as doubles or parseDouble throws
                    // NumberFormatException; the ArithUtil.sub result on them is formatted for the
                    // reduction badge.
                    double price = Double.parseDouble(item.getPrice());
                    double activity_price = Double.parseDouble(item.getActivityPrice());

                    String reduce_price = String.valueOf(ArithUtil.sub(price, activity_price));

                    baseViewHolder.setText(R.id.tv_allclass_xianshi, "原价减" + StringUtil.formatNum(reduce_price) + "元");

                } else {
                    // Without an activity, the struck original price and the reduction badge are
                    // hidden, and the plain price or the fixed 19-from text is shown.
                    baseViewHolder.setVisible(R.id.tv_allclass_pastprice, false);
                    baseViewHolder.setVisible(R.id.ll_allclass_xianshi, false);
                    if (item.getGoods_activity() == 2) {
                        SpannableString spanStr = new SpannableString("￥19起");
                        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.7f);
                        spanStr.setSpan(relativeSizeSpan, spanStr.length() - 1, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        baseViewHolder.setText(R.id.tv_allclass_price, spanStr);
                    } else {
                        baseViewHolder.setText(R.id.tv_allclass_price, "￥" + StringUtil.formatNum(item.getPrice()));
                    }

                }
                //判断是否优惠券
                if (item.getHas_coupons() == 1) {
                    baseViewHolder.setVisible(R.id.ll_allclass_coupon, true);
                    baseViewHolder.setText(R.id.tv_allclass_coupon, "领券再减" + StringUtil.formatNum(item.getShow_price()) + "元");
                } else {
                    baseViewHolder.setVisible(R.id.ll_allclass_coupon, false);
                }

                // is_top of 1 shows the recommended tag; it is set both ways so that a recycled
                // card does not keep a stale tag.
                if (item.getIs_top() == 1) {
                    baseViewHolder.setVisible(R.id.tv_allclass_tuijian, true);
                } else {
                    baseViewHolder.setVisible(R.id.tv_allclass_tuijian, false);
                }
                break;
            default:
                break;
        }
    }
}
