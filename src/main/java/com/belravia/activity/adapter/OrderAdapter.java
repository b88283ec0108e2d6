/*
 * Renders each order in the user's order list as a row, and wires the row's action label to the
 * payment, refund and notice flows. The whole adapter runs in one mode fixed at construction: mode
 * 1 lists pending-payment orders, and any other mode lists paid orders with their refund status.
 * getView fills a cached ViewHolder, then attaches a click listener that chooses its action from
 * the label text it has just set, so the label strings and the click branches must stay identical.
 * Refund confirmation uses a custom dialog whose message holds a tappable MyClickableSpan that
 * opens a help page.
 */
package com.belravia.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.model.OrderBean;
import com.belravia.activity.ui.HelpActivity;
import com.belravia.activity.ui.PayWayActivity;
import com.belravia.activity.ui.TuiDepositActivity;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 我的订单
 */
public class OrderAdapter extends MyBaseAdapter<OrderBean.ListBean> {
    /**
     * Same list object passed to the base adapter; getView reads rows from it by position.
     */
    private List<OrderBean.ListBean> mList;
    /**
     * Overwritten on every getView with the parent's context; the click listeners and
     * MyClickableSpan read it only when tapped, so they use the context of the most recently bound
     * row's parent.
     */
    private Context mContext;
    /**
     * Display mode fixed at construction: 1 means the unpaid list, any other value the paid list.
     */
    private int state;

    public OrderAdapter(List<OrderBean.ListBean> list, int state) {
        super(list);
        this.mList = list;
        this.state = state;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        mContext = viewGroup.getContext();
        // Only a new row is inflated and has its view lookups cached; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.order_item_layout, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final OrderBean.ListBean listBean = mList.get(i);
        // In unpaid mode only order state "7" gets a label; every other state blanks all three
        // texts so a recycled row shows nothing stale.
        if (state == 1) {//未支付
            if (listBean.getState().equals("7")) {
                viewHolder.mOrderState.setTextColor(ContextCompat.getColor(mContext, R.color.greenline_30b282));
                viewHolder.mOrderState.setText("待支付");
                viewHolder.mOrderPay.setText("立即支付");
                // Created time is in seconds and is multiplied by 1000 into milliseconds, so
                // "1000" becomes 1000000 ms; a non-numeric or null string makes parseLong throw.
                String time = CommonFunc.getCurrentMillis3(Long.parseLong(listBean.getCreatedTime()) * 1000);
                viewHolder.mOrderTime.setText("下单时间：" + time);
            } else {
                viewHolder.mOrderState.setText("");
                viewHolder.mOrderPay.setText("");
                viewHolder.mOrderTime.setText("");
            }
        } else {//已支付
            // Paid mode: state 3 shows a finished course, 2 a refunded order, 5 an active order
            // whose action depends on is_refund, and any other state an active order with no
            // action label.
            viewHolder.mOrderState.setTextColor(Color.parseColor("#999999"));
            if (listBean.getState().equals("3")) {
                viewHolder.mOrderState.setText("已结课");
                viewHolder.mOrderPay.setText("已申请退款");
                viewHolder.mOrderPay.setTextColor(Color.parseColor("#999999"));
            } else if (listBean.getState().equals("2")) {
                viewHolder.mOrderState.setText("已退款");
                viewHolder.mOrderPay.setText("已申请退款");
                viewHolder.mOrderPay.setTextColor(Color.parseColor("#999999"));
            } else if (listBean.getState().equals("5")) {
                viewHolder.mOrderState.setText("已生效");
                // is_refund 1 means a refund was already requested, so the label turns grey and
                // its text no longer matches the refund branch of the click handler.
                if (listBean.getIs_refund() == 1) {
                    viewHolder.mOrderPay.setText("已申请退款");
                    viewHolder.mOrderPay.setTextColor(Color.parseColor("#999999"));
                } else {
                    viewHolder.mOrderPay.setText("申请退款");
                    viewHolder.mOrderPay.setTextColor(ContextCompat.getColor(mContext, R.color.common_red_f86356));
                }
            } else {
                viewHolder.mOrderState.setText("已生效");
                viewHolder.mOrderPay.setText("");
                viewHolder.mOrderPay.setTextColor(Color.parseColor("#999999"));
            }
            // Paid time is converted from seconds to milliseconds the same way as the created time
            // above.
            String time = CommonFunc.getCurrentMillis3(Long.parseLong(listBean.getPaidTime()) * 1000);
            viewHolder.mOrderTime.setText("支付时间：" + time);
        }
        viewHolder.mOrderNum.setText("订单号：" + listBean.getOrderId());
        viewHolder.mOrderPrice.setText("￥" + StringUtil.formatNum(listBean.getPaidPrice()));
        String url_icon;
        // TextUtils.isEmpty already covers both null and empty, so the video cover is used only
        // when it has text, and the product image is used otherwise; only the "https:" scheme is
        // prefixed, so both values must be scheme-relative addresses.
        if (TextUtils.isEmpty(listBean.getVideo_cover()) || listBean.getVideo_cover().equals("")) {
            url_icon = "https:" + listBean.getProduct_img();
            Picasso.with(mContext).load(url_icon).into(viewHolder.mOrderIcon);
        } else {
            url_icon = "https:" + listBean.getVideo_cover();
            Picasso.with(mContext).load(url_icon).into(viewHolder.mOrderIcon);
        }
        viewHolder.mOrderTitle.setText(listBean.getClassTitle());
        // Final copy so the anonymous listener can read the label's text at tap time.
        final ViewHolder finalViewHolder = viewHolder;
        // Each bind sets a new listener that replaces the old one, so a recycled row acts only for
        // the order it currently shows.
        viewHolder.mOrderPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the label text set above; an empty label matches neither branch, and
                // the tap does nothing.
                if (finalViewHolder.mOrderPay.getText().equals("申请退款")) {
                    // Re-checks the order itself, so a label that reads "申请退款" on an order already
                    // refunded only shows a toast.
                    if (listBean.getState().equals("5") && listBean.getIs_refund() == 0) {
                        String text = "是否申请退费？申请退费将根据《星河书院退费规则》计算退费金额，退费成功后将关闭该课程。";
                        SpannableString spn = new SpannableString(text);
                        MyClickableSpan myClickableSpan = new MyClickableSpan();
                        // Offsets 14 up to 24 (end exclusive) cover the bracketed rules title
                        // including both brackets; changing the message text means moving these
                        // offsets for both spans.
                        spn.setSpan(myClickableSpan, 14, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.greenline_30b282));
                        spn.setSpan(colorSpan, 14, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_netstate, null);
                        TextView mMessage = (TextView) viewDialog.findViewById(R.id.message);
                        Button negativeButton = (Button) viewDialog.findViewById(R.id.negativeButton);
                        negativeButton.setText("否");
                        Button positiveButton = (Button) viewDialog.findViewById(R.id.positiveButton);
                        positiveButton.setText("是");
                        mMessage.setText(spn);
                        // Without LinkMovementMethod the TextView would not pass taps on to the
                        // ClickableSpan.
                        mMessage.setMovementMethod(LinkMovementMethod.getInstance());
                        final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
                        mDialog.setContentView(viewDialog);
                        // Not cancelable, so back presses and outside taps are ignored and only
                        // the two buttons close it.
                        mDialog.setCancelable(false);
                        mDialog.show();
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                            }
                        });
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses the dialog before opening the refund screen and passes
                                // the order id as "id".
                                mDialog.dismiss();
                                Intent intent = new Intent(mContext, TuiDepositActivity.class);
                                intent.putExtra("id", listBean.getId());
                                mContext.startActivity(intent);
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "您已经申请过退款", Toast.LENGTH_SHORT).show();
                    }
                } else if (finalViewHolder.mOrderPay.getText().equals("立即支付")) {
                    // canPay 1 opens the payment screen with the id and price, -1 and -2 each show
                    // a different notice dialog, and any other value does nothing.
                    if (listBean.getCanPay() == 1) {
                        Intent intent = new Intent(mContext, PayWayActivity.class);
                        intent.putExtra("id", listBean.getId());
                        intent.putExtra("price", listBean.getPaidPrice());
                        mContext.startActivity(intent);
                    } else if (listBean.getCanPay() == -1) {
                        InitDialog.isFirstNineteenDialog(mContext).setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } else if (listBean.getCanPay() == -2) {
                        InitDialog.isXianshiDialog(mContext).setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }
            }
        });
        return view;
    }

    /**
     * Inner class so it can read mContext; a tap opens HelpActivity with a "url" extra pointing to
     * the refund-rules article.
     */
    class MyClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            Intent intenttohelp = new Intent(mContext, HelpActivity.class);
            intenttohelp.putExtra("url", "http://www.school-help.example/wap/help-center/view?article_id=100");
            mContext.startActivity(intenttohelp);
        }
    }

    /**
     * Holds the row's views, found once at inflation, so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        private TextView mOrderNum;
        private TextView mOrderState;
        private TextView mOrderTitle;
        private TextView mOrderTime;
        private TextView mOrderPrice;
        private TextView mOrderPay;
        private ImageView mOrderIcon;

        public ViewHolder(View v) {
            mOrderNum = (TextView) v.findViewById(R.id.tv_order_number);
            mOrderState = (TextView) v.findViewById(R.id.tv_order_state);
            mOrderTitle = (TextView) v.findViewById(R.id.tv_order_title);
            mOrderTime = (TextView) v.findViewById(R.id.tv_order_time);
            mOrderPrice = (TextView) v.findViewById(R.id.tv_order_price);
            mOrderPay = (TextView) v.findViewById(R.id.tv_order_pay);
            mOrderIcon = (ImageView) v.findViewById(R.id.iv_order_icon);
        }
    }
}
