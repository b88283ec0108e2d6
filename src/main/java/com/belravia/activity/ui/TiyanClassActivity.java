/*
 * Shows the signed-in user's list of trial classes. The list is fetched over HTTP with the stored
 * access token and shown by a TiyanAdapter inside a pull-to-refresh RecyclerView. onCreate runs
 * initView, initData, setData and setListener in that order, because each step uses fields set by
 * the one before: initView supplies the preferences and swipe layout that refreshContent needs,
 * and initData creates the adapter that the later steps configure. mData is the one list shared by
 * the adapter and every click handler. Tapping a row's child view leads to live class, replay or
 * report screens according to the item's flags, after a network check.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.belravia.activity.adapter.TiyanAdapter;
import com.belravia.activity.inter.TiyanBeanCallback;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.TiyanBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.utils.NetUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 体验课程页面
 */
public class TiyanClassActivity extends BaseActivity implements View.OnClickListener {
    private FloatingMenuButton fab;
    private ImageView mBack;
    private TiyanAdapter mAdapter;
    private Intent intent;
    private View emptyView;
    private View noMoreDatView;
    /**
     * Handed to the adapter in initData; refreshContent clears and refills this same instance, so
     * reassigning it would leave the adapter showing a stale list.
     */
    private List<TiyanBean.DataBean> mData;
    private RecyclerView mRecyclerView;
    private SharedPreferences sp;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Re-read from preferences on every refresh rather than cached once, so a token saved after
     * this screen was created is picked up.
     */
    private String access_token;
    private Button mEmptyButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiyan_class);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mEmptyButton.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // class_time_bright is checked before report_bright, so an item with both set to 1
                // goes to playback, not the report. Any network type other than 0 or 3 shows the
                // data-usage tips dialog, which can still continue to playOrReplay.
                if (mData.get(position).getClass_time_bright() == 1) {
                    int netWorkState = NetUtils.getNetworkType(TiyanClassActivity.this);
                    // 0: 无网络, 3: wifi
                    if (netWorkState == 0){
                        Toast.makeText(TiyanClassActivity.this,"当前网络不可用，请检查您的网络后再尝试",Toast.LENGTH_SHORT).show();
                    }else if (netWorkState == 3){
                        playOrReplay(position);
                    }else {
                        showTips(position);
                    }
                } else if (mData.get(position).getReport_bright() == 1) {
                    intent = new Intent(TiyanClassActivity.this, ExamReportActivity.class);
                    // getStudent_report() is dereferenced directly, so an item whose report_bright
                    // is 1 must carry a student report object.
                    intent.putExtra("studentclassreport", mData.get(position).getStudent_report().getStudent_report_id());
                    intent.putExtra("ptype", 5);
                    startActivity(intent);
                }
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               // A tap on the row body opens the class detail for class_id whatever the item's
               // flags are.
               intent = new Intent(TiyanClassActivity.this, TiyanInfoActivity.class);
                intent.putExtra("class_id",mData.get(position).getClass_id());
                startActivity(intent);
            }
        });
    }

    private void playOrReplay(final int position) {
        // Only states 3 and 4 lead anywhere. Any other state, or a channel other than 1 or 2,
        // makes the tap do nothing.
        if (mData.get(position).getClass_time_state() == 3) {
            if (mData.get(position).getClass_channel() == 2) {
                intent = new Intent(TiyanClassActivity.this, LivingActivity.class);
                // class_id and start_time arrive as strings and are parsed here. A non-numeric
                // value throws NumberFormatException before the activity starts.
                intent.putExtra("id", Integer.parseInt(mData.get(position).getClass_id()));
                intent.putExtra("start_time", Long.parseLong(mData.get(position).getStart_time()));
                startActivity(intent);
            } else if (mData.get(position).getClass_channel() == 1) {
                // Channel 1 asks first. Only the positive button opens ClassInActivity with the
                // class id and eeo_url; the negative button just closes the dialog.
                InitDialog
                        .whichClass(TiyanClassActivity.this)
                        .setPositiveButton("继续使用APP上课", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                intent = new Intent(TiyanClassActivity.this, ClassInActivity.class);
                                // mData is read when the button is pressed, not when the dialog
                                // opened. A refresh in between can change which item this position
                                // points to.
                                intent.putExtra("classtimeid", mData.get(position).getClass_id());
                                intent.putExtra("eeo_url", mData.get(position).getEeo_url());
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("使用电脑上课", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        } else if (mData.get(position).getClass_time_state() == 4) {
            //回放
            if (mData.get(position).getClass_channel() == 2) {
                intent = new Intent(TiyanClassActivity.this, ReplayActivity.class);
                intent.putExtra("replay_num", mData.get(position).getReplay_num());
                intent.putExtra("student_client_token", mData.get(position).getStudent_client_token());
                intent.putExtra("replay_token",mData.get(position).getReplay_token());
                startActivity(intent);
            } else if (mData.get(position).getClass_channel() == 1) {
                // Replay on channel 1 passes only eeo_url, without the classtimeid that the live
                // case sends.
                intent = new Intent(TiyanClassActivity.this, ClassInActivity.class);
                intent.putExtra("eeo_url", mData.get(position).getEeo_url());
                startActivity(intent);
            }
        }
    }

    private void setData() {
        mAdapter.openLoadAnimation(2);
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(16).setDividerColor(Color.parseColor("#eeeeee")));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        // The footer is added to the adapter as a separate view, so it does not occupy a slot in
        // mData.
        mAdapter.addFooterView(noMoreDatView);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        // The adapter wraps mData directly. Changes to the list appear once notifyDataSetChanged
        // is called.
        mAdapter = new TiyanAdapter(R.layout.learn_item, mData);
        // The first load starts here, before setData has attached the adapter to the RecyclerView.
        refreshContent();
    }

    private void initView() {
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        // Opened in private mode; refreshContent reads access_token from this same file.
        sp = this.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        mBack = (ImageView) findViewById(R.id.iv_tiyan_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_tiyan_content);

        // Inflated without a parent. The empty view is only attached to the adapter when a
        // response has no items, and its button is wired in setListener.
        emptyView = LayoutInflater.from(this).inflate(R.layout.learn_empty, null);
        noMoreDatView = LayoutInflater.from(this).inflate(R.layout.freedata_footer_layout, null);
        TextView mEmptyTitle = (TextView) emptyView.findViewById(R.id.tv_learn_title);
        TextView mEmptySubTitle = (TextView) emptyView.findViewById(R.id.tv_learn_subtitle);
        mEmptyButton = (Button) emptyView.findViewById(R.id.bt_learn_empty);

        mEmptyTitle.setText("");
        mEmptySubTitle.setText("您还没有预约体验课，快去" + "选课中心选课！");
        mEmptySubTitle.setTextColor(getResources().getColor(R.color.font_en));
        mEmptyButton.setText("去选课");
    }

    private void refreshContent() {
        // A missing token gives null, which String.format writes into the query as the text
        // "null".
        access_token = sp.getString("access_token", null);
        // The spinner is turned on by hand so the first load shows it too. Each callback turns it
        // off.
        swipeRefreshLayout.setRefreshing(true);
        Log.d("TAG", "refreshContent");
        HttpUtils
                .initOkhttp(String.format("https://learn.example/api/learn-centers/experience-list?access-token=%s", access_token), this)
                .execute(new TiyanBeanCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeRefreshLayout.setRefreshing(false);
                        // A message containing 401 is treated as the account having been signed in
                        // on another device, so the user is sent to LoginActivity and this screen
                        // closes. Any other failure, including a null message, shows the network
                        // toast and keeps the current list.
                        if (e.getMessage() != null && (e.getMessage().contains("401"))) {
                            Toast.makeText(TiyanClassActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(TiyanClassActivity.this,LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(TiyanClassActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(TiyanBean response, int id) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Clearing first makes each refresh replace the list rather than append to
                        // it. An empty result leaves the list cleared and sets the empty view.
                        // response.getData() must be non-null, or the size check throws.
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

    private void showTips(final int position) {
        InitDialog.netDialog(this).setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4000-000-000")
                .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the Wi-Fi settings screen cannot be started, the general wireless
                        // settings screen opens instead. The dialog is dismissed only on the first
                        // path.
                        try {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        } catch (Exception e) {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                })
                .setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Continuing on mobile data takes the same playOrReplay path used on
                        // Wi-Fi.
                        playOrReplay(position);
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tiyan_back:
                finish();
                break;
            case R.id.bt_learn_empty:
                // 通知选课中心
                MessageEvent messageEvent = new MessageEvent();
                // The event with index 3 goes to the default EventBus for any registered
                // subscriber, and this screen then closes.
                messageEvent.index = 3;
                EventBus.getDefault().post(messageEvent);
                finish();
                break;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁后回收内存
        if (mRecyclerView != null) {
            // The RecyclerView is detached from its parent and the field set to null after
            // super.onDestroy. The null check makes a repeated call do nothing.
            ViewParent parent = mRecyclerView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRecyclerView);
            }

            mRecyclerView.removeAllViews();
            mRecyclerView = null;
        }

    }
}
