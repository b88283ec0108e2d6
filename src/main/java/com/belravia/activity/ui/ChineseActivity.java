package com.belravia.activity.ui;

import android.content.Context;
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
import com.belravia.activity.fragment.CommentCnFragment;
import com.belravia.activity.fragment.WaitCommitCnFragment;
import com.belravia.activity.fragment.WaitRemarkCnFragment;
import com.belravia.activity.inter.ProjectCallback;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.ProjectCount;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ChineseActivity extends BaseActivity implements OnTabSelectListener, View.OnClickListener {

    private ViewPager vp;
    private SlidingTabLayout tabLayout;
    private FloatingMenuButton fab;
    private ArrayList<Fragment> mFragments;
    private MyPagerAdapter mAdapter;
    private final String[] mTitles = {"待提交", "待点评", "已点评"};
    private SharedPreferences sp;
    private SpinKitView spin_kit;
    private ImageView iv_chinese_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        iv_chinese_back.setOnClickListener(this);
    }

    private void setData() {
        getProject();
        vp.setAdapter(mAdapter);
        tabLayout.setViewPager(vp);
        vp.setOffscreenPageLimit(3);
        tabLayout.setOnTabSelectListener(this);
        int position = sp.getInt("position", 0);
        vp.setCurrentItem(position);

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
        for (int i = 0; i < mTitles.length; i++) {
            if (i == 0) {
                mFragments.add(new WaitCommitCnFragment());
            } else if (i == 1) {
                mFragments.add(new WaitRemarkCnFragment());
            } else if (i == 2) {
                mFragments.add(new CommentCnFragment());
            }
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);

    }

    private void initView() {
        iv_chinese_back = (ImageView) findViewById(R.id.iv_chinese_back);
        vp = (ViewPager) findViewById(R.id.vp_cn);
        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_cn);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }

    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    private void getProject() {
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        String access_token = sp.getString("access_token", null);
        String path = String.format("https://service.example/api/user-reads/alls?access-token=%s", access_token);
        HttpUtils.initOkhttp(path, this)
                .execute(new ProjectCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        spin_kit.setVisibility(View.GONE);
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            toast("该账号在其他应用设备上已登录,请重新登录", 0);
                            startActivity(new Intent(ChineseActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            toast("当前网络不可用，请检查您的网络后再尝试", 0);
                            finish();
                        }
                    }

                    @Override
                    public void onResponse(List<ProjectCount> response, int id) {
                        spin_kit.setVisibility(View.GONE);
                        //显示未读消息个数
                        ProjectCount projectCount = response.get(0);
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
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.update = "yes";
        EventBus.getDefault().post(messageEvent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        getProject();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.update = "yes";
        EventBus.getDefault().post(messageEvent);
    }
}
