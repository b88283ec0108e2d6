/*
 * Shows class notices as pages fetched by MessageTask into itemsBeen, the same list
 * MsgClassAdapter renders. The field page holds the next page to ask for: each load of page 1
 * resets it, the caller bumps it after every request, and pull-up asks for it only while it is no
 * greater than pageCount. Each response replaces the list on page 1 or appends to it on later
 * pages. Building or re-showing the view also zeroes the stored unread count for class notices.
 */
package com.belravia.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.HomeActivity;
import com.belravia.activity.adapter.MsgClassAdapter;
import com.belravia.activity.model.MessageInfo;
import com.belravia.activity.task.MessageTask;
import com.belravia.activity.utils.NetConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @function:消息类目;
 *
 */
public class MsgClassFragment extends Fragment implements View.OnClickListener {
	private PullToRefreshListView mListView;

	private MsgClassAdapter mAdapter;

	/**
	 * Total pages reported by the latest response, and 0 until one arrives.
	 */
	private int pageCount;

	/**
	 * Next page to request: 1 before the first load, 2 once page 1 has been asked for.
	 */
	private int page = 1;

	private List<MessageInfo.ItemsBean> itemsBeen;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		((TextView) view.findViewById(R.id.msg_common_title)).setText("上课通知");
		// initView already starts the page 1 request, while itemsBeen and mAdapter only exist
		// after initData, so the response callback must arrive after this method returns.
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

	/**
	 * 给控件添加适配器
	 */
	private void setData() {
		ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
		loadingLayoutProxy.setReleaseLabel("手放开");
		loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
		loadingLayoutProxy.setPullLabel("马上为您加载");

		// 设置适配器
		mListView.setAdapter(mAdapter);

		// 条目的刷新方式（上拉 ，下拉，刷新）
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		// 设置监听
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新，从第一页开始
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 初始化页数
				page = 1;
				// 下拉数据
				refreshContent(1);
				// With pageCount 3, page becomes 2 here, and pull-ups ask for pages 2 and 3. Page
				// then reaches 4, which exceeds pageCount, so further pull-ups only end the
				// spinner.
				page++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageCount stays 0 until the first response arrives, so a pull-up before then
				// loads nothing and only ends.
				if(page<=pageCount)
				{
				// 上拉加载更多数据
				refreshContent(page);
				page++;
				} else {
					// No request is started here, so the spinner has to be ended directly.
					mListView.onRefreshComplete();
				}
			}
		});
		// 添加点击监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				HomeActivity parentActivity = (HomeActivity) getActivity();
				// The tapped position is not used; any row opens the same schedule screen.
				parentActivity.showAndHide(R.id.fl_home_content, ScheduleFragment.class);
				parentActivity.setIndex();
			}
		});
	}

	/**
	 * 清零未读数并准备适配器
	 */
	private void initData() {
		// 上课通知取零
		getActivity().getSharedPreferences("qtkt", 0).edit().putInt("msg_class", 0).commit();
		// The overall count msg_cnt and the tab badge are cleared only when the system-notice
		// count msg_sys is also 0, so unread system notices keep the badge showing.
		if (getActivity().getSharedPreferences("qtkt", 0).getInt("msg_sys", 0) == 0) {
			// 消息数取零
			getActivity().getSharedPreferences("qtkt", 0).edit().putInt("msg_cnt", 0).commit();
			getActivity().findViewById(R.id.msg_tab_has).setVisibility(View.GONE);
		}

		// The adapter holds this same list, so the callback's clear and addAll followed by
		// notifyDataSetChanged is how new rows reach the screen.
		itemsBeen = new ArrayList<>();
		// 准备适配器
		mAdapter = new MsgClassAdapter(getActivity(), itemsBeen);

	}

	private void initView(View view) {
		// 找到listview
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_message_content);

		LinearLayout empty_view = (LinearLayout) view.findViewById(R.id.ll_waitclass_empty);
		mListView.setEmptyView(empty_view);
		// 加载第一页数据
		refreshContent(1);
		page++;
	}

	@Override
	public void onClick(View v) {
		HomeActivity parentActivity = (HomeActivity) getActivity();
		switch (v.getId()) {
		case R.id.btn_back:
			parentActivity.showAndHide(R.id.fl_home_content, MsgFragment.class);
			break;
		}

	}

	public void refreshContent(final int page) {
		// The helper returns a status string, and only the exact no-network text skips the
		// request.
		if (!NetConnection.checkNetworkAvailable(getActivity()).equals("无网络链接")) {
			// Pull-up is turned back on for every request because the callback turns it off once
			// the last page arrives.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			new MessageTask() {
				@Override
				public void onCallBack(MessageInfo messageInfo) {
					// Page 1 replaces the list so a pull-down does not duplicate rows.
					if (page == 1) {
						itemsBeen.clear();
					}
					itemsBeen.addAll(messageInfo.getItems());
					pageCount = messageInfo.get_meta().getPageCount();
					mAdapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
					// With pageCount 3, loading page 3 leaves only pull-down, and the next page 1
					// request turns pull-up back on.
					if (page == pageCount) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
			}.execute(new String[] { "https://api.service.example/api/users/pushs?access-token=%s&ptype=2&expand=info&access-token=" + getActivity().getSharedPreferences("qtkt", 0).getString("access_token",null)+"&page="+page });
		} else {
			mListView.onRefreshComplete();
			// Nothing was asked, so the caller's page++ that follows leaves this page to ask again.
			this.page = page - 1;
		}
	}
	@Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
    		// Only msg_class is zeroed here; unlike initData, msg_cnt and the tab badge are left
    		// untouched.
    		getActivity().getSharedPreferences("qtkt", 0).edit().putInt("msg_class", 0).commit();
        	 // 重新加载第一页
    		page = 1;
            refreshContent(1);
            page++;
        }
    }

}
