/*
 * Shows a paginated list of fund log records for the stored access token, grouped under month
 * labels. Loading starts by fetching the server time, whose year and month are compared with each
 * record's time to build its label. loadData converts each page's records and appends them to the
 * list shared with the adapter and with the sticky group decoration, which reads each row's label
 * to draw headers. The page field holds the next page to request, so onCreate, pull-to-refresh and
 * load-more each advance it right after starting a request.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.TuiDetailAdapter;
import com.belravia.activity.inter.TuiDetailCallback;
import com.belravia.activity.model.TuiDetailBean;
import com.belravia.activity.model.TuiDetailTagBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.library.DensityUtil;
import com.belravia.activity.view.library.StickyDecoration;
import com.belravia.activity.view.library.listener.GroupListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiDetailActivity extends BaseActivity {
    private ImageView mBack;
    private Button mGoRecharge;
    private RecyclerView mRecyclerView;
    private TuiDetailAdapter mAdapter;
    /**
     * Next page number to request; starts at 1 and becomes 2 as soon as the first request has been
     * started.
     */
    private int page = 1;
    private String access_token;
    private SharedPreferences sp;
    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Total page count from the last non-empty response; stays 0 until one arrives, so load-more
     * requests nothing before then.
     */
    private int pageCount;
    /**
     * Rows shown by the adapter and labelled by the group listener; cleared only when a page 1
     * response comes back.
     */
    private List<TuiDetailTagBean> list;
    private GroupListener groupListener;
    private long systemTime;
    private long time;
    /**
     * Server year and month as strings from CommonFunc; null until the time request succeeds,
     * which onRefresh uses to decide whether to fetch the time again.
     */
    private String yearSys;
    private String monthSys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_detail);
        // initView runs first so the token and views exist; initData creates mAdapter, which both
        // setData and setListener use.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example with 3 pages: pages 2 and 3 are loaded as the end of the list is
                // reached, leaving page at 4, which fails this test, so no request is made.
                if (page <= pageCount) {
                    loadData(page);
                    page++;
                }
            }
        }, mRecyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, whose response clears the list; the server time is
                // fetched again only if no earlier attempt succeeded.
                page = 1;
                if (yearSys == null) {
                    getSystemTime(page);
                } else {
                    loadData(page);
                }
                // Turns load-more back on, since it was switched off when the last page arrived.
                mAdapter.setEnableLoadMore(true);
                page++;
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        mGoRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TuiDetailActivity.this, ReChargeActivity.class);
                startActivity(intent);
                // Recharge replaces this screen rather than opening on top of it.
                finish();
            }
        });
    }


    private void setData() {
        groupListener = new GroupListener() {
                @Override
                public String getGroupName(int i) {
                    // Label for row i, or null past the end of the list; the decoration draws its
                    // headers from these labels.
                    return list.size() > i ? list.get(i).getIndex() : null;
                }
        };
        StickyDecoration decoration = StickyDecoration.Builder.init(groupListener)
                .setGroupBackground(Color.rgb(240, 240, 240))                                           //背景色
                .setGroupHeight(DensityUtil.dip2px(this, 35))                                    //高
                .setDivideColor(Color.parseColor("#CCCCCC"))                                            //分割线
                .setDivideHeight(DensityUtil.dip2px(this, 1f))                                           //高
                .setGroupTextColor(Color.BLACK)                                                          //字体颜色
                .setGroupTextSize(DensityUtil.sp2px(this, 15))
                .setTextSideMargin(DensityUtil.dip2px(this, 10))                                 //Item左边距
                .isAlignLeft(true)                                                                       //item左对齐
                .build();
        mRecyclerView.addItemDecoration(decoration);
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        list = new ArrayList<TuiDetailTagBean>();
        mAdapter = new TuiDetailAdapter(R.layout.tuition_detail_item,list);
        // The first page load is chained behind the server time request, so the month labels can
        // be computed.
        getSystemTime(page);
        page++;
    }

    private void getSystemTime(final int page) {
        String url = String.format("https://api.tuition.example/api/work-exams/ts?access-token=%s", access_token);
        HttpUtils httpUtils = HttpUtils.initOkhttp(url,this);
        httpUtils.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshLayout.setRefreshing(false);
                // An error message containing 401 is treated as the account being logged in on
                // another device, so the user is sent to login and this screen closes; any other
                // error only shows a network toast.
                if(e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(TuiDetailActivity.this,"该账号在其他应用设备上已登录,请重新登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(TuiDetailActivity.this, LoginActivity.class));
                    finish();
                }else {
                    Toast.makeText(TuiDetailActivity.this,"当前网络不可用，请检查您的网络后再尝试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The data field holds the server time that every record's year and month are
                    // compared against.
                    systemTime = jsonObject.getLong("data");
                    yearSys = CommonFunc.getYear(systemTime);
                    monthSys = CommonFunc.getMonth(systemTime);
                    // Loads the page passed in, which is 1 from both initData and onRefresh.
                    loadData(page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loadData(final int page) {
        String url = String.format("https://api.tuition.example/api/users/fundlogs?access-token=%s&page=%d", access_token, page);
        Log.d("TAG", "loadData: page=" + page);
        HttpUtils httpUtils = HttpUtils.initOkhttp(url,this);
        httpUtils.execute(new TuiDetailCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshLayout.setRefreshing(false);
                if(e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(TuiDetailActivity.this,"该账号在其他应用设备上已登录,请重新登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(TuiDetailActivity.this, LoginActivity.class));
                    finish();
                }else {
                    Toast.makeText(TuiDetailActivity.this,"当前网络不可用，请检查您的网络后再尝试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(TuiDetailBean response, int id) {
                // Uses the page of this request, not the field, because the field has already
                // moved on.
                if(page == 1){
                    list.clear();
                }
                // An empty page keeps the rows already shown and leaves pageCount unchanged.
                if (response.getList().size() == 0) {
                    mAdapter.setEmptyView(emptyView);
                } else {
                    for (int i = 0; i < response.getList().size(); i++) {
                        TuiDetailBean.ListBean bean = response.getList().get(i);
                        TuiDetailTagBean tag = new TuiDetailTagBean();
                        tag.setChange_fund(bean.getChange_fund());
                        tag.setChange_info(bean.getChange_info());
                        tag.setChange_type(bean.getChange_type());
                        tag.setInput_time(bean.getInput_time());
                        // input_time is parsed as a long, so a non-numeric value throws
                        // NumberFormatException here.
                        time = Long.parseLong(bean.getInput_time());
                        String year = CommonFunc.getYear(time);
                        // A record from another year gets year 年 month 月; one from the same year
                        // but another month gets month 月; one from the same month gets 本月.
                        if(yearSys.equals(year)) {
                            String month = CommonFunc.getMonth(time);
                            if(month.equals(monthSys)){
                                tag.setIndex("本月");
                            }else{
                                tag.setIndex(month +"月");
                            }
                            list.add(tag);
                        }else {
                            String month = CommonFunc.getMonth(time);
                            tag.setIndex(year+"年"+month+"月");
                            list.add(tag);
                        }
                    }
                    pageCount = response.getAllPage();
                }
                // Load-more stops once the last page arrives; otherwise the adapter is told this
                // load finished so it can ask again. With pageCount 3, pages 1 and 2 call
                // loadMoreComplete and page 3 disables load-more.
                if (page == pageCount) {
                    mAdapter.setEnableLoadMore(false);
                }
                else {
                    mAdapter.loadMoreComplete();
                }
                swipeRefreshLayout.setRefreshing(false);
                // The whole list is redrawn because rows may have been cleared as well as
                // appended.
                mAdapter.notifyDataSetChanged();
            }

        });
    }

    private void initView() {
        // The token is read here, before initData issues any request.
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        mBack = findViewById(R.id.iv_tuidetail_back);
        mRecyclerView = findViewById(R.id.rv_tuidetail_content);
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        // Inflated without a parent and holding the recharge button, so that button only appears
        // after the adapter is given this view for a response with no records.
        emptyView = LayoutInflater.from(this).inflate(R.layout.tuition_detail_empty, null);
        mGoRecharge = emptyView.findViewById(R.id.bt_tuidetail_recharge);
    }

}
