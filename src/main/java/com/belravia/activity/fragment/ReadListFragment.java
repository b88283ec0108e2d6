/*
 * Shows a three-column grid of morning-read items for the level given in the "key" argument, with
 * pull-to-refresh and load-more, and opens MrReadActivity for a tapped item. onCreateView binds
 * the views, starts the first request, sets up the grid and then wires the listeners.
 * refreshContent's callback appends results to mData, which the adapter shows, and stores the page
 * count. The page field holds the next page to request. After the fragment has been paused,
 * onResume reloads from page 1.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.ReadListAdapter;
import com.belravia.activity.inter.ReadListCallback;
import com.belravia.activity.model.ReadListBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.MrReadActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@SuppressWarnings({"unused", "LineEndSerialVersionUID"})
public class ReadListFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    // Read from the arguments in initView and sent as search_level on every request.
    private String key;
    private ReadListAdapter mAdapter;
    private List<ReadListBean.DataBean.ListBean> mData;
    private SharedPreferences sp;
    private int page = 1;
    // Zero until a non-empty reply supplies all_page; load-more requests nothing while it stays at
    // zero.
    private int pageCount;
    private String access_token;
    private View emptyView;
    // false after onPause, so the list is reloaded when the fragment comes back
    private boolean visible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_list, container, false);
        initView(view);
        // initData must run before setData and setListener because it creates mAdapter; its
        // request is asynchronous, so the adapter is attached before the reply arrives.
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests pages while page is at most pageCount; with pageCount 2, only page 2 is
                // fetched, and page then becomes 3.
                if (page <= pageCount) {
                    refreshContent(page);
                    page++;
                }
            }
        }, mRecyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                refreshContent(page);
                // Re-enables load-more, which the reply to the last page turned off; the page 1
                // reply clears the old items.
                mAdapter.setEnableLoadMore(true);
                page++;
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MrReadActivity.class);
                // Passes the tapped item's id and image path; position indexes mData, the list the
                // adapter was built on.
                intent.putExtra("id", mData.get(position).getId());
                intent.putExtra("url", mData.get(position).getMorning_read_image());
                startActivity(intent);
            }
        });

    }

    private void setData() {
        // Three items per row, scrolling vertically.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(16)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.color_grey_f2f2f2)));
    }

    private void initData() {
        visible = true;
        mData = new ArrayList<>();
        mAdapter = new ReadListAdapter(R.layout.readlist_item, mData);

        // Page is incremented after the first request, so the first load-more asks for the next
        // page.
        refreshContent(page);
        page++;
    }

    private void refreshContent(int page) {
        // The spinner is shown for every request here, load-more included, and the callbacks hide
        // it.
        swipeRefreshLayout.setRefreshing(true);
        access_token = sp.getString("access_token", null);
        // The token and key are formatted with %s and the page with %d.
        String path = String.format("https://service.example/api/mornings/get-morning-list?access-token=%s&search_level=%s&page=%d", access_token, key, page);
        HttpUtils.initOkhttp(path, getActivity()).execute(new ReadListCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshLayout.setRefreshing(false);
                // A failed later page marks the footer as failed and rewinds the page field to
                // that page, so the next load-more retries it.
                if (page > 1) {
                    mAdapter.loadMoreFail();
                    ReadListFragment.this.page = page;
                }
                try {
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
            public void onResponse(final ReadListBean response, int id) {
                // A reply without a list changes nothing.
                if (response != null && response.getData().getList() != null) {
                    if (page == 1) {
                        mData.clear();
                    }
                    if(response.getData().getList().size()==0){
                        mAdapter.setEmptyView(emptyView);
                    }else{
                        mData.addAll(response.getData().getList());
                        pageCount = response.getData().getAll_page();
                    }

                    // Compares the requested page, so the reply to the last page turns load-more
                    // off.
                    if (page == pageCount) {
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.loadMoreComplete();
                    }

                    mAdapter.notifyDataSetChanged();
                    // The spinner is hidden only after the list has been updated.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        key = getArguments().getString("key");
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        emptyView= LayoutInflater.from(getActivity()).inflate(R.layout.examreport_empty,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // visible is false only after onPause, so returning from MrReadActivity reloads page 1,
        // whose reply clears the old items.
        if (!visible) {
            visible = true;
            page = 1;
            refreshContent(page);
            mAdapter.setEnableLoadMore(true);
            page++;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

}
