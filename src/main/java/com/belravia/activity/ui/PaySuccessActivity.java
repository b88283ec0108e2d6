/*
 * Shows the payment-success screen. Its back icon closes it, and its order button opens
 * MyOrderActivity and then closes it; onCreate makes this activity's onClick the listener for
 * both.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belravia.R;
import com.belravia.activity.utils.UmengUtil;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private Button mGotoOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        mBack = (ImageView) findViewById(R.id.iv_paysuccess_back);
        mGotoOrder = (Button) findViewById(R.id.bt_paysuccess_order);
        mBack.setOnClickListener(this);
        mGotoOrder.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Placed in onResume, so it runs every time the screen comes back to the foreground, not
        // only once after creation.
        UmengUtil.success(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_paysuccess_back://退出页面
                    finish();
                    break;
                case R.id.bt_paysuccess_order:
                    //跳转到我的订单
                    Intent intent = new Intent(PaySuccessActivity.this, MyOrderActivity.class);
                    startActivity(intent);
                    // Closing here means pressing back on the order list does not return to this
                    // success page.
                    finish();
                    break;
            }
        }
    }

}
