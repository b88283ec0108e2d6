/*
 * Shows a pull-to-refresh list of free live courses, loaded page by page from a remote query whose
 * subject, grade, page and sort values come from fields shared by every handler. Three popups,
 * opened from the grade, subject and date labels, each change one filter and reload page 1 through
 * refreshContent. refreshContent formats the query and sends it. Its callback either replaces the
 * list for page 1 or appends to it, then records the server's page total and toggles the
 * end-of-list footer. Pull-down reloads page 1, and pull-up asks for the next page until that
 * total is passed.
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
import com.belravia.activity.adapter.FreeLiveAdapter;
import com.belravia.activity.inter.FreeLiveCallback;
import com.belravia.activity.model.FreeLiveBean;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Implements both listener interfaces: onClick serves the back button and the three labels, and
 * onCheckedChanged serves the date and subject groups. The grade rows use the inner listener class
 * instead.
 */
public class FreeLiveActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener{

    private ImageView mBack;
    private TextView mGrade;
    private TextView mSubject;
    private TextView mDate;
    private PullToRefreshListView mListView;
    private FreeLiveAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. The response handler clears it for a page-1 response and
     * appends otherwise, then notifies the adapter.
     */
    private List<FreeLiveBean.ListBean> mData;
    /**
     * Next page a pull-up will request. Any page-1 request sets it to 2, so after the first page
     * loads, pull-ups ask for page 2, then 3, and so on.
     */
    private int page = 1;
    /**
     * Grade filter sent as the grade query value, from 3 to 9. Its starting value decides which
     * button initWindow checks.
     */
    private int grade = 3;
    /**
     * Subject filter. 0 is the value the all-subjects choice sets.
     */
    private int subject = 0;
    /**
     * Sort filter. 0 is the value the all-dates choice sets.
     */
    private int sort = 0;
    /**
     * Page total from the latest response. It is 0 until a response arrives.
     */
    private int pageCount;
    /**
     * End-of-list footer. It is added only when the last page of a result with more than one page
     * loads, and removed at the start of every request.
     */
    private View footerView;
    private RadioGroup mDateGroup;
    private RadioGroup mGradeGroupOne;
    private RadioGroup mGradeGroupTwo;
    private RadioGroup mGradeGroupThree;
    private RadioGroup mSubjectGroup;
    private PopupWindow popupWindowType;
    private PopupWindow popupWindowSubject;
    private PopupWindow popupWindowGrade;
    /**
     * One listener instance shared by the three grade rows. It is detached and reattached by
     * reference while other rows are cleared, so it must be assigned before any row is checked.
     */
    private MyRadioGroupOnCheckedChangedListener listener;
    private SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_live);
        // initView sends the first page-1 request before initData creates mData and mAdapter. The
        // response handler uses both, so they must exist by the time it runs.
        initView();
        initData();
        // setData attaches the adapter that initData creates, so it has to come after initData.
        setData();
        setListener();
    }
    /**
     * Every click registered here goes to onClick, which routes by view id.
     */
    private void setListener() {
        mBack.setOnClickListener(this);
        mGrade.setOnClickListener(this);
        mSubject.setOnClickListener(this);
        mDate.setOnClickListener(this);
        mSubject.setOnClickListener(this);
    }
    private void setData() {
        // Labels the pull indicator shows while dragging, after release and while loading.
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // This reset is overwritten at once, because refreshContent sets the field to 2
                // for any page-1 request.
                page = 1;
                String path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                refreshContent(path,subject,grade,1,sort);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests only while page is at most pageCount. pageCount stays 0 until
                // the first response arrives, so pulling up before that sends nothing and just
                // completes the refresh. The field advances only when a request is actually sent.
                if (page<=pageCount) {
                    String path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                    refreshContent(path,subject,grade,page,sort);
                    // Incremented after sending, so the field again names the next page to ask
                    // for. For example, with pageCount 3, two pulls request pages 2 and 3, and a
                    // third pull finds 4 > 3 and only completes the refresh.
                    page++;
                } else {
                    // No request is sent on this path, so this call is what takes the indicator
                    // out of its refreshing state.
                    mListView.onRefreshComplete();
                }
            }
        });

        mListView.setAdapter(mAdapter);
    }
    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new FreeLiveAdapter(mData, this);
    }
    private void initView() {
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        mBack = (ImageView) findViewById(R.id.bt_freedata_back);
        mGrade = (TextView) findViewById(R.id.tv_freedata_grade);
        mSubject = (TextView) findViewById(R.id.tv_freedata_subject);
        mDate = (TextView) findViewById(R.id.tv_freedata_date);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_freedata_content);
        // The list shows this layout in place of rows while mData is empty.
        LinearLayout empty_view = (LinearLayout) findViewById(R.id.ll_freedata_empty);
        mListView.setEmptyView(empty_view);
        //加载更多布局
        footerView = LayoutInflater.from(this).inflate(R.layout.freedata_footer_layout, null);

        // footerView has to be inflated before this call, because refreshContent begins by
        // removing it.
        String path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
        refreshContent(path,subject,grade,1,sort);

        // The popups are built after the first request is sent. The grade check in initWindow can
        // trigger another page-1 load.
        initWindow();
    }
    private void initWindow() {
        // The grade popup splits its buttons over three RadioGroup rows, and all three share one
        // listener.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_grade_view, null);
        mGradeGroupOne = (RadioGroup) view.findViewById(R.id.rg_freedata_gradeone);
        mGradeGroupTwo = (RadioGroup) view.findViewById(R.id.rg_freedata_gradetwo);
        mGradeGroupThree = (RadioGroup) view.findViewById(R.id.rg_freedata_gradethree);
        // Because of the null checks, each popup object is created only once, while its content
        // view is inflated on each call.
        if (popupWindowGrade == null) {
            popupWindowGrade = new PopupWindow(this);
        }
        popupWindowGrade.setContentView(view);
        listener = new MyRadioGroupOnCheckedChangedListener();
        mGradeGroupOne.setOnCheckedChangeListener(listener);
        mGradeGroupTwo.setOnCheckedChangeListener(listener);
        mGradeGroupThree.setOnCheckedChangeListener(listener);
        popupWindowGrade.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowGrade.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowGrade.setFocusable(true);

        View viewSubject = LayoutInflater.from(this).inflate(R.layout.pop_subject_view, null);
        mSubjectGroup = (RadioGroup) viewSubject.findViewById(R.id.rg_freedata_subject);
        if (popupWindowSubject == null) {
            popupWindowSubject = new PopupWindow(this);
        }
        popupWindowSubject.setContentView(viewSubject);
        // The subject and date groups report to this activity's onCheckedChanged, which tells them
        // apart by group id.
        mSubjectGroup.setOnCheckedChangeListener(this);
        popupWindowSubject.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowSubject.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowSubject.setFocusable(true);


        View viewClassiy = LayoutInflater.from(this).inflate(R.layout.pop_date_view, null);
        mDateGroup = (RadioGroup) viewClassiy.findViewById(R.id.rg_freedata_date);
        if (popupWindowType == null) {
            popupWindowType = new PopupWindow(this);
        }
        popupWindowType.setContentView(viewClassiy);
        mDateGroup.setOnCheckedChangeListener(this);
        popupWindowType.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowType.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowType.setFocusable(true);
        // Syncs the grade popup and label with the starting grade. The grade listeners are already
        // attached, so a check that changes a row's selection also runs them: they dismiss the
        // popup, which is not yet shown, set grade again and send another page-1 request.
        switch (grade){
            case 3:
                mGradeGroupOne.check(R.id.thirdgrade);
                mGrade.setText("三年级");
                break;
            case 4:
                mGradeGroupOne.check(R.id.fourthgrade);
                mGrade.setText("四年级");
                break;
            case 5:
                mGradeGroupOne.check(R.id.fifthgrade);
                mGrade.setText("五年级");
                break;
            case 6:
                mGradeGroupTwo.check(R.id.sixthgrade);
                mGrade.setText("六年级");
                break;
            case 7:
                mGradeGroupThree.check(R.id.seventhdgrade);
                mGrade.setText("初一");
                break;
            case 8:
                mGradeGroupThree.check(R.id.eighthgrade);
                mGrade.setText("初二");
                break;
            case 9:
                mGradeGroupThree.check(R.id.ninthgrade);
                mGrade.setText("初三");
                break;
        }

    }
    /**
     * The filter values arrive as parameters that shadow the fields. Inside the callback, page
     * therefore means the page this request asked for, not the field, which a pull-up may already
     * have advanced.
     */
    private void refreshContent(String path,int subject,int grade,int page,int sort) {
        // The footer is removed before every request, so it comes back only if this response turns
        // out to be the last page.
        mListView.getRefreshableView().removeFooterView(footerView);
        // For example, subject 2, grade 5, page 1 and sort 0 fill the four %d slots as
        // subject=2&grade=5&page=1&sort=0.
        final String pathcontent = String.format(path,subject,grade,page,sort);
        // Both pull directions are enabled again here. A last-page response narrows this back to
        // pull-from-start.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Any page-1 request, whether from startup, a pull-down or a filter change, makes the next
        // pull-up ask for page 2.
        if (page == 1) {
            this.page = 2;
        }
        HttpUtils.initOkhttp(pathcontent, this).execute(new FreeLiveCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error message containing 401 is treated as the account being signed in
                // elsewhere. The user is sent to LoginActivity and this screen closes. Any other
                // error only shows the network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(FreeLiveActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(FreeLiveActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(FreeLiveActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
                // Runs after either branch, so the pull indicator stops in both cases.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(FreeLiveBean response, int id) {
                if (response!=null) {
                    // A page-1 response replaces the list, which is how a filter change drops the
                    // rows of the old filter. Later pages append.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.getList());
                    mAdapter.notifyDataSetChanged();
                    mAdapter.getTime();
                    // Updated on every response, so the pull-up limit follows the total for the
                    // current filters.
                    pageCount = response.getAllPage();
                    mListView.onRefreshComplete();
                    // The footer is shown only when the response is for the last page, pageCount
                    // or later, after page 1. For example, with pageCount 3, page 3 adds the
                    // footer, while page 1 and page 2 remove it. Adding it also narrows the list
                    // to pull-from-start.
                    if (page < pageCount || page <= 1) {
                        mListView.getRefreshableView().removeFooterView(footerView);
                    } else {
                        mListView.getRefreshableView().addFooterView(footerView);
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    /**
     * Each choice dismisses its popup, updates the label, stores the query value and reloads page
     * 1. Date choices map alltype to 0, videotype to 1, doctype to 2 and audiotype to 3. Subject
     * choices map allsubject to 0, chinese to 1, math to 2 and english to 3.
     */
    @Override

    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (group.getId()){
            case R.id.rg_freedata_date:
                switch (checkedId){
                    case R.id.alltype:
                        popupWindowType.dismiss();
                        mDate.setText("直播日期");
                        sort = 0;
                        String path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                        refreshContent(path,subject,grade,1,sort);
                        break;
                    case R.id.videotype:
                        popupWindowType.dismiss();
                        mDate.setText("今日直播");
                        sort = 1;
                        path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                        refreshContent(path,subject,grade,1,sort);
                        break;
                    case R.id.audiotype:
                        popupWindowType.dismiss();
                        mDate.setText("一周内直播");
                        // audiotype sends 3 and doctype sends 2, so the query values do not follow
                        // the order of the cases.
                        sort = 3;
                        path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                        refreshContent(path,subject,grade,1,sort);
                        break;
                    case R.id.doctype:
                        popupWindowType.dismiss();
                        mDate.setText("明日直播");
                        sort = 2;
                        path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                        refreshContent(path,subject,grade,1,sort);
                        break;
                }
                break;
            case R.id.rg_freedata_subject:
                switch (checkedId){
                    case R.id.allsubject:
                        popupWindowSubject.dismiss();
                        mSubject.setText("科目");
                        subject = 0;
                        String path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                        refreshContent(path,subject,grade,1,sort);
                        break;
                    case R.id.chinese:
                        popupWindowSubject.dismiss();
                        mSubject.setText("语文");
                        subject = 1;
                        path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                        refreshContent(path,subject,grade,1,sort);
                        break;
                    case R.id.english:
                        popupWindowSubject.dismiss();
                        mSubject.setText("英语");
                        // english sends 3 and math sends 2, so here too the values do not follow
                        // the case order.
                        subject = 3;
                        path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                        refreshContent(path,subject,grade,1,sort);
                        break;
                    case R.id.math:
                        popupWindowSubject.dismiss();
                        mSubject.setText("数学");
                        subject = 2;
                        path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                        refreshContent(path,subject,grade,1,sort);
                        break;

                }
                break;

        }
    }

    /**
     * Null views are ignored. The back button closes the screen, and each of the three labels
     * toggles its own popup.
     */
    @Override
    public void onClick(View v) {
        if (v!=null) {
            switch (v.getId()) {
                case R.id.bt_freedata_back:
                    finish();
                    break;
                case R.id.tv_freedata_grade:
                    showAndDismiss(0);
                    break;
                case R.id.tv_freedata_subject:
                    showAndDismiss(1);
                    break;
                case R.id.tv_freedata_date:
                    showAndDismiss(2);
                    break;
            }
        }
    }
    /**
     * Index 0 is grade, 1 is subject and 2 is date. Each popup drops down below its label, a
     * second tap on the same label closes it, and any other index does nothing.
     */
    public void showAndDismiss(int index){
        switch(index){
            case 0:
                if (popupWindowGrade.isShowing()){
                    popupWindowGrade.dismiss();
                }else {
                    popupWindowGrade.showAsDropDown(mGrade);
                }
                break;
            case 1:
                if (popupWindowSubject.isShowing()){
                    popupWindowSubject.dismiss();
                }else {
                    popupWindowSubject.showAsDropDown(mSubject);
                }
                break;
            case 2:
                if (popupWindowType.isShowing()){
                    popupWindowType.dismiss();
                }else {
                    popupWindowType.showAsDropDown(mDate);
                }
                break;
        }
    }

    /**
     * Handles the three grade rows, 3 to 5, 6 and 7 to 9, as one choice. A check in one row clears
     * the other rows and reloads page 1 with the new grade.
     */
    class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (group.getId()){
                case R.id.rg_freedata_gradeone:
                    // clear the other grade row without triggering this listener again
                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);
                    mGradeGroupThree.setOnCheckedChangeListener(null);
                    mGradeGroupThree.clearCheck();
                    mGradeGroupThree.setOnCheckedChangeListener(listener);
                    // After the other rows are cleared, only a checked button reaches a case. A
                    // cleared row reports -1, which matches none of them.
                    switch (checkedId){
                        case R.id.thirdgrade:
                            mGrade.setText("三年级");
                            popupWindowGrade.dismiss();
                            grade = 3;
                            // Through refreshContent's grade parameter, this value becomes the
                            // query's grade. For example, with subject 0 and sort 0, this request
                            // asks for subject=0&grade=3&page=1&sort=0.
                            String path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                            refreshContent(path,subject,grade,1,sort);
                            break;
                        case R.id.fourthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("四年级");
                            grade = 4;
                            path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                            refreshContent(path,subject,grade,1,sort);
                            break;
                        case R.id.fifthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("五年级");
                            grade = 5;
                            path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                            refreshContent(path,subject,grade,1,sort);
                            break;
                    }
                    break;
                case R.id.rg_freedata_gradetwo:
                    // This mirrors the first row: the listener is detached while the other rows
                    // are cleared, so the clear does not call back into this method.
                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);
                    mGradeGroupThree.setOnCheckedChangeListener(null);
                    mGradeGroupThree.clearCheck();
                    mGradeGroupThree.setOnCheckedChangeListener(listener);
                    // The second row holds a single button, so one comparison takes the place of a
                    // switch. A cleared value of -1 fails it.
                    if (checkedId == R.id.sixthgrade) {
                        popupWindowGrade.dismiss();
                        mGrade.setText("六年级");
                        grade = 6;
                        String path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                        refreshContent(path,subject,grade,1,sort);
                    }
                    break;
                case R.id.rg_freedata_gradethree:
                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);
                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);
                    // The three buttons of this row map, in order, to grades 7, 8 and 9.
                    switch (checkedId){
                        case R.id.seventhdgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("初一");
                            grade = 7;
                            String path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                            refreshContent(path,subject,grade,1,sort);
                            break;
                        case R.id.eighthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("初二");
                            grade = 8;
                            path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                            refreshContent(path,subject,grade,1,sort);
                            break;
                        case R.id.ninthgrade:
                            popupWindowGrade.dismiss();
                            mGrade.setText("初三");
                            grade = 9;
                            path = "https://courses.example/api/free-courses?subject=%d&grade=%d&page=%d&sort=%d";
                            refreshContent(path,subject,grade,1,sort);
                            break;
                    }
                    break;
            }
        }
    }
}
