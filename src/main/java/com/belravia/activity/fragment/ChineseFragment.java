/*
 * Shows a pull-to-refresh list of exam reports for the signed-in student, fetched page by page
 * from the work-exams list endpoint with subject fixed at 1. onCreateView reads the token and
 * student id from the "qtkt" preferences and sends the first page request. It then builds the list
 * and adapter that the request callback fills, and wires the refresh and item-click listeners. The
 * field page holds the next page to request and pageCount the total from the last non-empty
 * response; the refresh listener and the response callback both read and change them.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ChineseFragment extends Fragment{
    private PullToRefreshListView mListView;
    private ExamReportAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; responses add to it in place and notifyDataSetChanged
     * then redraws the rows.
     */
    private List<ExamReportBean.DataBean.ListBean> mData;
    /**
     * Next page to request, not the last one fetched: every request is followed by page++, so
     * after the first load it is 2.
     */
    private int page = 1;
    /**
     * Inflated once without a parent and set as the list's empty view when a response has no
     * items.
     */
    private View empty_view;
    private String access_token;
    /**
     * Total page count from the last non-empty response; 0 until one arrives.
     */
    private int pageCount;
    private SharedPreferences sp;
    private String student_id;
    private SpinKitView spin_kit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_exam, container, false);
        // initView sends the first page request before initData creates mData and mAdapter, which
        // that request's callback writes to.
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        /**
         * 进入了报告界面之后再看报告分析
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*
                 *进入的试卷未做交卷
                 */
                if (mData.get(position - 1).getExam_submit_type() != null)
                {
                    InitDialog.notJoinExamDialog(getActivity())
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
                else if(mData.get(position - 1).getStatistics_id()==null){
                    InitDialog.notAtExamTimeDialog(getActivity())
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                }else{
                    // exam_id and wes_id go to ExamReportActivity as string extras under those
                    // same keys.
                    String exam_id = mData.get(position - 1).getExam_id();
                    String wes_id = mData.get(position - 1).getWes_id();
                    Intent intent = new Intent(getActivity(), ExamReportActivity.class);
                    intent.putExtra("exam_id",exam_id);
                    intent.putExtra("wes_id",wes_id);
                    startActivity(intent);
                }
            }
        });
    }

    private void setData() {
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        /**
         * 设置刷新时的标签
         */
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");

        /*
         *下拉刷新和上拉加载的监听:
         * 关于上拉加载方面的实现思路:
         * 1. page = 1 (默认为0,所以需要改为1)
         * 2. 在onPullUpToRefresh中先请求数据,再加一页
         * 3. 在请求数据中的onResponse中,判断page
         *    page == 1,先清空数据,然后在添加数据
         *    page != 1,直接添加数据
         * 4. 上拉进度条的关闭,page == total时进行关闭
         */
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1; the request goes out with page 1 and page
                // then becomes 2 for the next pull-up.
                page = 1;
                refreshContent("https://service.example/api/work-exams/lists?student_id=%s&subject=%d&access-token=%s&page=%d",student_id, 1, access_token, 1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests are sent only while pages remain. pageCount stays 0 until a non-empty
                // response arrives, so before that a pull-up sends nothing and just ends.
                if (page<=pageCount)
                {
                    // With pageCount 3 after the first load, this requests page 2 and sets page to
                    // 3, then requests page 3 and sets page to 4; after that 4 > 3, so pull-ups
                    // only end the refresh.
                    refreshContent("https://service.example/api/work-exams/lists?student_id=%s&subject=%d&access-token=%s&page=%d",student_id, 1, access_token, page);
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }

            }
        });
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new ExamReportAdapter(mData,getActivity());

    }

    private void initView(View view) {
        // Either value may be absent; getString then returns null, which String.format writes into
        // the URL as the text null.
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        student_id = sp.getString("student_id", null);
        spin_kit = (SpinKitView) view.findViewById(R.id.spin_kit);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_allexam_content);
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.examreport_empty, null);
        /*
         *请求数据
         */
        refreshContent("https://service.example/api/work-exams/lists?student_id=%s&subject=%d&access-token=%s&page=%d",student_id, 1, access_token, 1);
        page++;

    }

    private void refreshContent(String HttpPath,String student_id,int subject ,String access_token,int page) {
        // HttpPath must hold the four specifiers %s, %d, %s, %d in that order, matching
        // student_id, subject, access_token and page.
        String pathcontent = String.format(HttpPath, student_id, subject, access_token, page);
        // Re-enables both pull directions on every request, undoing the PULL_FROM_START set once
        // the last page was reached.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        HttpUtils.initOkhttp(pathcontent,getActivity()).execute(new ExamReportCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                // The spinner is hidden first, but no Toast or navigation is attempted once the
                // fragment has lost its activity.
                if (getActivity() == null) return;
                // A 401 is detected only from the text of the exception message; it opens
                // LoginActivity and finishes the current activity, while any other error shows the
                // network toast.
                if (e.getMessage() != null && e.getMessage().contains("401"))
                {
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
                // An empty page leaves mData and pageCount unchanged and only sets the empty view.
                if (response.getData().getList().size() == 0) {
                    mListView.setEmptyView(empty_view);
                } else {
                    /*
                     *是第一页说明是下拉刷新,是第一页要情况数据重新添加
                     * 不是第一页,说明是上拉加载,直接添加数据
                     */
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.getData().getList());
                    pageCount = response.getData().getTotalpage();
                }
                /*
                 * 刷新完成时关闭进度条
                 */
                mListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                // This compares the field page, which the caller has already advanced past the
                // requested page: with pageCount 3, the response to the page-2 request sees page 3
                // and switches the list to pull-down only.
                if (page == pageCount)
                {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }
}
