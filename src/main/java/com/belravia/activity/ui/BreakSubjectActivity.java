/*
 * Lists one category's articles in a two-column grid, loading them page by page as the user
 * scrolls and restarting at page 1 on pull-to-refresh. initView reads top_cid and title from the
 * launching intent before initData sends the first request, because refreshContent builds its
 * query from top_cid. The page field holds the next page to ask for, and pageCount holds the total
 * reported by the latest non-empty response. refreshContent's callbacks compare these two to stop
 * load-more, and rewind page on failure. Tapping an article opens SubjectDetailActivity.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.BreakSubjectAdapter;
import com.belravia.activity.inter.BreakSubjectBeanCallback;
import com.belravia.activity.model.BreakSubjectBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BreakSubjectActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitle;
    private String title, top_cid;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BreakSubjectAdapter mAdapter;
    private List<BreakSubjectBean.DataBean.ArticleListBean> list;
    /**
     * Next page to request: starts at 1, becomes 2 after the first request, and is bumped after
     * each load-more or refresh request.
     */
    private int page = 1;
    /**
     * Total page count from the server; it stays 0 until the first non-empty response, so no
     * load-more request can be sent before then.
     */
    private int pageCount;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_subject);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Trace with pageCount 3: page 2 is requested and the field becomes 3, then page 3
                // is requested and it becomes 4; at 4 the check fails and nothing more is sent.
                if (page <= pageCount) {
                    refreshContent(page);
                    page++;
                }
            }
        }, mRecyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, whose response clears the list. It also re-enables
                // load-more in case reaching the last page had turned it off.
                page = 1;
                refreshContent(page);
                mAdapter.setEnableLoadMore(true);
                page++;
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BreakSubjectActivity.this, SubjectDetailActivity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("actionbartitle", list.get(position).getTname());
                startActivity(intent);
            }
        });
    }

    private void setData() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter.openLoadAnimation(2);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        list = new ArrayList<>();
        mAdapter = new BreakSubjectAdapter(R.layout.article_item, list);
        // Page 1 is requested directly, then the field moves to 2 for the first load-more.
        refreshContent(1);
        page++;
    }

    private void refreshContent(int page) {
        // top_cid comes from the launching intent; if it were null, string concatenation would put
        // the text null into the query.
        String path = "https://api.service.example/api/articles/list?cid=" + top_cid + "&page=" + page;
        HttpUtils.initOkhttp(path, this)
                .execute(new BreakSubjectBeanCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rewinds the counter to the failed page so the next load-more asks for it
                        // again. For example, if page 3 fails after the field has moved to 4, it
                        // goes back to 3.
                        BreakSubjectActivity.this.page = page;
                        mAdapter.loadMoreFail();
                        swipeRefreshLayout.setRefreshing(false);
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(BreakSubjectActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(BreakSubjectActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(BreakSubjectActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(BreakSubjectBean response, int id) {
                        if (response != null) {
                            // This reads the argument, the page requested, not the field, which
                            // at this point is already one past it.
                            if (page == 1) {
                                list.clear();
                            }
                            // An empty page adds nothing and keeps the previous pageCount.
                            if (response.getData().getArticle_list().size() != 0) {
                                list.addAll(response.getData().getArticle_list());
                                pageCount = response.getData().getAllPage();
                            }
                            // Load-more is turned off when the requested page equals the total
                            // page count; otherwise the loading footer is reset so the next scroll
                            // can ask again.
                            if (page == pageCount) {
                                mAdapter.setEnableLoadMore(false);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            mAdapter.notifyDataSetChanged();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_breaksubject_back);
        mTitle = (TextView) findViewById(R.id.tv_breaksubject_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_breaksubject_content);

        // Read here because refreshContent, called from initData right after initView, needs
        // top_cid.
        Intent intent = getIntent();
        top_cid = intent.getStringExtra("top_cid");
        title = intent.getStringExtra("title");
        mTitle.setText(title);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_breaksubject_back:
                finish();
                break;
            default:
                break;
        }
    }
}
