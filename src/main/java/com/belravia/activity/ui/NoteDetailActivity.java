/*
 * Shows a paged list of note entries for one note class, whose id comes from the launching intent,
 * in a RecyclerView with pull-to-refresh and load-more. onCreate builds the views, creates the
 * adapter and requests page 1, binds the adapter, then installs the listeners, in that order
 * because each step uses fields set by the one before. The page field holds the next page to
 * fetch: refreshContent is called with it and the field is incremented right after. Responses fill
 * the shared mData list and record the server's total page count, which stops load-more at the
 * last page.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.NoteDetailAdapter;
import com.belravia.activity.inter.NoteDetailCallback;
import com.belravia.activity.model.NoteDetailBean;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NoteDetailActivity extends BaseActivity {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView mRecyclerView;
    private Toolbar toolbar;
    private SharedPreferences sp;
    private NoteDetailAdapter mAdapter;
    /**
     * Backing list shared with the adapter; responses change it in place and then notify the
     * adapter, so the adapter only sees them while both point at this same list.
     */
    private List<NoteDetailBean.DataBean.ListBean> mData;
    private String access_token;
    private String id;
    /**
     * Next page to request, starting at 1; incremented after each request is started and moved
     * back when a load-more request fails.
     */
    private int page=1;
    /**
     * Total pages from the last successful response; it stays 0 until then, so a load-more before
     * the first page arrives does nothing (2 <= 0 is false).
     */
    private int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        // Drops the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
               // Example: with pageCount 3 and page 3 this fetches page 3 and moves page to 4,
               // after which further load-more requests are ignored.
               if(page <= pageCount) {
                   refreshContent(page);
                   page++;
               }
            }
        }, mRecyclerView);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {   // 下拉刷新
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, whose response clears mData. Load-more is switched
                // back on because reaching the last page may have turned it off.
                page = 1;
                refreshContent(page);
                mAdapter.setEnableLoadMore(true);
                page++;
            }
        });
    }

    private void setData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        mData = new ArrayList<>();
        mAdapter = new NoteDetailAdapter(R.layout.notedetail_item, mData);
        // Page 1 is requested before setData attaches the adapter; the results still land in
        // mData, which the adapter already holds.
        refreshContent(page);
        page++;
    }

    /**
     * The parameter hides the page field. The callbacks below read this captured value, not the
     * field, which has usually been incremented by the time they run.
     */
    private void refreshContent(final int page) {
        if (page == 1) {
            swipeLayout.setRefreshing(true);//这里是下拉刷新状态时控件显示的状态
        }
        mAdapter.clearTotal();
        // The token is read from preferences on every request, so a value stored after login is
        // picked up without reopening the screen.
        access_token = sp.getString("access_token", null);
        String url = String.format("https://api.example/api/notes/get-student-note-class-info-list?access-token=%s&note_class_id=%s&page=%d",
                access_token, id, page);
        HttpUtils
                .initOkhttp(url, this)
                .execute(new NoteDetailCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeLayout.setRefreshing(false);
                        // A failed load-more sets the field back to the failed page so the next
                        // load-more asks for it again; e.g. page 3 fails after the field moved to
                        // 4, and the field goes back to 3.
                        if (page > 1) {
                            mAdapter.loadMoreFail();
                            NoteDetailActivity.this.page = page;
                        }
                        //网络异常监测
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            //当code为401时 告诉用户重新登录
                            Toast.makeText(getApplicationContext(), "\u8be5\u8d26\u53f7\u5728\u5176\u4ed6\u5e94\u7528\u8bbe\u5907\u4e0a\u5df2\u767b\u5f55,\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
                            // An error whose message mentions 401 opens LoginActivity and closes
                            // this screen.
                            startActivity(new Intent(NoteDetailActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            //其他情况告诉用户当前网络不可用
                            Toast.makeText(getApplicationContext(), "\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u540e\u518d\u5c1d\u8bd5", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(NoteDetailBean response, int id) {
                        swipeLayout.setRefreshing(false);
                        if (response != null) {
                            // Page 1 replaces the list; later pages are appended to it.
                            if (page == 1) {
                                mData.clear();
                            }
                            mData.addAll(response.getData().getList());
                            pageCount = response.getData().getAll_page();
                            // On the last page load-more is switched off, e.g. all_page 3 with
                            // page 3; otherwise the loading footer is reset so another page can be
                            // requested.
                            if (page == pageCount) {
                                mAdapter.setEnableLoadMore(false);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            mAdapter.notifyDataSetChanged();
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });
    }


    private void initView() {
        // Preferences must be loaded here because refreshContent, first called from initData,
        // reads the token from sp.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_notedetail_content);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the list from its parent, clears its child views and drops the field's
        // reference, so this field no longer holds the destroyed activity's views.
        if (mRecyclerView != null) {
            ViewParent parent = mRecyclerView.getParent();
            if (parent != null) {
                ViewGroup mViewgroup = (ViewGroup) parent;
                mViewgroup.removeView(mRecyclerView);
            }
            mRecyclerView.removeAllViews();
            mRecyclerView = null;
        }
    }
}
