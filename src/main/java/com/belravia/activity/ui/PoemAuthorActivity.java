/*
 * Shows one author's page: a header with portrait, name and abstract above a list of experience
 * entries, plus a second list of the author's poems that pages in more entries as the user
 * scrolls. onCreate binds the views, builds both adapters over the mData and list collections and
 * sends the page-1 request, then sets layouts and listeners. Each response handled in
 * refreshContent fills the header through processData and adds experience entries only for page 1.
 * It appends poem entries for every page, then either turns load-more off or marks it complete,
 * based on the total page count. Tapping a poem opens PoemDetailActivity with that poem's id.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.PoemAuthorAdapter;
import com.belravia.activity.adapter.PoemAuthorListAdapter;
import com.belravia.activity.inter.PoemAuthorCallback;
import com.belravia.activity.model.PoemAuthorBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PoemAuthorActivity extends BaseActivity {
    private ImageView mBack;
    private RecyclerView mRecyclerView;
    private View headerView;
    private CircleImageView iv;
    private TextView mContent;
    private TextView mName;
    private Toolbar toolbar;
    private String authorid;
    private String access_token;
    private SharedPreferences sp;
    private PoemAuthorAdapter mAdapter;
    /**
     * Experience entries shown by mAdapter, which was built over this same list, so responses
     * append here and then notify the adapter.
     */
    private List<PoemAuthorBean.DataBean.ExperienceListBean> mData;
    /**
     * Poem entries shown by adapter in the second list; item clicks index into this list by
     * position.
     */
    private List<PoemAuthorBean.DataBean.PoemListBean.ListBean> list;
    private RecyclerView mRecyclerView2;
    private TextView mAuthorPoem;
    private PoemAuthorListAdapter adapter;
    /**
     * Made visible by the first response that reaches the end of onResponse, if it is still GONE
     * at that point.
     */
    private RelativeLayout mRelativeLayout;
    private TextView mToolbarTitle;
    /**
     * Page number sent to the server, starting at 1. Load-more increments it before each request,
     * and a failed load-more request moves it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poem_author);
        getWindow().setBackgroundDrawable(null);
        // initView must run first: it loads sp, which refreshContent reads, and the header views
        // that processData fills.
        initView();
        // Sends the first request before setData attaches the adapters to their RecyclerViews;
        // both adapters already exist at that point.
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
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number goes up before the request; onError rolls it back, so the next
                // load-more asks for the same page again.
                page=page+1;
             refreshContent(page);
            }
        },mRecyclerView2);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(PoemAuthorActivity.this,PoemDetailActivity.class);
                // Only mAdapter gets a header view, so positions in this adapter line up one to
                // one with list.
                intent.putExtra("id",list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void setData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(16).setDividerColor(ContextCompat.getColor(this, R.color.color_grey_f2f2f2)));
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // The header with avatar, name and abstract scrolls as the first row of the experience
        // list.
        mAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView2.addItemDecoration(new ItemDivider()
                .setDividerWith(16).setDividerColor(ContextCompat.getColor(this, R.color.color_grey_f2f2f2)));
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView2.setAdapter(adapter);
    }

    private void initData() {
        Intent intent = getIntent();
        mData = new ArrayList<>();
        list = new ArrayList<>();
        authorid = intent.getStringExtra("authorid");
        mAdapter = new PoemAuthorAdapter(R.layout.item_poemdetail, mData);
        adapter = new PoemAuthorListAdapter(R.layout.item_poemlist, list);
        refreshContent(page);

    }

    /**
     * The parameter page shadows the field, so onError writes the field through
     * PoemAuthorActivity.this. Example: load-more from page 2 requests page 3; on failure the
     * field goes back to 2 and loadMoreFail lets the user retry.
     */
    private void refreshContent(final int page) {
        access_token = sp.getString("access_token", null);
        String path = String.format("https://api.poem.example/api/poems/get-poem-author-info?access-token=%s&author_id=%s&page=%d", access_token, authorid, page);
        HttpUtils.initOkhttp(path, this).execute(new PoemAuthorCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed first page changes nothing here; only load-more failures are rolled
                // back and reported to the adapter.
                if (page > 1) {
                    PoemAuthorActivity.this.page = page - 1;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(PoemAuthorBean response, int id) {
                if (response == null) return;
                // The header is refilled on every page, not just the first.
                processData(response);
                // author experience is only loaded with the first page
                if (page == 1) {
                    mData.addAll(response.getData().getExperience_list());
                }
                list.addAll(response.getData().getPoem_list().getList());
                // Load-more turns off once the page just loaded equals all_page. For example, with
                // all_page 3, pages 1 and 2 call loadMoreComplete so the next scroll fires again,
                // and page 3 disables it.
                if (page==response.getData().getPoem_list().getAll_page()){
                    adapter.setEnableLoadMore(false);
                }else{
                    adapter.loadMoreComplete();
                }
                mAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                if (mRelativeLayout.getVisibility() == View.GONE) {
                    mRelativeLayout.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    private void processData(PoemAuthorBean response) {
        mToolbarTitle.setText(response.getData().getAuthor_name());
        // The head URL from the server is appended to "https:", so it is used as a scheme-relative
        // address; the placeholder icon shows while it loads.
        Picasso.with(this).load("https:" + response.getData().getAuthor_head_url()).placeholder(R.mipmap.teacher_error_icon).into(iv);
        mName.setText(response.getData().getAuthor_name());
        mContent.setText(response.getData().getAuthor_abstract());
        // Label reads as the author's name followed by "'s poems".
        mAuthorPoem.setText(response.getData().getAuthor_name() + "的诗");
    }

    private void initView() {
        // Same "qtkt" preferences the other activities here read the access_token from.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_poemauthor_content);
        // Inflated with no parent because the adapter attaches it as a header in setData.
        headerView = this.getLayoutInflater().inflate(
                R.layout.header_author_item, null);
        iv = (CircleImageView) headerView.findViewById(R.id.iv_headerauthor_icon);
        mContent = (TextView) headerView.findViewById(R.id.tv_headerauthor_content);
        mName = (TextView) headerView.findViewById(R.id.tv_headerauthor_name);
        mAuthorPoem = (TextView) findViewById(R.id.tv_author);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl);
        mToolbarTitle = (TextView) findViewById(R.id.tv_toolbartitle);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerview);
        mBack = (ImageView) findViewById(R.id.iv_back);
    }
}
