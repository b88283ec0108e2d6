/*
 * Shows a class's homework split into four state tabs, each a HwStateFragment, with count badges
 * on the tabs. initView must run first because it sets the sp and intent fields that initData
 * reads. initData builds the fragments and pager adapter, and setData then attaches them. setData
 * fetches the per-state counts and opens the tab given by the saved work_state preference. The
 * counts are fetched again on every resume. Leaving by the back icon or the Back key posts a
 * MessageEvent and, depending on the caller tag, reopens ScheduleInfoActivity.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.belravia.R;
import com.belravia.activity.adapter.MyPagerAdapter;
import com.belravia.activity.fragment.HwStateFragment;
import com.belravia.activity.inter.HwListBeanCallback;
import com.belravia.activity.model.HwListBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class HwListActivity extends BaseActivity implements OnTabSelectListener, View.OnClickListener {

    /**
     * Four tab titles; initData makes one fragment per title.
     */
    private final String[] mTitles = {"待提交", "待批阅", "待更正", "已批阅"};
    private FloatingMenuButton fab;
    private ViewPager vp;
    private ArrayList<Fragment> mFragments;
    private MyPagerAdapter mAdapter;
    private SlidingTabLayout tabLayout;
    private Intent intent;
    private SharedPreferences sp;

    private String class_time_id;
    /**
     * Read from the work_state preference, sent as search_state, and used minus one as the
     * starting tab.
     */
    private String work_state;
    /**
     * Caller tag from the intent; back() uses it to choose where to return.
     */
    private String fromwhich;
    private ImageView iv_hwlist_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_list);

        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        iv_hwlist_back.setOnClickListener(this);
    }

    private void setData() {
        getProject();
        vp.setAdapter(mAdapter);
        tabLayout.setViewPager(vp);
        // With four pages, a limit of 3 keeps every other page loaded, so no tab's fragment is
        // torn down when switching tabs.
        vp.setOffscreenPageLimit(3);
        tabLayout.setOnTabSelectListener(this);
        // Each tab's badge gets its own color; getMsgView may return null, so each is checked
        // before use.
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
            rtv_2_2.setBackgroundColor(Color.parseColor("#ff8e26"));
        }
        MsgView rtv_2_3 = tabLayout.getMsgView(3);
        if (rtv_2_3 != null) {
            rtv_2_3.setBackgroundColor(Color.parseColor("#abcb69"));
        }
        // work_state must be a numeric string: "2" selects tab index 1, and a null value makes
        // parseInt throw NumberFormatException.
        vp.setCurrentItem(Integer.parseInt(work_state) - 1);

    }

    private void getProject() {
        String access_token = sp.getString("access_token", null);
        // Only page 1 is requested; of the response, this method uses only the statistics counts.
        String url = String.format("https://api.homework-service.example/api/work-students/student-work-list?access-token=%s&class_time_id=%s&search_state=%s&page=%d",
                access_token, class_time_id, work_state, 1);
        HttpUtils.initOkhttp(url, this).execute(new HwListBeanCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error message containing "401" sends the user to the login screen and closes
                // this one. Any other error only shows a network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(HwListActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(HwListActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(HwListActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(HwListBean response, int id) {
                if (response != null) {
                    HwListBean.DataBeanX.StatisticsBean statistics = response.getData().getStatistics();
                    // A badge is set only for a nonzero count; wait_read 5 puts 5 on tab 1, while
                    // a zero leaves that tab's badge as it was.
                    if (statistics.getWait_submit() != 0) {
                        tabLayout.showMsg(0, statistics.getWait_submit());
                        tabLayout.setMsgMargin(0, 0, 1);
                    }
                    if (statistics.getWait_read() != 0) {
                        tabLayout.showMsg(1, statistics.getWait_read());
                        tabLayout.setMsgMargin(1, 0, 1);

                    }
                    if (statistics.getWait_correct() != 0) {
                        tabLayout.showMsg(2, statistics.getWait_correct());
                        tabLayout.setMsgMargin(2, 0, 1);

                    }
                    if (statistics.getIs_read() != 0) {
                        tabLayout.showMsg(3, statistics.getIs_read());
                        tabLayout.setMsgMargin(3, 0, 1);

                    }
                    mAdapter.notifyDataSetChanged();
                }


            }
        });
    }

    private void initData() {
        // These reads need the intent and sp fields, which initView set.
        class_time_id = intent.getStringExtra("class_time_id");
        work_state = sp.getString("work_state", null);
        fromwhich = intent.getStringExtra("fromwhich");
        // An absent or empty caller tag falls back to TabInfoFragment, so back() will then open
        // ScheduleInfoActivity.
        if (TextUtils.isEmpty(fromwhich)) {
            fromwhich = "TabInfoFragment";
        }
        mFragments = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            HwStateFragment hwFragement = new HwStateFragment();
            Bundle bundle = new Bundle();
            // index is 1-based: the tab at position i gets i+1.
            bundle.putInt("index", (i + 1));
            bundle.putString("class_time_id", class_time_id);
            bundle.putString("fromwhich", fromwhich);
            hwFragement.setArguments(bundle);
            mFragments.add(hwFragement);
        }
        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
    }

    private void initView() {
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        intent = getIntent();

        iv_hwlist_back = (ImageView) findViewById(R.id.iv_hwlist_back);
        vp = (ViewPager) findViewById(R.id.vp_hwlist);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_hwlist);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }


    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hwlist_back:
                back();
                break;
        }
    }

    /**
     * The posted event's workSubmit names the origin: "learnCenter" for LearnFragment, or
     * "TabInfoFragment" after ScheduleInfoActivity is started with the same class_time_id. Any
     * other tag posts the event with workSubmit left unset. This overwrites the intent field.
     */
    private void back() {
        MessageEvent messageEvent = new MessageEvent();
        if ("LearnFragment".equals(fromwhich)) {
            messageEvent.workSubmit = "learnCenter";
        } else if ("TabInfoFragment".equals(fromwhich)) {
            intent = new Intent(this, ScheduleInfoActivity.class);
            intent.putExtra("fromwhichactivity", "HwListActivity");
            intent.putExtra("class_time_id", class_time_id);
            startActivity(intent);
            messageEvent.workSubmit = "TabInfoFragment";
        }
        EventBus.getDefault().post(messageEvent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs after onCreate, so on first show the counts are requested again after
        // setData's request.
        getProject();

    }

    /**
     * The Back key returns to the screen this list was opened from.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back() already calls finish(); the default key handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }
}
