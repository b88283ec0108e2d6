/*
 * Shows a paged list of courses that can be filtered by grade and subject. Items open a detail
 * screen by id. Setup in onCreate runs in order: views and popups, the first page request, paging
 * and refresh wiring, then click handlers. Every request goes through refreshContent, whose
 * callback fills the shared mData list and moves the load-more state. The page field always holds
 * the next page number to ask for. The grade and subject choices live in two popups whose
 * radio-group listeners reset paging and reload from page 1.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.ybq.android.spinkit.SpinKitView;
import com.belravia.R;
import com.belravia.activity.adapter.FreeTryAdapter;
import com.belravia.activity.inter.FreeTryCallback;
import com.belravia.activity.model.FreeTryBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FreeTryseeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup mGradeGroupOne;
    private RadioGroup mGradeGroupThree;
    private RadioGroup mGradeGroupTwo;
    private RadioGroup mSubjectGroup;
    private PopupWindow popupWindowGrade;
    private PopupWindow popupWindowSubject;

    /**
     * Next page number to request, not the page on screen: every request for page N is followed by
     * page = N + 1, and a failed request puts it back to N.
     */
    private int page = 1;
    /**
     * Total page count from the last response that had items; it stays 0 until one arrives, which
     * stops load-more from requesting anything.
     */
    private int pageCount;
    /**
     * Grade code sent to the server; the default of 3 is always replaced in initView by the stored
     * value, which is 0 when nothing is stored.
     */
    private int grade = 3;
    /**
     * Subject code: 0 all, 1 Chinese, 2 English, 3 math, as set by the subject radio callback.
     */
    private int subject = 0;
    /**
     * Sent only in type 1 requests; the other request form carries tag instead.
     */
    private int activity = 1;

    private TextView mGrade;
    private TextView mTitle;
    private TextView mSubject;
    private ImageView mBack;
    private RecyclerView mRecyclerView;
    private FreeTryAdapter mAdapter;
    private List<FreeTryBean.ListBean> mData;
    private View empty_view;
    private SpinKitView spin_kit;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String pathcontent;
    /**
     * Comes from the "type" intent extra, defaulting to 1; it picks both the title source and the
     * URL form in refreshContent.
     */
    private int type;
    /**
     * Parsed from the "tag" intent extra when type is not 1 and sent as the tag query parameter in
     * that case.
     */
    private int tag = 0;
    private SharedPreferences sp;
    /**
     * Kept in a field so the grade handler can reattach the same instance after detaching it to
     * clear the other groups.
     */
    private MyRadioGroupOnCheckedChangedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_trysee);
        // Clearing the window background leaves drawing to the content layout.
        this.getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mGrade.setOnClickListener(this);
        mSubject.setOnClickListener(this);
        // The position indexes mData directly, which is the same list the adapter was built with,
        // so clicks map to the rows shown.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FreeTryseeActivity.this, ClassDetailActivity.class);
                intent.putExtra("id", mData.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setData() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Nothing is requested once page passes pageCount; with pageCount 2 and pages 1
                // and 2 loaded, page is 3 and the request is skipped.
                if (page <= pageCount) {
                    refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, page, activity);
                    // Advanced right after the request is issued, so a second scroll before the
                    // response asks for the following page; onError undoes this on failure.
                    page++;
                }
            }
        }, mRecyclerView);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1, and load-more is turned back on
                // because it may have been disabled when the last page arrived.
                page = 1;
                refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                mAdapter.setEnableLoadMore(true);
                page++;
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,OrientationHelper.VERTICAL, false));
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(2)
                .setDividerColor(Color.parseColor("#dcdcdc")));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // The first page is requested before setData attaches the adapter to the RecyclerView; the
        // adapter already exists from initView and the callback writes into its list.
        refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
        page++;
    }

    private void initView() {
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        // The stored grade must be a decimal string, because parseInt throws on anything else. A
        // missing value becomes grade 0, which neither grade switch handles, so the label and
        // radio buttons stay unset.
        grade = Integer.parseInt(sp.getString("student_grade", "0"));

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        mRecyclerView = (RecyclerView) findViewById(R.id.lv_freetry_content);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        mData = new ArrayList<>();
        // The adapter shares mData by reference, so the callback's clear and addAll change what it
        // shows once it is notified.
        mAdapter = new FreeTryAdapter(R.layout.freetry_layout, mData, type);

        // Built once here and handed to the adapter whenever a response has an empty list. Its
        // button closes this screen.
        empty_view = getLayoutInflater().inflate(R.layout.select_empty, null);
        Button mGotoSelcet = (Button) empty_view.findViewById(R.id.bt_select_select);
        mGotoSelcet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeTryseeActivity.this.finish();
            }
        });

        mBack = (ImageView) findViewById(R.id.iv_freetry_back);
        mGrade = (TextView) findViewById(R.id.tv_freetry_grade);
        mTitle = (TextView) findViewById(R.id.tv_freetry_title);
        mSubject = (TextView) findViewById(R.id.tv_freetry_subject);
        // Types 2 and other values both read the title and tag from the intent. The "tag" extra
        // must hold an integer string, or parseInt throws and startup fails.
        if (type == 1) {
            mTitle.setText("免费试看");
        } else if (type == 2) {
            mTitle.setText(intent.getStringExtra("title"));
            tag = Integer.parseInt(intent.getStringExtra("tag"));
        } else {
            mTitle.setText(intent.getStringExtra("title"));
            tag = Integer.parseInt(intent.getStringExtra("tag"));
        }
        setGradeText(grade);
        initWindow();
    }

    private void initWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_grade_view, null);
        mGradeGroupOne = (RadioGroup) view.findViewById(R.id.rg_freedata_gradeone);
        mGradeGroupTwo = (RadioGroup) view.findViewById(R.id.rg_freedata_gradetwo);
        mGradeGroupThree = (RadioGroup) view.findViewById(R.id.rg_freedata_gradethree);
        if (popupWindowGrade == null) {
            popupWindowGrade = new PopupWindow(this);
        }
        popupWindowGrade.setContentView(view);

        View viewSubject = LayoutInflater.from(this).inflate(R.layout.pop_subject_view, null);
        mSubjectGroup = (RadioGroup) viewSubject.findViewById(R.id.rg_freedata_subject);
        if (popupWindowSubject == null) {
            popupWindowSubject = new PopupWindow(this);
        }
        popupWindowSubject.setContentView(viewSubject);

        // Runs before any radio listener is attached, so the check() calls made while restoring
        // the saved grade do not fire callbacks or send extra requests. Moving the listener
        // binding above this line would reload the list during setup.
        setGradeRadioButton(grade);
        //绑定科目的监听
        mSubjectGroup.setOnCheckedChangeListener(this);
        //年级的监听
        listener = new MyRadioGroupOnCheckedChangedListener();
        // The three grade groups act as one radio set: the shared listener clears the other two
        // groups whenever one of them gets a choice.
        mGradeGroupOne.setOnCheckedChangeListener(listener);
        mGradeGroupTwo.setOnCheckedChangeListener(listener);
        mGradeGroupThree.setOnCheckedChangeListener(listener);

        popupWindowGrade.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowGrade.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowGrade.setFocusable(true);

        popupWindowSubject.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowSubject.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowSubject.setFocusable(true);
    }

    private void setGradeText(int grade) {
        // Covers codes 1–9 and 13; any other code, such as the 0 used when nothing is stored,
        // leaves the label as the layout set it.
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
            case 13:
                mGrade.setText("学前");
                break;
        }
    }

    private void setGradeRadioButton(int grade) {
        // Only handles codes 3–9, the grades that have buttons: 3–5 sit in group one, 6 in group
        // two, 7–9 in group three. A stored grade of 1, 2 or 13 gets a label from setGradeText but
        // no checked button, and the subject popup is not reset.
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

    private void setSubjectAndType() {
        // Called during setup before the subject listener is attached, so this check only marks
        // the default and does not request data.
        mSubjectGroup.check(R.id.allsubject);
        mSubject.setText("科目");
    }

    /**
     * 科目的点击回调
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The spinner is hidden only by the request callback, so it stays visible until the reload
        // finishes.
        spin_kit.setVisibility(View.VISIBLE);
        switch (checkedId) {
            // Each subject case follows the same steps: set the label and code, reset page to 1,
            // close the popup, request page 1, then set page to 2 for the next load-more.
            case R.id.allsubject:
                mSubject.setText("科目");
                subject = 0;
                page = 1;
                popupWindowSubject.dismiss();
                refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                page++;
                break;
            case R.id.chinese:
                mSubject.setText("语文");
                subject = 1;
                page = 1;
                popupWindowSubject.dismiss();
                refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                page++;
                break;
            case R.id.english:
                mSubject.setText("英语");
                subject = 2;
                page = 1;
                popupWindowSubject.dismiss();
                refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                page++;
                break;
            case R.id.math:
                mSubject.setText("数学");
                subject = 3;
                page = 1;
                popupWindowSubject.dismiss();
                refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                page++;
                break;
        }

    }

    class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener{
        /**
         * 年级的点击回调
         */
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            spin_kit.setVisibility(View.VISIBLE);
            // Dispatches on the group that changed, not the button, since each group holds a
            // different set of grades.
            switch (group.getId()) {
                case R.id.rg_freedata_gradeone:
                    // The listener is removed while clearing because clearCheck fires
                    // onCheckedChanged with no checked id, which would re-enter this method for
                    // the other group. It is then reattached so later taps in that group still
                    // work.
                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);
                    mGradeGroupThree.setOnCheckedChangeListener(null);
                    mGradeGroupThree.clearCheck();
                    mGradeGroupThree.setOnCheckedChangeListener(listener);
                    // A checked id of -1 from a clear falls through every case, so nothing is
                    // requested for it.
                    switch (checkedId) {
                        case R.id.thirdgrade:
                            // Grade uses the same steps as subject: page 1 is requested with the
                            // current subject kept, then page becomes 2.
                            grade = 3;
                            page = 1;
                            mGrade.setText("三年级");
                            mGradeGroupOne.check(R.id.thirdgrade);
                            popupWindowGrade.dismiss();
                            refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                            page++;
                            break;
                        case R.id.fourthgrade:
                            grade = 4;
                            page = 1;
                            mGrade.setText("四年级");
                            mGradeGroupOne.check(R.id.fourthgrade);
                            popupWindowGrade.dismiss();
                            refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                            page++;
                            break;
                        case R.id.fifthgrade:
                            grade = 5;
                            page = 1;
                            mGrade.setText("五年级");
                            mGradeGroupOne.check(R.id.fifthgrade);
                            popupWindowGrade.dismiss();
                            refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                            page++;
                            break;
                    }
                    break;
                // Group two holds only the sixth-grade button.
                case R.id.rg_freedata_gradetwo:
                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);
                    mGradeGroupThree.setOnCheckedChangeListener(null);
                    mGradeGroupThree.clearCheck();
                    mGradeGroupThree.setOnCheckedChangeListener(listener);
                    switch (checkedId) {
                        case R.id.sixthgrade:
                            grade = 6;
                            page = 1;
                            mGrade.setText("六年级");
                            mGradeGroupTwo.check(R.id.sixthgrade);
                            popupWindowGrade.dismiss();
                            refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                            page++;
                            break;
                    }
                    break;
                // Group three holds the three junior-high grades, codes 7 to 9.
                case R.id.rg_freedata_gradethree:
                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);
                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);
                    switch (checkedId) {
                        case R.id.seventhdgrade:
                            grade = 7;
                            page = 1;
                            mGrade.setText("初一");
                            mGradeGroupThree.check(R.id.seventhdgrade);
                            popupWindowGrade.dismiss();
                            refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                            page++;
                            break;
                        case R.id.eighthgrade:
                            grade = 8;
                            page = 1;
                            mGrade.setText("初二");
                            mGradeGroupThree.check(R.id.eighthgrade);
                            popupWindowGrade.dismiss();
                            refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                            page++;
                            break;
                        case R.id.ninthgrade:
                            grade = 9;
                            page = 1;
                            mGrade.setText("初三");
                            mGradeGroupThree.check(R.id.ninthgrade);
                            popupWindowGrade.dismiss();
                            refreshContent("https://api.course-mall.example/api/malls/sorts?grade=%d&subject=%d&page=%d&activity=%d", grade, subject, 1, activity);
                            page++;
                            break;
                    }
                    break;
            }
        }
    }

    //加载内容
    private void refreshContent(String freeseePath, int grade, int subject, int page, int activity) {
        // Type 1 fills the four %d slots of the template in order: grade, subject, page, activity.
        // Other types ignore the template and build a URL with tag in place of activity; for grade
        // 4, subject 0, page 1, tag 7 it ends in "?grade=4&subject=0&page=1&tag=7".
        if(type==1){
            pathcontent = String.format(freeseePath, grade, subject, page, activity);
        } else {
            pathcontent = "https://api.course-mall.example/api/malls/sorts?grade=" + grade + "&subject="
                    + subject + "&page=" + page + "&tag=" + tag;
        }
        // The callback's page is this method's parameter, the page requested, which can differ
        // from the field once later calls have advanced it.
        HttpUtils.initOkhttp(pathcontent, this).execute(new FreeTryCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Putting the field back to the failed page makes the next load-more or retry ask
                // for the same page; a failed page 2 moves the field from 3 back to 2.
                FreeTryseeActivity.this.page = page;
                mAdapter.loadMoreFail();
                mSwipeRefreshLayout.setRefreshing(false);
                spin_kit.setVisibility(View.GONE);
                // A "401" anywhere in the exception message is treated as a login ended by another
                // device: the user goes to LoginActivity and this screen closes. Any other error
                // only shows a network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(FreeTryseeActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(FreeTryseeActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(FreeTryseeActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(FreeTryBean response, int id) {
                // The spinner and the refresh indicator are reset on both success and error.
                spin_kit.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                if(response!=null){
                    // This uses the parameter page, the page requested, not the field of the
                    // same name. Only page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        mData.clear();
                    }

                    // An empty list keeps the old pageCount, so the last-page test below compares
                    // against the previous count or 0.
                    if (response.getList().size() == 0) {
                        mAdapter.setEmptyView(empty_view);
                    } else {
                        mData.addAll(response.getList());
                        pageCount = response.getAllPage();
                    }
                    // Load-more is switched off only when the page received equals the total. For
                    // example, with 3 pages, receiving page 3 disables it, while page 2 just ends
                    // the loading state.
                    if (page == pageCount) {
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 控制popupWindow的显示与取消
     * @param tag: 0:年级   1:科目
     */
    public void showAndDismiss(int tag) {
        // This tag parameter hides the field of the same name; 0 toggles the grade popup and 1 the
        // subject popup, each anchored under its own label.
        switch (tag) {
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
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; the grade and subject labels each toggle their popup
        // through showAndDismiss.
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_freetry_back:
                    FreeTryseeActivity.this.finish();
                    break;
                case R.id.tv_freetry_grade:
                    showAndDismiss(0);
                    break;
                case R.id.tv_freetry_subject:
                    showAndDismiss(1);
                    break;
            }
        }
    }

}
