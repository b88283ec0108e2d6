/*
 * Shows a paged list of class answers with pull-to-refresh and load-more. onCreate runs four steps
 * in order: initView finds the views, initData builds the adapter and requests page 1, setData
 * attaches the adapter, and setListener wires the toolbar, refresh and load-more. Every request
 * goes through refreshContent, whose callback fills the shared mData list and updates pageCount.
 * The page field always holds the next page to ask for, so each caller increments it after
 * starting a request.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.AnswerAdapter;
import com.belravia.activity.inter.AnswerCallback;
import com.belravia.activity.model.AnswerBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;

import java.util.ArrayList;

import okhttp3.Call;

public class AnswerActivity extends BaseActivity {


    private SwipeRefreshLayout swipeLayout;
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter; it is cleared when page 1 arrives and appended to for
     * later pages, so a refresh replaces the old rows.
     */
    private ArrayList<AnswerBean.DataBean.ClassAnswerListBean> mData;
    private String access_token;
    private SharedPreferences sp;
    private AnswerAdapter mAdapter;
    /**
     * Total pages as reported by the last non-empty response; it stays 0 until such a response
     * arrives.
     */
    private int pageCount;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        getWindow().setBackgroundDrawable(null);
        initView();
        // initData must run before setData and setListener because it creates mAdapter, which both
        // of them use.
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Requests are asynchronous, so the pageCount check below uses the value from the
                // last finished response. Afterwards page becomes 2, ready for the first
                // load-more.
                page = 1;
                refreshContent(page);
                if(page < pageCount){
                    mAdapter.setEnableLoadMore(true);
                }
                page ++;

            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads only while pages remain. For example, with pageCount 3 the requests are
                // for pages 2 and 3, and then page becomes 4 and no further request is made.
                if (page <= pageCount){
                    refreshContent(page);
                    page++;
                }
            }
        }, mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a child view inside a row only shows that row's position.
                Toast.makeText(AnswerActivity.this, position+"", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(16)
                .setDividerColor(ContextCompat.getColor(this, R.color.color_grey_f2f2f2)));

    }

    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new AnswerAdapter(R.layout.answer_item, mData);
        // Loads page 1, which also shows the refresh spinner, and moves page on to 2 for the first
        // load-more.
        refreshContent(page);
        page ++;
    }

    private void initView() {
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }

    /**
     * Rebuilds the URL on each call from the access token currently saved in the "qtkt"
     * preferences, so a token saved by another screen is picked up. The parameter shadows the
     * field, so the callbacks see the page this request asked for.
     */
    private void refreshContent(final int page) {
        if (page == 1) {
            swipeLayout.setRefreshing(true);
        }
        access_token = sp.getString("access_token", null);
        String url = "https://api.example/api/meganium/get-class-answer-list?access_token=%s&page=%d";
        String path = String.format(url, access_token, page);
        Log.d("TAG", "refreshContent: page="+page);
        HttpUtils.initOkhttp(path, this).execute(new AnswerCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeLayout.setRefreshing(false);
                // A failed load-more puts the field back to the failed page so the next load-more
                // retries it. For example, a failed request for page 3 (field already 4) resets
                // the field to 3.
                if (page > 1) {
                    mAdapter.loadMoreFail();
                    AnswerActivity.this.page = page;
                }
                // An error whose message contains "401" is treated as a login elsewhere: the user
                // is sent to LoginActivity and this screen closes. Any other error only shows a
                // network message.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(getApplicationContext(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(AnswerActivity.this, LoginActivity.class));
                    finish();
                }else {
                    Toast.makeText(AnswerActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(AnswerBean response, int id) {
               swipeLayout.setRefreshing(false);
               if (response != null){
                   if(page == 1){
                       mData.clear();
                   }
                   // An empty page adds nothing and leaves pageCount unchanged.
                   if(response.getData().getClass_answer_list().size() != 0){
                       mData.addAll(response.getData().getClass_answer_list());
                       pageCount = response.getData().getAllPage();
                   }

                   // Once the last page arrives (page equals pageCount), load-more is switched
                   // off. Otherwise the adapter's loading footer is closed so the next load-more
                   // can fire.
                   if(page == pageCount){
                       mAdapter.setEnableLoadMore(false);
                   }else {
                       mAdapter.loadMoreComplete();
                   }
                   mAdapter.notifyDataSetChanged();
               }
            }

        });
    }
}
