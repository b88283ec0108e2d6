/*
 * Shows a paged, pull-to-refresh list of homework notices fetched from a server, and opens
 * HomeworkActivity for a tapped notice. A pull-down reloads page 1 and replaces the list. A
 * pull-up appends the next page until the page total from the last response is passed. The page
 * field is the shared cursor: each refreshContent call is followed by page++, and refreshContent
 * rolls it back when offline. Closing the screen posts a MessageEvent on the default EventBus.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.WorkNoticeAdapter;
import com.belravia.activity.inter.HworkCallback;
import com.belravia.activity.model.HworkBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.utils.NetConnection;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class HomeworkListActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private PullToRefreshListView mListView;
    private List<HworkBean.ItemsBean> itemsBeen;
    private String access_token;
    /**
     * Next page to request; after page n is asked for it holds n+1.
     */
    private int page = 1;
    /**
     * Page total from the last response's meta; it stays 0 until a response arrives, so an earlier
     * pull-up only ends the refresh.
     */
    private int pageCount;
    private WorkNoticeAdapter mAdapter;
    private SharedPreferences sp;
    private String type;
    private String sort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitylist_homework);
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        setData();
        setListener();

    }

    private void setListener() {
        btnBack.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one because of the pull-to-refresh header
                String subject = itemsBeen.get(position - 1).getInfo().getSubject();
                // The subject text becomes the type extra: "英语" gives "2", "语文" gives "1", any
                // other subject "3".
                if (subject.equals("英语")) {
                    type = "2";
                } else if (subject.equals("语文")) {
                    type = "1";
                } else {
                    type = "3";
                }
                // A title containing "待更正" sends sort "3", any other title "4".
                if (itemsBeen.get(position - 1).getTitle().contains("待更正")) {
                    sort = "3";
                } else {
                    sort = "4";
                }
                Intent intent = new Intent(HomeworkListActivity.this, HomeworkActivity.class);
                intent.putExtra("fromwhichactivity", 2);
                intent.putExtra("type", type);
                intent.putExtra("sort", sort);
                intent.putExtra("classid", itemsBeen.get(position - 1).getInfo().getClass_time_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On leaving, a MessageEvent with loginstate "yes" goes to EventBus subscribers.
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.loginstate = "yes";
        EventBus.getDefault().post(messageEvent);
    }

    private void setData() {
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");
        mListView.setAdapter(mAdapter);
        // BOTH allows both pull directions; refreshContent resets BOTH on each online request and
        // narrows it to PULL_FROM_START on the last page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloading starts over: page 1 is requested, then page becomes 2 for the next
                // pull-up.
                page = 1;
                refreshContent(1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Past the last known page nothing is requested, and the refreshing state is
                // ended straight away.
                if (page <= pageCount) {
                    // With pageCount 3 and page 3, page 3 is requested and page becomes 4, so the
                    // next pull-up takes the else branch.
                    refreshContent(page);
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    private void initData() {
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        // Opening the list clears msg_class; msg_cnt is cleared only when msg_sys is 0. commit
        // writes synchronously.
        sp.edit().putInt("msg_class", 0).commit();
        if (sp.getInt("msg_sys", 0) == 0) {
            sp.edit().putInt("msg_cnt", 0).commit();
        }
        itemsBeen = new ArrayList<>();
        mAdapter = new WorkNoticeAdapter(itemsBeen);
    }

    private void initView() {
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        access_token = getSharedPreferences("qtkt", MODE_PRIVATE).getString("access_token", null);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_message_content);
        // Page 1 is requested at startup, and page moves to 2 as after a pull-down.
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
     * The page parameter shadows the field: it is the page being fetched, while this.page is the
     * caller's cursor.
     */
    public void refreshContent(final int page) {
        String url = String.format("https://api.homework-service.example/api/users/pushs?&ptype=%d&expand=info&access-token=%s&page=%d",
                3, access_token, page);
        Log.d("TAG", "refreshContent: page=" + page);
        // NetConnection returns a status string; only the exact value "无网络链接" counts as offline.
        if (NetConnection.checkNetworkAvailable(this).equals("无网络链接")) {
            toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
            mListView.onRefreshComplete();
            // Nothing was asked, so the caller's page++ that follows leaves this page to ask again.
            this.page = page - 1;
        } else {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            OkHttpUtils.get().url(url).build().execute(new HworkCallback(this) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed request only ends the refreshing state; the caller's page++ still
                    // stands, so the next pull-up asks for the following page.
                    mListView.onRefreshComplete();
                }

                @Override
                public void onResponse(HworkBean response, int id) {
                    // Page 1 replaces the list; later pages are appended after the items already
                    // shown.
                    if (page == 1) {
                        itemsBeen.clear();
                    }
                    itemsBeen.addAll(response.getItems());
                    mAdapter.notifyDataSetChanged();
                    pageCount = response.get_meta().getPageCount();
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    // On the last page pull-up is turned off; with pageCount 2, the response for
                    // page 2 leaves only pull-from-start.
                    if (page == pageCount) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            });
        }
    }
}
