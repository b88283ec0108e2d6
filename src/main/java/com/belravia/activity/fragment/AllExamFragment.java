/*
 * Shows a paged list of the student's exam reports fetched from the server, with pull-down to
 * reload from page one and pull-up to append the next page. initView reads the credentials from
 * the "qtkt" preferences and issues the first request for page 1. setData then wires the refresh
 * gestures and attaches the adapter, which shares the mData list. Every request goes through
 * refreshContent: its callback replaces or appends rows, records the total page count and, on a
 * 401 error, sends the user to the login screen. Tapping a row either shows an explanatory dialog
 * or opens the report screen.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.ExamReportAdapter;
import com.belravia.activity.inter.ExamReportCallback;
import com.belravia.activity.model.ExamReportBean;
import com.belravia.activity.ui.ExamReportActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AllExamFragment extends Fragment {
    private ExamReportAdapter mAdapter;
    private View empty_view;
    private List<ExamReportBean.DataBean.ListBean> mData;
    private PullToRefreshListView mListView;
    private String access_token;       //请求数据需要的参数
    private String student_id;         //请求数据需要的参数
    /**
     * Next page to request, not the last one loaded: every request is followed by page++, so after
     * the first load it is 2.
     */
    private int page = 1;       //请求数据需要的参数
    /**
     * Total pages from the last non-empty response; it stays 0 until one arrives, so a pull-up
     * before then only closes the refresh indicator.
     */
    private int pageCount;      //判断是否还有数据
    private SharedPreferences sp;   //本地存储数据获取
    private SpinKitView spin_kit;       //等待动画

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_exam, container, false);
        // initData must run before any response is handled, because the request callback writes
        // into mData and notifies mAdapter.
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        //Listview中某一项的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include the header row that the pull-to-refresh list inserts, so
                // position 1 is mData index 0. A non-null submit type shows the not-joined dialog;
                // otherwise a null statistics id shows the not-exam-time dialog; only rows that
                // pass both checks open the report.
                if (mData.get(position - 1).getExam_submit_type() != null) {
                    //您未参与此场测试
                    InitDialog.notJoinExamDialog(getActivity()).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    if (mData.get(position - 1).getStatistics_id() == null) {
                        //非作答时间
                        InitDialog.notAtExamTimeDialog(getActivity()).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } else {
                        // exam_id and wes_id are the only extras ExamReportActivity receives for
                        // the chosen row.
                        String exam_id = mData.get(position - 1).getExam_id();
                        String wes_id = mData.get(position - 1).getWes_id();

                        Intent intent = new Intent(getActivity(), ExamReportActivity.class);
                        intent.putExtra("exam_id", exam_id);
                        intent.putExtra("wes_id", wes_id);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void setData() {
        //修改loading的文字
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");
        //添加上拉加载，下拉加载
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                page = 1;
                // A reload always asks for page 1. The field is reset first and then advanced to
                // 2, so the next pull-up continues with the second page.
                refreshContent("https://api.school.example/api/work-exams/lists?student_id=%s&subject&access-token=%s&page=%d", student_id, access_token, 1);
                page++;

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                if (page <= pageCount) {
                    // Example with pageCount 3: two pulls request pages 2 and 3 and leave page at
                    // 4, so the next pull fails the check and only closes the indicator.
                    refreshContent("https://api.school.example/api/work-exams/lists?student_id=%s&subject&access-token=%s&page=%d", student_id, access_token, page);
                    page++;
                } else {
                    // No request runs on this branch, so no callback will end the refresh state;
                    // it is ended here instead.
                    mListView.onRefreshComplete();
                }

            }
        });

        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new ExamReportAdapter(mData, getActivity());
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        student_id = sp.getString("student_id", null);

        spin_kit = (SpinKitView) view.findViewById(R.id.spin_kit);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_allexam_content);

        // Inflated once and attached only when a response has no rows.
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.examreport_empty, null);

        //设置数据
        refreshContent("https://api.school.example/api/work-exams/lists?student_id=%s&subject&access-token=%s&page=%d", student_id, access_token, 1);
        // Page 1 was just requested, so the field moves to 2 for the first pull-up.
        page++;

    }

    /**
     * The page, student_id and access_token parameters shadow the fields of the same names. The
     * callback below therefore tests the page this request asked for, not the field, which callers
     * have already advanced.
     */
    private void refreshContent(String path, String student_id, String access_token, int page) {
        String pathcontent = String.format(path, student_id, access_token, page);

        // Both gestures are re-enabled for every request; the response narrows the mode again when
        // the last page arrives.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        HttpUtils.initOkhttp(pathcontent, getActivity()).execute(new ExamReportCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                // The spinner is hidden before the detached check, but a detached fragment returns
                // without completing the refresh.
                if (getActivity() == null) return;

                // An error message that contains 401 is treated as a lost session: the login
                // screen opens and the host activity finishes. Any other error is reported as a
                // network problem.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(ExamReportBean response, int id) {
                spin_kit.setVisibility(View.GONE);

                // An empty list leaves mData and pageCount unchanged and only installs the empty
                // view.
                if (response.getData().getList().size() == 0) {
                    //设置空界面
                    mListView.setEmptyView(empty_view);
                } else {
                    // Only a page-1 result replaces the rows, so a reload drops old rows while
                    // later pages append to them.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.getData().getList());
                    pageCount = response.getData().getTotalpage();
                }
                mListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                //是否加载最后一页
                if (page == pageCount) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }
}
