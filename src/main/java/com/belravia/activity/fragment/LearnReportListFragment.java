/*
 * Shows a paged, pull-to-refresh list of learning reports for one subject, taken from the "key"
 * argument and fetched from the study platform API. onCreateView binds the views and preferences,
 * creates the adapter and requests page 1, then sets up the list and the listeners, in that order.
 * The field page holds the next page to request, and pageCount holds the server's total. The
 * refresh, load-more and response callbacks all read and update these two fields. Tapping a report
 * only shows its position in a toast.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.LearnRepAdapter;
import com.belravia.activity.inter.LearnReportCallback;
import com.belravia.activity.model.LearnReportBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LearnReportListFragment extends Fragment {
    private RecyclerView mRecyclerView;
    /**
     * Subject filter from the "key" argument, appended to every request as the subject parameter.
     */
    private int key;
    private List<LearnReportBean.DataBean> mData;
    private LearnRepAdapter mAdapter;
    private SharedPreferences sp;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Next page to request. It is incremented as soon as a request is issued.
     */
    private int page = 1;
    /**
     * Page total from the last non-empty response. It stays 0 until one arrives.
     */
    private int pageCount;
    private String access_token;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_new_exam_list, container, false);
        // initView must run before initData, because refreshContent reads sp and swipeLayout.
        initView(v);
        initData();
        setData();
        setListener();
        return v;
    }

    private void setListener() {


        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                refreshContent(page);
                // The request is asynchronous, so this compares page 1 against pageCount from the
                // previous load. With a single page, load-more stays in whatever state the last
                // response left it.
                if(page<pageCount){
                    mAdapter.setEnableLoadMore(true);
                }
                page++;
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With pageCount 2, page 2 is fetched once, and after that page is 3 and requests
                // stop.
                if (page <= pageCount) {
                    refreshContent(page);
                    page++;
                }
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap only shows the tapped position, for example "0" for the first report.
                Toast.makeText(getActivity(), position + "", Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void setData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // 列表动画
        mAdapter.openLoadAnimation(2);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(16)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.color_grey_f2f2f2)));

    }

    private void initData() {
        Bundle bundle = getArguments();
        key = bundle.getInt("key");
        mData = new ArrayList<>();
        mAdapter = new LearnRepAdapter(R.layout.item_learnreport, mData);
        // Resets to page 1 so the first request always starts the list from the beginning.
        page = 1;
        refreshContent(page);
        page++;

    }

    private void initView(View v) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_newexamlist_content);


    }

    /**
     * 下拉刷新
     */
    private void refreshContent(final int page) {
        if (page == 1) {
            swipeLayout.setRefreshing(true);
        }

        access_token = sp.getString("access_token", null);
        String path = String.format("https://api.study-platform.example/api/student-reports/learning-report-list?" +
                "access-token=%s" , access_token);
        // Subject and page are appended by concatenation after the formatted token part of the
        // URL.
        path = path + "&subject=" + key + "&page=" + page;
        Log.d("TAG", "refreshContent: subject=" + key + "&page=" + page);
        HttpUtils.initOkhttp(path, getActivity()).execute(new LearnReportCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    swipeLayout.setRefreshing(false);
                    // The parameter shadows the field, so the field is restored to the failed page
                    // and the next load-more retries it.
                    if (page > 1) {
                        mAdapter.loadMoreFail();
                        LearnReportListFragment.this.page = page;
                    }
                    // A message containing "401" sends the user to login. The catch also swallows
                    // a missing activity.
                    if (e.getMessage() != null && e.getMessage().contains("401")) {
                        Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {

                }
            }

            @Override
            public void onResponse(LearnReportBean response, int id) {
                swipeLayout.setRefreshing(false);

                if (response != null) {
                    // Page 1 replaces the list; later pages append.
                    if (page == 1) {
                        mData.clear();
                    }
                    List<LearnReportBean.DataBean> exam_list = response.getData();
                    // An empty page adds nothing and keeps the previous pageCount, which is read
                    // from the response's top level.
                    if (exam_list.size() != 0) {
                        mData.addAll(exam_list);
                        // 判断是否全部加载完毕
                        pageCount = response.getAllPage();
                    }
                    // With pageCount 2, the page 2 response ends load-more and page 1 marks it
                    // complete. If pageCount is still 0, it only marks it complete.
                    if (page == pageCount) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.loadMoreComplete();
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
