/*
 * Shows the daily-practice screen: a two-segment switch whose labels carry pending and reviewed
 * counts, and a tab strip with one DayExcListFragment page per subject plus a leading all-subjects
 * page. onCreate binds the views and opens preferences, resets the stored segment choice, starts
 * the work-list request, then sets the switch titles and listeners. The request's response fills
 * in the counts and builds the pages. Choosing a segment saves a code to preferences and
 * broadcasts the choice as a MessageEvent on the default EventBus.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belravia.R;
import com.belravia.activity.fragment.DayExcListFragment;
import com.belravia.activity.inter.DayExcCallback;
import com.belravia.activity.model.DayExcBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class DayExciseActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] mTitles;
    private ArrayList<Fragment> mFragments;
    private SegmentTabLayout mSegmentTabLayout;
    private Toolbar mToolbar;
    private TextView mToolbartitle;
    private String access_token;
    private String[] mSubjectArray;
    private SharedPreferences sp;
    /**
     * Segment code sent in MessageEvent: 1 for the first segment, 2 for the second.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_exam);
        getWindow().setBackgroundDrawable(null);
        // initView must run first because it opens sp, which initData writes to straight away.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setData() {
        // Runs before the request returns, while both titles are still unset; onResponse sets the
        // tab data again with the counts.
        mSegmentTabLayout.setTabData(mTitles);
    }

    private void setListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The saved preference and the posted event use different codes for the second
                // segment: 4 is stored while type 2 is posted; the first segment uses 1 for both.
                if (position == 0) {
                    type = 1;
                    sp.edit().putInt("whichdayexcise", 1).apply();
                } else {
                    type = 2;
                    sp.edit().putInt("whichdayexcise", 4).apply();
                }
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.whichdayexcise = type;
                // Each switch to another segment, including back to the first, posts a fresh
                // event; reselecting the current segment does nothing.
                EventBus.getDefault().post(messageEvent);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initData() {
        // Exactly two titles, matching the two segments filled in by onResponse.
        mTitles = new String[2];
        mFragments = new ArrayList<>();
        // Resets the stored choice to the first segment each time the screen opens, so it matches
        // the switch's initial position.
        sp.edit().putInt("whichdayexcise", 1).apply();
        loadData();
    }

    private void loadData() {
        access_token = sp.getString("access_token", null);
        HttpUtils.initOkhttp(String.format("https://api.school.example/api/meganium/get-work-list?access_token=%s", access_token), this).execute(new DayExcCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A 401 in the error text sends the user to login and closes this screen; any
                // other error only shows a message.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(DayExciseActivity.this.getApplicationContext(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(DayExciseActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(DayExcBean response, int id) {
                // A null response leaves the screen with unset titles and no pages.
                if (response != null) {
                    mTitles[0] = "待提交(" + response.getData().getState_wait_submit_num() + ")";
                    mTitles[1] = "已批阅(" + response.getData().getState_is_read_num() + ")";
                    mSegmentTabLayout.setTabData(mTitles);
                    List<DayExcBean.DataBean.SubjectBean> subject = response.getData().getSubject();
                    if (subject != null) {
                        // One extra slot holds the all-subjects entry at index 0, so subjects [A,
                        // B] become [all, A, B] and three pages keyed 0, 1 and 2 are created. An
                        // empty subject list leaves a one-slot array that the loop never fills, so
                        // its single page has no title.
                        mSubjectArray = new String[subject.size() + 1];
                        for (int i = 0; i < subject.size(); i++) {
                            if (i == 0) {
                                mSubjectArray[0] = "全部";
                            }
                            mSubjectArray[i + 1] = subject.get(i).getSubject_title();
                        }
                        for (int i = 0; i < mSubjectArray.length; i++) {
                            Fragment fragment = new DayExcListFragment();
                            Bundle bundle = new Bundle();
                            // key is the page's index in mSubjectArray, passed to the fragment as
                            // its argument.
                            bundle.putInt("key", i);
                            fragment.setArguments(bundle);
                            mFragments.add(fragment);
                        }
                        mTabLayout.setupWithViewPager(mViewPager);
                        // The adapter reads mFragments and mSubjectArray directly, so the two must
                        // stay in step: page i shows fragment i with the title mSubjectArray[i].
                        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                            @Override
                            public Fragment getItem(int position) {
                                return mFragments.get(position);
                            }

                            @Override
                            public int getCount() {
                                return mFragments.size();
                            }

                            @Override
                            public CharSequence getPageTitle(int position) {
                                return mSubjectArray[position];
                            }
                        });
                    }
                }
            }
        });
    }

    private void initView() {
        // Opened here rather than in initData because initData and the segment listener both
        // depend on it.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        mViewPager = ((ViewPager) findViewById(R.id.vp_newexam_content));
        mTabLayout = ((TabLayout) findViewById(R.id.tl_newexam_index));
        mToolbartitle = ((TextView) findViewById(R.id.tv_toolbartitle));
        mSegmentTabLayout = ((SegmentTabLayout) findViewById(R.id.tablayout));
        mToolbar = ((Toolbar) findViewById(R.id.toolbar));
        mToolbar.setTitle("");
        mToolbartitle.setText("天天练");
        setSupportActionBar(mToolbar);
    }
}
