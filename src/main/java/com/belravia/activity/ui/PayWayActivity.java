/*
 * Lets the user pay for one order, showing the order price, the account balance that can be
 * deducted, and the payment methods. onCreate binds the views, reads the order id and price from
 * the Intent and the access token from preferences, then fetches the balance asynchronously. The
 * balance switch and three radio buttons set the shared fields that pay and display depend on. On
 * pay, createPay posts the order with the chosen type and a balance flag; the server's state then
 * launches WeChat, runs Alipay on a worker thread (result via mHandler), starts UnionPay (result
 * via onActivityResult), opens the success screen, or shows the server message.
 */
package com.belravia.activity.ui;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belravia.R;
import com.belravia.activity.utils.AppExit;
import com.belravia.activity.utils.ArithUtil;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.NetConnection;
import com.belravia.activity.utils.UmengUtil;
import com.belravia.activity.view.NetDialog;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.belravia.alipay.PayResult;
import com.suke.widget.SwitchButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayWayActivity
 * <p>
 * 支付方式
 */

public class PayWayActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    private FloatingMenuButton fab;
    /**
     * Created and registered in initView; createPay sends the signed PayReq through it.
     */
    private IWXAPI mWxApi;
    private RadioButton mWeChat;
    private RadioButton mAliPay;
    private RadioButton mYinLian;
    private ImageView mBack;
    private TextView mPrice;
    private Button mPay;
    /**
     * Sent to the server as the "type" parameter and only changed by onCheckedChanged; the default
     * 1 matches WeChat being pre-checked in initView.
     */
    private int type = 1;//1微信  2支付宝  5银联
    /**
     * Set as msg.what on the Alipay result message posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    public static final String WX_APPID = "YOUR_WX_APPID"; // 微信appid
    /**
     * Kept as the Intent string; the switch listener parses it with Float.parseFloat and
     * Double.parseDouble, so it must hold a plain number.
     */
    private String price;
    private String id; // 订单ID
    /**
     * Null when no token has been saved under "access_token"; sent with both the balance request
     * and the pay request.
     */
    private String access_token;
    private SharedPreferences sp;
    private TextView mOrderPrice;
    private TextView mBalance;
    /**
     * Sent as "useFund": 1 when the deduction line is visible at submit time, otherwise 0.
     */
    private int useBalance = 0;
    /**
     * Stays 0 until the balance response arrives; the switch listener compares it against price.
     */
    private double fund;
    private TextView mBalanceState;
    private android.widget.TextView mTuitionPrice;
    private SwitchButton switchButton;
    private TextView mSumPrice;
    /**
     * Holds the payment-method choices; hidden when the balance alone covers the order.
     */
    private LinearLayout alltype;

    /**
     * The order matters: views must be bound before loadTuition's callback touches them, setData
     * needs price from initData, and the switch listener set last handles the balance response's
     * setChecked(true), filling the deduction and total lines.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way);
        initView();
        initData();
        setData();
        setListener();
    }

    /**
     * Offset 5 is the space after the full-width colon in "订单价格： ", so for price "120" the colour
     * runs over " 120".
     */
    private void setData() {
        /**
         * 设置订单价格
         */
        SpannableString sumPriceString = new SpannableString("订单价格： " + price);
        //通过设置ForegroundColorSpan改变Text的前景色
        sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_red_f86356)), 5, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mOrderPrice.setText(sumPriceString);
    }

    private void initData() {
        /**
         * 读取订单信息，并获取当前账号的余额
         */
        Intent intent = getIntent();
        // Order id and price come only from the launching Intent; nothing else here sets them.
        id = intent.getStringExtra("id");
        price = intent.getStringExtra("price");
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        loadTuition();
    }

    private void loadTuition() {
        // Asynchronous GET with the token in the query string; fund and the balance views are
        // updated only in the response callback.
        HttpUtils.initOkhttp(String.format("https://api.tuition.example/api/users/fundinfos?access-token=%s", access_token), PayWayActivity.this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A message containing "401" means the session is no longer valid, so the user
                // goes to login and this screen closes; any other error just shows a network
                // toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(PayWayActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(PayWayActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(PayWayActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(final String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    fund = jsonObject.getDouble("fund");
                    // Checking the switch runs its listener, which shows the deduction and
                    // computes the total and pay price.
                    if (fund != 0.00) {//判断是否有余额标识符
                        switchButton.setChecked(true);
                        mBalanceState.setText("使用余额抵扣");
                        alltype.setVisibility(View.GONE);
                    } else {
                        // With no balance the switch is disabled, so deduction can't be turned on
                        // and the methods stay visible.
                        switchButton.setEnabled(false);
                        mBalanceState.setText("余额不足");
                        alltype.setVisibility(View.VISIBLE);
                    }
                    mBalance.setText("余额：" + fund);
                    // Zero balance means the totals equal the order price; offset 3 starts at the
                    // space after "合计：".
                    if (fund == 0.00) {
                        mPrice.setText("￥" + price);
                        SpannableString sumPriceString = new SpannableString("合计： " + String.valueOf(price));
                        //通过设置ForegroundColorSpan改变Text的前景色
                        sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PayWayActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mSumPrice.setText(sumPriceString);
                    }

                } catch (JSONException e) {
                    // On a parse error fund stays 0 and the balance views keep their layout
                    // defaults.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 创建支付记录并发起支付
     */
    private void createPay() {
        // The deduction line is shown only while the switch is on, so its visibility mirrors the
        // switch when the request is built.
        if (mTuitionPrice.getVisibility() == View.VISIBLE) {//余额显示出来了
            useBalance = 1;
        } else {
            useBalance = 0;
        }
        OkHttpUtils
                .post()
                .url("https://api.tuition.example/api/pays/crecord")
                .addParams("id", id)
                .addParams("access-token", access_token)
                .addParams("type", String.valueOf(type))
                .addParams("useFund", String.valueOf(useBalance))
                .build()
                .execute(new StringCallback() {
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
                            // State "1" needs an external payment by type, "2" goes straight to
                            // the success screen with no SDK, and anything else shows the server's
                            // "message" in a dialog.
                            if (state.equals("1")) {
                                if (type == 1) {//微信支付
                                    // Without WeChat installed only a toast is shown and the
                                    // screen stays open so another method can be chosen.
                                    if (AppExit.isAppAvilible(PayWayActivity.this, "com.tencent.mm")) {//判断当前是否安装有 微信APP
                                        // commit writes synchronously, so the "whichactivity" flag
                                        // is stored in the "qtkt" preferences before the WeChat
                                        // app takes over and this screen finishes.
                                        sp.edit().putString("whichactivity", "pay").commit();//存储key和valued

                                        // Every field except packageValue comes from the server's
                                        // "data" object; packageValue is the fixed "Sign=WXPay".
                                        PayReq req = new PayReq();
                                        JSONObject json = jsonObject.getJSONObject("data");
                                        req.appId = json.getString("appid");
                                        req.partnerId = json.getString("mch_id");
                                        req.prepayId = json.getString("prepay_id");
                                        req.nonceStr = json.getString("nonce_str");
                                        req.timeStamp = json.getString("timeStamp");
                                        req.packageValue = "Sign=WXPay";
                                        req.sign = json.getString("sign");
                                        mWxApi.sendReq(req);
                                        // The screen closes right after the request is sent, so
                                        // the WeChat result is not handled here.
                                        finish();
                                    } else {
                                        Toast.makeText(PayWayActivity.this, "系统检测到您未安装微信，您可更换其他支付方式进行支付。", Toast.LENGTH_LONG).show();
                                    }
                                } else if (type == 2) {//支付宝支付
                                    // For Alipay, "data" is a plain string passed whole to zhifu
                                    // as the order info.
                                    String data = jsonObject.getString("data");
                                    zhifu(data);
                                } else {//确认银联支付

                                    // For UnionPay the transaction number is read from "data"; the
                                    // outcome returns through onActivityResult.
                                    String tn = jsonObject.getJSONObject("data").getString("tn");
                                    UPPayAssistEx.startPay(PayWayActivity.this, null, null, tn, "00");
                                }
                            } else if (state.equals("2")) {
                                startActivity(new Intent(PayWayActivity.this, PaySuccessActivity.class));
                                finish();
                            } else {
                                NetDialog.Builder builder = new NetDialog.Builder(PayWayActivity.this);
                                builder.setMessage(jsonObject.getString("message"));
                                builder.setTitle("提醒");
                                builder.setPositiveButton("我知道啦",
                                        new DialogInterface.OnClickListener() {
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
     * All three radio buttons share onCheckedChanged, and the pay button uses onClick.
     */
    private void setListener() {
        mWeChat.setOnCheckedChangeListener(this);
        mAliPay.setOnCheckedChangeListener(this);
        mYinLian.setOnCheckedChangeListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPay.setOnClickListener(this);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Example: price "100", fund 30 shows "-30.0", keeps the methods visible, and
                // totals 70 from ArithUtil.sub. Price "50", fund 80 shows "-50", hides the
                // methods, and totals 0.
                if (isChecked) {
                    mTuitionPrice.setVisibility(View.VISIBLE);
                    // When price equals fund this is false, so the methods are hidden and the
                    // whole price is shown as deducted.
                    if (Float.parseFloat(price) > fund) {
                        SpannableString spannableString = new SpannableString("余额抵扣： -" + fund);
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PayWayActivity.this, R.color.common_red_f86356)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mTuitionPrice.setText(spannableString);
                        alltype.setVisibility(View.VISIBLE);
                    } else {
                        SpannableString spannableString = new SpannableString("余额抵扣： -" + price);
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PayWayActivity.this, R.color.common_red_f86356)), 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mTuitionPrice.setText(spannableString);
                        alltype.setVisibility(View.GONE);
                    }
                    // Equal values also fail this test, so price 50 with fund 50 reaches the else
                    // branch and shows a total of 0 from ArithUtil.sub.
                    if (fund > Float.parseFloat(price)) {
                        //总余额高于订单价格
                        SpannableString sumPriceString = new SpannableString("合计： " + 0);
                        //通过设置ForegroundColorSpan改变Text的前景色
                        sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PayWayActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mSumPrice.setText(sumPriceString);
                        mPrice.setText("￥" + 0);
                    } else {
                        double sub = ArithUtil.sub(Double.parseDouble(String.valueOf(price)), fund);
                        SpannableString sumPriceString = new SpannableString("合计： " + sub);
                        //通过设置ForegroundColorSpan改变Text的前景色
                        sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PayWayActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mSumPrice.setText(sumPriceString);
                        mPrice.setText("￥" + sub);
                    }
                } else {
                    // Hiding the deduction line makes createPay send useFund 0, and the methods
                    // return because the whole price must be paid externally.
                    mTuitionPrice.setVisibility(View.GONE);
                    alltype.setVisibility(View.VISIBLE);
                    SpannableString sumPriceString = new SpannableString("合计： " + String.valueOf(price));
                    //通过设置ForegroundColorSpan改变Text的前景色
                    sumPriceString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PayWayActivity.this, R.color.common_red_f86356)), 3, sumPriceString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mSumPrice.setText(sumPriceString);
                    mPrice.setText("￥" + String.valueOf(price));
                }
            }
        });
    }

    private void initView() {
        // Registration happens first, before any pay request can use mWxApi.
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APPID, true);
        mWxApi.registerApp(WX_APPID);

        mWeChat = (RadioButton) findViewById(R.id.rb_payway_weichat);
        mAliPay = (RadioButton) findViewById(R.id.rb_payway_zhifubao);
        mYinLian = (RadioButton) findViewById(R.id.rb_payway_yinlian);
        mBack = (ImageView) findViewById(R.id.iv_payway_back);
        mPrice = (TextView) findViewById(R.id.tv_payment_price);
        mPay = (Button) findViewById(R.id.bt_payment_pay);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        // No listeners are attached yet, so this check does not run onCheckedChanged; type keeps
        // its default 1.
        mWeChat.setChecked(true);
        mOrderPrice = (TextView) findViewById(R.id.tv_payway_orderprice);
        mBalance = (TextView) findViewById(R.id.tv_payway_balance);
        mBalanceState = (TextView) findViewById(R.id.tv_payway_state);
        switchButton = (SwitchButton) findViewById(R.id.sb_payway_select);
        mTuitionPrice = (TextView) findViewById(R.id.tv_payway_tuitionprice);
        mSumPrice = (TextView) findViewById(R.id.tv_payway_sumprice);
        alltype = (LinearLayout) findViewById(R.id.ll_payway_type);
    }

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    private void zhifu(final String orderInfo) {
        // payV2 blocks until Alipay finishes, so it runs on a separate thread and sends its result
        // map to mHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayWayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付宝支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // The screen finishes right after the thread starts; mHandler, created on the main thread,
        // still gets the result and starts the next screen.
        finish();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                startActivity(new Intent(PayWayActivity.this, PaySuccessActivity.class));
                finish();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                startActivity(new Intent(PayWayActivity.this, MyOrderActivity.class));
                finish();
            } else {
                startActivity(new Intent(PayWayActivity.this, PayFailedActivity.class));

            }
        }
    };

    /**
     * Each case detaches the listener from the other two buttons before unchecking them, so those
     * unchecks don't re-enter this method and overwrite type; then it reattaches them. The case
     * sets type whether isChecked is true or false.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d("TAG", "onCheckedChanged: " + buttonView.getId());
        switch (buttonView.getId()) {
            case R.id.rb_payway_weichat:
                mAliPay.setOnCheckedChangeListener(null);
                mYinLian.setOnCheckedChangeListener(null);

                mAliPay.setChecked(false);
                mYinLian.setChecked(false);

                mAliPay.setOnCheckedChangeListener(this);
                mYinLian.setOnCheckedChangeListener(this);
                type = 1;
                break;
            case R.id.rb_payway_zhifubao:
                mWeChat.setOnCheckedChangeListener(null);
                mYinLian.setOnCheckedChangeListener(null);

                mWeChat.setChecked(false);
                mYinLian.setChecked(false);

                mWeChat.setOnCheckedChangeListener(this);
                mYinLian.setOnCheckedChangeListener(this);
                type = 2;
                break;
            case R.id.rb_payway_yinlian:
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

    @Override
    public void onClick(View v) {
        // The analytics event is recorded with the chosen type before the network check, so it
        // fires even when no request is sent.
        UmengUtil.zhifu(this, type);
        //点击确认支付
        String s = NetConnection.checkNetworkAvailable(this);
        // checkNetworkAvailable returns a status string; only this exact text blocks the request.
        if(s.equals("无网络链接")){
            Toast.makeText(this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
        }else{
            createPay();
        }

    }
    /**
     * 银联支付完成返回的结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the "pay_result" extra from UnionPay: "success" opens the success screen and
        // closes, "fail" opens the failure screen but keeps this one for a retry, and "cancel"
        // opens the order list and closes.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                startActivity(new Intent(this,PaySuccessActivity.class));
                finish();
            }
            else if (str.equalsIgnoreCase("fail")) {
                startActivity(new Intent(this,PayFailedActivity.class));
            }
            else if (str.equalsIgnoreCase("cancel")) {
                startActivity(new Intent(this,MyOrderActivity.class));
                finish();
            }
        }
    }
}
