/*
 * Shows the user's orders with state 2 in a pull-to-refresh list, one page at a time. The first
 * page is requested while the view is built. Pull-down reloads page 1, pull-up requests the next
 * page, and an EventBus `MessageEvent` with a non-empty `refreshOrder` also reloads page 1. `page`
 * holds the next page to request and is rolled back when a request fails. `pageCount` comes from
 * each non-empty reply. Each reply also sets the list's pull mode: every request first allows
 * pulling both ways, the last page allows only pull-down, and an empty reply disables pulling.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.OrderAdapter;
import com.belravia.activity.inter.OrderBeanCallback;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.OrderBean;
import com.belravia.activity.ui.HomeActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaidFragment extends Fragment {

    private PullToRefreshListView mListView;
    private List<OrderBean.ListBean> mData;
    private OrderAdapter mAdapter;
    private String access_token;
    private SharedPreferences sp;
    private SpinKitView spinKitView;
    private Button mGotoSelcet;
    private View empty_view;
    /**
     * Next page to request, so it is 2 once the first request has gone out.
     */
    private int page = 1;
    private int pageCount;
    /**
     * Order state sent as the `state` query parameter and also passed to the adapter.
     */
    private int state = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for `MessageEvent`s, and `onDestroy` unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `initView` sends the first request, which calls `mListView.setMode`, so the list is
        // looked up there before the call; the reply fills the adapter that `initData` creates
        // next.
        View view = inflater.inflate(R.layout.fragment_unpaid, container, false);
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        mGotoSelcet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.belravia.activity.homeactivity");
                getActivity().sendBroadcast(intent);

                Intent startmyorder = new Intent(getActivity(), HomeActivity.class);
                getActivity().startActivity(startmyorder);

                getActivity().finish();
            }
        });
    }

    private void setData() {
        // Sets the text shown while pulling, once the pull is far enough to release, and while
        // refreshing.
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1 and leaves `page` at 2.
                page = 1;
                refreshContent("https://api.app.example/api/user-orders/lists?access-token=%s&state=%d&page=%d", access_token, state, page);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With `pageCount` 2 and `page` 2, the second page is requested and `page` becomes
                // 3, so later pull-ups send nothing.
                if (page <= pageCount) {
                    refreshContent("https://api.app.example/api/user-orders/lists?access-token=%s&state=%d&page=%d", access_token, state, page);
                    page++;
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        // The adapter keeps `mData` and receives the same order state used in the query.
        mAdapter = new OrderAdapter(mData, state);
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        // The spinner stays visible until the first reply or error hides it.
        spinKitView = (SpinKitView) view.findViewById(R.id.spin_kit);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_unpaid_content);
        // The empty view is inflated with no parent and is set on the list only when a reply has
        // no orders.
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.order_empty, null);
        mGotoSelcet = (Button) empty_view.findViewById(R.id.bt_order_select);
        // The literal 2 and 1 match the initial `state` and `page`, and `page` moves on to 2
        // afterwards.
        refreshContent("https://api.app.example/api/user-orders/lists?access-token=%s&state=%d&page=%d", access_token, 2, 1);
        page++;
    }

    private void refreshContent(String path, String access_token, int state, final int page) {
        // The template's `%s`, `%d` and `%d` take the token, state and page, in that order.
        String pathcontent = String.format(path, access_token, state, page);
        // Allowing both directions before every request undoes a mode narrowed by an earlier
        // reply.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        HttpUtils.initOkhttp(pathcontent, getActivity())
                .execute(new OrderBeanCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls `page` back to the failed page so the same page is requested
                        // again: if page 3 fails, the field goes from 4 back to 3.
                        PaidFragment.this.page = page;
                        spinKitView.setVisibility(View.GONE);
                        // Any exception while showing the error is swallowed, for example if the
                        // fragment has been detached.
                        try {
                            if (e.getMessage() != null && e.getMessage().contains("401")) {
                                Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                            }
                            // Ends the pull indicator so the list can be pulled again.
                            mListView.onRefreshComplete();
                        } catch (Exception e1) {

                        }
                    }

                    @Override
                    public void onResponse(OrderBean response, int id) {
                        spinKitView.setVisibility(View.GONE);
                        // An empty list shows the empty view and disables pulling; a first-page
                        // reply also clears the existing items.
                        if (response.getList().size() == 0) {
                            if (page == 1) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mListView.onRefreshComplete();
                            mListView.setEmptyView(empty_view);
                            // With pulling disabled, only a `MessageEvent` can trigger the next
                            // request, and that request switches the mode back to `BOTH`.
                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {
                            if (page == 1) {
                                mData.clear();
                            }
                            mData.addAll(response.getList());
                            mAdapter.notifyDataSetChanged();
                            // The total page count from this reply decides below whether pull-up
                            // is still offered.
                            pageCount = response.getAllPage();
                            mListView.onRefreshComplete();
                            // With 2 pages in all, the page-2 reply leaves only pull-down; earlier
                            // pages keep both directions.
                            if (page == pageCount) {
                                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent Event) {
        // A non-empty `refreshOrder` reloads page 1 with state 2; other events are ignored.
        if (!TextUtils.isEmpty(Event.refreshOrder)) {
            //刷新数据
            page = 1;
            refreshContent("https://api.app.example/api/user-orders/lists?access-token=%s&state=%d&page=%d", access_token, 2, page);
            page++;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
