/*
 * Shows four class-listing pages in a tabbed ViewPager and a dialog for choosing the student's
 * grade. The grade lives in the "qtkt" preferences under "student_grade" and is mirrored in the
 * grade field and the label. Each choice is saved, shown on the label and broadcast with the
 * action "com.belravia.activity.selectfragment". An EventBus login event reloads and rebroadcasts
 * the saved grade. A receiver for "com.belravia.activity.setArea" switches the pager tab from a
 * "subject" extra. onCreateView must run initView first, because it reads the preferences and may
 * open the dialog; the pager is then built and bound.
 */
package com.belravia.activity.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.adapter.LivePagerAdapter;
import com.belravia.activity.model.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectFragment extends Fragment {


    private TextView mGrade;

    private RadioGroup mGradeGroupOne;
    private RadioGroup mGradeGroupTwo;
    private RadioGroup mGradeGroupThree;

    private Dialog mGradeDialog;

    /**
     * One shared instance serves all three radio groups; it is briefly detached and reattached
     * while the other groups are cleared.
     */
    private MyRadioGroupOnCheckedChangedListener listener;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Kept in step with mTitles: entry i of each list is the page and tab title at index i.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;

    private LivePagerAdapter mPagerAdapter;

    private Fragment mAllClassFragment;
    private Fragment mEnClassFragment;
    private Fragment mCnClassFragment;
    private Fragment mMathClassFragment;

    private SharedPreferences sp;

    private String isLogin;
    private String student_grade;
    /**
     * Starts at 3, so when no usable grade is stored the dialog preselects third grade, and that
     * value is written back to preferences.
     */
    private int grade = 3;

    private BroadcastMain receiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registered for the fragment's whole life, not the view's, and unregistered in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_select, container, false);

        // Must come first: it finds the views and loads sp, which setData and the dialog's default
        // selection both use.
        initView(view);

        initData();

        // The adapter is built in initData, so setData has to follow it.
        setData();

        setListener();

        //注册广播
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastMain();
        IntentFilter filter = new IntentFilter();
        // Activity-scoped receiver that lets other screens switch the pager tab. A receiver from an
        // earlier view is unregistered first; the last one is unregistered in onDestroy.
        filter.addAction("com.belravia.activity.setArea");
        getActivity().registerReceiver(receiver, filter);

        return view;

    }

    private void setListener() {

        mGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAndDismiss();
            }
        });
    }

    private void setData() {

        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // A limit of 4 is at least page count minus one, so all four pages stay alive and
        // switching tabs never rebuilds them.
        mViewPager.setOffscreenPageLimit(4);

    }

    private void initData() {

        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();

        // Fixed order: 0 all, 1 English, 2 Chinese, 3 math. BroadcastMain relies on English being
        // at index 1.
        for (int x = 0; x < 4; x++) {

            if(x == 0) {
                mAllClassFragment = new AllClassFragment();
                mFragments.add(mAllClassFragment);
                mTitles.add("全部");
            } else if (x == 1) {
                mEnClassFragment = new EnClassFragment();
                mFragments.add(mEnClassFragment);
                mTitles.add("英语");
            } else if (x == 2){
                mCnClassFragment = new CnClassFragment();
                mFragments.add(mCnClassFragment);
                mTitles.add("语文");
            } else if(x == 3){
                mMathClassFragment = new MathClassFragment();
                mFragments.add(mMathClassFragment);
                mTitles.add("数学");
            }
        }

        // Uses the child fragment manager because the pages are nested inside this fragment.
        mPagerAdapter = new LivePagerAdapter(getChildFragmentManager(),mFragments, mTitles);
        mPagerAdapter.notifyDataSetChanged();
    }

    private void initView(View view) {
        mGrade = (TextView) view.findViewById(R.id.tv_select_grade);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_select_content);
        mTabLayout = (TabLayout) view.findViewById(R.id.tl_select_index);

        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // Login state is "no" unless "yes" is stored; a missing grade reads as "0".
        isLogin = sp.getString("loginstate", "no");
        student_grade = sp.getString("student_grade", "0");

        if (isLogin.equals("yes")) {

            // A stored grade is used as is unless it is 0, 1, 2, 10, 11, 12 or 13. For example "5"
            // gives grade 5 and the label 五年级 with no dialog. "12" opens the dialog with the
            // default grade 3 checked, which also overwrites the stored value with "3".
            if (!"0".equals(student_grade)
                    && !"13".equals(student_grade)
                    && !"1".equals(student_grade)
                    && !"2".equals(student_grade)
                    && !"10".equals(student_grade)
                    && !"11".equals(student_grade)
                    && !"12".equals(student_grade)) {

                // Only sets the label; nothing is saved or broadcast on this path.
                grade = Integer.parseInt(student_grade);
                setGradeText(grade);
            }else {
                // The dialog exists after initDialog, so showAndDismiss reselects the current
                // grade and then shows the dialog, since it is not yet visible.
                initDialog();
                showAndDismiss();
            }
        }else {
            initDialog();
            showAndDismiss();
        }

    }

    private void initDialog() {
        // Inflated anew on each call, so the group fields always point at the latest dialog view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_home_view, null);

        //学段
        mGradeGroupOne = (RadioGroup) view.findViewById(R.id.rg_freedata_gradeone);
        mGradeGroupTwo = (RadioGroup) view.findViewById(R.id.rg_freedata_gradetwo);
        mGradeGroupThree = (RadioGroup) view.findViewById(R.id.rg_freedata_gradethree);

        //设置dialog
        if (mGradeDialog == null) {
            // The dialog object is created once and reused; later calls only replace its content
            // view.
            mGradeDialog = new Dialog(getActivity(), R.style.Dialog2);
        }
        mGradeDialog.setContentView(view);

        //设置为默认选中
        setGradeRadioButton(grade);
        //添加监听
        listener = new MyRadioGroupOnCheckedChangedListener();
        // Listeners are attached after the default check above, so preselecting a grade does not
        // dismiss, save or broadcast.
        mGradeGroupOne.setOnCheckedChangeListener(listener);
        mGradeGroupTwo.setOnCheckedChangeListener(listener);
        mGradeGroupThree.setOnCheckedChangeListener(listener);
        setReselectListener(view);
    }

    /**
     * Tapping the grade that is already checked fires no checked-change event, so a click on it
     * closes the dialog and broadcasts the current grade. A new choice is handled by the
     * checked-change listener, which has already dismissed the dialog by the time onClick runs.
     */
    private void setReselectListener(View view) {
        View.OnClickListener reselect = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGradeDialog.isShowing()) {
                    mGradeDialog.dismiss();
                    sendMessage(grade);
                }
            }
        };
        // Covers every grade button from 3 to 9 across the three groups.
        int[] ids = {R.id.thirdgrade, R.id.fourthgrade, R.id.fifthgrade, R.id.sixthgrade,
                R.id.seventhdgrade, R.id.eighthgrade, R.id.ninthgrade};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(reselect);
        }
    }

    /**
     * Called from the grade label. It builds the dialog on first use, such as when a logged-in
     * user with a valid grade opens it. Otherwise it resyncs the checked button to the grade
     * field, then toggles visibility.
     */
    public void showAndDismiss() {

        if (mGradeDialog == null) {
            initDialog();
        } else {
            setGradeRadioButton(grade);
        }

        if (mGradeDialog.isShowing()) {
            mGradeDialog.dismiss();
        } else {
            mGradeDialog.show();
        }
    }

    private void setGradeText(int grade) {
        // Maps 1 to 13 to a label. 10, 11 and 12 all show sixth grade, matching the value
        // sendMessage sends for them, and 13 shows preschool. Other values leave the label
        // unchanged.
        switch (grade) {
            case 1:
                mGrade.setText("一年级");
                break;
            case 2:
                mGrade.setText("二年级");
                break;
            case 3:
                mGrade.setText("三年级");
                break;
            case 4:
                mGrade.setText("四年级");
                break;
            case 5:
                mGrade.setText("五年级");
                break;
            case 6:
                mGrade.setText("六年级");
                break;
            case 7:
                mGrade.setText("初一");
                break;
            case 8:
                mGrade.setText("初二");
                break;
            case 9:
                mGrade.setText("初三");
                break;
            case 10:
                mGrade.setText("六年级");
                break;
            case 11:
                mGrade.setText("六年级");
                break;
            case 12:
                mGrade.setText("六年级");
                break;
            case 13:
                mGrade.setText("学前");
                break;
            default:
                break;
        }
    }

    /**
     * 设置默认选中
     *
     * @param grade 当前的年级
     */
    private void setGradeRadioButton(int grade) {
        // Only grades 3 to 9 have buttons: group one holds 3 to 5, group two holds 6, group three
        // holds 7 to 9. Each case checks the button, sets the label and saves synchronously with
        // commit. Any other value does nothing, so the dialog opens with no selection.
        switch (grade) {
            case 3:
                mGradeGroupOne.check(R.id.thirdgrade);
                mGrade.setText("三年级");
                sp.edit().putString("student_grade", grade + "").commit();
                break;
            case 4:
                mGradeGroupOne.check(R.id.fourthgrade);
                mGrade.setText("四年级");
                sp.edit().putString("student_grade", grade + "").commit();
                break;
            case 5:
                mGradeGroupOne.check(R.id.fifthgrade);
                mGrade.setText("五年级");
                sp.edit().putString("student_grade", grade + "").commit();
                break;
            case 6:
                mGradeGroupTwo.check(R.id.sixthgrade);
                mGrade.setText("六年级");
                sp.edit().putString("student_grade", grade + "").commit();
                break;
            case 7:
                mGradeGroupThree.check(R.id.seventhdgrade);
                mGrade.setText("初一");
                sp.edit().putString("student_grade", grade + "").commit();
                break;
            case 8:
                mGradeGroupThree.check(R.id.eighthgrade);
                mGrade.setText("初二");
                sp.edit().putString("student_grade", grade + "").commit();
                break;
            case 9:
                mGradeGroupThree.check(R.id.ninthgrade);
                mGrade.setText("初三");
                sp.edit().putString("student_grade", grade + "").commit();
                break;
            default:
                break;
        }
    }

    /**
     * 发送年级广播，年级10、11、12按六年级发送
     *
     * @param grade 当前的年级
     */
    public void sendMessage(int grade) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Only the local parameter changes: sendMessage(11) broadcasts 6 while the grade field
        // stays 11.
        if (grade == 10 || grade == 11 || grade == 12) {
            grade = 6;
            bundle.putInt("grade", grade);
        } else {
            bundle.putInt("grade", grade);
        }

        intent.setAction("com.belravia.activity.selectfragment");
        intent.putExtras(bundle);
        // Receivers read the int extra "grade" from this broadcast.
        getActivity().sendBroadcast(intent);
    }

    /**
     * 监听用户信息变化
     *
     * @param event 登录状态事件
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        // Only events with a non-empty loginstate act. The grade is reread from preferences, with
        // "0" as the default. For example a stored "7" sets the label to 初一 and broadcasts 7. A
        // missing value gives 0, which leaves the label unchanged but still broadcasts 0.
        if(!TextUtils.isEmpty(event.loginstate)){
            student_grade = sp.getString("student_grade", "0");
            grade = Integer.parseInt(student_grade);
            setGradeText(grade);
            sendMessage(grade);
        }
    }



    /**
     * Makes the three groups act as one radio set: a check in one group clears the other two, then
     * the chosen grade is applied.
     */
    class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            switch (group.getId()) {
                case R.id.rg_freedata_gradeone:
                    // The listener is detached around clearCheck so that clearing a group does not
                    // call back into this method; it is restored right after.
                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);

                    mGradeGroupThree.setOnCheckedChangeListener(null);
                    mGradeGroupThree.clearCheck();
                    mGradeGroupThree.setOnCheckedChangeListener(listener);
                    // Each case dismisses the dialog, then sets the field, label, checked button
                    // and saved value, and finally broadcasts. An id that is not listed, such as
                    // -1, does nothing.
                    switch (checkedId) {
                        case R.id.thirdgrade:
                            mGradeDialog.dismiss();
                            grade = 3;
                            mGrade.setText("三年级");
                            mGradeGroupOne.check(R.id.thirdgrade);
                            sp.edit().putString("student_grade", grade + "").commit();
                            //广播给跳转的fragment
                            sendMessage(grade);
                            break;
                        case R.id.fourthgrade:
                            mGradeDialog.dismiss();
                            grade = 4;
                            mGrade.setText("四年级");
                            mGradeGroupOne.check(R.id.fourthgrade);
                            sp.edit().putString("student_grade", grade + "").commit();
                            //广播给跳转的fragment
                            sendMessage(grade);
                            break;
                        case R.id.fifthgrade:
                            mGradeDialog.dismiss();
                            grade = 5;
                            mGrade.setText("五年级");
                            mGradeGroupOne.check(R.id.fifthgrade);
                            sp.edit().putString("student_grade", grade + "").commit();
                            //广播给跳转的fragment
                            sendMessage(grade);
                            break;
                    }

                    break;
                case R.id.rg_freedata_gradetwo:

                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);

                    mGradeGroupThree.setOnCheckedChangeListener(null);
                    mGradeGroupThree.clearCheck();
                    mGradeGroupThree.setOnCheckedChangeListener(listener);

                    // Group two holds only the sixth-grade button.
                    switch (checkedId) {
                        case R.id.sixthgrade:
                            mGradeDialog.dismiss();
                            grade = 6;
                            mGrade.setText("六年级");
                            mGradeGroupTwo.check(R.id.sixthgrade);
                            sp.edit().putString("student_grade", grade + "").commit();
                            //广播给跳转的fragment
                            sendMessage(grade);
                            break;
                    }

                    break;
                case R.id.rg_freedata_gradethree:

                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);


                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);

                    // Group three holds grades 7 to 9, labelled 初一 to 初三.
                    switch (checkedId) {
                        case R.id.seventhdgrade:
                            mGradeDialog.dismiss();
                            grade = 7;
                            mGrade.setText("初一");
                            mGradeGroupThree.check(R.id.seventhdgrade);
                            sp.edit().putString("student_grade", grade + "").commit();
                            //广播给跳转的fragment
                            sendMessage(grade);
                            break;
                        case R.id.eighthgrade:
                            mGradeDialog.dismiss();
                            grade = 8;
                            mGrade.setText("初二");
                            mGradeGroupThree.check(R.id.eighthgrade);

                            sp.edit().putString("student_grade", grade + "").commit();
                            //广播给跳转的fragment
                            sendMessage(grade);
                            break;
                        case R.id.ninthgrade:
                            mGradeDialog.dismiss();
                            grade = 9;
                            mGrade.setText("初三");
                            mGradeGroupThree.check(R.id.ninthgrade);
                            sp.edit().putString("student_grade", grade + "").commit();
                            //广播给跳转的fragment
                            sendMessage(grade);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations: the receiver from the latest onCreateView and the EventBus
        // subscription from onCreate.
        super.onDestroy();
        //注销广播
        getActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Switches the pager from the int extra "subject": 1 selects the English tab at index 1. Any
     * other value selects the all-classes tab at index 0, and a missing extra reads as 0.
     */
    public class BroadcastMain extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int subject = intent.getExtras().getInt("subject");
            if (subject == 1) {
                mViewPager.setCurrentItem(1);
            } else {
                mViewPager.setCurrentItem(0);
            }
        }
    }
}
