/*
 * Shows the user's orders in two swipeable tabs, unpaid and paid, with a back button that closes
 * the screen. The views, fragments and adapter are built in onCreate in the same fixed order as
 * the other tabbed screens. The activity then registers with EventBus, and a sticky MessageEvent
 * with a non-empty refund field switches the pager to the paid tab. The registration is undone in
 * onDestroy.
 */
package com.belravia.activity.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.belravia.R;
import com.belravia.activity.adapter.LivePagerAdapter;
import com.belravia.activity.fragment.PaidFragment;
import com.belravia.activity.fragment.UnpaidFragment;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderActivity  extends BaseActivity implements View.OnClickListener {
    private FloatingMenuButton fab;
    private ImageView mBack;
    private Toolbar mToolbar;
    private List<String> mTitles;
    private List<Fragment> mFragments;
    private LivePagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private Fragment mUnpaidFragment;
    private Fragment mPaidFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initView();
        initData();
        setData();
        setListener();
        // Registration comes after setData because a sticky event can be delivered during register
        // itself, and the handler needs the pager to already have its adapter.
        EventBus.getDefault().register(this);
    }
    private void setListener() {
        mBack.setOnClickListener(this);
    }

    private void setData() {
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager); // 关联ViewPager,Tab会同步变化
        // A limit of 3 exceeds the two pages, so both stay alive while swiping.
        mViewPager.setOffscreenPageLimit(3); //设置viewpager缓存个数
    }

    private void initData() {
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        // Page 0 is unpaid and page 1 is paid. onMessageEvent relies on index 1 being the paid
        // tab.
        for (int x = 0;x<2;x++){
            if (x == 0){
                mUnpaidFragment = new UnpaidFragment();
                mFragments.add(mUnpaidFragment);
                mTitles.add("待支付");
            }else if (x == 1){
                mPaidFragment = new PaidFragment();
                mFragments.add(mPaidFragment);
                mTitles.add("已支付");
            }
        }
        //注意getSupportFragmentManager是V4包
        mPagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mPagerAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.tb_myorder);
        setSupportActionBar(mToolbar);
        mBack = (ImageView) findViewById(R.id.iv_myorder_back);
        mViewPager = (ViewPager) findViewById(R.id.vp_myorder_content);
        mTabLayout = (TabLayout) findViewById(R.id.tl_myorder_index);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
    /**
     * Because the subscription is sticky, registering delivers the most recent sticky MessageEvent
     * right away, even one posted before this activity existed. The handler runs on the main
     * thread, so it can change the pager.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only a non-empty refund string moves the view, jumping to the paid tab. A null or empty
        // refund leaves the current tab as it is.
        if (!TextUtils.isEmpty(event.refund)) {
           mViewPager.setCurrentItem(1);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the bus no longer delivers events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
