/*
 * Shows the user's coupons in three swipeable tabs, unused, used and expired, with a back button
 * that closes the screen. onCreate runs in a fixed order: initView binds the pager and tab strip,
 * initData builds the fragments, titles and adapter, setData attaches them, and setListener wires
 * the back button.
 */
package com.belravia.activity.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.belravia.R;
import com.belravia.activity.adapter.LivePagerAdapter;
import com.belravia.activity.fragment.OverdueFragment;
import com.belravia.activity.fragment.UnusedFragment;
import com.belravia.activity.fragment.UsedFragment;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
    private FloatingMenuButton fab;
    private ImageView mBack;
    private Toolbar mToolbar;
    /**
     * Parallel to mFragments: the title at index i labels the fragment at index i.
     */
    private List<String> mTitles;
    private List<Fragment> mFragments;
    private LivePagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private Fragment mUnusedFragment;
    private Fragment mUsedFragment;
    private Fragment mOverdueFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        initView();
        initData();
        setData();
        setListener();
    }
    private void setListener() {
        mBack.setOnClickListener(this);
    }

    private void setData() {
        mViewPager.setAdapter(mPagerAdapter);
        // Tabs are generated from the adapter's page titles, so the adapter must already be set on
        // the pager at this point.
        mTabLayout.setupWithViewPager(mViewPager); // 关联ViewPager,Tab会同步变化
        // With only three pages, a limit of 3 keeps every page alive while swiping instead of
        // recreating it.
        mViewPager.setOffscreenPageLimit(3); //设置viewpager缓存个数
    }

    private void initData() {
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        // The loop fixes the page order: 0 is unused, 1 is used and 2 is expired. Each tab title
        // is added in step with its fragment.
        for (int x = 0;x<3;x++){
            if (x == 0){
                mUnusedFragment = new UnusedFragment();
                mFragments.add(mUnusedFragment);
                mTitles.add("未使用");
            }else if (x == 1){
                mUsedFragment = new UsedFragment();
                mFragments.add(mUsedFragment);
                mTitles.add("已使用");
                }else if (x == 2){
                    mOverdueFragment = new OverdueFragment();
                    mFragments.add(mOverdueFragment);
                    mTitles.add("已过期");
                }
            }
            //注意getSupportFragmentManager是V4包
        mPagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mPagerAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.tb_mycoupon);
        setSupportActionBar(mToolbar);
        mBack = (ImageView) findViewById(R.id.iv_mycoupon_back);
        mViewPager = (ViewPager) findViewById(R.id.vp_mycoupon_content);
        mTabLayout = (TabLayout) findViewById(R.id.tl_mycoupon_index);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }

    @Override
    public void onClick(View v) {
       // Finishes for any view, since mBack is the only view given this listener.
       finish();
    }

}
