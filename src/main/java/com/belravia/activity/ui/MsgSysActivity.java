/*
 * Lists system notices (push type 1) in a pull-to-refresh list that pages through the server's
 * results. It keeps the same page bookkeeping as the class-notice screen, but its items do nothing
 * when tapped. refreshContent loads one page through MessageSysTask into the itemsBeen list shared
 * with MessageAdapter. page holds the next page to ask for and pageCount the server's total.
 * Opening the screen clears the system unread flag, and closing it posts a MessageEvent on the
 * EventBus.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.MessageAdapter;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.MessageSysInfo;
import com.belravia.activity.task.MessageSysTask;
import com.belravia.activity.utils.NetConnection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MsgSysActivity extends BaseActivity implements View.OnClickListener {
    private String access_token;
    /**
     * Next page to request; it is 2 after the load started in initView.
     */
    private int page=1;
    private PullToRefreshListView mListView;
    private MessageAdapter mAdapter;
    private List<MessageSysInfo.ItemsBean> itemsBeen;
    /**
     * Server page total. It is 0 until the first reply, so a pull-up before then only ends the
     * refresh.
     */
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        setData();
        setListener();
        // The back button is bound here, since setListener attaches nothing.
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
    }

    private void setListener() {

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
                // Pull-down restarts from page 1, which replaces the list, and leaves page at 2.
                page = 1;
                refreshContent(1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once page passes pageCount, a pull-up ends without a request; with pageCount 2,
                // the pull at page 3 only completes.
                if (page <= pageCount) {
                    refreshContent(page);// 加载更多
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });

    }


    private void initData() {
        SharedPreferences sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // Marks system notices as read. msg_cnt is zeroed only if class notices (msg_class) are
        // also read.
        sp.edit().putInt("msg_sys", 0).commit();
        if (sp.getInt("msg_class", 0) == 0) {
            sp.edit().putInt("msg_cnt", 0).commit();
        }
        itemsBeen = new ArrayList<>();
        // This is a shared list, so refreshContent fills it in place and then notifies this
        // adapter.
        mAdapter = new MessageAdapter(itemsBeen);
    }

    private void initView() {
        access_token = getSharedPreferences("qtkt", Context.MODE_PRIVATE).getString("access_token", null);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_message_content);
        refreshContent(1);// 获取数据
        page++;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }

    }



    public void refreshContent(final int page) {
        String connectState = NetConnection.checkNetworkAvailable(this);
        // Only the exact no-connection text from NetConnection skips the request. The mode is
        // reset to BOTH before each request.
        if (!connectState.equals("无网络链接")) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            new MessageSysTask(this) {
                @Override
                public void onCallBack(MessageSysInfo messageInfo) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1) {
                        itemsBeen.clear();
                    }
                    itemsBeen.addAll(messageInfo.getItems());
                    pageCount = messageInfo.get_meta().getPageCount();
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    // Reaching the last page leaves only pull-down. For example, with pageCount 2,
                    // the reply for page 2 switches the mode until the next request.
                    if (page == pageCount) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }.execute(String.format("https://api.lessons.example/api/users/pushs?&ptype=%d&expand=info&access-token=%s&page=%d", 1, access_token, page));
        } else {
            mListView.onRefreshComplete();
            // Nothing was asked, so the caller's page++ that follows leaves this page to ask again.
            this.page = page - 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every close posts loginstate "yes" for EventBus subscribers.
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.loginstate = "yes";
        EventBus.getDefault().post(messageEvent);
    }
}
