/*
 * Hosts two tabs in a ViewPager: position 0 binds a new account and position 1 binds an existing
 * one. initData builds the fragments and their titles in matching order and wraps them in a pager
 * adapter, which setData then attaches and links to the tab bar. On each resume the "index" extra
 * of the launching intent selects the tab: 1 or a missing extra gives the first tab and 2 gives
 * the second.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.belravia.R;
import com.belravia.activity.adapter.LivePagerAdapter;
import com.belravia.activity.fragment.BindAlreadyFragment;
import com.belravia.activity.fragment.BindNewFragment;

import java.util.ArrayList;
import java.util.List;

public class BindDetailActivity extends BaseActivity {


    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private Fragment mBindNewFragment;
    private LivePagerAdapter mPagerAdapter;
    private Toolbar mToolbar;
    private Fragment mBindAlreadyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_detail);
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        // setData depends on initView for the views and on initData for mPagerAdapter, so this
        // order must stay.
        setData();
    }


    private void setData() {
        mViewPager.setAdapter(mPagerAdapter);
        mTablayout.setupWithViewPager(mViewPager);
        // With only two pages, a limit of 2 keeps both fragments alive when switching tabs.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the launching intent again on every resume moves the pager back to the requested
        // tab after returning from another screen. Index values other than 1 and 2 leave the
        // current tab.
        Intent intent = getIntent();
        int index = intent.getIntExtra("index",1);
        switch (index){
            case 1:
                mViewPager.setCurrentItem(0);
                break;
            case 2:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    private void initData() {
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        // Titles are added in the same order as fragments so each tab label matches its page.
        for (int x = 0; x < 2; x++) {
            if (x == 0) {
                mBindNewFragment = new BindNewFragment();
                mFragments.add(mBindNewFragment);
                mTitles.add("绑定新账号");
            }else if (x == 1) {
                mBindAlreadyFragment = new BindAlreadyFragment();
                mFragments.add(mBindAlreadyFragment);
                mTitles.add("绑定已有账号");
            }
        }
        mPagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mPagerAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTablayout = (TabLayout) findViewById(R.id.tablayout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
