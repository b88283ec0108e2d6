/*
 * Shows the classes for one chosen date as a paged pull-to-refresh list, and opens a live or
 * replay screen for a tapped class. onCreate binds views and reads the saved token, then reads the
 * date from the launching Intent and asks for page 1, then wires the refresh listeners and clicks.
 * Every fetch goes through refreshContent, whose WaitClassTask callback fills itemsBeanList, the
 * same list the adapter shows. The page field holds the next page to request and pageCount the
 * total reported by the server, and the last tapped row stays in itemsBean so later dialogs act on
 * it.
 */
package com.belravia.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.QueryAdapter;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.model.ContentBean;
import com.belravia.activity.task.WaitClassTask;
import com.belravia.activity.ui.BaseActivity;
import com.belravia.activity.ui.LivingActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.ReplayActivity;
import com.belravia.activity.utils.NetConnection;
import com.belravia.activity.utils.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QueryResultActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mBack;
    private TextView mTextView;
    private PullToRefreshListView mListView;
    private QueryAdapter mAdapter;
    /**
     * Search date from the launching Intent, passed unchanged into every request URL.
     */
    private long selectTime;
    private Button mButton;
    /**
     * Next page to request; each call site bumps it right after refreshContent returns, before the
     * response arrives.
     */
    private int page = 1;
    private String access_token;
    private List<ContentBean.ItemsBean> itemsBeanList;
    /**
     * Page total from the last response; it stays 0 until the first response lands, so an early
     * pull-up just ends the refresh.
     */
    private int pageCount;
    /**
     * Created in initView for refreshContent's network message; the status-1 tap branch assigns a
     * new dialog to the same field.
     */
    private Dialog mDialog;
    private Dialog mDialog2;

    /**
     * Last tapped row, read later by showTips and replayStart after the click handler has
     * returned.
     */
    private ContentBean.ItemsBean itemsBean;

    private TextView mDialogText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_query_result);

        // Order matters: initData uses mTextView, and refreshContent needs mDialogText, mDialog,
        // mListView and access_token from initView; setData then needs the mAdapter that initData
        // creates.
        initView();
        initData();

        setData();

        setListener();

    }


    private void setListener() {

        mBack.setOnClickListener(this);
        mButton.setOnClickListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps the list row back to an index in itemsBeanList, as one row
                // sits ahead of the data rows.
                itemsBean = itemsBeanList.get(position - 1);
                // Start time comes in seconds and Date wants milliseconds, e.g. 1500000000 becomes
                // 1500000000000. Rows whose status is not 1, 2 or 3 fall through every branch and
                // do nothing.
                long start_long = itemsBeanList.get(position - 1).getStart_time() * 1000L;
                if (itemsBean.getStatus() == 1) {
                    String  start_time = new SimpleDateFormat("yyyy/MM/dd/HH:mm").format(new Date(start_long));
                    String message = "该课程直播时间为:" + start_time + ",您可准时登录电脑端demo.example或APP准备上课,不要错过哦.如有疑问请联系: 4001-234-567";
                    View viewRegister = LayoutInflater.from(QueryResultActivity.this).inflate(R.layout.register_dialog, null);
                    mDialog = new Dialog(QueryResultActivity.this, R.style.Dialog);
                    mDialog.setContentView(viewRegister);
                    mDialog.setCancelable(false);
                    TextView registerquery = (TextView) viewRegister.findViewById(R.id.tv_login_registerquery);
                    registerquery.setText(message);
                    // 网址和“APP”标绿
                    SpannableString spannableString = new SpannableString(message);
                    // Span bounds are fixed character offsets into message, so any edit to the
                    // text before or inside them moves which characters turn green.
                    spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 35, 171, 56)), 35, 47, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 35, 171, 56)), 48, 51, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    registerquery.setText(spannableString);
                    mDialog.show();
                    viewRegister.findViewById(R.id.tv_register_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                    return;
                }
                if (itemsBean.getStatus() == 2) {

                    // Types other than 0 and 3 are treated as metered and go to showTips.
                    int netType = NetUtils.getNetworkType(QueryResultActivity.this);
                    // 0：无网络
                    if (netType == 0) {
                        Toast.makeText(QueryResultActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 3：WiFi
                    if (netType == 3) {
                        // 去直播界面
                        Intent intent = new Intent(QueryResultActivity.this, LivingActivity.class);
                        Bundle bundle = new Bundle();
                        SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
                        intent.putExtra("name", sp.getString("name", null));
                        bundle.putSerializable("itemsBean", itemsBean);
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        return;
                    }

                    showTips();

                    return;
                }

                if (itemsBean.getStatus() == 3) {

                    int netType = NetUtils.getNetworkType(QueryResultActivity.this);
                    // True when either replay field is missing; it is only acted on after the
                    // no-network check, so with no network the toast wins.
                    boolean replay = itemsBean.getReplay_url() == null || itemsBean.getReplay_token() == null;
                    if (netType == 0) {
                        Toast.makeText(QueryResultActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Wi-Fi with both replay fields present goes straight to the replay screen.
                    if (netType == 3 && (itemsBean.getReplay_url() != null && itemsBean.getReplay_token() != null)) {
                        replayStart();
                        return;
                    }
                    // Reached on any available network whenever a replay field is missing.
                    if (replay) {
                        View viewRegister = LayoutInflater.from(QueryResultActivity.this).inflate(R.layout.register_dialog, null);
                        mDialog2 = new Dialog(QueryResultActivity.this, R.style.Dialog);
                        mDialog2.setContentView(viewRegister);
                        mDialog2.setCancelable(false);
                        TextView registerquery = (TextView) viewRegister.findViewById(R.id.tv_login_registerquery);
                        registerquery.setText("抱歉,该课次暂未提供回放视频.如有疑问,请联系4001-234-567");
                        mDialog2.show();
                        viewRegister.findViewById(R.id.tv_register_sure).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog2.dismiss();
                            }
                        });

                        return;
                    }
                    // Only reached when both replay fields exist but the network is not Wi-Fi.
                    showTips();

                    return;
                }
            }
        });
    }

    /**
     * Sends the saved display name (null if none is stored) and the current itemsBean in a nested
     * bundle, as the status-2 branch does for the live screen.
     */
    private void replayStart() {
        SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        String name = sp.getString("name", null);
        // 去回放界面
        Intent intent = new Intent(QueryResultActivity.this, ReplayActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("name", name);
        bundle.putSerializable("itemsBean", itemsBean);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * Built for both status 2 and 3 taps; the positive button only opens wireless settings, and
     * the negative one goes on with playback.
     */
    private void showTips() {
        InitDialog.netDialog(this)
                .setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4001-234-567")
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
                // Chooses live or replay from the status of the row kept in itemsBean.
                if (itemsBean.getStatus() == 2) {
                    // 去直播界面
                    Intent intent = new Intent(QueryResultActivity.this, LivingActivity.class);
                    Bundle bundle = new Bundle();
                    SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
                    intent.putExtra("name", sp.getString("name", null));
                    bundle.putSerializable("itemsBean", itemsBean);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    return;
                }
                replayStart();
            }
        }).create().show();
    }

    /**
     * Sets the pull labels, attaches the adapter and allows pulling from both ends.
     */
    private void setData() {
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");

        mListView.setAdapter(mAdapter);

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1 and leaves page at 2, matching the state after
                // initData.
                page = 1;
                refreshContent("https://api.demo.example/api/users/classs?access-token=%s&expand=course,replay_num&search_date=%d&page=%d", access_token, selectTime, 1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example with pageCount 3: page 2 and then 3 are fetched, page reaches 4, and
                // further pulls only end the refresh.
                if (page <= pageCount) {
                    refreshContent("https://api.demo.example/api/users/classs?access-token=%s&expand=course,replay_num&search_date=%d&page=%d", access_token, selectTime, page);
                    page++;
                } else {
                    // Without this call the pull-up spinner would never stop, since no request
                    // runs.
                    mListView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * Creates the list shared with the adapter before any response can append to it.
     */
    private void initData() {
        itemsBeanList = new ArrayList<>();
        mAdapter = new QueryAdapter(this, itemsBeanList);

        Intent intent = getIntent();
        String time = intent.getStringExtra("time");
        // A missing extra gives 0, which is still sent as search_date.
        selectTime = intent.getLongExtra("selectTime", 0);
        mTextView.setText(time);
        // Initial request for page 1; the increment that follows makes the next pull-up ask for
        // page 2.
        refreshContent("https://api.demo.example/api/users/classs?access-token=%s&expand=course,replay_num&search_date=%d&page=%d", access_token, selectTime, 1);
        page++;
    }

    private void initView() {
        // access_token may be null if none was saved; it is formatted into the URL as is.
        SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        mToolbar = (Toolbar) findViewById(R.id.tb_queryresult);
        setSupportActionBar(mToolbar);
        mTextView = (TextView) findViewById(R.id.tv_queryresult_date);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_queryresult_content);
        mBack = (TextView) findViewById(R.id.tv_queryresult_back);
        mButton = (Button) findViewById(R.id.bt_queryresult_back);

        View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        mDialogText = (TextView) view_dialog.findViewById(R.id.tv_dialog_text);
        mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(view_dialog);
        mDialog.setCancelable(true);

        LinearLayout empty_view = (LinearLayout) findViewById(R.id.ll_queryresult_empty);
        // The library shows this layout whenever the adapter holds no rows.
        mListView.setEmptyView(empty_view);

    }


    /**
     * Runs asynchronously: it returns before data arrives, and its page, access_token and
     * selectTime parameters shadow the fields, so the field is written through this.page.
     */
    public void refreshContent(String path, String access_token, long selectTime, final int page) {

        // Goes only by the status string NetConnection returns.
        if (NetConnection.checkNetworkAvailable(QueryResultActivity.this).equals("无网络链接")) {

            mDialogText.setText("当前网络不可用，请检查您的网络后再尝试");
            mDialog.show();
            mListView.onRefreshComplete();
            // Nothing was asked, so the caller's page++ that follows leaves this page to ask again.
            this.page = page - 1;
            return;
        }
        // Restores pull-up in case an earlier last-page response had switched it off.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        new WaitClassTask() {
            @Override
            public void onCallBack(ContentBean mContentBean) {

                // A null result is handled as a lost session: the user is sent to login and this
                // screen closes.
                if (mContentBean == null) {
                    Toast.makeText(QueryResultActivity.this, "账号在其他应用设备上登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(QueryResultActivity.this, LoginActivity.class));
                    finish();
                } else {
                    // Page 1 replaces the list, as after a pull-down; later pages append to it.
                    if (page == 1) {
                        itemsBeanList.clear();
                    }
                    itemsBeanList.addAll(mContentBean.getItems());

                    pageCount = mContentBean.get_meta().getPageCount();

                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    // Once the last page is loaded, only pull-down stays on; e.g. page 3 of 3
                    // disables pull-up until the next request resets the mode.
                    if (page == pageCount) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        }.execute(String.format(path, access_token, selectTime, page));
    }


    /**
     * Both back controls just close the screen; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_queryresult_back:
                    finish();
                    break;
                case R.id.bt_queryresult_back:
                    finish();
                    break;
            }
        }
    }
}
