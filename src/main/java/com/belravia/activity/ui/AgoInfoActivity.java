/*
 * Shows one past class, looked up by the "class_id" intent extra, with its title, its teacher and
 * a pager of lesson pages. The request starts in initData, and the response fills mData and then
 * runs processData, which builds the tab strip, the dots and the pages. Lessons are grouped five
 * to a tab in a horizontal RecyclerView, and the ViewPager holds one fragment per lesson. A
 * RadioGroup reuses up to five dot buttons to mark the lesson within the current tab. Tab clicks,
 * page changes and dot checks all keep flag (current tab) and index (last page) in step, and each
 * detaches the dot listener while it rebuilds the dots.
 */
package com.belravia.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belravia.activity.fragment.AgoInfoFragment;
import com.belravia.activity.inter.AgoInfoCallback;
import com.belravia.activity.model.AgoInfoBean;
import com.belravia.activity.model.TabBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Pager position p maps to tab p/5 and dot p%5 everywhere below, so the three widgets stay
 * consistent only while that group size of five holds.
 */
public class AgoInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mGotoReading;
    private TextView mTitle;
    private CircleImageView mTeacherIcon1;
    private CircleImageView mTeacherIcon2;
    private TextView mTeacherName1;
    private TextView mTeacherName2;
    /**
     * Replaced by the server response; processData reads base_info and the lesson list from it.
     */
    private AgoInfoBean agoInfoBean;
    private AgoInfoBean.DataBean.BaseInfoBean base_info;
    private LinearLayout scheduleDetail;
    private ViewPager mViewPager;
    private Dialog dialog;
    private RecyclerView mRecyclerView;
    private ScheduleInfoAdapter mAdapter;
    /**
     * Tab beans, one per group of up to five lessons, shared by reference with mAdapter.
     */
    private List<TabBean> list;
    /**
     * Lessons from the response, one pager page each, in server order.
     */
    private List<AgoInfoBean.DataBean.ClassTimeListBean> mData;
    private List<Fragment> listFragment;
    private RadioButton radioButton;
    private RadioGroup radioGroup;
    /**
     * Number of lessons in each tab, indexed by tab; every entry is 5 except possibly the last.
     */
    private List<Integer> dotCount;
    /**
     * Five dot buttons created once and re-added to radioGroup whenever the current tab changes.
     */
    private List<RadioButton> listRadioButton;
    private String class_id;
    private Intent intent;
    private SpinKitView spin_kit;
    /**
     * Index of the selected tab; the dot listener computes the page as flag*5 plus the dot index.
     */
    private int flag = 0;
    /**
     * Last pager position, which onPageSelected uses to tell a forward move from a backward one.
     */
    private int index = 0;
    private MyOnCheckedChangeListener listener;
    private FloatingMenuButton fab;
    /**
     * Index of the first lesson whose is_position is 1, or 0 if none.
     */
    private int is_position = 0;
    private SharedPreferences sp;
    private String access_token;



    /**
     * Order matters: initView binds the views and sp that refreshContent reads, and initData
     * creates mAdapter before setData and setListener use it.
     */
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
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Setting index to the tab's first page makes the page change below compare equal
                // and take the backward branch of onPageSelected.
                index = position*5;
                // Clicking the tab that is already selected does nothing.
                if (!list.get(position).isSelect) {
                    for (int i = 0; i < list.size(); i++) {
                        if (i != position) {
                            list.get(i).isSelect = false;
                        } else {
                            list.get(i).isSelect = true;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Scrolls one tab past the click in the direction of travel so the next tab
                    // shows; e.g. from tab 1 to tab 3 scrolls to tab 4 unless tab 3 is last.
                    if (position>flag&&position<list.size()-1){
                        mRecyclerView.scrollToPosition(position + 1);
                    }else if (position<flag&&position>0){
                        mRecyclerView.scrollToPosition(position - 1);
                    }
                    flag = position;
                    mViewPager.setCurrentItem(position * 5);
                    // The listener is detached so that checking the first dot while rebuilding
                    // does not move the pager.
                    radioGroup.setOnCheckedChangeListener(null);
                    radioGroup.removeAllViews();

                    // Re-adds only as many shared dots as the tab has lessons; with 12 lessons,
                    // tab 2 gets 2 dots.
                    for (int i = 0; i <dotCount.get(position) ; i++) {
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

                // When moving forward, the tab highlight changes only on a tab's first page; e.g.
                // going from page 4 to page 5 selects tab 1.
                if (position-index>0){
                    if (position%5==0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i != position/5) {
                                list.get(i).isSelect = false;
                            } else {
                                list.get(i).isSelect = true;
                            }
                        }
                    }
                }else {
                    // When moving backward or to the same page, the tab is always position/5; e.g.
                    // going from page 5 to page 4 selects tab 0.
                    for (int i = 0; i < list.size(); i++) {
                        if (i != position/5) {
                            list.get(i).isSelect = false;
                        } else {
                            list.get(i).isSelect = true;
                        }
                    }
                }

                mAdapter.notifyDataSetChanged();

                // The strip scrolls one tab ahead going forward, or one tab behind going back,
                // kept at 0 for the first tab.
                if (position-index>0){
                    mRecyclerView.smoothScrollToPosition(position/5+1);
                }else {
                    if (position/5==0) {
                        mRecyclerView.smoothScrollToPosition(position / 5 );
                    }else {
                        mRecyclerView.smoothScrollToPosition(position / 5 - 1);
                    }
                }
                index = position;
                flag = position / 5;

                radioGroup.setOnCheckedChangeListener(null);

                radioGroup.removeAllViews();

                // Rebuilds the dots for the new tab and checks the dot for this page; page 7 gives
                // tab 1, dot 2.
                for (int i = 0; i < dotCount.get(position / 5); i++) {
                    radioGroup.addView(listRadioButton.get(i));
                }
                ((RadioButton)radioGroup.getChildAt(position%5)).setChecked(true);
                // Reattached only after setChecked, so the programmatic check does not call
                // setCurrentItem again.
                radioGroup.setOnCheckedChangeListener(listener);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void setData() {

        // An offscreen limit of 3 keeps three pages on each side alive, which the scale
        // transformer needs for its side pages.
        mViewPager.setPageMargin(15);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setPageTransformer(true, new ScaleInTransformer());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {

        intent = getIntent();
        // Sent to the server as order_id in refreshContent.
        class_id = intent.getStringExtra("class_id");
        agoInfoBean = new AgoInfoBean();
        listener = new MyOnCheckedChangeListener();
        mData = new ArrayList<>();
        list = new ArrayList<>();
        dotCount = new ArrayList<>();
        listRadioButton = new ArrayList<>();


        // Five buttons are the most any tab needs; a null button drawable leaves only the dot
        // background visible.
        for (int i = 0; i < 5; i++) {
            radioButton = new RadioButton(this);
            LinearLayout.LayoutParams lp = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(15, 0, 15, 0);
            radioButton.setLayoutParams(lp);
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.dot_tab);
            listRadioButton.add(radioButton);
        }
        listFragment = new ArrayList<>();

        // The adapter holds list itself, so the tabs added later in processData appear after
        // notifyDataSetChanged.
        mAdapter = new ScheduleInfoAdapter(R.layout.view_scroll_item, list);

        refreshContent();
    }

    private void initView() {
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);

        // Holds the access token that refreshContent reads on each request.
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);

        mBack = (ImageView) findViewById(R.id.iv_scheduledetail_back);
        scheduleDetail = (LinearLayout) findViewById(R.id.ll_scheduledetail);
        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        mGotoReading = (TextView) findViewById(R.id.tv_scheduledetail_reading);
        mTitle = (TextView) findViewById(R.id.tv_scheduledetail_title);
        mTeacherIcon1 = (CircleImageView) findViewById(R.id.iv_scheduledetail_teacher1);
        mTeacherIcon2 = (CircleImageView) findViewById(R.id.iv_scheduledetail_teacher2);
        mTeacherName1 = (TextView) findViewById(R.id.tv_scheduledetail_name1);
        mTeacherName2 = (TextView) findViewById(R.id.tv_scheduledetail_name2);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mViewPager = (ViewPager) findViewById(R.id.vp_scheduledetail);
        radioGroup = (RadioGroup) findViewById(R.id.rg_dot);

    }

    private void refreshContent() {
        // Read on every call, so a token saved since the last call is used.
        access_token = sp.getString("access_token", null);
        HttpUtils.initOkhttp(String.format("https://api.example/api/learn-centers/ago-info?access-token=%s&order_id=%s", access_token, class_id), this).execute(new AgoInfoCallback(AgoInfoActivity.this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                // An error message containing "401" sends the user to the login screen and closes
                // this screen; any other error only shows a network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(AgoInfoActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(AgoInfoActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(AgoInfoActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onResponse(AgoInfoBean response, int id) {
                // The spinner is hidden and the detail layout shown even when the response is
                // null.
                spin_kit.setVisibility(View.GONE);
                scheduleDetail.setVisibility(View.VISIBLE);
                // Cleared before refilling so that a repeated response does not duplicate lessons.
                mData.clear();
                if (response == null) {
                    return;
                } else {
                    agoInfoBean = response;
                    if (response.getData().getClass_time_list().size() != 0) {
                        mData.addAll(response.getData().getClass_time_list());
                    }
                    processData();
                }

            }
        });
    }

    private void processData() {

        base_info = agoInfoBean.getData().getBase_info();
        mTitle.setText(base_info.getRoom_name());
        String real_name = base_info.getReal_name();
        // The teacher name and avatar are set only when real_name is neither the text "null" nor
        // empty; otherwise the layout defaults stay.
        if(!real_name.equals("null") && !real_name.equals("") ) {
            mTeacherName1.setText(real_name);
            Picasso.with(this)
                    .load("https:" + base_info.getHead_image())
                    .placeholder(R.mipmap.teacher_error_icon)
                    .into(mTeacherIcon1);
        }
        // The second teacher slot always reads "none".
        mTeacherName2.setText("无");

        // Subject "3" hides the reading entry; onClick opens the Chinese screen for "1" and the
        // English screen for "2".
        if (base_info.getSubject().equals("3")){
            mGotoReading.setVisibility(View.GONE);
        }else {
            mGotoReading.setVisibility(View.VISIBLE);
        }

        // The first flagged lesson decides the starting page and tab.
        for (int i = 0; i < agoInfoBean.getData().getClass_time_list().size(); i++) {
            if (agoInfoBean.getData().getClass_time_list().get(i).getIs_position() == 1) {
                is_position = i;
                index = i;
                break;
            }
        }
        // Lessons are grouped into tabs of five; the last tab holds the remainder.
        int count = 0;
        // One full tab is counted each time i+1 reaches a multiple of 5; with 12 lessons this
        // happens at i=4 and i=9, so count is 2.
        for (int i = 0; i < mData.size(); i++) {
            if ((i + 1) % 5 == 0) {
                dotCount.add(5);
                count++;
            }

        }
        // The remainder becomes a last, shorter tab: 12-10 gives a tab of 2 and count 3, while 10
        // lessons add none.
        if (count * 5 != mData.size()) {
            dotCount.add(mData.size() - count * 5);
            count++;
        }

        for (int j = 0; j < count; j++) {
            TabBean tabBean = new TabBean();

            if (count - j == 1) {
                // Labels are 1-based ranges; 12 lessons give "1-5", "6-10" and "11-12".
                tabBean.text = j * 5 + 1 + "-" + mData.size();
            } else {
                tabBean.text = j * 5 + 1 + "-" + (j + 1) * 5;
            }
            // Selects the tab whose range [5j, 5j+5) contains is_position; e.g. is_position 7
            // selects tab 1.
            if (j*5<=is_position&&(j+1)*5>is_position){
                tabBean.isSelect = true;
            }else {
                tabBean.isSelect = false;
            }
            // A tab is marked incomplete if any of its lessons has no_finish_icon equal to 1; the
            // last tab checks only up to mData.size().
            if (count - j == 1) {
                for (int k = j * 5; k < mData.size(); k++) {
                    if (mData.get(k).getNo_finish_icon() == 1) {
                        tabBean.unComplete = true;
                        break;
                    }

                }
            } else {
                for (int k = j * 5; k < (j + 1) * 5; k++) {
                    if (mData.get(k).getNo_finish_icon() == 1) {
                        tabBean.unComplete = true;
                        break;
                    }

                }
            }
            list.add(tabBean);
        }

        mAdapter.notifyDataSetChanged();
        // If the current tab is the last one, the strip jumps to the end; otherwise it scrolls one
        // tab past the current one.
        if (is_position/5+1==count){
            mRecyclerView.scrollToPosition(list.size()-1);
        }else {
            mRecyclerView.smoothScrollToPosition(is_position/5+1);
        }

        // The isEmpty check means no dots are added when there are no lessons.
        for (int i = 0; !dotCount.isEmpty() && i < dotCount.get(is_position / 5); i++) {
            radioGroup.addView(listRadioButton.get(i));
            if (i == 0) {
                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
            }
        }
        // Attached after the first dot is checked, so that initial check does not move the pager.
        radioGroup.setOnCheckedChangeListener(listener);

        setVp(is_position);
    }


    /**
     * Builds one AgoInfoFragment per lesson, with its 1-based number in "num" and its bean in
     * "classtimelistbean", and then shows the page given by is_position.
     */
    private void setVp(int is_position) {

        for (int i = 0; i < mData.size(); i++) {

            Fragment fragment = new AgoInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("num", i + 1);
            bundle.putSerializable("classtimelistbean", mData.get(i));
            fragment.setArguments(bundle);
            listFragment.add(fragment);
            mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Pages come straight from listFragment, so page count and order follow mData.
                    return listFragment.get(position);
                }

                @Override
                public int getCount() {
                    return listFragment.size();
                }
            });
        }
        // Opens on the flagged lesson, e.g. page 7 for is_position 7.
        mViewPager.setCurrentItem(is_position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scheduledetail_back:
                AgoInfoActivity.this.finish();
                break;
            case R.id.tv_scheduledetail_reading:

                // Subjects other than "1" and "2" open nothing.
                if (base_info.getSubject().equals("1")) {
                    startActivity(new Intent(AgoInfoActivity.this, ChineseActivity.class));
                } else if (base_info.getSubject().equals("2")) {
                    startActivity(new Intent(AgoInfoActivity.this, EnglishActivity.class));
                }

                break;
            case R.id.iv_scheduledetail_teacher1:

                showTeacherDialog();

                break;
        }

    }

    private void showTeacherDialog() {
        // Returns until the response has set base_info, so an early tap does nothing.
        if (base_info == null) {
            return;
        }
        // A fresh view is inflated each time, while the Dialog is created once and reused with
        // this view as its content.
        View view = LayoutInflater.from(AgoInfoActivity.this).inflate(R.layout.teacher_dialog, null);
        if (dialog == null) {
            dialog = new Dialog(AgoInfoActivity.this, R.style.Dialog);
        }

        CircleImageView mTeacherIcon = (CircleImageView) view.findViewById(R.id.iv_teacher);
        TextView mTeacherName = (TextView) view.findViewById(R.id.tv_teachername);
        TextView mTeacherType = (TextView) view.findViewById(R.id.tv_teachertype);
        TextView mTeacherYear = (TextView) view.findViewById(R.id.tv_teacheryear);
        TextView mTeacherSubject = (TextView) view.findViewById(R.id.tv_teachersubject);
        TextView mTeacherIntro = (TextView) view.findViewById(R.id.tv_teacherintro);
        ImageView mClose = (ImageView) view.findViewById(R.id.iv_close);

        Picasso.with(this)
                .load("https:" + base_info.getHead_image())
                .placeholder(R.mipmap.teacher_error_icon)
                .into(mTeacherIcon);
        mTeacherName.setText(base_info.getReal_name());
        mTeacherType.setText("授课老师");
        mTeacherYear.setText("教龄：" + base_info.getTeach_year() + "年");
        // Codes "0", "1" and "2" map to Chinese, maths and English; any other value leaves the
        // layout's subject text unchanged.
        if (base_info.getSkilled_in_subject().equals("0")) {
            mTeacherSubject.setText("科目：语文");
        } else if (base_info.getSkilled_in_subject().equals("1")) {
            mTeacherSubject.setText("科目：数学");
        } else if (base_info.getSkilled_in_subject().equals("2")) {
            mTeacherSubject.setText("科目：英语");
        }
        mTeacherIntro.setText(base_info.getRemark());


        dialog.setContentView(view);
        // Outside touches do not close the dialog; only the close icon set below dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Turns a dot check into a pager move inside the current tab.
     */
    public class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

            // Detached while moving the pager because onPageSelected rebuilds and re-checks the
            // dots, which would otherwise call back here.
            radioGroup.setOnCheckedChangeListener(null);
            // A cleared group (id -1) goes to the tab's first page; otherwise dot 3 in tab 1 gives
            // page 1*5+3 = 8.
            if (checkedId==-1){
                mViewPager.setCurrentItem(flag * 5 + 0);
            }else {
                mViewPager.setCurrentItem(flag * 5 + group.indexOfChild(group.findViewById(checkedId)));
            }
           radioGroup.setOnCheckedChangeListener(listener);
        }
    }

}
