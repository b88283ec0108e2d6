/*
 * Shows three titled tabs, each backed by a fragment in a ViewPager, and puts a count badge on
 * each tab from a server request. The request runs when the screen is set up and again on every
 * resume; its callback hides the loading spinner and either updates the badges or leaves the
 * screen. The shared preferences field is only assigned inside that request method, so it must run
 * before anything reads the field. Leaving through the back icon or the back key posts an update
 * event on the default EventBus.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.belravia.R;
import com.belravia.activity.adapter.MyPagerAdapter;
import com.belravia.activity.fragment.CommentEnFragment;
import com.belravia.activity.fragment.WaitCommitEnFragment;
import com.belravia.activity.fragment.WaitRemarkEnFragment;
import com.belravia.activity.inter.ProjectCallback;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.ProjectCount;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class EnglishActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {

    private ImageView iv_english_back;
    private ViewPager vp;
    private SlidingTabLayout tabLayout;

    private ArrayList<Fragment> mFragments;
    private final String[] mTitles = {"待提交", "待点评", "已点评"};
    private MyPagerAdapter mAdapter;
    private FloatingMenuButton fab;
    private SharedPreferences sp;
    private SpinKitView spin_kit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english);
        // Order matters: views must be found before the adapter is attached, and the adapter is
        // built in initData before setData uses it.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        iv_english_back.setOnClickListener(this);
    }

    private void setData() {
        // Must come before the position lookup below, because this call is what assigns sp;
        // without it sp would still be null there.
        getProject();
        vp.setAdapter(mAdapter);
        tabLayout.setViewPager(vp);
        // A limit of 3 covers all three pages, so every fragment stays in memory while the user
        // swipes.
        vp.setOffscreenPageLimit(3);
        tabLayout.setOnTabSelectListener(this);

        // Restores the saved page index, or the first tab if none is stored.
        int position = sp.getInt("position", 0);
        vp.setCurrentItem(position);

        // Each badge view is looked up by tab index and colored only if the tab layout returns
        // one.
        MsgView rtv_2_0 = tabLayout.getMsgView(0);
        if (rtv_2_0 != null) {
            rtv_2_0.setBackgroundColor(Color.parseColor("#f54e62"));
        }
        MsgView rtv_2_1 = tabLayout.getMsgView(1);
        if (rtv_2_1 != null) {
            rtv_2_1.setBackgroundColor(Color.parseColor("#00cccb"));
        }
        MsgView rtv_2_2 = tabLayout.getMsgView(2);
        if (rtv_2_2 != null) {
            rtv_2_2.setBackgroundColor(Color.parseColor("#abcb69"));
        }

    }

    private void initData() {
        mFragments = new ArrayList<>();
        // Index i maps to one fragment per title, so the fragment list and title array both hold
        // three entries in matching order.
        for (int i = 0; i < mTitles.length; i++) {
            if (i == 0) {
                mFragments.add(new WaitCommitEnFragment());
            } else if (i == 1) {
                mFragments.add(new WaitRemarkEnFragment());
            } else if (i == 2) {
                mFragments.add(new CommentEnFragment());
            }
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
    }


    private void initView() {
        iv_english_back = findViewById(R.id.iv_english_back);
        vp = findViewById(R.id.vp_en);
        tabLayout = findViewById(R.id.tl_en);
        fab = findViewById(R.id.fab);
        spin_kit = findViewById(R.id.spin_kit);
        pressButton(fab);
    }

    @Override
    public void onClick(View v) {

        // Only the back icon is given this listener, so any click here notifies listeners that
        // data should refresh and then closes the screen.
        MessageEvent event = new MessageEvent();
        event.update = "yes";
        EventBus.getDefault().post(event);

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        getProject();
    }


    // Loads the per-tab counts and shows them as badges on the tabs
    private void getProject() {

        // The token is read from the "qtkt" preferences and put into the query string of the
        // counts request.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        String access_token = sp.getString("access_token", null);
        String path = String.format("https://api.example/api/user-reads/alls?access-token=%s", access_token);

        HttpUtils.initOkhttp(path, this).execute(new ProjectCallback(EnglishActivity.this) {

            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                // A message containing "401" is taken as a session ended elsewhere and sends the
                // user to login; any other failure is reported as a network problem, and both
                // paths close this screen.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    toast("该账号在其他应用设备上已登录,请重新登录", 0);
                    startActivity(new Intent(EnglishActivity.this, LoginActivity.class));
                    finish();
                } else {
                    toast("当前网络不可用，请检查您的网络后再尝试", 0);
                    finish();
                }
            }

            @Override
            public void onResponse(List<ProjectCount> response, int id) {
                spin_kit.setVisibility(View.GONE);
                // Counts are read from the second list element, so the response needs at least two
                // entries.
                ProjectCount projectCount = response.get(1);

                // A zero count adds no badge; a nonzero one sets the badge number on tab 0 and
                // then adjusts its margin.
                if (projectCount.undo != 0) {
                    tabLayout.showMsg(0, projectCount.undo);
                    tabLayout.setMsgMargin(0, 0, 1);
                }

                if (projectCount.unremark != 0) {
                    tabLayout.showMsg(1, projectCount.unremark);
                    tabLayout.setMsgMargin(1, 0, 1);
                }

                if (projectCount.done != 0) {
                    tabLayout.showMsg(2, projectCount.done);
                    tabLayout.setMsgMargin(2, 0, 1);
                }
                // Refreshes the pager after the badges change.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Both tab callbacks are empty; they exist only because this class is registered as the tab
     * listener.
     */
    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onBackPressed() {
        // Same update event as the back icon, posted after the default back handling has run.
        super.onBackPressed();
        MessageEvent event = new MessageEvent();
        event.update = "yes";
        EventBus.getDefault().post(event);
    }
}
