/*
 * Lets the user enter a keyword, fetches paged article search results over HTTP and shows them in
 * a list that refreshes on swipe and loads further pages when scrolled to the end. onCreate finds
 * the views, then creates the list and the adapter that shares it, attaches them to the
 * RecyclerView, and only then wires the listeners, because setListener uses the adapter. The
 * search button, swipe refresh and load-more all call loadData with a page number, while the page
 * field is moved ahead to the next page to ask for. Each response updates the page total and, for
 * page one, replaces the list and its header. A touch outside the focused text field hides the
 * keyboard.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.SearchResultAdapter;
import com.belravia.activity.inter.SearchBeanCallback;
import com.belravia.activity.model.SearchResultBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private SearchView mSearchView;
    private ImageView mBack;
    private Button mSearch;
    private String search;
    private InputMethodManager imm;
    private RecyclerView mRecyclerView;
    private List<SearchResultBean.DataBean.ArticleListBean> mData;
    private SearchResultAdapter mAdapter;
    private View headerView;
    /**
     * Next page to request; it starts at 1 and is advanced right after each request is issued.
     */
    private int page = 1;
    /**
     * Total page count from the latest response, read by the load-more listener to decide whether
     * to fetch again.
     */
    private int allPage;
    private SwipeRefreshLayout mSwipeLayout;
    private FloatingMenuButton fab;
    /**
     * isHot and cnt come from the latest response and choose which header page one shows.
     */
    private int isHot;
    private String cnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        //初始化

        initView();
        // Must run before setData and setListener, which both use mAdapter.
        initData();
        //为UI填充Adapter
        setData();
        //设置监听
        setListener();
    }


    /*设置数据*/
    private void setData() {
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(2)
                .setDividerColor(Color.parseColor("#f2f2f2")));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

    }

    /*初始化数据*/
    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new SearchResultAdapter(R.layout.search_item, mData);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With allPage 3, page is 2 after the first load, so pages 2 and 3 are fetched and
                // nothing more is asked for once page reaches 4.
                if (page <= allPage)
                    loadData(page++);
            }
        }, mRecyclerView);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // An empty box drops the keyword from the last search instead of reusing it for
                // the refresh.
                if (TextUtils.isEmpty(mSearchView.getQuery().toString().trim())) {
                    search = null;
                }
                loadData(page);
                // Turns load-more back on after an earlier response for the last page switched it
                // off.
                mAdapter.setEnableLoadMore(true);
                // Page 1 is now in flight, so the next load-more asks for page 2.
                page++;
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchActivity.this, SubjectDetailActivity.class);
                // Passes the tapped row's id, title and tname to the detail screen.
                intent.putExtra("id", mData.get(position).getId());
                intent.putExtra("title", mData.get(position).getTitle());
                intent.putExtra("actionbartitle", mData.get(position).getTname());
                startActivity(intent);
            }
        });

    }

    /*控件的初始化*/
    private void initView() {
        mSearchView = (SearchView) findViewById(R.id.searchview);
        mBack = (ImageView) findViewById(R.id.iv_search_back);
        mSearch = (Button) findViewById(R.id.bt_search);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_search_content);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);

        // Opens the SearchView at once, so the query field is visible without tapping an icon
        // first.
        mSearchView.onActionViewExpanded();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the soft keyboard so the user can type straight away.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*点击事件*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.bt_search:
                // Stores the keyword in a field because loadData builds its URL from it.
                search = mSearchView.getQuery().toString().trim();
                if (TextUtils.isEmpty(search)) {
                    Toast.makeText(this, "您好像忘了输入关键字~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new search restarts at page 1 and leaves the field at 2 for the next
                // load-more.
                page = 1;
                loadData(page++);
                break;

        }
    }

    private void loadData(int page) {
        // Logs the same URL that the next line requests.
        Log.d("TAG", "loadData: " + String.format("https://api.example/api/articles/list?page=%d&key_value=%s", page, search));
        HttpUtils.initOkhttp(String.format("https://api.example/api/articles/list?page=%d&key_value=%s", page, search), this).execute(new SearchBeanCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both the error and the success path stop the swipe spinner, so it never stays on
                // after a request ends.
                mSwipeLayout.setRefreshing(false);
                // An error whose message contains 401 is treated as a lost login and opens the
                // login screen; any other error shows a network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(SearchActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SearchActivity.this, LoginActivity.class));
                } else {
                    Toast.makeText(SearchActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(SearchResultBean response, int id) {
                mSwipeLayout.setRefreshing(false);
                // These values must be stored before the checks below that read them.
                isHot = response.getData().getIsHot();
                cnt = response.getData().getCnt();
                allPage = response.getData().getAllPage();
                // Reads the parameter page, not the field: after loadData(page++) the field is
                // already one past the page requested, so this compares that page to allPage.
                if (page == allPage)
                    mAdapter.setEnableLoadMore(false);
                else
                    mAdapter.loadMoreComplete();
                // Page one clears the old results and swaps the header, so the list shows at most
                // the header inflated here.
                if (page == 1) {
                    mData.clear();
                    mAdapter.removeHeaderView(headerView);
                    if (isHot == 1) {
                        headerView = getLayoutInflater().inflate(R.layout.searchresult_header_true, null);
                        TextView mCount = (TextView) headerView.findViewById(R.id.tv_searchresult_count);
                        SpannableString spannableString = new SpannableString("共搜索到" + cnt + "条结果");
                        // The text's four-character prefix comes before the count, so the span
                        // covers the count alone: with cnt "12" it colours characters 4 to 6.
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(SearchActivity.this, R.color.common_red_f86356)), 4, cnt.length() + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        mCount.setText(spannableString);
                        mAdapter.addHeaderView(headerView);
                    } else {
                        headerView = getLayoutInflater().inflate(R.layout.searchresult_header_false, null);
                        mAdapter.addHeaderView(headerView);
                    }


                }
                // Page one appends into the list just cleared; later pages extend it.
                mData.addAll(response.getData().getArticle_list());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /*实现点击屏幕之后，输入法隐藏*/
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a press-down checks whether to hide the keyboard, and it still passes the event to
        // the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go to the window's views first, and to the activity's onTouchEvent only if
        // no view handled them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);

    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-screen rectangle; null or any other kind of view gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside: with left 0
            // and width 300, x of 0 or 300 returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
