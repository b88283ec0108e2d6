/*
 * Loads a paged list of work items from get-work-list into a RecyclerView, with swipe-to-refresh
 * at the top and the adapter's load-more at the bottom. Each request sends work_state from the
 * "whichdayexcise" preference, read fresh every time, and subject from the "key" argument.
 * refreshContent is the only loader. Callers pass a page and then increment the page field, and a
 * failed load-more sets the field back so the same page is retried. EventBus is registered from
 * onCreate to onDestroy, and a MessageEvent with a non-zero whichdayexcise reloads from page 1.
 * Tapping a row opens HomeworkActivity for state 1 or HwResultActivity for state 4.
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
import com.belravia.activity.adapter.DayExcAdapter;
import com.belravia.activity.inter.DayExcCallback;
import com.belravia.activity.model.DayExcBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.ui.HomeworkActivity;
import com.belravia.activity.ui.HwResultActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DayExcListFragment extends Fragment {

    /**
     * Next page to load; after a request for page n it holds n+1.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView mRecyclerView;
    private List<DayExcBean.DataBean.WorkListBean> mData;
    private DayExcAdapter mAdapter;
    private String access_token;
    /**
     * allPage from the last response with a non-empty work list; 0 before any.
     */
    private int pageCount;
    private SharedPreferences sp;
    private int type; // 作业状态（work_state）
    private int key; // 学科类型
    /**
     * Reused for each item click.
     */
    private Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_exam_list, container, false);
        // initView must run first: the page-1 request in initData uses sp and swipeLayout, which
        // are set there.
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshContent reads the field only through its argument, so the check below
                // still sees page 1. Example: with a stale pageCount of 3, 1 < 3 re-enables
                // load-more that reaching the last page had switched off.
                page = 1;
                refreshContent(page);
                if (page < pageCount){
                    mAdapter.setEnableLoadMore(true);
                }
                page++;
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Beyond pageCount nothing is requested, and the adapter's load-more state is left
                // as it is.
                if (page <= pageCount) {
                    refreshContent(page);
                    page++;
                }
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // type holds the work_state read by the most recent refreshContent call, so it
                // matches the list shown.
                if (type == 1) {
                    intent = new Intent(getActivity(), HomeworkActivity.class);
                    intent.putExtra("work_student_id", mData.get(position).getId());
                    intent.putExtra("fromwhichactivity", 4);
                    startActivity(intent);
                } else if (type == 4) {
                    intent = new Intent(getActivity(), HwResultActivity.class);
                    intent.putExtra("work_student_id", mData.get(position).getId());
                    intent.putExtra("dayexc", "dayexc");
                    startActivity(intent);
                }
            }
        });
    }

    private void setData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(mAdapter);
        // Adds a 16-wide grey divider between rows.
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(16).setDividerColor(ContextCompat.getColor(getActivity(),R.color.color_grey_f2f2f2)));
    }

    private void initData() {
        // getInt returns 0 when the arguments have no "key" entry.
        key = getArguments().getInt("key");
        mData = new ArrayList<>();
        mAdapter = new DayExcAdapter(R.layout.reading_layout, mData);
        page = 1;
        // First load, sent from the data setup and not from a view callback.
        refreshContent(page);
        page++;
    }

    private void refreshContent(int page) {
        // Only a page-1 load shows the swipe spinner; later pages use the adapter's load-more
        // footer.
        if (page == 1) {
            swipeLayout.setRefreshing(true);
        }

        // Read on every call, so a changed preference takes effect on the next load without
        // recreating the fragment.
        type = sp.getInt("whichdayexcise", 1);
        access_token = sp.getString("access_token", null);
        String path = String.format("https://api.example/api/meganium/get-work-list?access_token=%s", access_token);
        // Example: type 1, key 2, page 3 appends "&work_state=1&subject=2&page=3".
        path += "&work_state=" + type + "&subject=" + key + "&page=" + page;
        Log.d("TAG", "refreshContent: work_state=" + type + "&subject=" + key + "&page=" + page);
        HttpUtils.initOkhttp(path, getActivity()).execute(new DayExcCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    swipeLayout.setRefreshing(false);
                    // Example: the field is 3 after a page-2 load-more fails. It is set back to 2,
                    // so the next load-more asks for page 2 again.
                    if (page > 1) {
                        mAdapter.loadMoreFail();
                        DayExcListFragment.this.page = page;
                    }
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
            public void onResponse(DayExcBean response, int id) {
                swipeLayout.setRefreshing(false);
                // A null response only stops the spinner, leaving rows and load-more state
                // unchanged.
                if (response == null) {
                    return;
                } else {
                    if (page == 1) {
                        // Page 1 drops the old rows even when the new work list is empty.
                        mData.clear();
                    }
                    // An empty work list keeps the previous pageCount.
                    if (response.getData().getWork_list().size() != 0) {
                        mData.addAll(response.getData().getWork_list());
                        pageCount = response.getData().getAllPage();
                    }

                    // Example: allPage 2 and a page-2 response switches load-more off. Any other
                    // page, including page 1 with pageCount still 0, marks the load complete so it
                    // can fire again.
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

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_newexamlist_content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just while the view exists, and removed
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A non-zero whichdayexcise reloads page 1 and sets the page field to the following page.
        if (event.whichdayexcise != 0) {
            page = 1;
            // Load-more may have been switched off at the last page of the previous list, so it is
            // turned back on before reloading.
            mAdapter.setEnableLoadMore(true);
            refreshContent(page);
            page++;
        }
    }
}
