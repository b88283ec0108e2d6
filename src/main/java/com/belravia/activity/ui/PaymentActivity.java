/*
 * Shows an order's confirmation page and takes payment for it through WeChat, Alipay or UnionPay.
 * onCreate binds the views. initData then fetches the order, loadTuition fetches the account
 * balance, and processData renders the list price, limited-time discount, coupon and totals. The
 * balance switch, coupon dialog and radio buttons later re-render those rows through
 * setCouponDetail and setNoCouponDetail. These methods share and overwrite the fields payPrice,
 * actualprice, show_price and fund, so each renderer depends on earlier steps having set them. The
 * pay button posts an order, passes the reply to the chosen payment SDK, and routes the outcome to
 * a success, failure or order-list screen.
 */
package com.belravia.activity.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belravia.R;
import com.belravia.activity.adapter.SelectCouponAdapter;
import com.belravia.activity.inter.OrderSureBeanCallback;
import com.belravia.activity.model.OrderSureBean;
import com.belravia.activity.utils.AppExit;
import com.belravia.activity.utils.ArithUtil;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.NetConnection;
import com.belravia.activity.utils.StringUtil;
import com.belravia.activity.utils.UmengUtil;
import com.belravia.activity.view.FlowLayout;
import com.belravia.activity.view.NetDialog;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.belravia.alipay.PayResult;
import com.squareup.picasso.Picasso;
import com.suke.widget.SwitchButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, pay and coupon-dialog buttons, as the checked-change
 * listener for the three payment radio buttons, and as the coupon adapter's callback that receives
 * the tapped coupon index.
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener, SelectCouponAdapter.CallBack, CompoundButton.OnCheckedChangeListener {

    /**
     * App id used to create and register the WeChat API in initView; the pay request itself takes
     * its appId from the server's reply.
     */
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    private LinearLayout mSelectCoupon;
    private Dialog mDialog;
    private ListView mListView;
    private ImageView mClose;
    private TextView mSure;
    /**
     * The values are 1 for WeChat, 2 for Alipay and 5 for UnionPay, as set by onCheckedChanged;
     * createOrder sends the value as the type parameter and branches on it.
     */
    private int type = 1;//默认微信支付
    private ImageView mBack;
    private SwitchButton switchButton;
    private RadioButton mWeChat;
    private RadioButton mAliPay;
    private ProgressBar mProgressbar;
    private TextView mCurrentClass;
    private TextView mTotalClass;
    private TextView mTitle;
    private TextView mDate;
    private TextView mPrice;
    private TextView mTruePrice;
    private ImageView mIcon;
    private Button mBtPay;
    private TextView mBalance;
    /**
     * Block of payment-method choices; the balance renderers hide it when the balance alone covers
     * the amount and show it otherwise.
     */
    private LinearLayout alltype;
    /**
     * Account balance from the fund-info request. A value of 0 disables the balance switch and
     * makes processData write the totals itself.
     */
    private double fund;
    /**
     * payPrice minus the selected coupon's show_price. It can be negative when the coupon exceeds
     * the price, and the renderers then display 0.
     */
    private double actualprice;
    private TextView mActualprice;
    private FloatingMenuButton fab;
    private String access_token;
    private RadioButton mYinLian;
    private String product_id;
    private FlowLayout mFlowLayout;
    /**
     * Service names collected by processData before they become flow-layout labels.
     */
    private List<String> mTexts;
    private TextView mBalanceState;
    private IWXAPI mWxApi;
    private TextView mCouponPrice;
    private TextView mClassPrice;
    /**
     * The qtkt preferences, read for the access token and written to before a WeChat payment is
     * sent.
     */
    private SharedPreferences sp;
    /**
     * Starts as an empty bean and is replaced by the server's order once the confirmation request
     * succeeds.
     */
    private OrderSureBean orderSureBean;
    /**
     * Coupons of the loaded order, indexed by position when a coupon is confirmed and when
     * coupon_id is sent.
     */
    private List<OrderSureBean.CouponsBean> mList;
    /**
     * Used as the what of each message zhifu posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Coupon index currently tapped in the dialog. confirmedPosition keeps the last confirmed
     * index, so closing or cancelling the dialog can roll position back.
     */
    private int position = 0;
    private int confirmedPosition = 0;
    private TextView mCouPrice;
    private TextView mSumPrice;
    private TextView mXianShiPrice;
    private TextView mTuitionPrice;
    private RelativeLayout mRlProcess;
    /**
     * Deduction of the coupon at position, kept as the server string and parsed wherever
     * actualprice is recomputed.
     */
    private String show_price;
    /**
     * Price to pay after the limited-time discount, parsed from productRelateInfo.
     * setNoCouponDetail sets it to 0 when the balance exceeds it, and several paths re-parse it
     * from the order before use.
     */
    private double payPrice;
    /**
     * Sent as useFund. createOrder derives it from whether the balance row is showing.
     */
    private int useBalance = 0;
    /**
     * Intent extra that defaults to 2 when absent. A value of 1 makes the price and pay-amount
     * views show a fixed 19, hides the coupon selector and progress row, and adds is_nineteen to
     * the order.
     */
    private int way;


    /**
     * Receives the Alipay result that zhifu's worker thread posts. The no-argument Handler binds
     * to the looper of the thread that constructs the activity, which is the main thread, so the
     * screen changes below run on the UI thread. Status 6001 opens the order list and finishes
     * this screen. Any status other than 9000 or 6001 opens the failure screen and keeps this one
     * in the back stack.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                startActivity(new Intent(PaymentActivity.this, PaySuccessActivity.class));
                finish();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                startActivity(new Intent(PaymentActivity.this, MyOrderActivity.class));
                finish();
            } else {
                startActivity(new Intent(PaymentActivity.this, PayFailedActivity.class));
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // initView must run first because setListener and the network callbacks use the bound
        // views. Listeners are attached only after initView has checked mWeChat, so that initial
        // check does not reach onCheckedChanged.
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mWeChat.setOnCheckedChangeListener(this);
        mAliPay.setOnCheckedChangeListener(this);
        mYinLian.setOnCheckedChangeListener(this);
        mBtPay.setOnClickListener(this);
        // Checking the switch shows the balance row, which createOrder later reads as useFund, and
        // renders totals with the balance deducted. Unchecking hides the row, shows the payment
        // methods again and renders totals without the balance.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mTuitionPrice.setVisibility(View.VISIBLE);
                    // An order without coupons is rendered from payPrice; an order with coupons is
                    // rendered from actualprice.
                    if (orderSureBean.getCoupons().size() == 0) {
                        setNoCouponDetail();
                    } else {
                        setCouponDetail();
                    }
                } else {
                    mTuitionPrice.setVisibility(View.GONE);
                    alltype.setVisibility(View.VISIBLE);
                    if (orderSureBean.getCoupons().size() == 0) {
                        // Re-parsing payPrice here restores it after setNoCouponDetail may have
                        // set it to 0 because the balance covered the price.
                        payPrice = Double.parseDouble(orderSureBean.getProductRelateInfo().getPayPrice());
                        SpannableString sumPriceString = new SpannableString("合计： " + String.valueOf(payPrice));
                        // The red span begins at index 3, just past the three-character label 合计：,
                        // so only the space and the amount are colored.
                        sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mSumPrice.setText(sumPriceString);
                        if (way==1){
                            mActualprice.setText("￥19");
                        }else {
                            mActualprice.setText("￥" + StringUtil.formatNum(String.valueOf(payPrice)));
                        }
                    } else {
                        // With coupons, the total is payPrice minus the selected coupon. For
                        // example, 149 with a 20 coupon gives 129, while a 200 coupon gives -51,
                        // which is shown as 0.
                        actualprice = ArithUtil.sub(payPrice, Double.parseDouble(show_price));
                        if (actualprice < 0) {
                            SpannableString sumPriceString = new SpannableString("合计： " + "0");
                            sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mSumPrice.setText(sumPriceString);
                            mActualprice.setText("￥" + "0");
                        } else {
                            SpannableString sumPriceString = new SpannableString("合计： " + String.valueOf(actualprice));
                            sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mSumPrice.setText(sumPriceString);
                            mActualprice.setText("￥" + StringUtil.formatNum(String.valueOf(actualprice)));
                        }
                        // For way 1 the pay amount is overwritten with 19 after either branch
                        // above has set it.
                        if (way==1){
                            mActualprice.setText("￥19");
                        }
                    }
                }
            }
        });
    }

    /**
     * Renders the balance deduction on top of the coupon price held in actualprice, which must
     * already equal payPrice minus show_price. The balance row shows the smaller of fund and
     * actualprice, or 0 when actualprice is negative, and the payment methods are hidden when the
     * balance covers everything. Example: actualprice 129 and fund 50 show -50.0 and a total of
     * 129 - 50 = 79. With fund 200 the row shows -129.0, the methods are hidden and the total is
     * 0.
     */
    private void setCouponDetail() {
        if (actualprice > fund) {
            // Concatenating the double gives Java's default string form, so a balance of 50 shows
            // as -50.0 without formatting. The span starts at index 5, right after the
            // five-character label 余额抵扣：.
            SpannableString spannableString = new SpannableString("余额抵扣： -" + fund);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTuitionPrice.setText(spannableString);
            alltype.setVisibility(View.VISIBLE);
        } else {
            if (actualprice < 0) {
                SpannableString spannableString = new SpannableString("余额抵扣： -" + "0");
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTuitionPrice.setText(spannableString);
            } else {
                SpannableString spannableString = new SpannableString("余额抵扣： -" + actualprice);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mTuitionPrice.setText(spannableString);
            }
            alltype.setVisibility(View.GONE);
        }
        // When the balance exceeds actualprice nothing is left to pay, so each sub-branch here
        // writes a total of 0.
        if (fund > actualprice) {
            if (actualprice < 0) {
                SpannableString sumPriceString = new SpannableString("合计： " + "0");
                sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSumPrice.setText(sumPriceString);
            } else if (fund > actualprice) {
                SpannableString sumPriceString = new SpannableString("合计： " + "0");
                sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSumPrice.setText(sumPriceString);
            } else {
                SpannableString sumPriceString = new SpannableString("合计： " + actualprice);
                sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSumPrice.setText(sumPriceString);
            }
            if (way==1){
                mActualprice.setText("￥19");
            }else {
                mActualprice.setText("￥ 0");
            }
        } else {
            // actualprice is recomputed from payPrice and show_price before the balance is
            // subtracted, so the remaining amount is payPrice minus the coupon minus fund.
            actualprice = ArithUtil.sub(payPrice, Double.parseDouble(show_price));
            if (actualprice < 0) {
                SpannableString sumPriceString = new SpannableString("合计： " + "0");
                sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSumPrice.setText(sumPriceString);
            } else {
                SpannableString sumPriceString = new SpannableString("合计： " + StringUtil.formatNum(String.valueOf(ArithUtil.sub(actualprice, fund))));
                sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mSumPrice.setText(sumPriceString);
            }
            if (way==1){
                mActualprice.setText("￥19");
            }else {
                mActualprice.setText("￥" + StringUtil.formatNum(String.valueOf(ArithUtil.sub(actualprice, fund))));
            }
        }
    }

    /**
     * Works like setCouponDetail but against payPrice, for orders without coupons. It sets
     * payPrice to 0 when the balance exceeds it, so later callers that need the real price must
     * re-parse it. Example: payPrice 149 and fund 50 show -50.0 and a total of 99. Fund 200 shows
     * -149.0, hides the methods and totals 0.0. When payPrice equals fund, the methods are hidden
     * and the total is 149 - 149 = 0.
     */
    private void setNoCouponDetail() {
        if (payPrice > fund) {
            SpannableString spannableString = new SpannableString("余额抵扣： -" + fund);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTuitionPrice.setText(spannableString);
            alltype.setVisibility(View.VISIBLE);
        } else {
            SpannableString spannableString = new SpannableString("余额抵扣： -" + payPrice);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTuitionPrice.setText(spannableString);
            alltype.setVisibility(View.GONE);
        }
        if (fund > payPrice) {
            // After this assignment the total label reads 0.0, because the double is concatenated
            // directly.
            payPrice = 0;
            SpannableString sumPriceString = new SpannableString("合计： " + payPrice);
            sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSumPrice.setText(sumPriceString);
            if (way==1){
                mActualprice.setText("￥19");
            }else {
                mActualprice.setText("￥ 0");
            }
        } else {
            if (payPrice < 0) {
                payPrice = 0;
            }
            // The total is payPrice minus fund, passed through StringUtil.formatNum; the preceding
            // clamp keeps a negative payPrice from being shown.
            SpannableString sumPriceString = new SpannableString("合计： " + StringUtil.formatNum(String.valueOf(ArithUtil.sub(payPrice, fund))));
            sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSumPrice.setText(sumPriceString);
            if (way==1){
                mActualprice.setText("￥19");
            }else {
                mActualprice.setText("￥" + StringUtil.formatNum(String.valueOf(ArithUtil.sub(payPrice, fund))));
            }
        }
    }

    /**
     * Reads the order id and way from the intent, takes the access token from the qtkt
     * preferences, and posts the id to the confirm endpoint. OrderSureBeanCallback delivers the
     * parsed order. The balance is requested only after the order arrives, so processData runs
     * with both the order and fund in place.
     */
    private void initData() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        way = intent.getIntExtra("way", 2);
        // Placeholder bean until the response replaces it. The lists are created here so
        // processData can append to them.
        orderSureBean = new OrderSureBean();
        mTexts = new ArrayList<>();
        mList = new ArrayList<>();
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        // The token goes in the query string here; createOrder sends it as a form field instead.
        String path = String.format("https://api.example/api/user-orders/confirms?access-token=%s", access_token);
        OkHttpUtils.post().url(path).addParams("id", id).build().execute(new OrderSureBeanCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A "401" in the exception message sends the user to LoginActivity and finishes
                // this screen. Any other failure only shows a network toast, and the order is
                // never rendered.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(PaymentActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(PaymentActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(PaymentActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(OrderSureBean response, int id) {
                // The response is stored before anything else because the switch listener and
                // coupon confirmation read orderSureBean, not the bean passed to loadTuition.
                orderSureBean = response;
                loadTuition(response);
            }
        });
    }

    /**
     * Fetches the balance through HttpUtils.initOkhttp and only then renders the order, so fund is
     * known when processData decides whether to write the totals itself.
     */
    private void loadTuition(final OrderSureBean orderBean) {
        String path = String.format("https://api.example/api/users/fundinfos?access-token=%s", access_token);

        HttpUtils.initOkhttp(path, this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(PaymentActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(PaymentActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(PaymentActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getDouble throws when fund is missing or not numeric. The catch below then
                    // skips processData, and the page stays unrendered.
                    fund = jsonObject.getDouble("fund");
                    // A non-zero balance turns the switch on. Its listener fires when the switch's
                    // animation ends, after processData below has set payPrice, show_price and
                    // mList, and calls setCouponDetail or setNoCouponDetail. With a zero balance
                    // the switch is disabled, so the balance path is never shown.
                    if (fund != 0) {
                        switchButton.setChecked(true);
                        mBalanceState.setText("使用余额抵扣");
                    } else {
                        switchButton.setEnabled(false);
                        mBalanceState.setText("余额不足");
                    }
                    mBalance.setText("余额：" + fund);

                    //网络请求数据加载
                    processData(orderBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fills in the order's cover, title, schedule, progress, service labels and price rows. The
     * price section branches on way and on whether coupons exist. It writes totals only when fund
     * is 0; when there is a balance, the switch listener writes them. Coupon rows start from the
     * coupon at position, which is 0 on first load.
     */
    private void processData(final OrderSureBean response) {
        Picasso.with(PaymentActivity.this).load("https:" + response.getVideo_cover()).into(mIcon);
        product_id = response.getId();
        // mList holds the same coupons as the order, so later clicks and createOrder can index
        // them by position.
        mList.addAll(response.getCoupons());
        if (way==1){
            mPrice.setText("￥19");
            SpannableString spannableString = new SpannableString("课程原价： " + 19);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_red_f86356)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mClassPrice.setText(spannableString);
            SpannableString sumPriceString = new SpannableString("合计： " + 19);
            sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mSumPrice.setText(sumPriceString);
        }else {
            mPrice.setText("￥" + StringUtil.formatNum(response.getPrice()));
            SpannableString spannableString = new SpannableString("课程原价： " + StringUtil.formatNum(response.getPrice()));
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_red_f86356)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mClassPrice.setText(spannableString);
            // payPrice is the price after the limited-time discount. The discount row shows the
            // list price minus payPrice.
            payPrice = Double.parseDouble(response.getProductRelateInfo().getPayPrice());
            if (response.getCoupons().size() == 0) {
                // The limited-time discount is the list price minus payPrice. For example, a price
                // of 199 and payPrice 149 show "-50". The balance-free totals are written here
                // only when fund is 0. Otherwise the switch listener renders them when its
                // animation ends.
                SpannableString xianshiPriceString = new SpannableString("限时活动优惠： -" + StringUtil.formatNum(String.valueOf(ArithUtil.sub(Double.parseDouble(orderSureBean.getPrice()), payPrice))));
                xianshiPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 7, xianshiPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mXianShiPrice.setText(xianshiPriceString);
                mXianShiPrice.setVisibility(View.VISIBLE);
                if (fund == 0) {
                    SpannableString sumPriceString = new SpannableString("合计： " + payPrice);
                    sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mSumPrice.setText(sumPriceString);
                    mActualprice.setText(StringUtil.formatNum(String.valueOf(payPrice)));
                }
            } else {
                // The default coupon's show_price feeds actualprice. For example, payPrice 149 and
                // show_price 20 give 129.
                show_price = response.getCoupons().get(position).getShow_price();
                String price = response.getPrice();
                double sub = ArithUtil.sub(Double.parseDouble(price), payPrice);
                SpannableString xianshiPriceString = new SpannableString("限时活动优惠： -" + StringUtil.formatNum(String.valueOf(sub)));
                xianshiPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 7, xianshiPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mXianShiPrice.setText(xianshiPriceString);
                mXianShiPrice.setVisibility(View.VISIBLE);
                actualprice = ArithUtil.sub(payPrice, Double.parseDouble(show_price));
                if (fund == 0) {
                    if (actualprice < 0) {
                        SpannableString sumPriceString = new SpannableString("合计： " + "0");
                        sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mSumPrice.setText(sumPriceString);
                        mActualprice.setText("￥" + 0);
                    } else {
                        SpannableString sumPriceString = new SpannableString("合计： " + actualprice);
                        sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mSumPrice.setText(sumPriceString);
                        mActualprice.setText(StringUtil.formatNum(String.valueOf(actualprice)));
                    }
                }
            }
        }

        mTitle.setText(response.getRoom_name());
        // A schedule equal to the string "[]" is shown as blank text.
        if (response.getCourse_plan().equals("[]")) {
            mDate.setText("");
        } else {
            mDate.setText(response.getCourse_plan());
        }
        if (way==1){
            mRlProcess.setVisibility(View.GONE);
        }else {
            // A zero allTime hides the progress row, which also keeps the percentage below from
            // dividing by zero.
            if (response.getProductRelateInfo().getAllTime() == 0) {
                mRlProcess.setVisibility(View.GONE);
            } else {
                mCurrentClass.setText(response.getProductRelateInfo().getFinishedTime() + "");
                mTotalClass.setText("/" + response.getProductRelateInfo().getAllTime());
                // Integer percentage, truncated: 3 of 8 sessions finished gives 300 / 8 = 37.
                mProgressbar.setProgress(response.getProductRelateInfo().getFinishedTime() * 100 / response.getProductRelateInfo().getAllTime());
                String price = "剩余课次支付金额：￥" + response.getProductRelateInfo().getPayPrice();
                SpannableString spannableString = new SpannableString(price);
                // The span starts at index 9, on the ￥ after the nine-character label, so the
                // symbol and the raw payPrice string are red.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 9, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mTruePrice.setText(spannableString);
            }
        }

        //动态添加标签布局
        List<OrderSureBean.ProductServiceBean> product_service = response.getProduct_service();
        for (int i = 0; i < product_service.size(); i++) {
            mTexts.add(product_service.get(i).getService_name());
        }
        String[] array = mTexts.toArray(new String[0]);
        for (String string : array) {
            TextView textView = buildLabel(string);
            mFlowLayout.addView(textView);
        }


        if (response.getCoupons().size() != 0) {
            // Only way 2 offers coupon selection. Any other value hides the selector and the
            // coupon row.
            if (way==2){
                mSelectCoupon.setVisibility(View.VISIBLE);
                mCouponPrice.setText("减" + StringUtil.formatNum(response.getCoupons().get(0).getShow_price()) + "元：" + response.getCoupons().get(0).getName());
                mSelectCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(response.getCoupons());
                    }
                });
                // The coupon row shows the smaller of the coupon and payPrice. A 20 coupon on a
                // payPrice of 149 shows the coupon's amount, while a 200 coupon on 149 shows
                // payPrice instead.
                if (payPrice > Float.parseFloat(orderSureBean.getCoupons().get(position).getShow_price())) {
                    SpannableString spannableString = new SpannableString("优惠券抵扣： -" + StringUtil.formatNum(response.getCoupons().get(0).getShow_price()));
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 6, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mCouPrice.setText(spannableString);
                    mCouPrice.setVisibility(View.VISIBLE);
                } else {
                    SpannableString spannableString = new SpannableString("优惠券抵扣： -" + StringUtil.formatNum(String.valueOf(payPrice)));
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 6, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mCouPrice.setText(spannableString);
                    mCouPrice.setVisibility(View.VISIBLE);
                }
            }else {
                mSelectCoupon.setVisibility(View.GONE);
                mCouPrice.setVisibility(View.GONE);
            }

        } else {
            mSelectCoupon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new coupon dialog on each call. The adapter receives the current position to mark
     * it and reports taps through getPosition. Taps outside the dialog are ignored, and a back-key
     * cancel rolls the index back, so an unconfirmed tap does not change the coupon sent with the
     * order.
     */
    private void showDialog(List<OrderSureBean.CouponsBean> coupons) {
        View view = getLayoutInflater().inflate(R.layout.select_coupon_layout, null);
        mListView = (ListView) view.findViewById(R.id.lv_select_content);
        mClose = (ImageView) view.findViewById(R.id.iv_select_close);
        mSure = (TextView) view.findViewById(R.id.tv_select_sure);
        mClose.setOnClickListener(this);
        mSure.setOnClickListener(this);
        SelectCouponAdapter mAdapter = new SelectCouponAdapter(coupons, this, this, position);
        mListView.setAdapter(mAdapter);
        mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                position = confirmedPosition;
            }
        });
        mDialog.show();

    }

    /**
     * Registers the WeChat API, binds every view, and checks WeChat as the default method while no
     * checked-change listener is attached yet.
     */
    private void initView() {
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APPID, true);
        mWxApi.registerApp(WX_APPID);
        mBack = (ImageView) findViewById(R.id.iv_payment_back);
        mIcon = (ImageView) findViewById(R.id.iv_payment_icon);
        mTitle = (TextView) findViewById(R.id.tv_payment_title);
        mDate = (TextView) findViewById(R.id.tv_payment_date);
        mPrice = (TextView) findViewById(R.id.tv_payment_price);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_payment);
        mCurrentClass = (TextView) findViewById(R.id.tv_payment_currentsubject);
        mTotalClass = (TextView) findViewById(R.id.tv_payment_summary);
        mTruePrice = (TextView) findViewById(R.id.tv_payment_trueprice);
        mFlowLayout = (FlowLayout) findViewById(R.id.flowlayout);
        mCouponPrice = (TextView) findViewById(R.id.tv_payment_couponprice);
        mSelectCoupon = (LinearLayout) findViewById(R.id.ll_payment_select);
        mActualprice = (TextView) findViewById(R.id.bt_payment_actualprice);
        mBalance = (TextView) findViewById(R.id.tv_payment_balance);
        mBalanceState = (TextView) findViewById(R.id.tv_payment_state);
        mClassPrice = (TextView) findViewById(R.id.tv_payment_classprice);
        mXianShiPrice = (TextView) findViewById(R.id.tv_payment_xianshiprice);
        mCouPrice = (TextView) findViewById(R.id.tv_payment_couprice);
        mTuitionPrice = (TextView) findViewById(R.id.tv_payment_tuitionprice);
        mSumPrice = (TextView) findViewById(R.id.tv_payment_sumprice);
        switchButton = (SwitchButton) findViewById(R.id.sb_payment_select);
        alltype = (LinearLayout) findViewById(R.id.ll_payment_type);
        mWeChat = (RadioButton) findViewById(R.id.rb_payment_weichat);
        mAliPay = (RadioButton) findViewById(R.id.rb_payment_zhifubao);
        mYinLian = (RadioButton) findViewById(R.id.rb_payment_yinlian);
        mBtPay = (Button) findViewById(R.id.bt_payment_pay);
        mWeChat.setChecked(true);
        mRlProcess = (RelativeLayout) findViewById(R.id.ll_payment_progress);

        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);

    }

    @Override
    public void onClick(View v) {

        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_payment_back:
                    finish();
                    break;
                case R.id.iv_select_close:
                    mDialog.dismiss();
                    position = confirmedPosition;
                    break;
                // Confirm re-renders every price row for the newly chosen coupon at position. The
                // close button dismisses the dialog without re-rendering and restores the last
                // confirmed position.
                case R.id.tv_select_sure:
                    mDialog.dismiss();
                    // Committing position here makes it the index that createOrder uses for
                    // coupon_id.
                    confirmedPosition = position;
                    mCouponPrice.setText("减" + StringUtil.formatNum(mList.get(position).getShow_price()) + "元：" + mList.get(position).getName());
                    if (way==1){
                        mPrice.setText("￥19");
                        SpannableString sumPriceString = new SpannableString("合计： " + 19);
                        sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mSumPrice.setText(sumPriceString);
                    }else {
                        mPrice.setText("￥" + StringUtil.formatNum(orderSureBean.getPrice()));
                        // payPrice, then show_price, are re-parsed before actualprice is computed,
                        // so setCouponDetail, called below when the switch is on, works from the
                        // newly chosen coupon.
                        payPrice = Double.parseDouble(orderSureBean.getProductRelateInfo().getPayPrice());
                        if (orderSureBean.getCoupons().size() == 0) {
                            SpannableString xianshiPriceString = new SpannableString("限时活动优惠： -" + StringUtil.formatNum(String.valueOf(ArithUtil.sub(Double.parseDouble(orderSureBean.getPrice()), payPrice))));
                            xianshiPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 7, xianshiPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mXianShiPrice.setText(xianshiPriceString);
                            mXianShiPrice.setVisibility(View.VISIBLE);
                            if (fund == 0) {
                                SpannableString sumPriceString = new SpannableString("合计： " + payPrice);
                                sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                mSumPrice.setText(sumPriceString);
                                mActualprice.setText(StringUtil.formatNum(String.valueOf(payPrice)));
                            }
                            // This break leaves the whole switch statement, skipping the balance
                            // and coupon rows below.
                            break;
                        } else {
                            show_price = orderSureBean.getCoupons().get(position).getShow_price();
                            String price = orderSureBean.getPrice();
                            double sub = ArithUtil.sub(Double.parseDouble(price), payPrice);
                            SpannableString xianshiPriceString = new SpannableString("限时活动优惠： -" + StringUtil.formatNum(String.valueOf(sub)));
                            xianshiPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 7, xianshiPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mXianShiPrice.setText(xianshiPriceString);
                            mXianShiPrice.setVisibility(View.VISIBLE);
                            actualprice = ArithUtil.sub(payPrice, Double.parseDouble(show_price));
                            if (fund == 0) {
                                SpannableString sumPriceString = new SpannableString("合计： " + actualprice);
                                sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                mSumPrice.setText(sumPriceString);
                                mActualprice.setText(StringUtil.formatNum(String.valueOf(actualprice)));
                            }

                        }
                        // With the balance switch on, setCouponDetail re-renders the balance row
                        // and totals. With it off, the total is actualprice as just computed.
                        if (switchButton.isChecked()) {
                            setCouponDetail();
                        }else {

                            SpannableString sumPriceString = new SpannableString("合计： " + actualprice);
                            sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mSumPrice.setText(sumPriceString);
                            mActualprice.setText(StringUtil.formatNum(String.valueOf(actualprice)));
                        }
                        // Same capping rule as in processData, now applied to the coupon at the
                        // confirmed position.
                        if (payPrice > Float.parseFloat(orderSureBean.getCoupons().get(position).getShow_price())) {
                            SpannableString spannableString = new SpannableString("优惠券抵扣： -" + StringUtil.formatNum(orderSureBean.getCoupons().get(position).getShow_price()));
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 6, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mCouPrice.setText(spannableString);
                            mCouPrice.setVisibility(View.VISIBLE);
                        } else {
                            SpannableString spannableString = new SpannableString("优惠券抵扣： -" + StringUtil.formatNum(String.valueOf(payPrice)));
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PaymentActivity.this, R.color.common_red_f86356)), 6, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            mCouPrice.setText(spannableString);
                            mCouPrice.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.bt_payment_pay:
                    UmengUtil.zhifu(this, type);
                    // The order is skipped only when NetConnection returns its no-connection
                    // string. Any other result posts the order with the current type.
                    if (NetConnection.checkNetworkAvailable(this).equals("无网络链接")) {
                        Toast.makeText(PaymentActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    } else {
                        createOrder(type);
                    }
                    break;
            }
        }
    }

    /**
     * Posts the order with the product, token, payment type, balance flag and, when the order has
     * coupons, the confirmed coupon id. A state of 1 hands the returned data to the SDK matching
     * type. A state of 2 opens the success screen directly, without any SDK. Any other state shows
     * the server's message in a dialog.
     */
    private void createOrder(final int type) {
        // The switch listener shows the balance row when checked and hides it when unchecked, so
        // the row's visibility serves as the useFund flag.
        if (mTuitionPrice.getVisibility() == View.VISIBLE) {
            useBalance = 1;
        } else {
            useBalance = 0;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.example/api/pays/corder")
                .addParams("product_id", product_id)
                .addParams("access-token", access_token)
                .addParams("is_from", String.valueOf(2))
                .addParams("useFund", String.valueOf(useBalance))
                .addParams("type", String.valueOf(type));

        if (way==1){
            postFormBuilder.addParams("is_nineteen",String.valueOf(1));
        }
        if (mList.size() != 0) {
            postFormBuilder.addParams("coupon_id", mList.get(position).getCoupon_id());
        }
        postFormBuilder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("TAG", "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("1")) {
                        if (type == 1) {
                            // WeChat is launched only when its package is installed. Otherwise a
                            // toast suggests another method, and no request is sent.
                            if (AppExit.isAppAvilible(PaymentActivity.this, "com.tencent.mm")) {
                                // commit writes synchronously, so the value is stored before
                                // sendReq hands off to WeChat.
                                sp.edit().putString("whichactivity", "pay").commit();
                                PayReq req = new PayReq();
                                JSONObject json = jsonObject.getJSONObject("data");
                                req.appId = json.getString("appid");
                                req.partnerId = json.getString("mch_id");
                                req.prepayId = json.getString("prepay_id");
                                req.nonceStr = json.getString("nonce_str");
                                req.timeStamp = json.getString("timeStamp");
                                // Fixed package value; the other fields are copied from the
                                // server's data object.
                                req.packageValue = "Sign=WXPay";
                                req.sign = json.getString("sign");
                                mWxApi.sendReq(req);
                            } else {
                                Toast.makeText(PaymentActivity.this, "系统检测到您未安装微信，您可更换其他支付方式进行支付。", Toast.LENGTH_SHORT).show();
                            }
                        } else if (type == 2) {
                            // For Alipay, data is a plain string passed unchanged to payV2 through
                            // zhifu.
                            String data = jsonObject.getString("data");
                            zhifu(data);
                        } else {
                            // UnionPay takes only tn from the data object, and its outcome comes
                            // back through onActivityResult.
                            String tn = jsonObject.getJSONObject("data").getString("tn");
                            UPPayAssistEx.startPay(PaymentActivity.this, null, null, tn, "00");
                        }
                    } else if (state.equals("2")) {
                        startActivity(new Intent(PaymentActivity.this, PaySuccessActivity.class));
                        finish();
                    } else {
                        NetDialog.Builder builder = new NetDialog.Builder(PaymentActivity.this);
                        builder.setMessage(jsonObject.getString("message"));
                        builder.setTitle("提醒");
                        builder.setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * payV2 blocks until the Alipay flow returns, so it runs on a new thread. The result map is
     * then posted to mHandler for handling on the UI thread.
     */
    private void zhifu(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb_payment_weichat:
                mAliPay.setOnCheckedChangeListener(null);
                mYinLian.setOnCheckedChangeListener(null);
                mAliPay.setChecked(false);
                mYinLian.setChecked(false);
                mAliPay.setOnCheckedChangeListener(this);
                mYinLian.setOnCheckedChangeListener(this);
                type = 1;
                break;
            case R.id.rb_payment_zhifubao:
                mWeChat.setOnCheckedChangeListener(null);
                mYinLian.setOnCheckedChangeListener(null);
                mWeChat.setChecked(false);
                mYinLian.setChecked(false);
                mWeChat.setOnCheckedChangeListener(this);
                mYinLian.setOnCheckedChangeListener(this);
                type = 2;
                break;

            case R.id.rb_payment_yinlian:
                mWeChat.setOnCheckedChangeListener(null);
                mAliPay.setOnCheckedChangeListener(null);
                mWeChat.setChecked(false);
                mAliPay.setChecked(false);
                mWeChat.setOnCheckedChangeListener(this);
                mAliPay.setOnCheckedChangeListener(this);
                type = 5;

                break;

        }
    }

    /**
     * Builds one service label: green 12sp text with 3dp padding on every side, on the detail
     * shape background.
     */
    private TextView buildLabel(String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.greenline_30b282));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setPadding((int) dpToPx(3), (int) dpToPx(3), (int) dpToPx(3), (int) dpToPx(3));
        textView.setBackgroundResource(R.drawable.classdetail_shape);
        return textView;
    }

    /**
     * Scales by display density. At density 2.0, 3dp becomes 6.0px, which buildLabel truncates to
     * an int.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void getPosition(int i) {
        position = i;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                startActivity(new Intent(PaymentActivity.this, PaySuccessActivity.class));
                finish();
            } else if (str.equalsIgnoreCase("fail")) {
                startActivity(new Intent(PaymentActivity.this, PayFailedActivity.class));
            } else if (str.equalsIgnoreCase("cancel")) {
                startActivity(new Intent(PaymentActivity.this, MyOrderActivity.class));
                finish();
            }
        }
    }
}
