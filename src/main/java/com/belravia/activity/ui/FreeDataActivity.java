/*
 * Shows a paged list of free learning materials fetched from a web API and filtered by grade,
 * subject and file type, which the user picks in three popup radio groups. onCreate builds the
 * views, sends the first request, creates the list and adapter, then wires pull-to-refresh and the
 * click handlers. Every reload goes through refreshContent, which formats the request URL and
 * either replaces the list (page 1) or appends to it (later pages). The fields grade, subject,
 * file_type, page and pageCount are shared between the radio-group listeners, the pull handlers
 * and the response callback, so each filter change writes its field before calling refreshContent.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.FreeDataAdapter;
import com.belravia.activity.inter.FreeDataBeanCallback;
import com.belravia.activity.model.FreeDataBean;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as the click listener for the header, filter labels and reset button, and as the
 * checked-change listener for the subject and type groups; the two grade groups use the inner
 * listener instead.
 */
public class FreeDataActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private PullToRefreshListView mListView;
    private TextView mType;
    private TextView mSubject;
    private TextView mGrade;
    private ImageView mBack;
    private Button mFreeData;
    private RadioGroup mGradeGroupOne;
    private RadioGroup mGradeGroupTwo;
    private RadioGroup mSubjectGroup;
    private RadioGroup mTypeGroup;
    private PopupWindow popupWindowType;
    private PopupWindow popupWindowSubject;
    private PopupWindow popupWindowGrade;
    private ImageView mSeclector;
    private View footerView;
    /**
     * Next page to request on pull-up. A page-1 load sets it to 2, and each pull-up request
     * increments it after sending.
     */
    private int page = 1;
    /**
     * Total page count from the last successful response; it stays 0 until one arrives.
     */
    private int pageCount;
    /**
     * Grade code sent to the API: 3 to 6 map to the first grade group and 7 to 9 to the second.
     * initView overwrites the default 3 from preferences.
     */
    private int grade = 3;
    private int subject = 0;
    private int file_type = 0;
    private ImageView mMoreContent;
    /**
     * Backing list shared with the adapter. Responses mutate it in place and then notify the
     * adapter, so it must never be replaced with a new list object.
     */
    private List<FreeDataBean.ListBean> mData;
    private FreeDataAdapter mAdapter;
    private ImageView mBackTop;
    private Button mReset;
    /**
     * Grade read from preferences at startup, so the reset button can return to it after the user
     * changes filters.
     */
    private int firstgrade;
    private String access_token;
    private SharedPreferences sp;
    /**
     * Kept in a field so the grade listener can detach itself from the other group and then
     * reattach the same instance.
     */
    private MyRadioGroupOnCheckedChangedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_data);
        // initView already calls refreshContent, so the first request is in flight before initData
        // creates mData and the adapter.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mFreeData.setOnClickListener(this);
        mGrade.setOnClickListener(this);
        mSubject.setOnClickListener(this);
        mType.setOnClickListener(this);
        mSubject.setOnClickListener(this);
        mBackTop.setOnClickListener(this);
    }

    /**
     * Sets up pull-to-refresh labels, the scroll indicators and both pull directions, then
     * attaches the adapter created in initData.
     */
    private void setData() {
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The more-content arrow shows only while the last item is off screen. For
                // example, first 5, visible 4 and total 9 means the end is reached, so it hides.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    mMoreContent.setVisibility(View.GONE);
                } else {
                    mMoreContent.setVisibility(View.VISIBLE);
                }
                // Back-to-top appears once the first visible position is anything but 0.
                if (firstVisibleItem != 0) {
                    mBackTop.setVisibility(View.VISIBLE);
                } else {
                    mBackTop.setVisibility(View.GONE);
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1, and refreshContent's page-1 branch moves
                // the field on to 2 again.
                page = 1;
                refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Trace with pageCount 3: after the first load page is 2, so pull-ups request 2
                // and then 3, leaving page at 4. The next pull-up fails this test and only ends
                // the refresh animation.
                if (page <= pageCount) {
                    refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", page, grade, subject, file_type, access_token);
                    // Incremented after the request is issued. The callback holds its own copy of
                    // the page number, so it still sees the page that was actually requested.
                    page++;
                } else {
                    // With no page left to fetch, this must still end the refresh, or the pull-up
                    // spinner would keep running.
                    mListView.onRefreshComplete();
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        // The third argument is passed to FreeDataAdapter as given; what it selects is decided
        // inside the adapter.
        mAdapter = new FreeDataAdapter(mData, this, 1);
    }

    /**
     * Reads the saved session, finds the views, starts the first load and builds the filter
     * popups. The popups must exist before setGradeRadioButton runs, since it checks their radio
     * groups.
     */
    private void initView() {
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // Integer.parseInt throws NumberFormatException if the stored grade is not a number. The
        // default "0" matches no grade case, so no grade button is checked and the grade label
        // keeps its layout text.
        grade = Integer.parseInt(sp.getString("student_grade", "0"));
        // If no token is stored this stays null, and String.format writes the text "null" into the
        // URL.
        access_token = sp.getString("access_token", null);
        firstgrade = grade;

        mFreeData = (Button) findViewById(R.id.bt_freedata_mine);
        mBack = (ImageView) findViewById(R.id.bt_freedata_back);
        mGrade = (TextView) findViewById(R.id.tv_freedata_grade);
        mSubject = (TextView) findViewById(R.id.tv_freedata_subject);
        mType = (TextView) findViewById(R.id.tv_freedata_type);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_freedata_content);
        // The reset button sits inside the empty view, so it can only be reached when the list has
        // no rows.
        LinearLayout empty_view = (LinearLayout) findViewById(R.id.ll_freedata_empty);
        mReset = (Button) empty_view.findViewById(R.id.bt_freedata_reset);

        // The empty view, and with it the reset button, shows whenever the adapter has no items.
        mListView.setEmptyView(empty_view);
        // Inflated once without a parent. refreshContent removes and re-adds this same instance to
        // the list's footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.freedata_footer_layout, null);

        refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
        mSeclector = (ImageView) findViewById(R.id.iv_freedata_select);
        mMoreContent = (ImageView) findViewById(R.id.iv_freedata_more);
        mBackTop = (ImageView) findViewById(R.id.iv_freedata_backtop);
        initWindow();
    }


    /**
     * page is final because the anonymous callback reads it, and it hides the field of the same
     * name. Inside this method, this.page is the field.
     */
    private void refreshContent(String path, final int page, int grade, int subject, int file_type, String access_token) {
        // The footer is cleared before every request, so it only reappears when the new response
        // shows more pages.
        mListView.getRefreshableView().removeFooterView(footerView);
        // Fills the URL placeholders in order: page, grade, subject, file type, then token.
        String pathcontent = String.format(path, page, grade, subject, file_type, access_token);
        // Re-enables pull-up, since an earlier response on the last page may have limited the list
        // to pull-down only.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // A fresh first page means the next pull-up must ask for page 2, whatever page the field
        // held before.
        if (page == 1) {
            this.page = 2;
        }
        HttpUtils.initOkhttp(pathcontent, FreeDataActivity.this)
                .execute(new FreeDataBeanCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // a 401 means the session was taken over by another device
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            // On this path the screen opens the login screen and finishes itself,
                            // so no further requests come from it.
                            Toast.makeText(FreeDataActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(FreeDataActivity.this, LoginActivity.class));
                            FreeDataActivity.this.finish();
                        } else {
                            Toast.makeText(FreeDataActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on both error paths, so a failed pull does not leave the spinner
                        // visible.
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(FreeDataBean response, int id) {
                        if (response != null) {
                            // Only a page-1 response clears the list. Later pages append, so rows
                            // from page 2 follow those of page 1.
                            if (page == 1) {
                                mData.clear();
                            }
                            mData.addAll(response.getList());
                            mAdapter.notifyDataSetChanged();
                            // The page count is refreshed from every response, so a filter change
                            // that yields fewer pages takes effect at once.
                            pageCount = response.getAllPage();
                            mListView.onRefreshComplete();
                            // When the loaded page is the last one, pull-up is disabled. With
                            // pageCount 1, the first load already switches to pull-down only.
                            if (page == pageCount) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }

                            // The footer shows only for pages after the first that are within
                            // range. For example, page 2 of 3 adds it, while page 1 of 3 removes
                            // it.
                            if (page <= pageCount && page > 1) {
                                mListView.getRefreshableView().addFooterView(footerView);
                            } else {
                                mListView.getRefreshableView().removeFooterView(footerView);
                            }
                        } else {
                            // A null response leaves the list and pageCount untouched and only
                            // hides the more-content arrow. The refresh is not ended here.
                            mMoreContent.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * Builds the three filter popups: grade spans two radio groups handled by the inner listener,
     * while subject and type each have one group handled by this activity.
     */
    private void initWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_grade_view, null);
        mGradeGroupOne = (RadioGroup) view.findViewById(R.id.rg_freedata_gradeone);
        mGradeGroupTwo = (RadioGroup) view.findViewById(R.id.rg_freedata_gradetwo);
        // The null checks keep any popup that already exists, replacing only its content view.
        if (popupWindowGrade == null) {
            popupWindowGrade = new PopupWindow(this);
        }
        popupWindowGrade.setContentView(view);
        // The listener is created and stored before it is attached, because its own handler
        // reattaches this field to the opposite group.
        listener = new MyRadioGroupOnCheckedChangedListener();
        mGradeGroupOne.setOnCheckedChangeListener(listener);
        mGradeGroupTwo.setOnCheckedChangeListener(listener);
        popupWindowGrade.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowGrade.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes touch and key input while shown, so tapping outside or pressing
        // back can dismiss it.
        popupWindowGrade.setFocusable(true);

        View viewSubject = LayoutInflater.from(this).inflate(R.layout.pop_subject_view, null);
        mSubjectGroup = (RadioGroup) viewSubject.findViewById(R.id.rg_freedata_subject);
        if (popupWindowSubject == null) {
            popupWindowSubject = new PopupWindow(this);
        }
        popupWindowSubject.setContentView(viewSubject);
        mSubjectGroup.setOnCheckedChangeListener(this);
        popupWindowSubject.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowSubject.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowSubject.setFocusable(true);

        View viewClassiy = LayoutInflater.from(this).inflate(R.layout.pop_classify_view, null);
        mTypeGroup = (RadioGroup) viewClassiy.findViewById(R.id.rg_freedata_type);
        if (popupWindowType == null) {
            popupWindowType = new PopupWindow(this);
        }
        popupWindowType.setContentView(viewClassiy);
        mTypeGroup.setOnCheckedChangeListener(this);
        popupWindowType.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowType.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowType.setFocusable(true);
        // RadioGroup.check notifies the group's listener when the checked button changes. This
        // call can therefore also run the grade listener, which dismisses the popup and reloads
        // page 1.
        setGradeRadioButton(grade);
    }

    /**
     * Marks the radio button and sets the grade label for codes 3 to 9, then resets subject and
     * type to "all". Any other code, such as the default 0, changes nothing.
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
                mGradeGroupOne.check(R.id.sixthgrade);
                mGrade.setText("六年级");
                setSubjectAndType();
                break;
            case 7:
                mGradeGroupTwo.check(R.id.seventhdgrade);
                mGrade.setText("初一");
                setSubjectAndType();
                break;
            case 8:
                mGradeGroupTwo.check(R.id.eighthgrade);
                mGrade.setText("初二");
                setSubjectAndType();
                break;
            case 9:
                mGradeGroupTwo.check(R.id.ninthgrade);
                mGrade.setText("初三");
                setSubjectAndType();
                break;
        }
    }

    /**
     * Checks the "all" buttons and restores the subject and type labels. If those checks change
     * the selection, onCheckedChanged also sets subject and file_type to 0 and reloads.
     */
    private void setSubjectAndType() {
        mSubjectGroup.check(R.id.allsubject);
        mSubject.setText("科目");
        mTypeGroup.check(R.id.alltype);
        mType.setText("资料类型");
    }

    @Override
    public void onClick(View v) {
        // Click cases are dispatched by view id, so every view registered in setListener needs a
        // case here to have any effect.
        if (v != null) {
            switch (v.getId()) {
                case R.id.bt_freedata_back:
                    finish();
                    break;
                case R.id.bt_freedata_mine:
                    // The mine-data screen opens only when the saved login state is exactly "yes".
                    // A missing key reads as "no" and goes to login.
                    if (sp.getString("loginstate", "no").equals("yes")){
                        startActivity(new Intent(this, MineDataActivity.class));
                    }else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;
                case R.id.tv_freedata_grade:
                    showAndDismiss(0);
                    break;
                case R.id.tv_freedata_subject:
                    showAndDismiss(1);
                    break;
                case R.id.tv_freedata_type:
                    showAndDismiss(2);
                    // Opening or closing the type popup also hides the selector image, and no case
                    // shown here makes it visible again.
                    mSeclector.setVisibility(View.GONE);
                    break;
                case R.id.iv_freedata_backtop:
                    mListView.getRefreshableView().smoothScrollToPosition(0);
                    break;
                case R.id.bt_freedata_reset:
                    // Reloads with the startup grade and subject and type 0, passed directly. The
                    // grade, subject and file_type fields are not written here.
                    refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, firstgrade, 0, 0, access_token);
                    // Resets the radio buttons and labels. Through the check listeners, this may
                    // also update the filter fields and trigger more reloads.
                    setGradeRadioButton(firstgrade);
                    break;
            }
        }
    }

    /**
     * Toggles one popup: 0 is grade, 1 is subject and 2 is type, each anchored below its label.
     * Any other value does nothing.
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
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Shared by the subject and type groups, so the group id decides which filter field
        // changes. Each case dismisses the popup, updates the label and reloads page 1 with the
        // other filters unchanged.
        switch (group.getId()) {
            case R.id.rg_freedata_subject:
                // Subject codes: all 0, then 1, 2 and 3 for the three subjects. A cleared group
                // reports -1, which matches no case.
                switch (checkedId) {
                    case R.id.allsubject:
                        popupWindowSubject.dismiss();
                        mSubject.setText("科目");
                        subject = 0;
                        refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                        break;
                    case R.id.chinese:
                        popupWindowSubject.dismiss();
                        mSubject.setText("语文");
                        subject = 1;
                        refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                        break;
                    case R.id.english:
                        popupWindowSubject.dismiss();
                        mSubject.setText("英语");
                        subject = 2;
                        refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                        break;
                    case R.id.math:
                        popupWindowSubject.dismiss();
                        mSubject.setText("数学");
                        subject = 3;
                        refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                        break;
                }
                break;
            case R.id.rg_freedata_type:
                // Type codes: all 0, video 1, document 2, audio 3. The order of the cases below
                // differs from the numeric order.
                switch (checkedId) {
                    case R.id.alltype:
                        popupWindowType.dismiss();
                        mType.setText("资料类型");
                        file_type = 0;
                        refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                        break;
                    case R.id.videotype:
                        popupWindowType.dismiss();
                        mType.setText("视频类");
                        file_type = 1;
                        refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                        break;
                    case R.id.audiotype:
                        popupWindowType.dismiss();
                        mType.setText("音频类");
                        file_type = 3;
                        refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                        break;
                    case R.id.doctype:
                        popupWindowType.dismiss();
                        mType.setText("文档类");
                        file_type = 2;
                        refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                        break;
                }
                break;
        }
    }

    /**
     * Dismissing every popup on pause stops one from staying attached after the activity leaves
     * the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        popupWindowSubject.dismiss();
        popupWindowType.dismiss();
        popupWindowGrade.dismiss();
    }

    /**
     * Keeps the two grade groups acting as one set of choices: picking in one group clears the
     * other, then sets the grade, updates the label and reloads page 1.
     */
    class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // the grade buttons span two groups; checking one clears the other without re-triggering it
            switch (group.getId()) {
                case R.id.rg_freedata_gradeone:
                    // Detaching first means the cleared group's -1 callback never runs. Without
                    // it, that callback would clear this group in turn.
                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);
                    // The -1 case is left to default, so a cleared first group changes neither
                    // grade nor the list.
                    switch (checkedId) {
                        case R.id.thirdgrade:
                            mGrade.setText("三年级");
                            popupWindowGrade.dismiss();
                            grade = 3;
                            refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                            break;
                        case R.id.fourthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("四年级");
                            grade = 4;
                            refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                            break;
                        case R.id.fifthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("五年级");
                            grade = 5;
                            refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                            break;
                        case R.id.sixthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("六年级");
                            grade = 6;
                            refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                            break;
                        default:
                            break;
                    }
                    break;
                // Grades 7 to 9 live in this second group. Clearing group one the same way keeps
                // exactly one grade checked across both groups.
                case R.id.rg_freedata_gradetwo:
                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);
                    // No default case is needed: -1 or any unknown id falls through without a
                    // reload.
                    switch (checkedId) {
                        case R.id.seventhdgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("初一");
                            grade = 7;
                            refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                            break;
                        case R.id.eighthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("初二");
                            grade = 8;
                            refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                            break;
                        case R.id.ninthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("初三");
                            grade = 9;
                            refreshContent("https://api.edu-portal.example/api/datas?page=%d&grade=%d&subject=%d&file_type=%d&access-token=%s", 1, grade, subject, file_type, access_token);
                            break;
                    }
                    break;
            }
        }
    }
}
