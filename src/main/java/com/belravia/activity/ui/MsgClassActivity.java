/*
 * Lists class notices (push type 2) in a pull-to-refresh list, paged from the server, and lets the
 * user open a class from a notice. refreshContent fetches one page through MessageTask and either
 * replaces or extends the itemsBeen list that the adapter displays. The page field tracks the next
 * page to load and pageCount holds the server's total. Tapping a notice whose status is 1 or 2
 * asks the server for the class channel, then opens ClassInActivity after a dialog or
 * LivingActivity directly. Opening the screen clears the class-notice unread flag, and closing it
 * posts a MessageEvent on the EventBus.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.MsgClassAdapter;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.MessageInfo;
import com.belravia.activity.task.MessageTask;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.NetConnection;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgClassActivity extends BaseActivity implements View.OnClickListener {
    private String access_token;
    /**
     * Next page to request. It starts at 1 and is bumped after each request, so after the first
     * load it is 2.
     */
    private int page=1;
    private PullToRefreshListView mListView;
    private MsgClassAdapter mAdapter;
    private SharedPreferences sp;
    private List<MessageInfo.ItemsBean> itemsBeen;
    /**
     * Total pages from the last response's metadata. It is 0 until the first page arrives, so an
     * early pull-up only ends the refresh.
     */
    private int pageCount;
    private ImageButton btnBack;
    /**
     * Reused for whichever screen the latest tap opens.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        getWindow().setBackgroundDrawable(null);
        ((TextView) findViewById(R.id.msg_common_title)).setText("上课通知");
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
        // BOTH allows pull-down to reload and pull-up to load more; refreshContent narrows this to
        // pull-down once the last page arrives.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, which refreshContent treats as a full
                // replace, and then leaves page at 2.
                page = 1;
                refreshContent(1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With pageCount 3, page 2 loads and becomes 3, then page 3 loads and becomes 4.
                // After that 4 > 3, so the next pull only ends without a request.
                if (page <= pageCount) {
                    refreshContent(page);// 加载更多
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //条目点击事件
                if (itemsBeen.get(position - 1).getInfo().getStatus() == 2 || itemsBeen.get(position - 1).getInfo().getStatus() == 1) {
                    // The token is re-read from preferences on each tap rather than taken from the
                    // value read at start.
                    access_token = sp.getString("access_token", null);
                    String urlone = String.format("https://api.lessons.example/api/users/classchannels?id=%s&access-token=%s", String.valueOf(itemsBeen.get(position-1).getClass_id()), access_token);
                    HttpUtils.initOkhttp(urlone, MsgClassActivity.this).execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                final JSONObject data = jsonObject.getJSONObject("data");
                                int class_channel = data.getInt("class_channel");
                                // Channel 1 lets the user choose. The positive button opens
                                // ClassInActivity with the response's eeo_url and the class id as
                                // a string, and the negative button only closes the dialog. A
                                // channel other than 1 or 2 does nothing.
                                if (1 == class_channel) {
                                    InitDialog.whichClass(MsgClassActivity.this).setPositiveButton("继续使用APP上课", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {

                                                dialog.dismiss();
                                                intent = new Intent(MsgClassActivity.this, ClassInActivity.class);
                                                intent.putExtra("eeo_url",data.getString("eeo_url"));
                                                intent.putExtra("classtimeid",String.valueOf(itemsBeen.get(position-1).getClass_id()));
                                                startActivity(intent);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).setNegativeButton("使用电脑上课", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();

                                } else if (2 == class_channel) {
                                    // Unlike the dialog path, this passes the class id as
                                    // getClass_id returns it, with no String conversion, together
                                    // with a state of 1.
                                    intent = new Intent(MsgClassActivity.this, LivingActivity.class);
                                    intent.putExtra("id", itemsBeen.get(position - 1).getClass_id());
                                    intent.putExtra("state", 1);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

    }



    private void initData() {
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // Opening this screen marks class notices as read. The overall count msg_cnt is cleared
        // only when system notices (msg_sys) are also 0, so an unread system notice keeps the
        // count.
        sp.edit().putInt("msg_class", 0).commit();
        if (sp.getInt("msg_sys", 0) == 0) {
            sp.edit().putInt("msg_cnt", 0).commit();
        }

        itemsBeen = new ArrayList<>();
        // The adapter holds this same list object, so refreshContent changes it in place and then
        // calls notifyDataSetChanged rather than swapping lists.
        mAdapter = new MsgClassAdapter(itemsBeen);

    }

    private void initView() {
        // The token is read once here for the paging requests that refreshContent makes.
        access_token = getSharedPreferences("qtkt", Context.MODE_PRIVATE).getString("access_token", null);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_message_content);
        // Loads page 1 while the views are set up; the increment leaves page at 2 for the first
        // pull-up.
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


    /**
     * Without a network connection it only ends the pull. Each request turns both pull directions
     * back on before loading.
     */
    public void refreshContent(final int page) {
        String connectState = NetConnection.checkNetworkAvailable(this);
        // NetConnection reports its state as a string, and only the exact no-connection text skips
        // the request.
        if (!connectState.equals("无网络链接")) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            new MessageTask(this) {
                @Override
                public void onCallBack(MessageInfo messageInfo) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1) {
                        itemsBeen.clear();
                    }
                    itemsBeen.addAll(messageInfo.getItems());
                    pageCount = messageInfo.get_meta().getPageCount();
                    mAdapter.notifyDataSetChanged();
                    mListView.onRefreshComplete();
                    // On the last page, pull-up is turned off. With pageCount 3, the reply for
                    // page 3 leaves pull-down only, until the next request restores BOTH.
                    if (page == pageCount) {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }.execute(String.format("https://api.lessons.example/api/users/pushs?&ptype=%d&expand=info&access-token=%s&page=%d", 2, access_token, page));
        } else {
            mListView.onRefreshComplete();
            // Nothing was asked, so the caller's page++ that follows leaves this page to ask again.
            this.page = page - 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every close, with loginstate "yes" as the only field set.
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.loginstate = "yes";
        EventBus.getDefault().post(messageEvent);
    }
}
