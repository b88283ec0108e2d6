/*
 * Shows the payment-failed screen with three exits: the back icon and the reselect button both
 * just close it, while the order button opens MyOrderActivity and then closes this screen.
 * onCreate looks up the views, passes the floating menu button to pressButton and registers this
 * activity as the click listener for the other three.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belravia.R;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

public class PayFailedActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private Button mReselect;
    private Button mGotoOrder;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failed);
        mBack = (ImageView) findViewById(R.id.iv_payfail_back);
        mReselect = (Button) findViewById(R.id.bt_payfail_reselect);
        mGotoOrder = (Button) findViewById(R.id.bt_payfail_gotoorder);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mBack.setOnClickListener(this);
        mReselect.setOnClickListener(this);
        mGotoOrder.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.bt_payfail_reselect://重新选课-和点击返回按钮效果一样
                    finish();
                    break;
                case R.id.bt_payfail_gotoorder://去订单页
                    Intent intent = new Intent(PayFailedActivity.this, MyOrderActivity.class);
                    startActivity(intent);
                    // Finishing after starting the order screen keeps this page out of the back
                    // stack.
                    finish();
                    break;
                case R.id.iv_payfail_back:
                    // No break is needed because this is the last case; clicks from any other view
                    // match no case and do nothing.
                    finish();
            }
        }
    }

}
