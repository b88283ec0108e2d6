/*
 * Shows the exam screen: a two-segment switch between today's exams and all exams, and a tab strip
 * with a leading "全部" page followed by one page per subject. initView must run first because it
 * opens the preferences that initData writes to. initData stores the default day choice and
 * requests the exam list, and the subject pages are built only when the network response arrives.
 * Each switch between segments writes the choice to the "whichdayexam" preference and posts a
 * MessageEvent carrying the same value.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belravia.R;
import com.belravia.activity.fragment.NewExamListFragment;
import com.belravia.activity.inter.NewExamCallback;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.NewExamBean;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class NewExamActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mToolbartitle;
    private SegmentTabLayout mSegmentTabLayout;
    private String[] mTitles = {"今日考试", "全部考试"};
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private String[] mSubjectArray;
    private ArrayList<Fragment> mFragments;
    /**
     * The value 1 means today's exams and 2 means all exams. The same number is stored under
     * "whichdayexam" and sent in MessageEvent.
     */
    private int type = 1; //切换至“今日考试”
    private SharedPreferences sp;
    private String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_exam);
        getWindow().setBackgroundDrawable(null); //移除window背景
        initView();
        initData();
        setData();
        setListener();
    }

    private void initData() {
        mFragments = new ArrayList<>();
           // Reset to 1 on each start so that the stored choice matches the first segment, which
           // is the one selected when the screen opens.
           sp.edit().putInt("whichdayexam", 1).apply(); //初始为“今日考试”
          refreshContent();
    }

    private void refreshContent(){
        access_token = sp.getString("access_token", null);
        // The access token is read from preferences on every request and sent as a query
        // parameter.
        HttpUtils.initOkhttp(String.format("https://exam.example/api/meganium/get-exam-list?access_token=%s", access_token), this).execute(new NewExamCallback(NewExamActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                // An error whose message contains "401" is treated as a session ended elsewhere:
                // the user is told, sent to LoginActivity, and this screen finishes. Any other
                // error only shows a network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(getApplicationContext(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(NewExamActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
                    }
            @Override
            public void onResponse(NewExamBean response, int id) {
                if (response != null){
                 List<NewExamBean.DataBean.SubjectBean> subject = response.getData().getSubject();
                 if (subject != null){ //设置fragment
                   // The array is one slot longer than the subject list, with slot 0 holding "全部".
                   // For subjects A and B it becomes ["全部", A, B]. For an empty list the loop body
                   // never runs, so the single slot stays null and the one page has no title.
                   mSubjectArray = new String[subject.size() + 1];
                  for (int i = 0; i < subject.size(); i++) {
                       if (i == 0){
                           mSubjectArray[0] = "全部";
                       }
                     mSubjectArray[i + 1] = subject.get(i).getSubject_title();
                    }
                     for (int i = 0;i<mSubjectArray.length;i++){
                         Fragment fragment = new NewExamListFragment();
                         Bundle bundle = new Bundle(); //创建bundle对象
                         // The key is the page index: 0 for the "全部" page, and i for the subject
                         // stored at i - 1.
                         bundle.putInt("key",i);
                         fragment.setArguments(bundle);
                         mFragments.add(fragment);
                     }
               mTabLayout.setupWithViewPager(mViewPager);
                     // getItem and getPageTitle index mFragments and mSubjectArray in parallel, so
                     // both must have the same length. The loop above gives them that.
                     mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()){
                                    @Override
                         public Fragment getItem(int position) {
                            return mFragments.get(position);
                           }
                                     @Override
                     public int getCount() {
                                        return  mFragments.size();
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

    private void setData() {
        mSegmentTabLayout.setTabData(mTitles);
    }

    private void setListener() {

        // The toolbar's navigation icon closes the screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() { //toolbar返回键
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Segment 0 maps to type 1 (today's exams); any other segment maps to type 2 (all
                // exams).
                if (position == 0){
                    type = 1;    //代表切换至“今日考试”
                    sp.edit().putInt("whichdayexam", 1).apply(); //保存是今日考试
                }else {
                    type = 2;
                   sp.edit().putInt("whichdayexam", 2).apply(); //保存是全部考试
                  }
             MessageEvent messageEvent = new MessageEvent();
             messageEvent.whichdayexam = type; //设置切换考试状态
             // Posted without the sticky flag, so the event reaches only subscribers that are
             // registered at the moment it is sent.
             EventBus.getDefault().post(messageEvent); //发送考试状态切换事件
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }
    private void initView() {
        // The "qtkt" preference file is opened here, before initData and the tab listener use sp.
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE); //生成或获取存储xml
        mViewPager = (ViewPager) findViewById(R.id.vp_newexam_content);
        mTabLayout = (TabLayout) findViewById(R.id.tl_newexam_index);
        mToolbartitle = (TextView) findViewById(R.id.tv_toolbartitle);
        mSegmentTabLayout = (SegmentTabLayout) findViewById(R.id.tablayout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");//注意title设置位置
        mToolbartitle.setText("考试");
        setSupportActionBar(mToolbar);
    }
}
