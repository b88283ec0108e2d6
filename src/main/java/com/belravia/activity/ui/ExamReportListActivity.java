/*
 * Shows exam reports in four tabs: AllExamFragment, then the English, Chinese and Math fragments,
 * held in a ViewPager linked to a TabLayout. The fragment list is built in the same order as
 * mTitles, so tab i shows title i over fragment i. The back icon closes the screen, and the enter
 * button starts ExamListActivity without finishing this one.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belravia.R;
import com.belravia.activity.adapter.MyPagerAdapter;
import com.belravia.activity.fragment.AllExamFragment;
import com.belravia.activity.fragment.ChineseFragment;
import com.belravia.activity.fragment.EnglishFragment;
import com.belravia.activity.fragment.MathFragment;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;

public class ExamReportListActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles, matched by index to mFragments. Adding a tab needs both a title here and a
     * branch in initData.
     */
    private final String[] mTitles = {
            "全部考试", "英语", "语文", "数学"
    };
    private ArrayList<Fragment> mFragments;
    private MyPagerAdapter mAdapter;
    private ImageView mBack;
    private Button mBtnTodayExam;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_reportlist);
        initView();
        // initData must run before setData. setData hands mAdapter to the ViewPager and then binds
        // the tabs to the pager, so the tabs take their titles from the adapter.
        initData();
        setData();
        setListener();
    }

    private void setListener() {
             mBack.setOnClickListener(this);
             mBtnTodayExam.setOnClickListener(this);
    }

    private void setData() {
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initData() {
        mFragments = new ArrayList<>();
        // Each index adds the fragment for its title. An index with no branch would add nothing,
        // so titles and fragments would no longer line up.
        for (int i = 0; i < mTitles.length; i++) {
            if (i == 0) {
                AllExamFragment allExamFragment = new AllExamFragment();
                mFragments.add(allExamFragment);
            } else if (i == 1) {
                EnglishFragment englishFragment = new EnglishFragment();
                mFragments.add(englishFragment);
            } else if (i == 2) {
                ChineseFragment chineseFragment = new ChineseFragment();
                mFragments.add(chineseFragment);
            } else if (i == 3) {
                MathFragment mathFragment = new MathFragment();
                mFragments.add(mathFragment);
            }

        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_report_back);
        mBtnTodayExam = (Button) findViewById(R.id.bt_report_enter);
        mTabLayout = (TabLayout) findViewById(R.id.tl_report);
        mViewPager = (ViewPager) findViewById(R.id.vp_report);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }

    @Override
    public void onClick(View v) {
        if(v!=null){
            switch (v.getId()) {
                case R.id.iv_report_back:
                    finish();
                    break;
                case R.id.bt_report_enter:
                    startActivity(new Intent(this,ExamListActivity.class));
                    break;
                default:
                    break;
            }
        }

    }
}
