/*
 * Lists the student's subject-2 exam reports from the work-exams endpoint, one page at a time,
 * with pull-to-refresh. initView reads student_id and access_token from the "qtkt" preferences and
 * requests page 1. setData makes pull-down reload page 1 and pull-up fetch the next page while it
 * is within pageCount. refreshContent builds the URL and merges the results into mData. The field
 * page tracks the next page to ask for, while the callback uses refreshContent's own final page
 * parameter as the page it received.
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

public class EnglishFragment extends Fragment {
    private SharedPreferences sp;
    private String student_id;
    private String access_token;
    private SpinKitView spin_kit;
    private PullToRefreshListView mListView;
    private List<ExamReportBean.DataBean.ListBean> mData;
    private ExamReportAdapter mAdapter;
    /**
     * Total page count from the last non-empty response; it stays 0 until then.
     */
    private int pageCount;
    /**
     * Next page to request; it is incremented right after each request starts.
     */
    private int page=1;
    private View empty_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_all_exam, container, false);
        initView(inflate);
        initData();
        setData();
        setListener();
        return inflate;
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are one ahead of mData. A non-null submit type shows the first dialog.
                // Otherwise, a null statistics_id shows the second dialog, and only when both
                // checks pass does it open ExamReportActivity with the exam_id and wes_id.
                if(mData.get(position-1).getExam_submit_type()!=null){
                    InitDialog.notJoinExamDialog(getActivity()).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }else{
                    if(mData.get(position-1).getStatistics_id()==null){
                        InitDialog.notAtExamTimeDialog(getActivity()).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }else{
                        String exam_id=mData.get(position-1).getExam_id();
                        String wes_id=mData.get(position-1).getWes_id();
                        Intent intent=new Intent(getActivity(), ExamReportActivity.class);
                        intent.putExtra("exam_id",exam_id);
                        intent.putExtra("wes_id",wes_id);
                        startActivity(intent);
                    }

                }
            }
        });
    }

    private void setData() {
        final ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Requests page 1 explicitly and leaves page at 2 for the next pull-up.
                refreshContent("https://school.example/api/work-exams/lists?student_id=%s&subject=%d&access-token=%s&page=%d", student_id, 2, access_token, 1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageCount is 0 until a response arrives, so pull-up before the first load only
                // ends.
                if (page <= pageCount) { //这个页数是总页数
                    refreshContent("https://school.example/api/work-exams/lists?student_id=%s&subject=%d&access-token=%s&page=%d", student_id, 2, access_token, page);
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }

            }
        });

        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<ExamReportBean.DataBean.ListBean>();
        mAdapter = new ExamReportAdapter(mData, getActivity());
    }


    private void initView(View view) {
        //从sp中取出个人的id和access_token
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        student_id = sp.getString("student_id", null);
        spin_kit = (SpinKitView) view.findViewById(R.id.spin_kit);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_allexam_content);
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.examreport_empty, null);

        // The first load is page 1, so the next pull-up asks for page 2.
        refreshContent("https://school.example/api/work-exams/lists?student_id=%s&subject=%d&access-token=%s&page=%d", student_id, 2, access_token, 1);
        page++;

    }

    /**
     * page必须从1 开始，用page来控制mData的数据源
     */
    private void refreshContent(String path, String student_id, int subject, String access_token, final int page) {
        //设置http请求
        String pathcontent = String.format(path, student_id, subject, access_token, page);
        // Re-enables both pull directions on each request; onResponse narrows it to pull-down only
        // once the last page arrives.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        HttpUtils.initOkhttp(pathcontent,getActivity()).execute(new ExamReportCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                // When the fragment is no longer attached, no toast or login redirect happens, and
                // the method returns before onRefreshComplete.
                if (getActivity() == null) return;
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
                // An empty list shows empty_view and leaves mData and pageCount as they were.
                if (response.getData().getList().size() == 0) {
                    mListView.setEmptyView(empty_view);
                } else {
                    // page here is the requested page captured by the callback, so only page-1
                    // loads replace the list.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.getData().getList());
                    pageCount = response.getData().getTotalpage();
                }
                mListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                // Once the received page equals the total, pull-up is disabled. For example, with
                // a total of 3, the response for page 3 leaves pull-down only.
                if (page == pageCount) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });

    }
}
