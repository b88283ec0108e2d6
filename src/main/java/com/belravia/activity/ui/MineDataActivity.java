/*
 * Shows a user's own study materials as a paged, pull-to-refresh list that can be filtered by
 * grade, subject and material type. Each filter change and each pull calls refreshContent, which
 * formats one query URL from the shared fields access_token, page, grade, subject and file_type,
 * fetches it through HttpUtils and merges the result into mData, the list the adapter displays.
 * The three filters are chosen in popup windows holding RadioGroups, and their check listeners
 * update the matching field and reload from page 1. The page and pageCount fields, which the
 * response handler updates, decide whether a pull-up loads more and whether the footer is shown.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.FreeDataAdapter;
import com.belravia.activity.inter.FreeDataBeanCallback;
import com.belravia.activity.model.FreeDataBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的资料Activity
 * 界面管理Popwindow,query参数的变化,HttpUtil初始化,表格右侧悬浮按钮
 */

public class MineDataActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private PullToRefreshListView mListView;
    private ImageView mBack;
    /**
     * The same list instance is handed to FreeDataAdapter, so responses edit it in place and only
     * notify the adapter.
     */
    private List<FreeDataBean.ListBean> mData;
    private FreeDataAdapter mAdapter;
    private String access_token;
    private SharedPreferences sp;
    private SpinKitView spin_kit;
    private FloatingMenuButton fab;
    private RadioGroup mGradeGroupOne;
    private RadioGroup mGradeGroupTwo;
    private RadioGroup mGradeGroupThree;
    private RadioGroup mSubjectGroup;
    private RadioGroup mTypeGroup;
    private PopupWindow popupWindowGrade;
    private PopupWindow popupWindowSubject;
    private PopupWindow popupWindowType;
    private TextView mGrade;
    private TextView mSubject;
    private TextView mType;
    private ImageView mSeclector;
    /**
     * One shared instance is registered on all three grade groups, and it is re-attached after
     * each temporary detach.
     */
    private MyRadioGroupOnCheckedChangedListener listener;
    /**
     * The next page a pull-up will request, not the page last shown: a page-1 request sets it to
     * 2, and each pull-up request advances it by one.
     */
    private int page = 1;
    /**
     * Total page count from the latest response; it stays 0 until the first response arrives.
     */
    private int pageCount;
    /**
     * Grade code sent in the query, from 3 to 9; it starts from the stored student grade.
     */
    private int grade = 3;
    /**
     * Subject code for the query: 0 for all, 1, 2 or 3 for the three subject buttons.
     */
    private int subject = 0;
    /**
     * Material type code for the query: 0 for all, 1 video, 2 document, 3 audio.
     */
    private int file_type = 0;
    private Button mReset;
    /**
     * Inflated without a parent and attached to the list only when a response comes back with no
     * items; it carries the reset button.
     */
    private View empty_view;
    /**
     * Extra list footer, added or removed after every response depending on the current page.
     */
    private View footerView;
    /**
     * The grade the screen opened with; both reset actions reload with it and with subject and
     * type 0.
     */
    private int firstgrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_data);
        initView();
        initData();
        setData();
        setListener();
    }

    /**
     * The three filter labels open their popups; the reset button lives in the empty view, not in
     * the activity layout.
     */
    private void setListener() {
        mBack.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mGrade.setOnClickListener(this);
        mSubject.setOnClickListener(this);
        mType.setOnClickListener(this);
        mSubject.setOnClickListener(this);
    }

    private void setData() {
        // Sets the texts the pull header shows while pulling, on release and while loading.
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");
        //刷新控件设置下拉刷新监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from page 1; refreshContent then moves page to 2 and
                // the response clears the old rows.
                page = 1;
                refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, page, grade, subject, file_type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With pageCount 3, the first load leaves page at 2, so pull-ups request page 2
                // (page becomes 3), then page 3 (page becomes 4); after that the check fails and
                // no request is sent.
                if (page <= pageCount) {
                    refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, page, grade, subject, file_type);
                    page++;
                } else {
                    // When no request is sent, the refresh indicator still has to be closed here,
                    // or the list would stay in its loading state.
                    mListView.onRefreshComplete();
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        // The adapter wraps the still-empty mData, which later responses fill.
        mAdapter = new FreeDataAdapter(mData, this, 2);
    }

    private void initView() {
        // Reads the saved token and student grade; the grade is stored as text and defaults to "3"
        // when absent.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        String student_grade = sp.getString("student_grade", String.valueOf(3));
        grade = Integer.parseInt(student_grade);
        mBack = (ImageView) findViewById(R.id.bt_freedata_back);
        mGrade = (TextView) findViewById(R.id.tv_freedata_grade);
        mSubject = (TextView) findViewById(R.id.tv_freedata_subject);
        mType = (TextView) findViewById(R.id.tv_freedata_type);
        mSeclector = (ImageView) findViewById(R.id.iv_minedata_select);
        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        mListView = ((PullToRefreshListView) findViewById(R.id.lv_freedata_content));
        // Neither inflated view is attached yet; refreshContent and its response handler decide
        // when they go on the list.
        empty_view = LayoutInflater.from(this).inflate(R.layout.data_empty_layout, null);
        mReset = (Button) empty_view.findViewById(R.id.bt_minedata_reset);
        footerView = LayoutInflater.from(this).inflate(R.layout.freedata_footer_layout, null);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        // A stored grade of 0 is treated as grade 3, both for the first request and for the reset
        // grade.
        if (grade == 0) {
            grade = 3;
            firstgrade= 3;
            // 根据网络获取最新数据
            refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, 3, subject, file_type);
        } else {
            // 根据网络获取最新数据
            firstgrade = grade;
            refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
        }


        // Must run after the grade label is found, since initWindow sets its text through
        // setGradeRadioButton.
        initWindow();
    }

    /**
     * Builds the three filter popups, each wrapping content sized to fit and made focusable, and
     * wires their RadioGroups to the two check listeners.
     */
    private void initWindow() {
        //初始化年级
        View view = LayoutInflater.from(this).inflate(R.layout.pop_grade_view, null);
        mGradeGroupOne = (RadioGroup) view.findViewById(R.id.rg_freedata_gradeone);
        mGradeGroupTwo = (RadioGroup) view.findViewById(R.id.rg_freedata_gradetwo);
        mGradeGroupThree = (RadioGroup) view.findViewById(R.id.rg_freedata_gradethree);
        if (popupWindowGrade == null) {
            popupWindowGrade = new PopupWindow(this);
        }
        popupWindowGrade.setContentView(view);
        //初始化科目
        View viewSubject = LayoutInflater.from(this).inflate(R.layout.pop_subject_view, null);
        mSubjectGroup = (RadioGroup) viewSubject.findViewById(R.id.rg_freedata_subject);
        if (popupWindowSubject == null) {
            popupWindowSubject = new PopupWindow(this);
        }
        popupWindowSubject.setContentView(viewSubject);
        //注册监听
        mSubjectGroup.setOnCheckedChangeListener(this);
        //初始化窗口大小
        popupWindowSubject.setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
        popupWindowSubject.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
        popupWindowSubject.setFocusable(true);
        //初始化资料类型
        View viewClassiy = LayoutInflater.from(this).inflate(R.layout.pop_classify_view, null);
        mTypeGroup = (RadioGroup) viewClassiy.findViewById(R.id.rg_freedata_type);
        if (popupWindowType == null) {
            popupWindowType = new PopupWindow(this);
        }
        popupWindowType.setContentView(viewClassiy);
        // Called before the grade listeners are registered, so checking the starting grade marks
        // the right button without starting another request.
        setGradeRadioButton(firstgrade);
        //注册监听
        listener = new MyRadioGroupOnCheckedChangedListener();
        mGradeGroupOne.setOnCheckedChangeListener(listener);
        mGradeGroupTwo.setOnCheckedChangeListener(listener);
        mGradeGroupThree.setOnCheckedChangeListener(listener);
        popupWindowGrade.setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
        popupWindowGrade.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
        popupWindowGrade.setFocusable(true);
        mTypeGroup.setOnCheckedChangeListener(this);
        popupWindowType.setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
        popupWindowType.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
        popupWindowType.setFocusable(true);

    }

    /**
     * Puts the subject and type filters back to "all" and restores their placeholder labels.
     */
    private void setSubjectAndType() {
        mSubjectGroup.check(R.id.allsubject);
        mSubject.setText("科目");
        mTypeGroup.check(R.id.alltype);
        mType.setText("资料类型");
    }

    /**
     * Grades 3 to 5 are in the first group, 6 is in the second and 7 to 9 are in the third; any
     * other value leaves every button and label unchanged.
     */
    private void setGradeRadioButton(int grade) {
        switch (grade) {
            case 3:
                mGradeGroupOne.check(R.id.thirdgrade);
                mGrade.setText("三年级");
                setSubjectAndType();
                break;
            case 4:
                mGradeGroupOne.check(R.id.fourthgrade);
                mGrade.setText("四年级");
                setSubjectAndType();
                break;
            case 5:
                mGradeGroupOne.check(R.id.fifthgrade);
                mGrade.setText("五年级");
                setSubjectAndType();
                break;
            case 6:
                mGradeGroupTwo.check(R.id.sixthgrade);
                mGrade.setText("六年级");
                setSubjectAndType();
                break;
            case 7:
                mGradeGroupThree.check(R.id.seventhdgrade);
                mGrade.setText("初一");
                setSubjectAndType();
                break;
            case 8:
                mGradeGroupThree.check(R.id.eighthgrade);
                mGrade.setText("初二");
                setSubjectAndType();
                break;
            case 9:
                mGradeGroupThree.check(R.id.ninthgrade);
                mGrade.setText("初三");
                setSubjectAndType();
                break;
        }
    }

    /**
     * The page parameter shadows the field, and the response handler reads the parameter, so each
     * response is handled by the page it asked for, whatever the field holds by then.
     */
    private void refreshContent(String path, String access_token, final int page, int grade, int subject, int file_type) {
        // The footer is removed first, so the response can decide again whether to add it.
        mListView.getRefreshableView().removeFooterView(footerView);
        spin_kit.setVisibility(View.VISIBLE);
        // The format string must hold %s then four %d, in the order token, page, grade, subject
        // and file type.
        String pathcontent = String.format(path, access_token, page, grade, subject, file_type);
        // A previous last-page response may have limited the list to pull-down only; each new
        // request allows both directions again.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // After page 1 is requested (a pull-down, the first load or a filter change), page
        // becomes 2, the next page a pull-up will load.
        if (page == 1) {
            // Only page-1 requests reset the counter; pull-up requests advance it in
            // onPullUpToRefresh instead.
            this.page = 2;
        }
        HttpUtils.initOkhttp(pathcontent, this)
                .execute(new FreeDataBeanCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        spin_kit.setVisibility(View.GONE);
                        // A message containing "401" is taken to mean the session was taken over
                        // on another device, so the user is sent to LoginActivity and this screen
                        // closes.
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(MineDataActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(MineDataActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(MineDataActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(FreeDataBean response, int id) {
                        spin_kit.setVisibility(View.GONE);
                        if (response != null) {
                            if (response.getList().size() == 0) {
                                mListView.setEmptyView(empty_view);
                            }
                            // A page-1 result replaces the rows; later pages are appended.
                            if (page == 1) {
                                mData.clear();
                            }
                            mData.addAll(response.getList());
                            mAdapter.notifyDataSetChanged();
                            pageCount = response.getAllPage();

                            /*
                                属性重置
                             */
                            mListView.onRefreshComplete();
                            // On the last page, pulling up is turned off.
                            if (page == pageCount) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            // The footer appears only for pages 2 through pageCount; page 1 and
                            // out-of-range pages leave it off.
                            if (page > pageCount || page <= 1) {
                                mListView.getRefreshableView().removeFooterView(footerView);
                            } else {
                                mListView.getRefreshableView().addFooterView(footerView);
                            }
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (group.getId()) {
            case R.id.rg_freedata_type: {
                switch (checkedId) {
                    case R.id.bt_freedata_reset: {
                        // The request sends firstgrade with subject and type 0 directly; the
                        // grade, subject and file_type fields change only through the listeners
                        // that setGradeRadioButton's checks call, and only when a selection really
                        // changes.
                        refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, firstgrade, 0, 0);
                        setGradeRadioButton(firstgrade);
                        break;
                    }
                    case R.id.alltype: {
                        // Only the chosen code changes; the grade and subject already set stay in
                        // the new query.
                        popupWindowType.dismiss();
                        mType.setText("资料类型");
                        file_type = 0;
                        refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                        break;
                    }
                    case R.id.videotype: {
                        popupWindowType.dismiss();
                        mType.setText("视频类");
                        file_type = 1;
                        refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                        break;
                    }
                    case R.id.audiotype: {
                        popupWindowType.dismiss();
                        mType.setText("音频类");
                        file_type = 3;
                        refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                        break;
                    }
                    case R.id.doctype: {
                        popupWindowType.dismiss();
                        mType.setText("文档类");
                        file_type = 2;
                        refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                        break;
                    }
                }
                break;
            }
            case R.id.rg_freedata_subject: {
                switch (checkedId) {
                    case R.id.allsubject: {
                        // As with type, the new subject code is combined with the current grade
                        // and file_type.
                        popupWindowSubject.dismiss();
                        mSubject.setText("科目");
                        subject = 0;
                        refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                        break;
                    }
                    case R.id.chinese: {
                        popupWindowSubject.dismiss();
                        mSubject.setText("语文");
                        subject = 1;
                        refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                        break;
                    }
                    case R.id.english: {
                        popupWindowSubject.dismiss();
                        mSubject.setText("英语");
                        subject = 2;
                        refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                        break;
                    }
                    case R.id.math: {
                        popupWindowSubject.dismiss();
                        mSubject.setText("数学");
                        subject = 3;
                        refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.bt_freedata_back: {
                    finish();
                    break;
                }
                case R.id.tv_freedata_grade: {
                    showAndDismiss(0);
                    break;
                }
                case R.id.tv_freedata_subject: {
                    showAndDismiss(1);
                    break;
                }
                case R.id.tv_freedata_type: {
                    // The type label also hides the selector icon each time it is tapped.
                    mSeclector.setVisibility(View.GONE);
                    showAndDismiss(2);
                    break;
                }
                case R.id.bt_minedata_reset: {
                    // Same reset path as the reset option in the type group: reload with
                    // firstgrade and no subject or type, then re-check the starting grade.
                    refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, firstgrade, 0, 0);
                    setGradeRadioButton(firstgrade);
                    break;
                }
            }
        }
    }

    /**
     * Toggles one popup: 0 grade, 1 subject, 2 type; if it is open it closes, otherwise it drops
     * down under its label, and any other value does nothing.
     */
    public void showAndDismiss(int i) {
        switch (i) {
            case 0:
                if (popupWindowGrade.isShowing()) {
                    popupWindowGrade.dismiss();
                } else {
                    popupWindowGrade.showAsDropDown(mGrade);
                }
                break;
            case 1:
                if (popupWindowSubject.isShowing()) {
                    popupWindowSubject.dismiss();
                } else {
                    popupWindowSubject.showAsDropDown(mSubject);
                }
                break;
            case 2:
                if (popupWindowType.isShowing()) {
                    popupWindowType.dismiss();
                } else {
                    popupWindowType.showAsDropDown(mType);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        popupWindowSubject.dismiss();
        popupWindowType.dismiss();
        popupWindowGrade.dismiss();
    }

    /**
     * Makes the three grade RadioGroups act as one choice: a check in one group clears the other
     * two, then updates grade, the label and the list.
     */
    class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getId()) {
                case R.id.rg_freedata_gradeone: {
                    // Each listener is detached before clearCheck, because clearing fires
                    // onCheckedChanged, which would run this method again for the other group; it
                    // is then attached again.
                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);
                    mGradeGroupThree.setOnCheckedChangeListener(null);
                    mGradeGroupThree.clearCheck();
                    mGradeGroupThree.setOnCheckedChangeListener(listener);
                    // A cleared group reports an id that matches no case, so clearing sends no
                    // request.
                    switch (checkedId) {
                        case R.id.thirdgrade:
                            mGrade.setText("三年级");
                            popupWindowGrade.dismiss();
                            grade = 3;
                            refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                            break;
                        case R.id.fourthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("四年级");
                            grade = 4;
                            refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                            break;
                        case R.id.fifthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("五年级");
                            grade = 5;
                            refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                            break;
                    }
                    break;
                }
                case R.id.rg_freedata_gradetwo: {
                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);
                    mGradeGroupThree.setOnCheckedChangeListener(null);
                    mGradeGroupThree.clearCheck();
                    mGradeGroupThree.setOnCheckedChangeListener(listener);
                    switch (checkedId) {
                        // The second group holds only the sixth-grade button.
                        case R.id.sixthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("六年级");
                            grade = 6;
                            refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                            break;
                    }
                    break;
                }
                case R.id.rg_freedata_gradethree: {
                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);
                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);
                    switch (checkedId) {
                        // Grades 7 to 9 are the three junior-high labels shown by
                        // setGradeRadioButton.
                        case R.id.seventhdgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("初一");
                            grade = 7;
                            refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                            break;
                        case R.id.eighthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("初二");
                            grade = 8;
                            refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                            break;
                        case R.id.ninthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("初三");
                            grade = 9;
                            refreshContent("https://api.example/api/user-datas?access-token=%s&page=%d&grade=%d&subject=%d&file_type=%d", access_token, 1, grade, subject, file_type);
                            break;
                    }
                    break;
                }
            }
        }
    }
}
