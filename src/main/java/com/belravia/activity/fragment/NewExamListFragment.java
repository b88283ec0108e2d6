/*
 * Shows a paged exam list for one subject: it fetches each page over HTTP, appends or replaces
 * rows in a RecyclerView, and wires up pull-to-refresh and load-more. The `page` field always
 * holds the next page to ask for. It goes up right after each request is sent, and `onError` winds
 * it back when a load-more fails. `onResponse` fills `mData`, which the adapter wraps, and sets
 * `pageCount` from the server's page total, which decides whether load-more stays enabled. Pausing
 * resets paging so `onResume` reloads page 1, and an EventBus `MessageEvent` can also force that
 * reload.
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
import com.belravia.activity.adapter.NewExamAdapter;
import com.belravia.activity.inter.NewExamCallback;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.NewExamBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewExamListFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private List<NewExamBean.DataBean.ExamListBean> mData;
    /**
     * Subject id taken from the fragment argument "key" and sent as the `subject` query parameter.
     */
    private int key;
    private NewExamAdapter mAdapter;
    /**
     * Exam-day type, re-read from preferences on every request (default 1) and sent as `type`.
     */
    private int type;
    private String access_token;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Next page number to request, so it is 2 once the first page has been requested.
     */
    private int page = 1;
    /**
     * Total pages from the last non-empty response, and 0 until one arrives.
     */
    private int pageCount;
    private SharedPreferences sp;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `initView` must run first, because the first request in `initData` uses `sp` and
        // `swipeLayout`; `setData` and `setListener` need the `mAdapter` that `initData` creates.
        View view = inflater.inflate(R.layout.fragment_new_exam_list, container, false);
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
                // A refresh always restarts at page 1 and leaves `page` at 2. The `pageCount`
                // compared here is still the value from the previous response: with 3 pages,
                // load-more is switched back on.
                page = 1;
                refreshContent(page);
                if (page < pageCount) {
                    mAdapter.setEnableLoadMore(true);
                }
                page++;
            }

        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With `pageCount` 3 and `page` 3, the third page is requested and `page` becomes
                // 4, so later calls do nothing. While `pageCount` is 0, load-more never sends a
                // request.
                if (page <= pageCount) {
                    refreshContent(page);
                    page++;
                }

            }
        }, mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.bt_item_1:
                        Toast.makeText(getActivity(), "" + position, Toast.LENGTH_SHORT).show();
                        // An `exam_state` of 3 picks the report message; any other state picks the
                        // take-exam message.
                        if (mData.get(position).getExam_state() == 3) {
                            Toast.makeText(getActivity(), "考试报告", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "去考试", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.bt_item_2:
                        Toast.makeText(getActivity(), "答题结果", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void setData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(16)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.color_grey_f2f2f2)));//设置间距
    }

    private void initData() {
        Bundle arguments = getArguments();
        // `getArguments()` must be non-null here; `getInt` yields 0 if "key" was not supplied.
        key = arguments.getInt("key");
        mData = new ArrayList<>();
        mAdapter = new NewExamAdapter(R.layout.item_newexam, mData);
        // The first page is requested as soon as the adapter exists, and `page` moves on to 2.
        refreshContent(page);
        page++;
    }

    private void refreshContent(int page) {
        // The spinner is shown only for first-page loads; load-more relies on the adapter's own
        // footer.
        if (page == 1) {
            swipeLayout.setRefreshing(true);
        }
        type = sp.getInt("whichdayexam", 1);
        access_token = sp.getString("access_token", null);
        // The token, type, subject and page are all sent as query parameters on a GET URL.
        String path = String.format("https://api.app.example/api/meganium/get-exam-list?access_token=%s", access_token) + "&type=" + type + "&subject=" + key + "&page=" + page;
        Log.d("TAG", "refreshContent: type=" + type + " subject=" + key + " page=" + page);
        HttpUtils.initOkhttp(path, getActivity())
                .execute(new NewExamCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any exception while handling the error is swallowed, for example if the
                        // fragment is no longer attached when the callback runs.
                        try {
                            swipeLayout.setRefreshing(false);
                            // The `page` parameter shadows the field. On a failed load-more the
                            // field is reset to the failed page so the next attempt retries it: if
                            // page 3 fails, the field goes from 4 back to 3.
                            if (page > 1) {
                                mAdapter.loadMoreFail();
                                NewExamListFragment.this.page = page;
                            }
                            // An error whose message contains "401" is treated as the session
                            // being used on another device: it shows a notice, opens
                            // `LoginActivity` and closes the host activity.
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
                    public void onResponse(NewExamBean response, int id) {
                        swipeLayout.setRefreshing(false);
                        if (response != null) {
                            // A page-1 reply replaces the list instead of appending, so a refresh
                            // does not duplicate rows.
                            if (page == 1) {
                                mData.clear();
                            }
                            List<NewExamBean.DataBean.ExamListBean> exam_list = response.getData().getExam_list();
                            long now_time = response.getData().getNow_time();
                            // Passes the server's current time to the adapter before the rows are
                            // redrawn.
                            mAdapter.setTime(now_time);
                            // `pageCount` is updated only when the page has rows, so an empty page
                            // leaves the old total in place.
                            if (exam_list.size() != 0) {
                                mData.addAll(exam_list);
                                pageCount = response.getData().getAllPage();
                            }
                            // With `pageCount` 3, the reply for page 3 switches load-more off; any
                            // other page calls `loadMoreComplete` so the adapter can ask again.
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
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resetting here makes `onResume` reload from page 1 when the fragment returns.
        page = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After paging was reset on pause, reload from page 1 so later load-more appends.
        if (page == 1) {
            refreshContent(page);
            page++;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the `register` call in `onCreate`, so events stop arriving once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this);
        //Cancels all timers if any is running
        mAdapter.cancelAllTimers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent Event) {
        // A whichdayexam of 0 means no change; any other value reloads the first page and
        // restarts the page field from there.
        if (Event.whichdayexam != 0) {
            //刷新数据
            page = 1;
            // Load-more may have been switched off at the last page, so it is enabled again before
            // reloading.
            mAdapter.setEnableLoadMore(true);
            refreshContent(page);
            page++;
        }
    }
}
