/*
 * Lists classes that have replays (search_type 2), loading them page by page through WaitClassTask
 * into mItems, the list ReplayAdapter shows. The field page is the next page to ask for: pull-down
 * restarts at 1, pull-up continues while page is at most pageCount, and reaching the last page
 * turns pull-up off. Tapping a row picks one of four outcomes: a no-network toast, a no-replay
 * dialog, a data-cost warning from showTips, or starting ReplayActivity at once. The choice
 * depends on the network type and on whether the item has both a replay URL and a token. A null
 * response sends the user to LoginActivity.
 */
package com.belravia.activity.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.ReplayActivity;
import com.belravia.activity.adapter.ReplayAdapter;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.model.ContentBean;
import com.belravia.activity.task.WaitClassTask;
import com.belravia.activity.utils.NetConnection;
import com.belravia.activity.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @function: 回放界面;
 *
 */
public class ReplayFragment extends Fragment {

	private PullToRefreshListView mListView;
	private int pageCount;
	private int page = 1;
	/**
	 * Read once in initView, so a token saved later is only used after the view is rebuilt.
	 */
	private String access_token;
	private SharedPreferences preferences;
	private ReplayAdapter mAdapter;
	private List<ContentBean.ItemsBean> mItems;
	private LinearLayout ll_replay_click;
	/**
	 * The last tapped item. replayStart sends it, including when it runs later from the showTips
	 * dialog.
	 */
	private ContentBean.ItemsBean itemsBean;
	private Intent intent;
	/**
	 * The no-network dialog shared by every load. refreshContent only sets its text and shows it,
	 * so it must be built before the first request.
	 */
	private Dialog mDialog;
	private TextView mDialogText;
	private Dialog mDialog2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_replay, container, false);
		// 初始化对象
		initView(view);
		// 准备数据
		initData();
		// 给适配器加数据
		setData();
		// 监听条目点击事件
		setListener();
		return view;
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ll_replay_click.setVisibility(View.VISIBLE);
				// The position is shifted down by one before indexing mItems, so row position 1
				// maps to mItems index 0.
				itemsBean = mItems.get(position - 1);
				boolean isBelraViaUse=false;
				int netWorkType=NetUtils.getNetworkType(getActivity());
				if((itemsBean.getReplay_url()==null)||(itemsBean.getReplay_token()==null))
				{
					isBelraViaUse=true;
				}
				
				// Type 0 is checked before the item, so an offline tap always gets the toast, even
				// for an item with no replay.
				if(netWorkType==0)
				{
					Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
				}else if ((netWorkType==3)&&(itemsBean.getReplay_url()!=null)&&(itemsBean.getReplay_token()!=null)) {

					replayStart();
				} else if(isBelraViaUse)
				{
					final View viewRegister = LayoutInflater.from(getActivity()).inflate(R.layout.register_dialog, null);
					mDialog2 = new Dialog(getActivity(), R.style.Dialog);
					mDialog2.setContentView(viewRegister);
					mDialog2.setCancelable(false);
					TextView text = (TextView)viewRegister.findViewById(R.id.tv_login_registerquery);
					text.setText("抱歉,该课次暂未提供回放视频.如有疑问,请联系4000-000-000");
					mDialog2.show();
					viewRegister.findViewById(R.id.tv_register_sure).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog2.dismiss();
						}
					});	
				}
				else {
					// This branch covers playable items on networks other than type 3, which
					// reach showTips.
					showTips();
				}
			}
		});
	}

	private void showTips() {
		InitDialog.netDialog(getActivity())
				.setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4000-000-000")
				.setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opening settings does not start playback; the user has to tap the item again
				// after switching networks.
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				dialog.dismiss();
			}
		}).setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Plays the item stored in itemsBean when the row was tapped.
				replayStart();
			}
		}).create().show();
	}
	public void replayStart()
	{
		intent = new Intent(getActivity(), ReplayActivity.class);
		Bundle bundle = new Bundle();
		// The name may be null when none was saved. The item travels as a Serializable inside a
		// nested Bundle stored under the key bundle.
		intent.putExtra("name", preferences.getString("name", null));
		bundle.putSerializable("itemsBean", itemsBean);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	/**
	 * 给适配器加数据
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
				// 下拉刷新数据
				refreshContent("https://api.service.example/api/users/classs?access-token=%s&expand=course,replay_num&search_type=%d&page=%d",
						access_token, 2, 1);
				page++;

			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageCount is 0 until a response has come in, so a pull-up before the first load
				// only ends.
				if (page <= pageCount) {
					// 上拉加载数据
					refreshContent("https://api.service.example/api/users/classs?access-token=%s&expand=course,replay_num&search_type=%d&page=%d",
							access_token, 2, page);
					page++;
				} else {
					mListView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 加载回放列表的一页
	 * 
	 * @param token
	 */
	public void refreshContent(final String path, String token, final int type, final int page) {
		// Offline, the shared dialog is shown instead of a request, and the spinner is ended at
		// once.
		if (NetConnection.checkNetworkAvailable(getActivity()).equals("无网络链接")) {

			mDialogText.setText("当前网络不可用，请检查您的网络后再尝试");
			mDialog.show();
			mListView.onRefreshComplete();
			// Nothing was asked, so the caller's page++ that follows leaves this page to ask again.
			this.page = page - 1;
		} else {
			// Pull-up is turned back on for every request because the callback turns it off once
			// the last page arrives.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			new WaitClassTask() {
				@Override
				public void onCallBack(ContentBean mContentBean) {
					// A null result is treated as a lost login: a toast appears, LoginActivity
					// opens, and the host activity finishes.
					if (mContentBean == null) {
						Toast.makeText(getActivity(), "账号在其他应用设备上登录,请重新登录", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(getActivity(), LoginActivity.class));
						getActivity().finish();
					} else {
						// Page 1 replaces the list so a pull-down does not duplicate rows; later
						// pages append.
						if (page == 1) {
							mItems.clear();

						}
						mItems.addAll(mContentBean.getItems());
						pageCount = mContentBean.get_meta().getPageCount();
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
						// With pageCount 3, loading page 3 leaves only pull-down until the next
						// request.
						if (page == pageCount) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}
			}.execute(new String[] { String.format(path, token, type, page) });
		}
	}

	/**
	 * 准备适配器
	 */
	private void initData() {
		// The first request is already started in initView before these exist, so its callback
		// relies on arriving after onCreateView returns.
		mItems = new ArrayList<ContentBean.ItemsBean>();
		// 准备适配器
		mAdapter = new ReplayAdapter(getActivity(), mItems);
	}

	/**
	 * 初始化对象
	 */
	private void initView(View view) {
		// On a repeat onCreateView the field still points to the previous view's layout, which is
		// hidden before the field is rebound. On the first call the field is null and this step is
		// skipped.
		if (ll_replay_click != null) {
			ll_replay_click.setVisibility(View.GONE);
		}
		ll_replay_click = (LinearLayout) view.findViewById(R.id.ll_replay_click);
		// Mode 0 is MODE_PRIVATE; the token and the name used by replayStart both come from this
		// file.
		preferences = getActivity().getSharedPreferences("qtkt", 0);
		access_token = preferences.getString("access_token", null);

		// Built before the first refreshContent call below, which shows this dialog when there is
		// no network.
		View view_dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
		mDialogText = (TextView) view_dialog.findViewById(R.id.tv_dialog_text);
		mDialog = new Dialog(getActivity(), R.style.Dialog);
		mDialog.setContentView(view_dialog);
		mDialog.setCancelable(true);
		// 找到listview
		mListView = (PullToRefreshListView) view.findViewById(R.id.lv_replay_content);

		LinearLayout empty_view = (LinearLayout) view.findViewById(R.id.ll_replay_empty);
		mListView.setEmptyView(empty_view);
		// 加载第一页数据
		refreshContent("https://api.service.example/api/users/classs?access-token=%s&expand=course,replay_num&search_type=%d&page=%d",
				access_token, 2, 1);
		// Leaves page at 2, the page the first pull-up will ask for.
		page++;
	}
}
