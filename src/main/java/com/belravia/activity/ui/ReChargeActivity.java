/*
 * Collects a top-up amount and a payment method, asks the server to create a recharge order, then
 * hands that order to Alipay or UnionPay. onClick validates the amount and calls createOrder. The
 * order response either goes to zhifu, whose worker thread posts the Alipay result to mHandler, or
 * starts the UnionPay plugin, whose outcome returns through onActivityResult. Both paths end in
 * paySuccess or a failure toast.
 */
package com.belravia.activity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belravia.R;
import com.belravia.activity.config.NetConfig;
import com.belravia.alipay.PayResult;
import com.unionpay.UPPayAssistEx;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：学费余额充值。服务器创建充值订单，再用支付宝或银联支付；支付成功进入充值成功页，失败提示。
 */
public class ReChargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set on each Alipay result message, but handleMessage never checks it, so any message sent to
     * mHandler is read as a payment result.
     */
    private static final int SDK_PAY_FLAG = 1;

    private ImageView mBack;
    private EditText mMoney;
    private RadioGroup mPayType;
    private Button mPay;
    private SharedPreferences sp;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // resultStatus 为9000则代表支付成功
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                paySuccess();
            } else {
                toast("充值失败", Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_charge);
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        mBack = (ImageView) findViewById(R.id.iv_recharge_back);
        mMoney = (EditText) findViewById(R.id.et_recharge_money);
        mPayType = (RadioGroup) findViewById(R.id.rg_recharge_type);
        mPay = (Button) findViewById(R.id.bt_recharge_pay);
        mBack.setOnClickListener(this);
        mPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recharge_back:
                finish();
                break;
            case R.id.bt_recharge_pay:
                String money = mMoney.getText().toString().trim();
                // The regex accepts 12, 12., 12.5 and .5. Because || short-circuits, text that
                // fails the regex never reaches parseDouble, so parsing cannot throw. Values such
                // as 0 and 0.00 pass the regex but fail the > 0 check.
                if (!money.matches("\\d+\\.?\\d*|\\.\\d+") || Double.parseDouble(money) <= 0) {
                    toast("请输入充值金额", Toast.LENGTH_SHORT);
                } else {
                    // 支付方式：支付宝2，银联5
                    int type = mPayType.getCheckedRadioButtonId() == R.id.rb_recharge_yinlian ? 5 : 2;
                    // If no button is checked, or any button other than the UnionPay one is
                    // checked, type falls back to 2.
                    createOrder(money, type);
                }
                break;
        }
    }

    /**
     * 服务器创建充值订单，返回支付宝订单串或银联流水号tn
     */
    private void createOrder(String money, final int type) {
        // The type sent here also decides how data is read below: a plain order string for Alipay,
        // or an object holding tn for UnionPay.
        OkHttpUtils.post().url(NetConfig.RECHARGE_PATH)
                .addParams("access-token", sp.getString("access_token", ""))
                .addParams("money", money)
                .addParams("type", String.valueOf(type))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // state is compared as a string, so only "1" counts as success; any
                            // other value shows the server's message.
                            if ("1".equals(jsonObject.getString("state"))) {
                                if (type == 2) {
                                    zhifu(jsonObject.getString("data"));
                                } else {
                                    String tn = jsonObject.getJSONObject("data").getString("tn");
                                    UPPayAssistEx.startPay(ReChargeActivity.this, null, null, tn, "00");
                                }
                            } else {
                                toast(jsonObject.getString("message"), Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks state, data or message, only
                            // prints a stack trace, and the user sees no toast.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 调起支付宝，结果由mHandler处理
     */
    private void zhifu(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result
        // to mHandler instead of touching views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ReChargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Shared success path for both payment SDKs. finish removes this screen, so pressing back does
     * not return to the filled form.
     */
    private void paySuccess() {
        startActivity(new Intent(this, ReChargeSuccessActivity.class));
        finish();
    }

    /**
     * 银联支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result carrying a pay_result extra is read. A result
        // with no data or no extras is ignored silently. The match ignores case.
        if (data != null && data.getExtras() != null) {
            if ("success".equalsIgnoreCase(data.getExtras().getString("pay_result"))) {
                paySuccess();
            } else {
                toast("充值失败", Toast.LENGTH_SHORT);
            }
        }
    }
}
