/*
 * Shows a paged, pull-to-refresh list of orders with state 1, loaded from the order-list endpoint
 * using the access token kept in shared preferences. Every load goes through refreshContent, whose
 * callback replaces or appends to mData (the list the adapter also holds) and switches the list's
 * pull mode. The page field holds the next page to request: each caller issues a request and then
 * increments it, and onError puts it back to the page that failed. pageCount comes from the latest
 * successful response and gates pull-up loads. An error whose message contains "401" sends the
 * user to the login screen.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.belravia.activity.model.OrderBean;
import com.belravia.activity.ui.HomeActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UnpaidFragment extends Fragment {
    private SpinKitView spinKitView;
    private PullToRefreshListView mListView;
    private List<OrderBean.ListBean> mData;
    private OrderAdapter mAdapter;
    private Button mGotoSelcet;
    private SharedPreferences sp;
    private String access_token;
    private View empty_view;
    /**
     * Only handed to the adapter; the request URLs pass their own literal state value 1.
     */
    private int state = 1;
    /**
     * Next page to request; it is 2 once the first request has gone out.
     */
    private int page = 1;
    /**
     * Total pages from the last successful response; it stays 0 until then, so pull-up loads
     * nothing before the first success.
     */
    private int pageCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unpaid, container, false);
        // initView must run first: it reads the token and finds mListView, which refreshContent
        // and setData both use.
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
                //跳入首页面的广播
                Intent intent = new Intent();
                intent.setAction("com.belravia.activity.homeactivity");
                getActivity().sendBroadcast(intent);

                // After the broadcast, it also opens HomeActivity directly and closes the host
                // activity.
                Intent intent2 = new Intent(getActivity(),HomeActivity.class);
                getActivity().startActivity(intent2);
                getActivity().finish();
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
                // Reset to 1 so the response clears old rows; the increment after the request
                // makes the next pull-up ask for page 2.
                page = 1;
                refreshContent("https://api.service.example/api/user-orders/lists?access-token=%s&state=%d&page=%d", access_token, 1, 1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With pageCount 3: after the first load page is 2, pull-ups request pages 2 and
                // 3, page reaches 4, and later pull-ups request nothing.
                if (page <= pageCount){
                    refreshContent("https://api.service.example/api/user-orders/lists?access-token=%s&state=%d&page=%d", access_token, 1, page);
                    page++;
                }
            }
        });

        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new OrderAdapter(mData, state);
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        spinKitView = (SpinKitView) view.findViewById(R.id.spin_kit);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_unpaid_content);
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.order_empty, null);
        mGotoSelcet = (Button) empty_view.findViewById(R.id.bt_order_select);

        refreshContent("https://api.service.example/api/user-orders/lists?access-token=%s&state=%d&page=%d", access_token, 1, 1);
        page++;
    }

    private void refreshContent(String path, String access_token, final int state, final int page) {
        String pathcontent = String.format(path, access_token, state, page);
        // Each request restores both pull directions, undoing DISABLED or PULL_FROM_START set by
        // an earlier response.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        HttpUtils.initOkhttp(pathcontent, getActivity()).execute(new OrderBeanCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The page parameter shadows the field; writing it back lets the next pull retry
                // the page that failed.
                UnpaidFragment.this.page = page;
                // The fragment may already be detached when the callback arrives, so no UI work is
                // done then.
                if (getActivity() == null) return;
                spinKitView.setVisibility(View.GONE);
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
            public void onResponse(OrderBean response, int id) {
                spinKitView.setVisibility(View.GONE);
                if (response.getList().size() == 0) {
                    // drop orders left over from an earlier load so the empty view can show
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    mListView.setEmptyView(empty_view);
                    // Pulling is switched off while the empty view is showing.
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    // A page-1 response replaces the rows; later pages are appended.
                    if (page == 1) mData.clear();
                    mData.addAll(response.getList());
                    mAdapter.notifyDataSetChanged();
                    //获取所有页
                    pageCount = response.getAllPage();
                    mListView.onRefreshComplete();

                    // On the last page only pull-down stays enabled; with pageCount 1 this happens
                    // on the first load.
                    if (page == pageCount){
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        // Reloads from page 1 on every resume, including right after onCreateView's own first
        // request; each page-1 response clears mData first, so the rows are not duplicated.
        refreshContent("https://api.service.example/api/user-orders/lists?access-token=%s&state=%d&page=%d", access_token, 1, 1);
        page++;
    }
}
