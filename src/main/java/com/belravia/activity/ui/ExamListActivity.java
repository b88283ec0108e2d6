/*
 * Shows today's exams for the stored student in a pull-to-refresh list and opens an exam only once
 * it is close to its start time. The student id and token come from the qtkt preferences, and
 * every request carries the token. Loads go through refreshContent, which replaces mList on page 1
 * and appends to it on later pages. It then fetches the server time into systemTime and builds a
 * new adapter with it. The page field holds the next page to request, and pageCount limits loading
 * on pull-up.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.ExamTodayAdapter;
import com.belravia.activity.inter.ExamListCallback;
import com.belravia.activity.model.ExamListBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mListView;
    private ImageView mBack;
    private Button mBtnAllExam;
    private Button mBtnReport;
    private TextView mTodayExam;
    private ExamTodayAdapter mAdapter;
    /**
     * Rows behind the adapter. Created in initData, cleared on page-1 loads and appended to on
     * later pages. Row i here is list position i + 2.
     */
    private List<ExamListBean.DataBean.ListBean> mList;
    /**
     * Next page to request. Every load call is followed by page++, so after a page-1 load it holds
     * 2.
     */
    private int page = 1;
    /**
     * Total pages from the last non-empty response. It stays 0 until one arrives, so a pull-up
     * before that only ends the refresh.
     */
    private int pageCount;
    private View empty_view;
    private SharedPreferences sp;
    private String student_id;
    private String access_token;
    /**
     * Server time in seconds (multiplied by 1000 for Date). Each timestamp response writes it, and
     * the entry check and adapter read it.
     */
    private long systemTime;
    private SpinKitView spin_kit;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examlist);
        // initView already starts requests whose callbacks read mList, so initData must have run
        // by the time any response is handled. setData needs mListView from initView.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mBtnReport.setOnClickListener(this);
        mBtnAllExam.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 hold the pull-to-refresh header and the date header added in
                // initView, so data rows start at 2. A tap on either header is ignored.
                if(position-2 < 0) return;
                isExamStart(position);

            }
        });
    }

    /**
     * Asks the server for its current time rather than using the device clock, then opens
     * ExamActivity for the tapped row if its exam is close enough to starting.
     */
    private void isExamStart(final int position) {
        String path="https://api.exam-app.example/api/work-exams/ts?access-token=%s";
        path = String.format(path, access_token);
        HttpUtils.initOkhttp(path, this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error whose message contains 401 means the token was refused: the user is
                // sent to LoginActivity and this screen closes. Any other error only shows a
                // network message.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    toast("该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(ExamListActivity.this, LoginActivity.class));
                    ExamListActivity.this.finish();
                } else {
                    toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    systemTime = jsonObject.getLong("data");

                    // Entry opens 1800 seconds before the start time. Example: start 10000 with
                    // server time 8300 gives 10000 - 1800 = 8200 <= 8300, so the exam opens. At
                    // 8100 nothing happens and no message is shown.
                    if (Long.parseLong(mList.get(position-2).getExam_start_time()) - 1800 <= systemTime) {
                        Intent intent = new Intent(ExamListActivity.this, ExamActivity.class);
                        intent.putExtra("student_id", student_id);
                        intent.putExtra("exam_id", mList.get(position-2).getExam_id());
                        intent.putExtra("wes_id", mList.get(position-2).getWes_id());
                        intent.putExtra("exam_state", mList.get(position-2).getExam_state());
                        intent.putExtra("state", 1);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets the pull labels and the refresh handlers. Pull-down restarts from page 1. Pull-up loads
     * the page held in the page field while it does not exceed pageCount.
     */
    private void setData() {
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy();
        startLabels.setReleaseLabel("手放开");
        startLabels.setRefreshingLabel("正在为您拼命加载");
        startLabels.setPullLabel("马上为您加载");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                refreshContent("https://api.exam-app.example/api/work-exams/today-lists?student_id=%s&access-token=%s", student_id, access_token, page);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example with pageCount 3: after page 1, two pulls request pages 2 and 3 and
                // leave page at 4. Loading page 3 already switches pull-up off, and any later
                // pull-up only ends the refresh.
                if (page <= pageCount) {
                    refreshContent("https://api.exam-app.example/api/work-exams/today-lists?student_id=%s&access-token=%s", student_id, access_token, page);
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    private void initData() {
        mList = new ArrayList<ExamListBean.DataBean.ListBean>();

    }

    private void initView() {
        // Credentials are read once here. A missing key leaves null, which String.format writes
        // into the URL as the text null.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        student_id = sp.getString("student_id", null);
        access_token = sp.getString("access_token", null);
        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        mBack = (ImageView) findViewById(R.id.iv_exam_back);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_exam_list);
        // empty_view is inflated without a parent; setEmptyView on the pull-to-refresh list's
        // inner list places it over the list and controls whether it shows.
        empty_view = getLayoutInflater().inflate(R.layout.exam_empty, null);
        mBtnAllExam = (Button) empty_view.findViewById(R.id.bt_exam_all);
        mBtnReport = (Button) findViewById(R.id.bt_exam_report);
        View headerView = getLayoutInflater().inflate(R.layout.today_exam_layout, null);
        mTodayExam = (TextView) headerView.findViewById(R.id.tv_headerexam_today);
        // This header takes list position 1, which together with the refresh header gives the
        // offset of 2 used on click.
        mListView.getRefreshableView().addHeaderView(headerView);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        //请求当前时间戳和获取今日考试标题
        String path="https://api.exam-app.example/api/work-exams/ts?access-token=%s";
        path = String.format(path,access_token);
        // Fills the header with the server's date and weekday, which CommonFunc formats from
        // systemTime in seconds.
        HttpUtils.initOkhttp(path, this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    toast("该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(ExamListActivity.this, LoginActivity.class));
                    ExamListActivity.this.finish();
                } else {
                    toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    systemTime = jsonObject.getLong("data");
                    String current_time = CommonFunc.getCurrentMillis2(systemTime);
                    Date date = new Date(systemTime*1000);
                    String weekOfDate = CommonFunc.getWeekOfDate(date);
                    mTodayExam.setText(current_time+" "+weekOfDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // First load of page 1; page moves from 1 to 2 afterwards.
        refreshContent("https://api.exam-app.example/api/work-exams/today-lists?student_id=%s&access-token=%s",student_id, access_token,1);
        page++;
    }

    /**
     * Loads one page into mList. The page parameter is final and shadows the field, so the
     * callbacks see this request's page even after the field has moved on. Mode is reset to BOTH
     * on every request, which turns pull-up back on after a last-page load switched it off.
     */
    private void refreshContent(String path, String id,String access_token, final int page) {

        final String pathcontent = String.format(path,id,access_token,page);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        HttpUtils.initOkhttp(pathcontent, this).execute(new ExamListCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                // Same 401 handling as in isExamStart. The refresh is ended in both cases so the
                // list leaves its refreshing state.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    toast("该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(ExamListActivity.this, LoginActivity.class));
                    ExamListActivity.this.finish();
                } else {
                    toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
                }
                mListView.onRefreshComplete();
            }
            @Override
            public void onResponse(ExamListBean response, int id) {
                spin_kit.setVisibility(View.GONE);
                if (response.getData().getList().size() == 0) {
                    // On an empty result, the refreshing state is ended, and a page-1 reload drops
                    // the exams shown before.
                    if (page == 1) {
                        mList.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    mListView.onRefreshComplete();
                    mListView.getRefreshableView().setEmptyView(empty_view);
                } else {
                    if (page == 1) {
                        mList.clear();
                    }
                    mList.addAll(response.getData().getList());
                    // pageCount is updated from each non-empty response, so later pull-ups use the
                    // latest total.
                    pageCount = response.getData().getTotalpage();
                    mListView.onRefreshComplete();
                    // On the last page pull-up is switched off. With a total of 1, the first load
                    // already does this.
                    if (page == pageCount) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // A fresh server time is fetched before building the adapter, so each row's
                    // state is computed against current time. A new adapter replaces the old one
                    // on every load. If this call fails, the user is told and the previous adapter
                    // shows the loaded rows.
                    HttpUtils.initOkhttp(String.format("https://api.exam-app.example/api/work-exams/ts?access-token=%s",access_token), ExamListActivity.this).execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                systemTime = jsonObject.getLong("data");
                                mAdapter = new ExamTodayAdapter(mList,ExamListActivity.this,systemTime);
                                mListView.setAdapter(mAdapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Back posts a MessageEvent with update set to yes before finishing, as onBackPressed
        // does. The report and all-exam buttons both open ExamReportListActivity.
        switch (v.getId()) {
            case R.id.iv_exam_back:

                MessageEvent messageEvent = new MessageEvent();
                messageEvent.update="yes";
                EventBus.getDefault().post(messageEvent);
                finish();
                break;
            case R.id.bt_exam_report:
                startActivity(new Intent(this, ExamReportListActivity.class));
                break;
            case R.id.bt_exam_all:
                startActivity(new Intent(this, ExamReportListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the screen, and the same update event as the back
        // icon's is posted after it.
        super.onBackPressed();
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.update="yes";
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This reloads page 1 on every resume, including the first one right after onCreate, so
        // page 1 is requested twice at startup. The page field is reset so the next pull-up asks
        // for page 2.
        page = 1;
        refreshContent("https://api.exam-app.example/api/work-exams/today-lists?student_id=%s&access-token=%s", student_id, access_token, page);
        page++;
    }
}
