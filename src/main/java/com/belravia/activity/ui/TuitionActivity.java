/*
 * Shows the user's fund summary and routes to the recharge, deposit, detail and order screens.
 * initData fetches the balance, total consumption, a policy flag and a tip for the stored token
 * and writes them into the views. onClick reads that flag to decide whether one entry may open.
 * The screen registers with the default EventBus after its views and listeners exist. It reloads
 * the summary whenever a main-thread MessageEvent with a non-empty recharge field arrives, until
 * onDestroy unregisters it.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TuitionActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTuitionSafe;
    private TextView mTuitionDetail;
    private TextView mTuitionDeposit;
    private TextView mTuitionFee;
    private Button mRecharge;
    private ImageView mBack;
    private Intent intent;
    private String access_token;
    private SharedPreferences sp;
    private TextView mBalance;
    private TextView mConsume;
    /**
     * Policy flag from the last summary response; 0 until one is parsed, so the gated entry does
     * nothing before the data loads.
     */
    private int policyIsOk;
    private String policy_Tip;
    private TextView mTips;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuition);
        initView();
        initData();
        setListener();
        // Paired with the unregister in onDestroy; while registered, recharge events refresh the
        // summary.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {

        // Called from onCreate and again for each recharge event, so the views are overwritten
        // with the latest values.
        String url = String.format("https://api.tuition.example/api/users/fundinfos?access-token=%s", access_token);
        HttpUtils httpUtils = HttpUtils.initOkhttp(url, this);
        httpUtils.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A 401 in the error message sends the user to login and closes this screen; other
                // errors only show a network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(TuitionActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(TuitionActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(TuitionActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing key throws JSONException, which leaves the fields read after it
                    // unset.
                    mBalance.setText(jsonObject.getString("fund"));
                    mConsume.setText("累计消费：￥" + jsonObject.getString("consume"));
                    policyIsOk = jsonObject.getInt("policy_is_ok");
                    policy_Tip = jsonObject.getString("policy_tip");
                    mTips.setText(policy_Tip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setListener() {
        mTuitionSafe.setOnClickListener(this);
        mTuitionDetail.setOnClickListener(this);
        mTuitionDeposit.setOnClickListener(this);
        mTuitionFee.setOnClickListener(this);
        mRecharge.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    private void initView() {
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mTuitionSafe = findViewById(R.id.tv_tuition_safe);
        mTuitionDetail = findViewById(R.id.tv_tuition_detail);
        mTuitionDeposit = findViewById(R.id.tv_tuition_deposit);
        mTuitionFee = findViewById(R.id.tv_tuition_fee);
        mRecharge = findViewById(R.id.bt_tution_go);
        mBack = findViewById(R.id.iv_tuition_back);
        mBalance = findViewById(R.id.tv_tuition_balance);
        mConsume = findViewById(R.id.tv_tuition_consume);
        mTips = findViewById(R.id.tv_tuition_tips);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //左上角的返回箭头
            case R.id.iv_tuition_back:
                finish();
                break;
            //充值按钮
            case R.id.bt_tution_go:
                intent = new Intent(TuitionActivity.this, ReChargeActivity.class);
                startActivity(intent);
                break;
            //仅当policy_is_ok为1时可进入
            case R.id.tv_tuition_safe:
                if(1 == policyIsOk) {
                    intent = new Intent(TuitionActivity.this, TuiDepositActivity.class);
                    startActivity(intent);
                }
                break;
            //学费详情
            case R.id.tv_tuition_detail:
                intent = new Intent(TuitionActivity.this, TuiDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_tuition_fee:
                // Opens the same screen as the gated entry, but without the policy check and with
                // a balance extra.
                intent = new Intent(TuitionActivity.this, TuiDepositActivity.class);
                intent.putExtra("balance", "balance");
                startActivity(intent);
                break;
            //学费退款
            case R.id.tv_tuition_deposit:
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.refund = "yes";
                // Sticky posting keeps the event in EventBus for subscribers that register later,
                // and it is posted before the order screen starts.
                EventBus.getDefault().postSticky(messageEvent);
                startActivity(new Intent(TuitionActivity.this, MyOrderActivity.class));
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent){
        // Only events carrying a recharge value trigger a reload; others, such as the refund event
        // this screen posts, are ignored.
        if(!TextUtils.isEmpty(messageEvent.recharge)){
            initData();
        }
    }
}
