/*
 * Lists the user's past courses in a pull-to-refresh RecyclerView and opens a course's detail page
 * when a row is tapped. onCreate runs initView, initData, setData and setListener in that order:
 * initData creates the shared mData list and the adapter and starts the first load, and setData
 * attaches the adapter to the RecyclerView. refreshContent downloads the list with the stored
 * access token and refills mData in place, so the adapter, which holds the same list, only needs
 * notifyDataSetChanged. An empty result shows an empty view whose button posts an EventBus event
 * and closes the screen.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.AgoScheduleAdapter;
import com.belravia.activity.inter.AgoBeanCallback;
import com.belravia.activity.model.AgoScheduleBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 往期课程
 */

public class AgoClassActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mBack;
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is given to the adapter; it is cleared and refilled but never
     * reassigned, so the adapter always shows its current contents.
     */
    private List<AgoScheduleBean.DataBean> mData;
    private AgoScheduleAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferences sp;
    private String access_token;
    private Intent intent;
    private View emptyView;
    private TextView mTitle;
    private Button mEmptyButton;
    /**
     * Footer view added once in setData, below the course rows.
     */
    private View noMoreDatView;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiyan_class);
        // initView must come first: refreshContent, started from initData, uses sp and
        // swipeRefreshLayout, and setListener needs the adapter that initData creates.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mEmptyButton.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));//刷新进度条颜色
        //下拉刷新加载事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击跳转到课程详情
                intent = new Intent(AgoClassActivity.this, AgoInfoActivity.class);
                // position is used directly as an index into mData, the list the adapter displays.
                intent.putExtra("class_id", mData.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setData() {
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(16)
                .setDividerColor(Color.parseColor("#eeeeee")));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(AgoClassActivity.this, LinearLayoutManager.VERTICAL, false));
        mAdapter.addFooterView(noMoreDatView);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        // learn_item is the row layout the adapter uses for each course.
        mAdapter = new AgoScheduleAdapter(R.layout.learn_item, mData);
        //加载数据
        refreshContent();
    }

    private void initView() {
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        mBack = (ImageView) findViewById(R.id.iv_tiyan_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_tiyan_content);
        // Inflated without a parent and given to the adapter only when a reply is empty; its texts
        // are set once below.
        emptyView = LayoutInflater.from(AgoClassActivity.this).inflate(R.layout.learn_empty, null);
        noMoreDatView = LayoutInflater.from(this).inflate(R.layout.freedata_footer_layout, null);
        TextView mEmptyTitle = (TextView) emptyView.findViewById(R.id.tv_learn_title);
        TextView mEmptySubTitle = (TextView) emptyView.findViewById(R.id.tv_learn_subtitle);
        mEmptyButton = (Button) emptyView.findViewById(R.id.bt_learn_empty);
        mTitle.setText("往期课程");
        mEmptyTitle.setText("您还没有课程哦!");
        mEmptySubTitle.setText("（快去选课中心看看吧）");
        mEmptyButton.setText("去选课");
    }

    private void refreshContent() {
        // Read on every refresh, so a token saved after the screen opened is picked up; a missing
        // token is formatted as the text null.
        access_token = sp.getString("access_token", null);
        // The spinner is switched on for the first load as well as for pulls, and both callbacks
        // switch it off.
        swipeRefreshLayout.setRefreshing(true);
        HttpUtils.initOkhttp(String.format("https://api.learn-center.example/api/learn-centers/ago-list?access-token=%s", access_token), AgoClassActivity.this).execute(new AgoBeanCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshLayout.setRefreshing(false);
                // An error whose message contains 401 sends the user to login and closes this
                // screen; any other error, including one with no message, only shows the network
                // toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(AgoClassActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(AgoClassActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(AgoClassActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(AgoScheduleBean response, int id) {
                swipeRefreshLayout.setRefreshing(false);
                // Cleared before the size check, so a refresh that returns nothing also drops old
                // rows: with five rows shown and an empty reply, mData becomes empty and the empty
                // view is set.
                mData.clear();
                if (response.getData().size() == 0) {
                    mAdapter.setEmptyView(emptyView);
                } else {
                    mData.addAll(response.getData());
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tiyan_back:
                finish();
                break;
            case R.id.bt_learn_empty:
                //通过EventBus通知切换页面后关闭当前页
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.index = 3;
                // The event is posted before finish, while this activity still exists.
                EventBus.getDefault().post(messageEvent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        //将RecyclerView从父布局移除，避免内存泄漏
        if (mRecyclerView != null) {
            // The null check covers repeated cleanup; once this block runs the field is null, so
            // nothing may use mRecyclerView afterwards.
            ViewParent parent = mRecyclerView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRecyclerView);
            }
            mRecyclerView.removeAllViews();
            mRecyclerView = null;
        }
        // super.onDestroy runs last, after the view cleanup above.
        super.onDestroy();
    }
}
