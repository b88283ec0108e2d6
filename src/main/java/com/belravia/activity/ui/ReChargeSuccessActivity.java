/*
 * Shows the screen that follows a successful recharge. Each of its two buttons posts a
 * MessageEvent on the default EventBus, starts the next activity and finishes this one, so it does
 * not stay on the back stack. A text line is turned into a coloured, tappable dial link for
 * customer service.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：充值成功activity
 */

public class ReChargeSuccessActivity extends BaseActivity implements View.OnClickListener {

    private Button mGotoSelcet;
    private Button mGotoTution;
    private TextView mTvKefu;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_charge_success);

        initView();
    }

    private void initView() {
        mGotoSelcet = (Button) findViewById(R.id.bt_paysuccess_gotoselect); //选课
        mGotoTution = (Button) findViewById(R.id.bt_paysuccess_gototution); //交学费
        mTvKefu = (TextView) findViewById(R.id.tv_recharge_success);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mGotoSelcet.setOnClickListener(this);
        mGotoTution.setOnClickListener(this);

        String keFu = "客服热线:4000-123-456";
        SpannableString spn = new SpannableString(keFu);
        URLSpan urlSpan = new URLSpan("tel:4000123456");
        // The span starts at index 5, just past the five-character label "客服热线:", so only the
        // number part is linked. Tapping it opens the tel: URI, which holds the digits without
        // dashes.
        spn.setSpan(urlSpan, 5, keFu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff8400"));
        // The colour covers the same range as the link. The inclusive end means any text appended
        // later would take the colour too.
        spn.setSpan(span, 5, keFu.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mTvKefu.setText(spn);
        // Without LinkMovementMethod the URLSpan is drawn but taps never reach it.
        mTvKefu.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_paysuccess_gotoselect:
                MessageEvent messageEvent = new MessageEvent();
                // This event carries index 3 and is posted before HomeActivity starts.
                messageEvent.index = 3;
                EventBus.getDefault().post(messageEvent);
                startActivity(new Intent(ReChargeSuccessActivity.this, HomeActivity.class));
                finish();

                break;
            case R.id.bt_paysuccess_gototution:
                MessageEvent message2 = new MessageEvent();
                // This event sets recharge instead of index, which tells the two buttons' events
                // apart.
                message2.recharge = "yes";   //跳转到交学费
                EventBus.getDefault().post(message2);
                startActivity(new Intent(ReChargeSuccessActivity.this, TuitionActivity.class));
                finish();
                break;
        }
    }
}
