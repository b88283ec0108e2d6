/*
 * Builds a tabbed report screen: it fetches the student's subject list with the stored access
 * token, then creates one LearnReportListFragment per tab, a "全部" tab first and then one per
 * subject, and binds them to the ViewPager and TabLayout. Each fragment learns its tab only
 * through the index stored under "key", so index 0 is the "全部" tab and index i+1 is subject i. The
 * pager stays empty until the request succeeds with a subject list.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.fragment.LearnReportListFragment;
import com.belravia.activity.inter.LearnReportCallback;
import com.belravia.activity.model.LearnReportBean;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LearnReportActivity extends BaseActivity {

    //定义成员变量
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] mSubjectArray;
    /**
     * Filled once in onResponse; the pager adapter hands these out by position.
     */
    private ArrayList<Fragment> mFragments;
    private String access_token;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_report);
        // The window paints no background drawable of its own, so the layout supplies what is
        // visible.
        getWindow().setBackgroundDrawable(null);
        // initView must run before initData, since loadData reads the preferences opened there.
        initView();
        initData();
        setListener();
    }

    //添加监听
    private void setListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //初始化数据
    private void initData() {
        mFragments = new ArrayList<>();
        loadData();
    }

    //加载数据
    private void loadData() {
        access_token = sp.getString("access_token", null);
        // If no token is stored, String.format writes the text null into the query.
        String path = String.format("https://api.school.example/api/student-reports/learning-report-list?access-token=%s", access_token);
        HttpUtils.initOkhttp(path, this).execute(new LearnReportCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d("TAG", "onError: " + e.getMessage());
                // A 401 in the message sends the user to LoginActivity and closes this screen;
                // other errors only show a toast and leave the tabs empty.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(getApplicationContext(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(LearnReportActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(LearnReportBean response, int id) {
                if (response != null) {
                    List<LearnReportBean.SubjectBean> subject = response.getSubject();
                    // A missing subject list leaves the screen without tabs.
                    if (subject != null) {
                        // One slot more than there are subjects, for the leading "全部" title:
                        // subjects [A, B] give ["全部", "A", "B"].
                        mSubjectArray = new String[subject.size() + 1];
                        for (int i = 0; i < subject.size(); i++) {
                            if (i == 0) {
                                mSubjectArray[i] = "全部";
                            }
                            mSubjectArray[i + 1] = subject.get(i).getSubject_title();
                        }
                        // One fragment per title, each told its position through the "key"
                        // argument.
                        for (int i = 0; i < mSubjectArray.length; i++) {
                            Fragment fragment = new LearnReportListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", i);
                            fragment.setArguments(bundle);
                            mFragments.add(fragment);
                        }
                        // The TabLayout follows the pager's adapter, so its tabs take their titles
                        // from getPageTitle once the adapter below is set.
                        mTabLayout.setupWithViewPager(mViewPager);
                        // Keeps up to three pages on each side of the current one alive instead of
                        // recreating them.
                        mViewPager.setOffscreenPageLimit(3);
                        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                            @Override
                            public Fragment getItem(int position) {
                                // Returns the prebuilt fragment, so each position maps to the same
                                // instance with its "key" argument.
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

    //初始化视图
    private void initView() {
        // The same "qtkt" preferences hold the access token read in loadData.
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        mViewPager = (ViewPager) findViewById(R.id.vp_newexam_content);
        mTabLayout = (TabLayout) findViewById(R.id.tl_newexam_index);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }
}
