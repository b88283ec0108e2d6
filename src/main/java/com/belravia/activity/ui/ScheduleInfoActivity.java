/*
 * Shows one class's lesson schedule. onCreate reads class_id and access_token from the "qtkt"
 * preferences, fetches the class info over HTTP, and processData then fills in the teacher header
 * and splits the lessons into groups of five. Three controls stay in step: a horizontal tab strip
 * with one TabBean per group, a ViewPager with one TabInfoFragment per lesson, and radio-button
 * dots for the lessons of the current group. They share the fields index (last page), flag
 * (current group), dotCount and five reused RadioButtons, and every rebuild of the dots detaches
 * the dot listener first.
 */
package com.belravia.activity.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.ybq.android.spinkit.SpinKitView;
import com.belravia.R;
import com.belravia.activity.adapter.ScheduleInfoAdapter;
import com.belravia.activity.adapter.vp.ScaleInTransformer;
import com.belravia.activity.fragment.TabInfoFragment;
import com.belravia.activity.inter.ScheduleInfoCallback;
import com.belravia.activity.model.ScheduleInfoBean;
import com.belravia.activity.model.TabBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ScheduleInfoActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private ImageView mBack;
    private TextView mTitle;
    private Intent intent;
    private LinearLayout scheduleDetail;
    private CircleImageView mTeacherIcon1;
    private CircleImageView mTeacherIcon2;
    private TextView mTeacherName1;
    private TextView mTeacherName2;
    private TextView mGotoReading;

    private ScheduleInfoBean scheduleInfoBean;
    /**
     * Lessons from the last response; each entry becomes one pager page, and groups of five become
     * tabs.
     */
    private List<ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean> mData;

    private RecyclerView mRecyclerView;
    private SpinKitView spin_kit;
    /**
     * Index of the tab group now shown; MyOnCheckedChangeListener uses flag * 5 as the first page
     * of the group.
     */
    private int flag = 0;
    /**
     * Page last selected, or the first page of a tapped group; onPageSelected compares the new
     * page with it to tell the swipe direction.
     */
    private int index = 0;
    /**
     * One TabBean per group of five lessons, bound to mAdapter; isSelect marks the highlighted
     * tab.
     */
    private List<TabBean> list;
    private ScheduleInfoAdapter mAdapter;
    private List<Fragment> listFragment;
    /**
     * Lesson count per group: 5 for full groups and the remainder for the last one, so 12 lessons
     * give [5, 5, 2].
     */
    private List<Integer> dotCount;
    /**
     * Five dots built once in initDat and re-added to radioGroup on every rebuild; no group holds
     * more than five lessons, so indices 0 to 4 are enough.
     */
    private List<RadioButton> listRadioButton;
    private RadioButton radioButton;
    private ScheduleInfoBean.DataBeanXXXXXXX.BaseInfoBean base_info;
    private RadioGroup radioGroup;

    private MyOnCheckedChangeListener listener;
    private String access_token;
    private SharedPreferences sp;
    private Dialog dialog;
    private String class_id;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_info);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mGotoReading.setOnClickListener(this);
        mTeacherIcon1.setOnClickListener(this);
        mTeacherIcon2.setOnClickListener(this);

        // Selecting a tab jumps to the first lesson of its group of five and rebuilds the dots
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                index = position * 5;
                // Tapping the tab that is already selected does nothing.
                if (list.get(position).isSelect == false) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i != position) {
                            list.get(i).isSelect = false;
                        } else {
                            list.get(i).isSelect = true;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Scrolls one tab past the tapped one in the direction of travel so its
                    // neighbour shows; going from tab 1 to tab 3 scrolls to 4. No such scroll
                    // happens at the first or last tab.
                    if (position > flag && position < list.size() - 1) {
                        mRecyclerView.scrollToPosition(position + 1);
                    } else if (position < flag && position > 0) {
                        mRecyclerView.scrollToPosition(position - 1);
                    }
                    flag = position;
                    // Because index was already set to position * 5, the onPageSelected this may
                    // trigger takes its leftward branch and selects the same tab again.
                    mViewPager.setCurrentItem(position * 5);
                    // Detached so that removing, adding and checking the dots cannot fire
                    // MyOnCheckedChangeListener; it is reattached once the first dot is checked.
                    radioGroup.setOnCheckedChangeListener(null);
                    radioGroup.removeAllViews();
                    for (int i = 0; i < dotCount.get(position); i++) {
                        radioGroup.addView(listRadioButton.get(i));
                        if (i == 0) {
                            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
                            radioGroup.setOnCheckedChangeListener(listener);
                        }
                    }
                }
            }
        });


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moving right, the tab changes only on a page that starts a group: page 4 to 5
                // selects tab 1, while page 6 to 7 keeps it. Moving left, the tab is always
                // recomputed from position / 5.
                if (position - index > 0) {
                    if (position % 5 == 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i != position / 5) {
                                list.get(i).isSelect = false;
                            } else {
                                list.get(i).isSelect = true;
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (i != position / 5) {
                            list.get(i).isSelect = false;
                        } else {
                            list.get(i).isSelect = true;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (position - index > 0) {
                    //向右划
                    try {
                        mRecyclerView.smoothScrollToPosition(position / 5 + 1);
                    } catch (Exception e) {
                    }
                } else {
                    //向左划
                    if (position / 5 == 0) {
                        // The first group has no tab before it, so the strip scrolls to tab 0
                        // instead of -1.
                        mRecyclerView.smoothScrollToPosition(position / 5);
                    } else {
                        mRecyclerView.smoothScrollToPosition(position / 5 - 1);
                    }
                }
                // Records the new page and group so the next onPageSelected and the next dot click
                // start from them.
                index = position;
                flag = position / 5;
                radioGroup.setOnCheckedChangeListener(null);
                radioGroup.removeAllViews();
                // Rebuilds the dots for the new group and checks the one for this page: page 12
                // gives group 2 and its third dot (12 % 5 = 2).
                for (int i = 0; i < dotCount.get(position / 5); i++) {
                    radioGroup.addView(listRadioButton.get(i));
                }
                ((RadioButton) radioGroup.getChildAt(position % 5)).setChecked(true);
                radioGroup.setOnCheckedChangeListener(listener);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * The tab strip gets a horizontal LinearLayoutManager. The pager keeps three pages on each
     * side alive and draws with ScaleInTransformer in reverse drawing order.
     */
    private void setData() {
        mViewPager.setPageMargin(15);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new ScaleInTransformer());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The lists are created before refreshContent because the asynchronous response writes into
     * them. Each dot gets a dot_tab background with no button drawable, so only the background
     * shows its checked state.
     */
    private void initData() {
        // Yields null when the key is absent; String.format then puts the text "null" into the
        // request.
        class_id = sp.getString("class_id", null);
        scheduleInfoBean = new ScheduleInfoBean();
        listener = new MyOnCheckedChangeListener();
        mData = new ArrayList<>();
        list = new ArrayList<>();
        dotCount = new ArrayList<>();
        listRadioButton = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            radioButton = new RadioButton(this);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(15, 0, 15, 0);
            radioButton.setLayoutParams(lp);
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.dot_tab);
            listRadioButton.add(radioButton);
        }

        listFragment = new ArrayList<>();
        mAdapter = new ScheduleInfoAdapter(R.layout.view_scroll_item, list);
        refreshContent();
    }


    /**
     * Binds the views and opens the "qtkt" preferences in private mode (0); sp must be set here
     * before initData reads it.
     */
    private void initView() {
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        sp = getSharedPreferences("qtkt", 0);
        mBack = (ImageView) findViewById(R.id.iv_scheduledetail_back);
        mGotoReading = (TextView) findViewById(R.id.tv_scheduledetail_reading);
        mTitle = (TextView) findViewById(R.id.tv_scheduledetail_title);
        scheduleDetail = (LinearLayout) findViewById(R.id.ll_scheduledetail);
        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);

        mTeacherIcon1 = (CircleImageView) findViewById(R.id.iv_scheduledetail_teacher1);
        mTeacherIcon2 = (CircleImageView) findViewById(R.id.iv_scheduledetail_teacher2);
        mTeacherName1 = (TextView) findViewById(R.id.tv_scheduledetail_name1);
        mTeacherName2 = (TextView) findViewById(R.id.tv_scheduledetail_name2);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mViewPager = (ViewPager) findViewById(R.id.vp_scheduledetail);
        radioGroup = (RadioGroup) findViewById(R.id.rg_dot);
    }

    /**
     * Sends the token and class id as query parameters; ScheduleInfoCallback delivers the parsed
     * ScheduleInfoBean to onResponse or the failure to onError.
     */
    private void refreshContent() {
        access_token = sp.getString("access_token", null);
        Log.d("TAG", "refreshContent: class_id=" + class_id);
        HttpUtils.initOkhttp(String.format("https://api.schedule.example/api/learn-centers/class-info?access-token=%s&class_id=%s",
                access_token, class_id), this).execute(new ScheduleInfoCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The loading spinner is hidden on both the error and the success paths.
                spin_kit.setVisibility(View.GONE);
                try {
                    // A message containing "401" is treated as the session being taken over: it
                    // shows a log-in-again toast, opens LoginActivity and finishes this screen.
                    // Any other error only shows a network-unavailable toast.
                    if (e.getMessage() != null && e.getMessage().contains("401")) {
                        Toast.makeText(ScheduleInfoActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(ScheduleInfoActivity.this, LoginActivity.class)
                        );
                        finish();
                    } else {
                        Toast.makeText(ScheduleInfoActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e1) {
                }

            }

            @Override
            public void onResponse(ScheduleInfoBean response, int id) {
                spin_kit.setVisibility(View.GONE);
                // The lessons are cleared before refilling, and processData runs only for a
                // non-null response.
                mData.clear();
                scheduleDetail.setVisibility(View.VISIBLE);
                if (response != null) {
                    scheduleInfoBean = response;
                    if (response.getData().getClass_time_list().size() != 0) {
                        mData.addAll(response.getData().getClass_time_list());
                    }
                    processData();
                }
            }
        });
    }

    /**
     * Index of the lesson to open first; it stays 0 when no lesson matches.
     */
    private int is_position = 0;

    /**
     * Fills the teacher header, chooses the starting lesson, then builds groups, tabs, dots and
     * pages in that order, because the dots and tabs index dotCount and list by is_position / 5.
     */
    private void processData() {
        intent = getIntent();
        base_info = scheduleInfoBean.getData().getBase_info();
        mTitle.setText(base_info.getClass_name());
        String real_name = base_info.getReal_name();
        // Both the literal text "null" and an empty name fall back to "无", meaning "none".
        if (!real_name.equals("null") && !real_name.equals("")) {
            mTeacherName2.setText(real_name);
        } else {
            mTeacherName2.setText("无");
        }
        // The image path is stored without a scheme, so "https:" is prefixed; the placeholder
        // shows until the image loads.
        Picasso.with(this).load("https:" + base_info.getHead_image())
                .placeholder(R.mipmap.teacher_error_icon)
                .into(mTeacherIcon2);
        String current_real_name = base_info.getCurrent_real_name();
        // The first teacher's name and icon are set only when a name is present; otherwise the
        // layout's defaults remain.
        if (!current_real_name.equals("null") && !current_real_name.equals("")) {
            mTeacherName1.setText(current_real_name);
            Picasso.with(this).load("https:" + base_info.getCurrent_head_image())
                    .placeholder(R.mipmap.teacher_error_icon)
                    .into(mTeacherIcon1);
        }

        String fromwhichactivity = intent.getStringExtra("fromwhichactivity");
        // Opened from these two screens, the pager starts on the lesson whose id equals the
        // class_time_id extra, and the last match wins. From anywhere else it starts on the first
        // lesson whose getOnMission() is 2.
        if ("ClassScheduleActivity".equals(fromwhichactivity) || "HwListActivity".equals(fromwhichactivity)) {
            String class_time_id = intent.getStringExtra("class_time_id");
            for (int j = 0; j < scheduleInfoBean.getData().getClass_time_list().size(); j++) {
                if (class_time_id.equals(scheduleInfoBean.getData().getClass_time_list().get(j).getId())) {
                    is_position = j;
                }
            }
        } else {
            for (int i = 0; i < scheduleInfoBean.getData().getClass_time_list().size(); i++) {
                if (scheduleInfoBean.getData().getClass_time_list().get(i).getOnMission() == 2) {
                    is_position = i;
                    break;
                }
            }
        }

        // Counts full groups: with 12 lessons, i = 4 and i = 9 add two 5s. Since 12 is not 10, a
        // group of 2 is appended and count becomes 3.
        int count = 0;
        for (int i = 0; i < mData.size(); i++) {
            if ((i + 1) % 5 == 0) {
                count++;
                dotCount.add(5);
            }
        }
        if (count * 5 != mData.size()) {
            dotCount.add(mData.size() - count * 5);
            count++;
        }

        //刷新RecyclerView数据
        for (int j = 0; j < count; j++) {
            // Labels are 1-based ranges: with 12 lessons, group 1 reads "6-10" and the last group
            // reads "11-12".
            TabBean tabBean = new TabBean();
            if (count - j == 1) {
                tabBean.text = (j * 5 + 1) + "-" + mData.size();
            } else {
                tabBean.text = (j * 5 + 1) + "-" + ((j + 1) * 5);
            }
            // A group is selected when is_position lies in [j * 5, j * 5 + 5); is_position 7
            // selects group 1.
            if (j * 5 <= is_position && (j + 1) * 5 > is_position) {
                tabBean.isSelect = true;
            } else {
                tabBean.isSelect = false;
            }
            // The tab is flagged unComplete when any lesson in its group has isComplate() false.
            // The last group stops at mData.size() so it does not read past the end.
            if (count - j == 1) {
                for (int k = j * 5; k < mData.size(); k++) {
                    if (mData.get(k).isComplate() == false) {
                        tabBean.unComplete = true;
                        break;
                    }
                }
            } else {
                for (int k = j * 5; k < (j + 1) * 5; k++) {
                    if (mData.get(k).isComplate() == false) {
                        tabBean.unComplete = true;
                        break;
                    }
                }
            }

            list.add(tabBean);
        }

        mAdapter.notifyDataSetChanged();

        // If the starting group is the last one, the strip scrolls to the last tab; otherwise it
        // scrolls one tab further so the next group shows.
        if ((is_position / 5 + 1) == count) {
            try {
                mRecyclerView.scrollToPosition(list.size() - 1);
            } catch (Exception e) {
            }

        } else {
            try {
                mRecyclerView.smoothScrollToPosition(is_position / 5 + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.removeAllViews();
        // With no lessons, dotCount is empty, so no dot is added and dotCount.get is never called.
        for (int i = 0; i < (dotCount.isEmpty() ? 0 : dotCount.get(is_position / 5)); i++) {
            radioGroup.addView(listRadioButton.get(i));
            if (i == 0) {
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
            }

        }
        radioGroup.setOnCheckedChangeListener(listener);

        // Built last, so the onPageSelected fired by setVp finds tabs and dots already in place.
        setVp(is_position);

    }


    /**
     * Maps a checked dot to a page inside the current group, page = flag * 5 + index of the dot. For
     * example, flag 2 and the third dot give page 12. While the pager moves, the listener is
     * detached so that rebuilding dots in onPageSelected does not re-enter it.
     */
    public class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            radioGroup.setOnCheckedChangeListener(null);
            // checkedId is -1 when the check is cleared, and that sends the pager to the group's
            // first page.
            if (checkedId == -1) {
                mViewPager.setCurrentItem(flag * 5 + 0);
            } else {
                // This triggers onPageSelected, which rebuilds and re-checks the dots; the
                // listener is detached during that call, so it does not recurse.
                mViewPager.setCurrentItem(flag * 5 + group.indexOfChild(group.findViewById(checkedId)));
            }
            radioGroup.setOnCheckedChangeListener(listener);
        }
    }


    /**
     * Creates one TabInfoFragment per lesson with its 1-based number under "num" and the lesson
     * under "classtimelistbean". The adapter reads listFragment, so its count follows that list.
     */
    private void setVp(int is_position) {
        for (int i = 0; i < mData.size(); i++) {
            Fragment fragment = new TabInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("num", i + 1);
            bundle.putSerializable("classtimelistbean", mData.get(i));
            fragment.setArguments(bundle);
            listFragment.add(fragment);
            mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return listFragment.get(position);
                }

                @Override
                public int getCount() {
                    return listFragment.size();
                }
            });
        }
        // Jumps to the starting lesson; when this changes the page, onPageSelected syncs the tabs
        // and dots.
        mViewPager.setCurrentItem(is_position);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scheduledetail_back:
                finish();
                break;
            case R.id.tv_scheduledetail_reading:
                // Subject "1" opens the Chinese reading screen and "2" the English one; any other
                // value does nothing.
                if (base_info.getSubject().equals("1")) {
                    startActivity(new Intent(this, ChineseActivity.class));
                } else if (base_info.getSubject().equals("2")) {
                    startActivity(new Intent(this, EnglishActivity.class));
                }
                break;
            case R.id.iv_scheduledetail_teacher1:
                showTeacherDialog(1);
                break;
            case R.id.iv_scheduledetail_teacher2:
                showTeacherDialog(2);
                break;
        }
    }

    /**
     * i == 1 shows the current_* fields, labelled as the lecturing teacher; any other value shows
     * the plain fields, labelled as the tutoring teacher. A single Dialog is reused, but its view
     * is inflated fresh on each call.
     */
    private void showTeacherDialog(int i) {
        if (base_info == null) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.teacher_dialog, null);
        if (dialog == null) {
            dialog = new Dialog(this, R.style.Dialog);
        }
        CircleImageView mTeacherIcon = (CircleImageView) view.findViewById(R.id.iv_teacher);
        TextView mTeacherName = (TextView) view.findViewById(R.id.tv_teachername);
        TextView mTeacherType = (TextView) view.findViewById(R.id.tv_teachertype);
        TextView mTeacherYear = (TextView) view.findViewById(R.id.tv_teacheryear);
        TextView mTeacherSubject = (TextView) view.findViewById(R.id.tv_teachersubject);
        TextView mTeacherIntro = (TextView) view.findViewById(R.id.tv_teacherintro);
        ImageView mClose = (ImageView) view.findViewById(R.id.iv_close);

        // Re-read from scheduleInfoBean, and it shadows the field of the same name.
        ScheduleInfoBean.DataBeanXXXXXXX.BaseInfoBean base_info = scheduleInfoBean.getData().getBase_info();
        if (i == 1) {
            Picasso.with(this).load("https:" + base_info.getCurrent_head_image()).placeholder(R.mipmap.teacher_error_icon).into(mTeacherIcon);
            mTeacherName.setText(base_info.getCurrent_real_name());
            mTeacherType.setText("授课老师");
            mTeacherYear.setText("教龄：" + base_info.getCurrent_teach_year() + "年");
            // Subject codes "0", "1" and "2" map to Chinese, Math and English labels; any other
            // code leaves the layout's default text.
            if (base_info.getCurrent_skilled_in_subject().equals("0")) {
                mTeacherSubject.setText("科目：语文");
            } else if (base_info.getCurrent_skilled_in_subject().equals("1")) {
                mTeacherSubject.setText("科目：数学");
            } else if (base_info.getCurrent_skilled_in_subject().equals("2")) {
                mTeacherSubject.setText("科目：英语");
            }
            mTeacherIntro.setText(base_info.getCurrent_remark());
        } else {
            Picasso.with(this).load("https:" + base_info.getHead_image()).placeholder(R.mipmap.teacher_error_icon).into(mTeacherIcon);
            mTeacherName.setText(base_info.getReal_name());
            mTeacherType.setText("辅导老师");
            mTeacherYear.setText("教龄：" + base_info.getTeach_year() + "年");
            if (base_info.getSkilled_in_subject().equals("0")) {
                mTeacherSubject.setText("科目：语文");
            } else if (base_info.getSkilled_in_subject().equals("1")) {
                mTeacherSubject.setText("科目：数学");
            } else if (base_info.getSkilled_in_subject().equals("2")) {
                mTeacherSubject.setText("科目：英语");
            }
            mTeacherIntro.setText(base_info.getRemark());
        }
        dialog.setContentView(view);
        // Touches outside the dialog do not dismiss it, so the close icon is the on-screen way
        // out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecyclerView != null) {
            ViewParent parent = mRecyclerView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRecyclerView);
            }
            mRecyclerView.removeAllViews();
            mRecyclerView = null;
        }

    }
}
