/*
 * Shows a pull-to-refresh list of classes waiting to start, loaded page by page from a remote
 * endpoint using the stored access token, and lets the user open a class once its status allows
 * it. onCreateView reads preferences and starts the first load in initView, creates the list and
 * adapter in initData, sets refresh labels and pull listeners in setData, and then sets up item
 * clicks. Every load goes through refreshContent, which fills the shared itemsBeanList and
 * pageCount that the pull-up listener reads. Callers reset page before a first-page load and
 * increment it afterwards, so page holds the next page to fetch.
 */
package com.belravia.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.belravia.activity.ui.LivingActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.adapter.WaitClassAdapter;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.model.ContentBean;
import com.belravia.activity.task.WaitClassTask;
import com.belravia.activity.utils.NetConnection;
import com.belravia.activity.utils.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WaitClassFragment extends Fragment {

    //等待上课数据的请求地址
    private static final String WAITCLASS = "https://api.live.example/api/users/classs?access-token=%s&expand=course,replay_num&search_type=%d&page=%d";

    private PullToRefreshListView mListView;
    private WaitClassAdapter mAdapter;
    private List<ContentBean.ItemsBean> itemsBeanList;
    private String access_token;   //用户账户信息
    /**
     * Total pages reported by the last successful response. It stays zero until one arrives, so a
     * pull-up before then only ends the refresh animation.
     */
    private int pageCount;
    /**
     * Next page number a pull-up will request.
     */
    private int page = 1;
    private TextView mDialogText;
    private Dialog mDialog;
    /**
     * Kept so the continue button in showTips, whose callback has no list position, can still pass
     * the clicked item to LivingActivity.
     */
    private ContentBean.ItemsBean clickedItemsBean;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wait_class, container, false);
        initView(view);
        initData();
        // Must run after initData, because it attaches mAdapter, which initData creates.
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        //等待上课item的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //刷新item页面
                page = 1;
                // Each click also restarts paging and reloads the first page, leaving page at 2 as
                // after the initial load.
                refreshContent(WAITCLASS, access_token, 1, 1);
                page++;
                //获取该课程信息
                final ContentBean.ItemsBean itemsBean = itemsBeanList.get(position - 1);
                clickedItemsBean = itemsBean;
                //把该开播时间转换成毫秒数
                long start_long = itemsBeanList.get(position - 1).getStart_time() * 1000L;
                //选中item值的状态为1时表示直播时间没到，不能进入直播
                if (itemsBean.getStatus() == 1) {
                    //开播时间的格式化
                    String start_time = new SimpleDateFormat("yyyy/MM/dd/HH:mm").format(new Date(start_long));

                    //设置等待上课提示框显示内容,并显示该页面
                    String bs = "该课程直播时间为:" + start_time + ",您可准时登录电脑端live.example或APP准备上课,不要错过哦.如有疑问请联系: 400-000-0000";
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View view1 = inflater.inflate(R.layout.register_dialog, null);
                    final Dialog courseDialog = new Dialog(getActivity(), R.style.Dialog);
                    courseDialog.setContentView(view1);
                    // Not cancelable, so the dialog closes only through the sure button below.
                    courseDialog.setCancelable(false);
                    TextView registerquery = (TextView) view1.findViewById(R.id.tv_login_registerquery);
                    registerquery.setText(bs);
                    SpannableString oneInfo1 = new SpannableString(bs);
                    //把需要的字体换成不同的颜色
                    oneInfo1.setSpan(new ForegroundColorSpan(Color.argb(255, 35, 171, 56)), 35, 47, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    oneInfo1.setSpan(new ForegroundColorSpan(Color.argb(255, 35, 171, 56)), 48, 51, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Replaces the plain text set above with the coloured version.
                    registerquery.setText(oneInfo1);

                    courseDialog.show();
                    View sure = view1.findViewById(R.id.tv_register_sure);
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            courseDialog.dismiss();
                        }
                    });
                } else if (itemsBean.getStatus() == 2) {   //选中item值的状态为2时表示直播时间到，可以进入直播
                    // Type 0 gets a no-network toast, and type 3 opens the live screen directly.
                    // Any other type goes through the warning in showTips first.
                    int type = NetUtils.getNetworkType(getActivity());
                    if (type == 0) {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    } else if (type == 3) {
                        Intent intent = new Intent(getActivity(), LivingActivity.class);
                        Bundle bundle = new Bundle();
                        // LivingActivity gets the stored user name as an extra and the item
                        // serialized inside a Bundle under "bundle". showTips builds the same
                        // intent, so keep both in step.
                        intent.putExtra("name", preferences.getString("name", null));
                        bundle.putSerializable("itemsBean", itemsBean);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    } else {
                        showTips();
                    }
                }
            }
        });
    }

    //发送网络请求来刷新页面数据
    // 设置刷新标签类型
    private void setData() {
        ILoadingLayout loadingLayout = mListView.getLoadingLayoutProxy();
        loadingLayout.setReleaseLabel("手放开");
        loadingLayout.setRefreshingLabel("正在为您拼命加载");
        loadingLayout.setPullLabel("马上为您加载");

        //设置加载数据适配器
        mListView.setAdapter(mAdapter);
        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                refreshContent(WAITCLASS, access_token, 1, 1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With pageCount 3, after the initial load page is 2. Pull-ups then fetch pages 2
                // and 3, and the next pull finds page 4 > 3 and only ends the refresh.
                if (page <= pageCount) {
                    refreshContent(WAITCLASS, access_token, 1, page);
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    private void initData() {

        itemsBeanList = new ArrayList<ContentBean.ItemsBean>();
        mAdapter = new WaitClassAdapter(getActivity(), itemsBeanList);
    }

    /*
    初始化控件
     */
    private void initView(View view) {

        preferences = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        //从SharedPreference中得到access_token
        access_token = preferences.getString("access_token", null);
        //设置对话框的显示内容和显示属性
        View view_dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog, null);
        mDialogText = (TextView) view_dialog.findViewById(R.id.tv_dialog_text);
        mDialog = new Dialog(getActivity(), R.style.Dialog);
        mDialog.setContentView(view_dialog);
        mDialog.setCancelable(true);
        //找到listView的控件
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_waitclass_content);
        //当没有数据时显示的控件
        LinearLayout empty_view = (LinearLayout) view.findViewById(R.id.ll_waitclass_empty);
        mListView.setEmptyView(empty_view);
        // Initial first-page load; page becomes 2 afterwards.
        refreshContent(WAITCLASS, access_token, 1, 1);
        page++;
    }

    //获取等待上课的数据
    public void refreshContent(String path, String token, int type, final int page) {
        // Only this exact string returned by NetConnection counts as offline.
        if (NetConnection.checkNetworkAvailable(getActivity()).equals("无网络链接")) {
            mDialogText.setText("当前网络不可用，请检查您的网络后再尝试");
            mDialog.show();
            // Stops a pull animation that may have triggered this call.
            mListView.onRefreshComplete();
            // Nothing was asked, so the caller's page++ that follows leaves this page to ask again.
            this.page = page - 1;
        } else {
            // Both pull directions are re-enabled before each request, because an earlier
            // last-page response may have limited the list to pull-from-start.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            new WaitClassTask() {
                @Override
                public void onCallBack(ContentBean mContentBean) {

                    // A null result is handled as the session having ended: toast, open
                    // LoginActivity and finish the host activity.
                    if (mContentBean == null) {
                        Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    } else {
                        // Uses the captured page parameter, not the field. Page 1 replaces the
                        // list contents, and later pages append to them.
                        if (page == 1) {
                            itemsBeanList.clear();
                        }
                        itemsBeanList.addAll(mContentBean.getItems());
                        // Refreshed from each response's _meta, so later pull-ups use the latest
                        // total.
                        pageCount = mContentBean.get_meta().getPageCount();
                        mAdapter.notifyDataSetChanged();

                        mListView.onRefreshComplete();

                        // When the page just loaded is the last one, pull-up is switched off. For
                        // example, with pageCount 1 the first load already leaves only pull-down.
                        if (page == pageCount) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }

                }
            }.execute(String.format(path, token, type, page));
        }
    }

    /*
        检测非wifi网络时候弹出的提示框
         */
    private void showTips() {
        // Positive button opens the wireless settings. Negative button goes on to LivingActivity
        // with clickedItemsBean.
        InitDialog.netDialog(getActivity()).setMessage
                ("您正在使用非wifi网络,播放将产生流量费用." +
                        "您可开启wifi网络再进行播放.如有疑问请联系:" +
                        " 400-000-0000")
                .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        dialog.dismiss();
                    }
                }).setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Same extras as the direct launch in setListener, so LivingActivity reads them
                // the same way.
                Intent intent = new Intent(getActivity(), LivingActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtra("name", preferences.getString("name", null));
                ContentBean.ItemsBean itemsBean = clickedItemsBean;
                bundle.putSerializable("itemsBean", itemsBean);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        }).create().show();
    }

    @Override
    public void onResume() {
        // Reloads the first page on every resume. Because onResume also follows onCreateView, the
        // first page is requested again right after the initial load.
        page = 1;
        refreshContent(WAITCLASS, access_token, 1, 1);
        page++;
        super.onResume();
    }
}
