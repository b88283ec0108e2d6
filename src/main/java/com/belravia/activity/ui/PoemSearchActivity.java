/*
 * Searches poems and shows the results page by page in a RecyclerView with load-more. The tag grid
 * is filled from more-tag entries passed in a "bundle" extra. Pressing search with a non-empty
 * keyword, or tapping a tag, calls search(), which stores the type and info and restarts at page
 * 1. loadData builds the request from those fields, the access token in the "qtkt" preferences and
 * the page number. Each response either replaces the list (page 1) or extends it, and tapping a
 * result opens PoemDetailActivity with that poem's id.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.PoemListAdapter;
import com.belravia.activity.inter.PoemListCallback;
import com.belravia.activity.model.PoemListBean;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能：诗词搜索。按关键字搜索（search_type=1），或点“更多”标签按标签筛选（search_type=2）。
 */
public class PoemSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText mKey;
    private Button mSearch;
    private GridView mTags;
    private RecyclerView mRecyclerView;
    private List<PoemListBean.DataBean.MoreTagListBean> more_tag_list;
    private List<PoemListBean.DataBean.ListBean> mData;
    private PoemListAdapter mAdapter;
    private SharedPreferences sp;
    private int searchType;
    private String searchInfo;
    // 下一次要请求的页
    private int page = 1;
    /**
     * Total page count from the latest response; it is 0 before the first response arrives.
     */
    private int pageCount;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poem_search);
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        mBack = (ImageView) findViewById(R.id.iv_poemsearch_back);
        mKey = (EditText) findViewById(R.id.et_poemsearch_key);
        mSearch = (Button) findViewById(R.id.bt_poemsearch_search);
        mTags = (GridView) findViewById(R.id.gv_poemsearch_tags);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_poemsearch_content);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        more_tag_list = (List<PoemListBean.DataBean.MoreTagListBean>) bundle.getSerializable("data");
        // A missing list becomes empty, so the tag grid shows nothing instead of failing later.
        if (more_tag_list == null) {
            more_tag_list = new ArrayList<>();
        }
        List<String> tagNames = new ArrayList<>();
        for (PoemListBean.DataBean.MoreTagListBean tag : more_tag_list) {
            tagNames.add(tag.getTag_show_name());
        }
        mTags.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tagNames));

        mData = new ArrayList<>();
        mAdapter = new PoemListAdapter(R.layout.item_poemlist, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tag search sends the tag id as search_info, with type 2.
                search(2, more_tag_list.get(position).getTag_id());
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PoemSearchActivity.this, PoemDetailActivity.class);
                intent.putExtra("id", mData.get(position).getId());
                startActivity(intent);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page already points past the last loaded page, so it is requested only while it
                // does not exceed pageCount. Otherwise, loading more is switched off.
                if (page <= pageCount) {
                    loadData(page);
                } else {
                    mAdapter.setEnableLoadMore(false);
                }
            }
        }, mRecyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_poemsearch_back:
                finish();
                break;
            case R.id.bt_poemsearch_search:
                String key = mKey.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    toast("请输入搜索内容", Toast.LENGTH_SHORT);
                } else {
                    search(1, key);
                }
                break;
        }
    }

    private void search(int type, String info) {
        searchType = type;
        searchInfo = info;
        // Load more is turned back on here because an earlier search can have switched it off
        // after its last page.
        page = 1;
        mAdapter.setEnableLoadMore(true);
        loadData(page);
    }

    private void loadData(final int currentPage) {
        String path = String.format("https://api.edu-app.example/api/poems/get-poem-list?access-token=%s", sp.getString("access_token", null));
        path += "&search_type=" + searchType;
        // The search text is URL-encoded so that keywords with spaces or non-ASCII characters
        // reach the server intact.
        path += "&search_info=" + Uri.encode(searchInfo);
        path += "&page=" + currentPage;
        // page advances before the request returns, and onError puts it back. Example with three
        // pages: loadData(1) sets page to 2, and the response sets pageCount to 3 and keeps load
        // more on. Load more then requests pages 2 and 3; after page 3's response, 3 >= 3 switches
        // load more off.
        page = currentPage + 1;
        HttpUtils.initOkhttp(path, this).execute(new PoemListCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A 401 is detected by searching the exception's message text. It sends the user
                // to login and closes this screen.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    toast("该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(PoemSearchActivity.this, LoginActivity.class));
                    finish();
                } else {
                    toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
                    // Restoring page and calling loadMoreFail lets the next load-more retry the
                    // same page.
                    page = currentPage;
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(PoemListBean response, int id) {
                if (response == null || response.getData() == null) return;
                // Only a first-page response clears the list, so a new search replaces the old
                // results while later pages append.
                if (currentPage == 1) {
                    mData.clear();
                }
                if (response.getData().getList() != null) {
                    mData.addAll(response.getData().getList());
                }
                pageCount = response.getData().getAll_page();
                // currentPage >= pageCount also covers a pageCount of 0 for an empty result, which
                // turns load more off.
                if (currentPage >= pageCount) {
                    mAdapter.setEnableLoadMore(false);
                } else {
                    mAdapter.loadMoreComplete();
                }
                mAdapter.notifyDataSetChanged();
                // The empty-result toast is shown after any response that leaves the list empty.
                if (mData.size() == 0) {
                    toast("没有找到相关诗词", Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
