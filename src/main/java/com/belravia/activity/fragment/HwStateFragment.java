/*
 * Shows a paged, pull-to-refresh list of homework entries fetched from the study platform API for
 * one class time and one state filter, both taken from the fragment arguments. onCreateView wires
 * everything in a fixed order: views and preferences first, then the adapter and the first page
 * request, then the list setup, then the listeners. The field page always holds the next page to
 * ask for, and allPage holds the server's page total. Both are shared by the refresh, load-more
 * and response callbacks. Tapping an entry opens either the homework screen or the result screen
 * and finishes the host activity.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.HwStateAdapter;
import com.belravia.activity.inter.HwListBeanCallback;
import com.belravia.activity.model.HwListBean;
import com.belravia.activity.ui.HomeworkActivity;
import com.belravia.activity.ui.HwResultActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HwStateFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private HwStateAdapter mAdapter;
    /**
     * State filter from the "index" argument. It is sent as search_state, and a value of 1 sends
     * item taps to HomeworkActivity instead of HwResultActivity.
     */
    private int index;
    private List<HwListBean.DataBeanX.DataBean> mData;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page to request. It is incremented right after each request is issued, not when the
     * response arrives.
     */
    private int page = 1;
    /**
     * Page total from the last non-empty response. It stays 0 until one arrives, so load-more
     * requests nothing before then.
     */
    private int allPage;
    private SharedPreferences sp;
    private Intent intent;
    private String class_time_id;
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hw_state, container, false);
        // initView must run before initData, because initData calls refreshContent, which reads sp
        // and swipeRefreshLayout.
        initView(v);
        initData();
        setData();
        setListener();
        return v;
    }

    private void setListener() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The check is against allPage: with allPage 3, pages 2 and 3 are fetched, and
                // after that page is 4 and further scroll events are ignored.
                if (page <= allPage) {
                    refreshContent(page);
                    page++;
                }
            }
        }, mRecyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and re-enables load-more, which may have been
                // turned off when the last page arrived; page then becomes 2.
                page = 1;
                refreshContent(1);
                mAdapter.setEnableLoadMore(true);
                page++;
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries in state filter 1 reopen the homework screen with state 1 and the
                // caller's "fromwhich" argument. Every other filter opens the result screen.
                if (index == 1) {
                    intent = new Intent(getActivity(), HomeworkActivity.class);
                    intent.putExtra("work_student_id",mData.get(position).getWork_student_id());
                    intent.putExtra("fromwhichactivity",3);
                    intent.putExtra("class_time_id",class_time_id);
                    intent.putExtra("state",1);
                    intent.putExtra("fromwhich", getArguments().getString("fromwhich"));
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    intent = new Intent(getActivity(), HwResultActivity.class);
                    intent.putExtra("work_student_id", mData.get(position).getWork_student_id());
                    intent.putExtra("class_time_id", class_time_id);
                    // The filter is stored as a string so the result screen can read which list it
                    // came from.
                    sp.edit().putString("work_state", index + "").apply();
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    private void setData() {
        // 列表动画
        mAdapter.openLoadAnimation(2);

        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(16).setDividerColor(Color.parseColor("#eeeeee")));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        Bundle bundle = getArguments();
        index = bundle.getInt("index");
        class_time_id = bundle.getString("class_time_id");
        mData = new ArrayList<>();
        mAdapter = new HwStateAdapter(R.layout.reading_layout, mData);
        // The first page is requested while building the data, before the list view is set up; the
        // response fills mData, which the adapter already references.
        refreshContent(page);
        page++;
    }

    /**
     * 刷新界面
     *
     * @param page
     */
    private void refreshContent(final int page) {
        // Only the first page shows the pull-to-refresh spinner; later pages use the adapter's
        // load-more footer.
        if (page == 1) {
            swipeRefreshLayout.setRefreshing(true);
        }
        String access_token = sp.getString("access_token", null);
        // index is formatted with %s and page with %d, so both appear as plain decimal numbers in
        // the query.
        String path = String.format("https://api.study-platform.example/api/work-students/" +
                "student-work-list?access-token=%s&class_time_id=%s&search_state=%s&page=%d", access_token, class_time_id, index, page);
        HttpUtils.initOkhttp(path, getActivity()).execute(new HwListBeanCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshLayout.setRefreshing(false);
                // The request parameter shadows the field, so the field is reset explicitly. For a
                // failed page 3, the field goes from 4 back to 3, and the next load-more retries
                // page 3.
                if (page > 1) {
                    mAdapter.loadMoreFail();
                    HwStateFragment.this.page = page;
                }
                try {
                    // A message containing "401" sends the user back to login. Other errors only
                    // show a toast. The catch swallows failures such as a detached activity.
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
            public void onResponse(HwListBean response, int id) {
                swipeRefreshLayout.setRefreshing(false);
                if (response != null) {
                    // A first-page response replaces the list; later pages append to it.
                    if (page == 1) {
                        mData.clear();
                    }
                    // An empty page shows the empty view and leaves allPage unchanged.
                    if (response.getData().getData().size() == 0) {
                        mAdapter.setEmptyView(emptyView);
                    } else {
                        mData.addAll(response.getData().getData());
                        allPage = response.getData().getAllPage();
                    }
                    // With allPage 3, the response for page 3 disables load-more and earlier pages
                    // mark it complete. If the first response is empty, allPage is still 0, so it
                    // only marks it complete.
                    if (page == allPage) {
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
     * 初始化组件
     *
     * @param v
     */
    private void initView(View v) {
        // Shared preferences hold access_token for requests and receive work_state on item taps.
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        swipeRefreshLayout = v.findViewById(R.id.swipeLayout);
        mRecyclerView = v.findViewById(R.id.rv_content);
        // The empty view is inflated without a parent so the adapter can attach it later.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.reading_empty, null);
        TextView tv_title = emptyView.findViewById(R.id.tv_title);
        tv_title.setText("抱歉当前页面没有作业内容");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the RecyclerView from its parent and clears its children before dropping the
        // reference.
        if (mRecyclerView != null) {
            ViewParent parent = mRecyclerView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRecyclerView);
            }
            mRecyclerView.removeAllViews();
            mRecyclerView = null;
        }
    }
}
