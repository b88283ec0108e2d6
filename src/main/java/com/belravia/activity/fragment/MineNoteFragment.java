/*
 * Shows the signed-in student's notes in a paged list with pull-to-refresh. onCreateView binds the
 * views and the "qtkt" preferences, builds the adapter over mData, requests page 1 and then wires
 * the list and its listeners. Swipe refresh, the adapter's load-more hook and an EventBus event
 * all go through refreshContent with a page number. The page field holds the next page to fetch,
 * so each caller requests its current value and then increments it. Responses append to mData,
 * clearing it first for page 1, and record the total page count that gates further loading.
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
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.MineNoteAdapter;
import com.belravia.activity.inter.MineNoteCallback;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.MineNoteBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.NoteDetailActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的笔记Fragment
 */

public class MineNoteFragment extends Fragment {

    private MineNoteAdapter mAdapter;
    private View emptyView;
    private List<MineNoteBean.DataBean.ListBean> mData;
    private SharedPreferences sp;
    private String access_token;
    /**
     * Next page to request; it advances as soon as a request is issued, not when that request
     * succeeds.
     */
    private int page = 1;
    /**
     * Total page count reported by the server; it stays 0 until a non-empty response arrives, so
     * load-more does nothing before then (page 2 <= 0 is false).
     */
    private int pageCount; // 总页数

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeLayout;
    private ArrayList<String> imageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_note, container, false);
        // Order matters: initView sets sp and swipeLayout, which refreshContent in initData uses,
        // and initData creates mAdapter, which setData and setListener need.
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        /*刷新颜色*/
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        /*加载更多*/
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example with pageCount 3: page 2 is requested and the field becomes 3; page 3 is
                // requested and it becomes 4; after that the check fails and no more requests are
                // sent.
                if (page <= pageCount){
                    refreshContent(page);
                    page++;
                }
            }
        },mRecyclerView);

        /*刷新监听*/
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at 1 makes onResponse clear mData, and load-more is re-enabled
                // because reaching the last page turned it off.
                page = 1;
                refreshContent(page);
                mAdapter.setEnableLoadMore(true);
                page++;
            }
        });

        /*条目点击事件*/
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), NoteDetailActivity.class);
                // position indexes mData directly because the adapter was built over this same
                // list; the tapped row's note class id is sent under the key "id".
                intent.putExtra("id",mData.get(position).getNote_class_id());
                /* 传值（笔记ID） */
                startActivity(intent);
            }
        });
    }

    private void setData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(mAdapter);

        // Items are separated by a 16-wide divider in the grey colour resource.
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(16).setDividerColor(ContextCompat.getColor(getActivity(), R.color.color_grey_f2f2f2)));
    }

    private void initData() {
        mData = new ArrayList<>();
        imageList = new ArrayList<>();
        mAdapter = new MineNoteAdapter(R.layout.item_minenote, mData);
        // The first page is requested here, before the adapter is attached to the RecyclerView in
        // setData.
        refreshContent(page);   // 获取数据
        page++;
    }

    /**
     * The parameter shadows the field: it is the page being fetched, while the field already
     * points at the next one.
     */
    private void refreshContent(final int page) {
        /*下拉刷新显示*/
        if (page == 1){
            swipeLayout.setRefreshing(true);
        }

        // The token is read from preferences on every request, so a later login is picked up; it
        // is null when none is stored.
        access_token = sp.getString("access_token", null);
        String url = String.format("https://api.service.example/api/notes/get-student-note-class-list?access-token=%s&page=%d", access_token, page);
        HttpUtils.initOkhttp(url, getActivity())
                .execute(new MineNoteCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Everything here sits in a try, so a fragment detached from its activity
                        // cannot crash the app.
                        try {
                            swipeLayout.setRefreshing(false);
                            if (page > 1) {
                                mAdapter.loadMoreFail();
                                // Puts the field back to the failed page so the next load-more
                                // retries that page instead of skipping it.
                                MineNoteFragment.this.page = page;
                            }
                        // An error message containing "401" is treated as a lost session: a toast,
                        // then the login screen, then this activity finishes.
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                      } catch (Exception i) {
                        // 捕获异常，避免闪退
                    } }

                    @Override
                    public void onResponse(MineNoteBean response, int id) {
                        swipeLayout.setRefreshing(false);
                        if (response != null) {
                            if (page == 1){
                                // 只有下拉刷新的时候才清空
                                mData.clear();
                            }
                            // An empty page shows the empty view and leaves pageCount and mData
                            // unchanged; for page 1 the list was just cleared, so nothing remains.
                            if (response.getData().getList().size() == 0){
                                mAdapter.setEmptyView(emptyView);
                            }else {
                                mData.addAll(response.getData().getList());
                                pageCount = response.getData().getAll_page();
                            }
                            // Example: with all_page 3, the page 3 response turns load-more off,
                            // while pages 1 and 2 only end the loading state.
                            if (page == pageCount){
                                mAdapter.setEnableLoadMore(false);
                            }else {
                                mAdapter.loadMoreComplete();
                            }

                            // A full refresh is used because rows may have been cleared as well as
                            // appended.
                            mAdapter.notifyDataSetChanged(); // 刷新
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_poemlist_content);
        // The empty view is inflated without a parent; the adapter attaches it only when a page
        // returns no rows.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.examreport_empty, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Any non-empty jump value reloads from page 1, in the same steps as a swipe refresh.
        if (!TextUtils.isEmpty(event.jump)){
            page = 1;
            refreshContent(page);
            mAdapter.setEnableLoadMore(true);
            page++;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, which keeps onMessageEvent
        // subscribed for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
