/*
 * Shows a paged, pull-to-refresh list of exam reports for the stored student at subject 3, and
 * opens a report or a notice dialog when an entry is tapped. initView reads the token and student
 * id from preferences and sends the first request; the pull listeners in setData send the later
 * ones. Every request goes through refreshContent, which formats the URL and passes its page
 * number to the response callback, so the callback decides by the page it requested rather than by
 * the field.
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

/**
 * 数学考试报告列表的 Fragment
 */

public class MathFragment extends Fragment {
    private PullToRefreshListView mListView;
    private List<ExamReportBean.DataBean.ListBean> mData;
    private ExamReportAdapter mAdapter;
    private String access_token;
    private String student_id;
    /**
     * Total pages from the last non-empty response; it stays 0 until the first one arrives.
     */
    private int pageCount;
    /**
     * Next page to request; every request is followed by page++.
     */
    private int page = 1;
    private SharedPreferences sp;
    private View empty_view;
    private SpinKitView spin_kit;

    public MathFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_exam, container, false);

        initView(view);

        initData();

        setData();

        setListener();
        return view;
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*
                * 1.判断是否未参加该考试
                * 2.判断是否为正确考试时间*/
                if (mData.get(position - 1).getExam_submit_type() != null) {
                    InitDialog.notJoinExamDialog(getActivity()).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else if (mData.get(position - 1).getStatistics_id() == null) {
                    InitDialog.notAtExamTimeDialog(getActivity()).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    String exam_id = mData.get(position - 1).getExam_id();
                    String wes_id = mData.get(position - 1).getWes_id();
                    Intent intent = new Intent(getActivity(), ExamReportActivity.class);
                    intent.putExtra("exam_id", exam_id);
                    intent.putExtra("wes_id", wes_id);
                    startActivity(intent);
                }
            }
        });
    }

    private void setData() {
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Pull-down requests page 1 and leaves page at 2.
                refreshContent("https://courses.example" + "/api/work-exams/lists?student_id=%s&subject=%d&access-token=%s&page=%d", student_id, 3, access_token, 1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (page <= pageCount) {
                    // Only pages up to pageCount are requested; pageCount is 0 until a non-empty
                    // response arrives, so before then pull-up only ends.
                    refreshContent("https://courses.example" + "/api/work-exams/lists?student_id=%s&subject=%d&access-token=%s&page=%d", student_id, 3, access_token, page);
                    // Example: with totalpage 3, pull-ups request pages 2 and then 3, page becomes
                    // 4, and later pull-ups just end.
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mData = new ArrayList<>();
        // mData is handed to the adapter here and is afterwards only changed in place, never
        // reassigned.
        mAdapter = new ExamReportAdapter(mData, getActivity());
    }

    /**
     * 获取控件对象
     *
     * @param view
     */
    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // A missing value gives null, which String.format writes as the text null in the URL.
        access_token = sp.getString("access_token", null);
        student_id = sp.getString("student_id", null);
        spin_kit = (SpinKitView) view.findViewById(R.id.spin_kit);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_allexam_content);
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.examreport_empty, null);
        // The first load runs before initData has created the list, so the field page is raised to
        // 2 right after it.
        refreshContent("https://courses.example" + "/api/work-exams/lists?student_id=%s&subject=%d&access-token=%s&page=%d", student_id, 3, access_token, 1);
        page++;
    }

    /**
     * 下拉刷新及上拉加载
     *
     * @param path
     * @param student_id
     * @param subject
     * @param access_token
     * @param page
     */
    private void refreshContent(String path, String student_id, int subject, String access_token, final int page) {
        // The format fills student_id, subject, token and page in that order, e.g. page 2 ends the
        // URL with &page=2.
        String pathcontent = String.format(path, student_id, subject, access_token, page);
        // Pull-up is re-enabled for every request and turned off again only when the last page
        // loads.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        HttpUtils.initOkhttp(pathcontent, getActivity()).execute(new ExamReportCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                // Stops before any toast or navigation once the fragment no longer has an
                // activity.
                if (getActivity() == null) return;
                // Any message containing "401" opens login and finishes the activity; every other
                // error only shows a network toast.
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
                // An empty page shows the empty view and keeps mData and pageCount as they were.
                if (response.getData().getList().size() == 0) {
                    mListView.setEmptyView(empty_view);
                } else {
                    // page here is the parameter, the requested page, not the field, so only a
                    // page-1 result replaces the list.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.getData().getList());
                    pageCount = response.getData().getTotalpage();
                }
                mListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                // When the requested page equals totalpage, only pull-down stays on, e.g. after
                // page 3 of 3; with pageCount still 0 this never matches.
                if (page == pageCount) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }
}
