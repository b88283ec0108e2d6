/*
 * Shows a paged list of report notifications fetched over HTTP, with pull-down to reload and
 * pull-up to load the next page, and opens ExamReportActivity for a tapped item. The page counter,
 * the item list shared with the adapter and the page count from the last response are shared
 * between the refresh listener and the asynchronous callbacks. Each refresh passes the current
 * page to refreshContent and then increments it, and the callbacks roll the counter back when a
 * request fails or is never sent.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.ReportAdapter;
import com.belravia.activity.inter.ReportBeanCallback;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.ReportBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.NetConnection;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ReportActivity extends BaseActivity implements View.OnClickListener {


    private ImageButton btnBack;
    private PullToRefreshListView mListView;
    private Intent intent;
    /**
     * Next page to request, starting at 1 and moving to 2 once initView sends the first request.
     */
    private int page = 1;
    private String access_token;
    private ReportAdapter mAdapter;
    /**
     * Same list instance as the adapter's data: responses append to it, and a page-1 response
     * clears it first.
     */
    private List<ReportBean.ItemsBean> itemsBeen;
    /**
     * Total page count taken from the last response's meta; it stays 0 until one arrives, so an
     * earlier pull-up ends without a request.
     */
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        getWindow().setBackgroundDrawable(null);
        // initView sends the first request for page 1 before initData creates the list and adapter
        // and before setData attaches them.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        btnBack.setOnClickListener(this);
    }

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
                // Reset to 1 so the response replaces the list; afterwards page is 2 again.
                page = 1;
                refreshContent(page);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With pageCount 3, page 3 is fetched and page becomes 4, so the next pull-up only
                // ends the refresh.
                if (page <= pageCount) {
                    refreshContent(page);
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(ReportActivity.this, ExamReportActivity.class);
                // Positions are offset by one from itemsBeen, so position 1 maps to the first
                // item; ptype 4 sends the new class report id, and any other ptype sends the
                // student class report id with ptype 5.
                if (itemsBeen.get(position - 1).getPtype() == 4) {
                    intent.putExtra("newclassreport", itemsBeen.get(position - 1).getInfo().getNew_class_report_id());
                    intent.putExtra("ptype", 4);
                } else {
                    intent.putExtra("studentclassreport", itemsBeen.get(position - 1).getInfo().getStudent_class_report_id());
                    intent.putExtra("ptype", 5);
                }
                startActivity(intent);
            }
        });
    }

    private void initData() {
        SharedPreferences sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // Clears the msg_class counter, and clears msg_cnt only when msg_sys is 0 or missing.
        sp.edit().putInt("msg_class", 0).commit();
        if (sp.getInt("msg_sys", 0) == 0) {
            sp.edit().putInt("msg_cnt", 0).commit();
        }
        itemsBeen = new ArrayList<>();
        mAdapter = new ReportAdapter(itemsBeen);
    }

    private void initView() {
        // Null when no token is stored; String.format then writes the text "null" into the URL.
        access_token = getSharedPreferences("qtkt", Context.MODE_PRIVATE).getString("access_token", null);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_message_content);
        refreshContent(1);
        page++;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 刷新列表内容
     */
    public void refreshContent(final int page) {

        // A request is sent only when the connection check returns something other than its
        // no-network text.
        if (!NetConnection.checkNetworkAvailable(this).equals("无网络链接")) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            // The URL is built from the page argument, not from the field that callers have
            // already incremented.
            HttpUtils.initOkhttp(String.format("https://api.service.example/api/users/pushs?&ptype=%d&expand=info&access-token=%s&page=%d", 4,
                    access_token, page), this).execute(new ReportBeanCallback(ReportActivity.this) {

                @Override
                public void onError(Call call, Exception e, int id) {
                    mListView.onRefreshComplete();
                    // The caller's page++ already ran, so the failed page is the one asked next.
                    ReportActivity.this.page = page;
                }

                @Override
                public void onResponse(ReportBean response, int id) {
                    // Page 1 replaces the list; every other page appends to it.
                    if (page == 1) {
                        itemsBeen.clear();
                    }
                    itemsBeen.addAll(response.getItems());
                    pageCount = response.get_meta().getPageCount();
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    // On the last page pull-up is switched off; for example, pageCount 1 on the
                    // first load leaves only pull-down.
                    if (page == pageCount) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            });
        } else {
            mListView.onRefreshComplete();
            // Nothing was asked, so the caller's page++ that follows leaves this page to ask again.
            this.page = page - 1;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a login-state event on the default EventBus when this screen closes.
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.loginstate = "yes";
        EventBus.getDefault().post(messageEvent);
    }
}
