/*
 * Shows a user's collected articles as a paged list with pull-to-refresh and load-more. onCreate
 * calls its steps in a fixed order: initView reads the stored access token, initData creates the
 * list and adapter and requests page 1, setData attaches the adapter and builds the empty view,
 * and setListener hooks up clicks, refresh and paging. The field page holds the next page to
 * request and totalPage comes from the last non-empty reply. loadData's callback appends results
 * into mData, which is the same list the adapter shows, then notifies the adapter.
 */
package com.belravia.activity.ui;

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
import com.belravia.activity.adapter.ArticleAdapter;
import com.belravia.activity.inter.ArticleBeanCallback;
import com.belravia.activity.model.ArticleBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CollectActivity extends BaseActivity {

    private ImageView mBack;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private String access_token;
    private SharedPreferences sp;
    private FloatingMenuButton fab;
    private ArticleAdapter mAdapter;
    private List<ArticleBean.DataBean.ListBean> mData;
    /**
     * Next page to request. Every call site increments it right after calling loadData, so after
     * the first request it is 2.
     */
    private int page = 1;
    /**
     * Stays 0 until a reply with a non-empty list sets it, so load-more requests nothing before
     * then.
     */
    private int totalPage;
    private View emptyView;
    private Button mGoBreak;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mData is the list the adapter was built with, so the clicked position indexes
                // the same item the row shows.
                Intent intent = new Intent(CollectActivity.this, SubjectDetailActivity.class);
                intent.putExtra("id",mData.get(position).getId());
                intent.putExtra("title",mData.get(position).getTitle());
                intent.putExtra("actionbartitle",mData.get(position).getTname());
                startActivity(intent);
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example with totalPage 3: after the first load page is 2. Load-more requests
                // page 2, then page 3, and page reaches 4, which fails this check and stops
                // further requests.
                if(page<=totalPage) {
                    loadData(page);
                    page++;
                }
            }
        }, mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1 and re-enables load-more, which a reply for the last page
                // may have turned off. page ends at 2, ready for the next load-more.
                page =1;
                loadData(page);
                mAdapter.setEnableLoadMore(true);
                page++;
            }
        });

        mGoBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CollectActivity.this,BreakActivity.class));
            }
        });
    }

    private void setData() {
        mAdapter.openLoadAnimation(4);
        // The empty view is inflated here but shown only when a reply carries an empty list. Its
        // button opens BreakActivity, a listener attached in setListener.
        emptyView = LayoutInflater.from(this).inflate(R.layout.collect_empty,null);
        mGoBreak = (Button) emptyView.findViewById(R.id.bt_collect_empty);
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(2).setDividerColor(Color.parseColor("#f2f2f2")));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

    }

    private void initData() {
        // mData and mAdapter must exist before setData and setListener run, since both use the
        // adapter.
        mData = new ArrayList<>();
        mAdapter = new ArticleAdapter(R.layout.search_item,mData);
        // The first request is sent before setData attaches the adapter. The reply fills mData and
        // notifies the adapter.
        loadData(page);
        page++;
    }

    /**
     * The parameter shadows the field: the URL and the response callback both use the page passed
     * in, not the field, which has already been incremented by the time the reply arrives.
     */
    private void loadData(int page) {
        Log.d("TAG", "loadData: page=" + page);
        HttpUtils.initOkhttp(String.format("https://api.school.example/api/articles/collect-list?access-token=%s&page=%d", access_token, page),this).execute(new ArticleBeanCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The failed page becomes the next page to request again.
                CollectActivity.this.page = page;
                mAdapter.loadMoreFail();
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(CollectActivity.this, "该账号在其他应用设备上已登录,请重新登录",
                            Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(CollectActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(CollectActivity.this, "当前网络不可用，请检查您的网络后再尝试",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(ArticleBean response, int id) {
                if (response != null) {
                    // Compares the requested page, not the field, so only the reply to page 1
                    // clears the list.
                    if(page==1){
                        mData.clear();
                    }
                    // On an empty list totalPage keeps its old value. With nothing stored yet it
                    // is 0, so an empty reply for page 1 ends in loadMoreComplete.
                    if (response.getData().getList().size() == 0) {
                        mAdapter.setEmptyView(emptyView);
                    } else {
                        mData.addAll(response.getData().getList());
                        totalPage = response.getData().getTotalPage();
                    }

                    // Load-more is turned off once the requested page equals the server's page
                    // count; otherwise the adapter is told this load finished.
                    if (page == totalPage) {
                        mAdapter.setEnableLoadMore(false);
                    }else{
                        mAdapter.loadMoreComplete();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        sp = getSharedPreferences("qtkt", 0);
        // Read before initData so that the first request carries it. It is null if no token is
        // stored.
        access_token = sp.getString("access_token", null);
        mBack = (ImageView) findViewById(R.id.iv_collect_back);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_collect_content);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }
}
