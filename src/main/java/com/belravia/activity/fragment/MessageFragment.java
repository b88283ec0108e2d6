/*
 * Shows the user's messages in a pull-to-refresh list that loads pages from the server. Pulling
 * down reloads page 1, and pulling up appends the next page until pageCount is reached. The field
 * page holds the next page to request, and every caller of refreshContent increments it
 * afterwards; refreshContent lowers it again when there is no network. Opening or re-showing the
 * fragment also clears unread-message counters in the qtkt preferences, and may hide the tab's red
 * dot.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.HomeActivity;
import com.belravia.activity.adapter.MessageAdapter;
import com.belravia.activity.model.MessageInfo;
import com.belravia.activity.task.MessageTask;
import com.belravia.activity.utils.NetConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置消息界面
 */

public class MessageFragment extends Fragment implements View.OnClickListener {
    /**
     * The next page to request. It becomes 2 once the first request for page 1 has been sent.
     */
    private int page = 1;
    /**
     * Total number of pages from the last reply's _meta; it is 0 until a reply arrives.
     */
    private int pageCount;
    private PullToRefreshListView mListView;
    private MessageAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. Replies clear it for page 1 and append to it for later
     * pages.
     */
    private List<MessageInfo.ItemsBean> itemsBeen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initView(view);
        initData();
        setData();
        setListener();
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        return view;
    }

    private void setListener() {

    }

    private void setData() {
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");

        mListView.setAdapter(mAdapter);
        // BOTH enables pull-down to refresh and pull-up to load more; refreshContent narrows this
        // to PULL_FROM_START on the last page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 first makes a refresh restart from the top. Afterwards page is 2,
                // so the next pull-up asks for page 2.
                page = 1;
                refreshContent(1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loading more stops once page passes pageCount; before the first reply pageCount
                // is 0, so pulling up only ends.
                if (page <= pageCount) {
                    refreshContent(page);
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }

            }
        });
    }

    private void initData() {
        //小红点消失
        SharedPreferences sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // Setting msg_sys to 0 marks system messages as read. commit writes synchronously, before
        // the check below reads the same preferences.
        sp.edit().putInt("msg_sys", 0).commit();

        // The combined msg_cnt and the red dot in the activity's tab bar are cleared only when
        // class messages are also read.
        if (sp.getInt("msg_class", 0) == 0) {
            sp.edit().putInt("msg_cnt", 0).commit();
            getActivity().findViewById(R.id.msg_tab_has).setVisibility(View.GONE);
        }

        itemsBeen = new ArrayList<>();
        mAdapter = new MessageAdapter(getActivity(), itemsBeen);

    }

    private void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_message_content);
        LinearLayout empty_view = (LinearLayout) view.findViewById(R.id.ll_waitclass_empty);
        mListView.setEmptyView(empty_view);
        refreshContent(1);
        page++;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host activity to be HomeActivity.
        HomeActivity parentActivity = (HomeActivity) getActivity();
        switch (v.getId()) {
            case R.id.btn_back:
                // Back swaps the activity's content container over to MsgFragment.
                parentActivity.showAndHide(R.id.fl_home_content, MsgFragment.class);
                break;
        }
    }

    public void refreshContent(final int page) {
        //获得网络情况
        String type = NetConnection.checkNetworkAvailable(getActivity());
        // Without a network nothing is requested, the list keeps its current items and a pull
        // ends.
        if (type.equals("无网络链接")) {
            mListView.onRefreshComplete();
            // Nothing was asked, so the caller's page++ that follows leaves this page to ask again.
            this.page = page - 1;
            // For example, a pull-up with page 3 drops the field to 2 here, and the caller's
            // increment restores it to 3.
            return;
        } else {
            // Pull-up is re-enabled before every request, in case reaching the last page had
            // turned it off.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            String urlAddress = "https://api.course.example/api/users/pushs?access-token=%s&ptype=1&access-token=" + getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE).getString("access_token", null) + "&page=" + page;
            Log.d("lkj", "bbb=https://api.course.example/api/users/pushs?ptype=1&page=" + page);
            new MessageTask() {
                @Override
                public void onCallBack(MessageInfo messageInfo) {

                    // page here is the request's own parameter, not the field, so each reply is
                    // placed by the page it asked for: page 1 replaces the list and later pages
                    // are appended.
                    if (page == 1) {
                        itemsBeen.clear();
                    }
                    itemsBeen.addAll(messageInfo.getItems());
                    // pageCount is updated on every reply, so onPullUpToRefresh stops at the
                    // latest total.
                    pageCount = messageInfo.get_meta().getPageCount();
                    mAdapter.notifyDataSetChanged();

                    mListView.onRefreshComplete();
                    // For example, with pageCount 3 the reply for page 3 switches the list to
                    // pull-down only, so no fourth page is requested; a single-page result does
                    // the same after the first load.
                    if (page == pageCount) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                }
            }.execute(urlAddress);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the system-message mark is cleared and the list
        // is reloaded from page 1, which leaves page at 2.
        if (!hidden) {
            //小红点消失
            SharedPreferences sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
            sp.edit().putInt("msg_sys", 0).commit();
            page = 1;
            refreshContent(1);
            page++;
        }
    }


}
