/*
 * Shows an article grid under an auto-playing banner carousel and sends taps on either to other
 * screens. onCreate runs initView, initData, setData and setListener in that order: initData needs
 * the carousel that initView finds inside the inflated header, and setData and setListener need
 * the adapters that initData builds. getData sends two separate requests. One refills list for the
 * grid; the other refills mAdverBeanList and mList, the image URLs, for the carousel.
 * Pull-to-refresh reruns both, and the tap handlers index list and mAdverBeanList by position, so
 * each list must match what its adapter shows.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.BasePagerAdapter;
import com.belravia.activity.adapter.BreakAdapter;
import com.belravia.activity.inter.AdverBeanCallback;
import com.belravia.activity.inter.BreakBeanCallback;
import com.belravia.activity.model.AdverBean;
import com.belravia.activity.model.BreakBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BreakActivity extends BaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list of the grid adapter; the callbacks clear and refill this same instance rather
     * than replacing it, since BreakAdapter was built around it.
     */
    private List<BreakBean.DataBean.ArticleListBean> list;
    /**
     * Full ad records, parallel by index to mList: mList holds only each ad's file_url for the
     * carousel, while carousel clicks read cate and href from here.
     */
    private List<AdverBean> mAdverBeanList;
    private BreakAdapter mAdapter;
    private List<String> mList;
    private BasePagerAdapter adapter;
    private View headerView;
    private RollPagerView mViewPager;
    private ImageView mBack, mSearch;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        // Item type 1 opens BreakSubjectActivity with the item's top_cid, where that category is
        // paged through. Any other type opens SubjectDetailActivity for the single article,
        // passing its id, its title and its group name as the action-bar title.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list.get(position).getItemType() == 1) {
                    Intent intent = new Intent(BreakActivity.this, BreakSubjectActivity.class);
                    intent.putExtra("top_cid", list.get(position).getTop_cid());
                    intent.putExtra("title", list.get(position).getTitle());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BreakActivity.this, SubjectDetailActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("actionbartitle", list.get(position).getGroupname());
                    startActivity(intent);
                }
            }
        });
        // Pull-to-refresh reloads both the grid and the carousel, but only the article request's
        // callbacks stop the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        mViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An ad with cate 0 is passed whole to SubjectActivity as a Serializable extra
                // with flag 2. Any other cate passes only its href, as url, to RecordPlayActivity
                // with flag 3.
                if (mAdverBeanList.get(position).cate == 0) {
                    Intent intent = new Intent(BreakActivity.this, SubjectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("adver", (Serializable) mAdverBeanList.get(position));
                    intent.putExtra("flag", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intentPlay = new Intent(BreakActivity.this, RecordPlayActivity.class);
                    intentPlay.putExtra("url", mAdverBeanList.get(position).href);
                    intentPlay.putExtra("flag", 3);
                    startActivity(intentPlay);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_break_back:
                finish();
                break;
            case R.id.iv_break_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    private void setData() {
        // Two-column grid: each item's getSpanSize picks its width, so a span of 2 fills a whole
        // row and a span of 1 takes half, which lets full-width rows mix with paired cards.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return list.get(position).getSpanSize();
            }
        });
        mAdapter.openLoadAnimation(2);
        // The header holds the carousel and scrolls with the grid as its first row.
        mAdapter.addHeaderView(headerView);
        mViewPager.setAdapter(adapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        list = new ArrayList<>();
        mAdverBeanList = new ArrayList<>();
        // The adapters wrap these exact list instances, which is why the callbacks never reassign
        // the fields and only clear and add.
        mAdapter = new BreakAdapter(list);
        mList = new ArrayList<>();
        // BasePagerAdapter takes mViewPager, so initView must already have found the carousel
        // inside the header.
        adapter = new BasePagerAdapter(mViewPager, mList);
        // The requests start before setData attaches the adapters; results arrive later through
        // callbacks and update the lists in place.
        getData();
    }

    private void getData() {
        HttpUtils.initOkhttp("https://api.service.example/api/articles/list", this)
                .execute(new BreakBeanCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The spinner stops on any failure. A message containing 401 shows a
                        // toast, opens LoginActivity and closes this screen; any other error only
                        // shows a network toast and keeps the current content.
                        swipeRefreshLayout.setRefreshing(false);
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(BreakActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(BreakActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(BreakActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(List<BreakBean.DataBean.ArticleListBean> response, int id) {
                        // A null response leaves the grid as it is; otherwise the whole list is
                        // replaced by the new articles.
                        if (response != null) {
                            list.clear();
                            list.addAll(response);
                            mAdapter.notifyDataSetChanged();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });


        HttpUtils.initOkhttp(String.format("https://api.service.example/api/articles/ad?site=%d", 1), this)
                .execute(new AdverBeanCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Same 401 handling as the article request, but the refresh spinner is
                        // left alone because the article request owns it.
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(BreakActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(BreakActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(BreakActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(List<AdverBean> response, int id) {
                        if (response != null) {
                            // This list is cleared before each fill so it stays aligned with mList.
                            mAdverBeanList.clear();
                            mAdverBeanList.addAll(response);
                            // The banner height is recomputed from the display width every time
                            // ads arrive.
                            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            if (wm != null) {
                                int width = wm.getDefaultDisplay().getWidth();
                                //按屏幕宽度的2/5设定轮播图高度
                                int height = width * 2 / 5;
                                // On a 1080-pixel-wide display, 1080 * 2 / 5 gives 432 pixels;
                                // integer division drops any remainder.
                                ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                                params.height = height;
                                mViewPager.setLayoutParams(params);
                            }
                            if (response != null) {
                                // mList is rebuilt in the same order as mAdverBeanList, so
                                // carousel page i matches ad i when it is clicked.
                                mList.clear();
                                for (int i = 0; i < response.size(); i++) {
                                    mList.add(response.get(i).file_url);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_break_content);
        mBack = (ImageView) findViewById(R.id.iv_break_back);
        mSearch = (ImageView) findViewById(R.id.iv_break_search);
        // Inflated on its own because it becomes the grid's header, so the carousel is looked up
        // inside it and not in the activity layout.
        headerView = getLayoutInflater().inflate(R.layout.break_header, null);
        mViewPager = (RollPagerView) headerView.findViewById(R.id.vp_break_header_content);
        //设置提示指示器
        mViewPager.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.greenline_30b282), 0xFFFFFFFF));
        // Pages advance every 2000 milliseconds.
        mViewPager.setPlayDelay(2000);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }
}
