/*
 * Shows a pull-to-refresh list of reading records fetched page by page from the user-reads
 * endpoint with status 0 and subject 2, and opens DetailsActivity for a tapped row. onCreateView
 * finds the list and starts the first request, then creates the data list and adapter, then wires
 * the refresh and click listeners. The page field holds the next page to request and pageCount the
 * total the server last reported. refreshContent sends one request, and its callback fills the
 * shared mData list and redraws the adapter. Pulling down restarts from page 1, and pulling up
 * asks for the next page until page passes pageCount.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.ReadingAdapter;
import com.belravia.activity.inter.ReadingCallback;
import com.belravia.activity.model.ReadingBean;
import com.belravia.activity.ui.DetailsActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 描述：英文未提交的界面
 */
public class WaitCommitEnFragment extends Fragment {

    /**
     * String.format fills this template with the token (%s) and then the page, status and subject
     * (%d each), in that order.
     */
    private static final String FIND_READING = "https://reading.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d";

    /**
     * Backing list of mAdapter; responses clear and append to this same instance, so it must not
     * be replaced after initData.
     */
    private List<ReadingBean.DataBean> mData;
    private ReadingAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Next page to request, not the last one loaded: each page-1 load is followed by page++, so it
     * reads 2 afterwards.
     */
    private int page = 1;
    private String access_token;
    private SharedPreferences sp;
    /**
     * Total pages from the last non-empty response; it stays 0 until one arrives, and while it is
     * 0 a pull-up just ends.
     */
    private int pageCount;
    private View empty_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_commit, container, false);
        // initView starts a request before initData creates mData and mAdapter; this works because
        // refreshContent only sends the request, and the callback that touches them runs later.
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // Subtracting one maps the list position to the mData index, treating position 0
                // as the list's header row.
                int id = mData.get(position - 1).getStudent_morning_id();
                // Passes the row's id, the token and subject 0 to DetailsActivity, then finishes
                // the host activity.
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("access_token", access_token);
                intent.putExtra("subject", 0);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    private void setData() {
        // Sets the texts shown in the pull header while pulling, on release and while loading.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy();
        startLabels.setReleaseLabel("手放开");
        startLabels.setRefreshingLabel("正在为您拼命加载");
        startLabels.setPullLabel("马上为您加载");

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Goes back to page 1 for the request and then advances to 2, so that a later
                // pull-up asks for page 2.
                page = 1;
                refreshContent(FIND_READING, access_token, 1, 0, 2);
                page++;
            }

            //上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with pageCount 3 after page 2 loads, page is 3 and one more request
                // is made. Then page becomes 4 and further pulls just end.
                if (page <= pageCount) {
                    refreshContent(FIND_READING, access_token, page, 0, 2);
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }

        });
        mListView.setAdapter(mAdapter);

    }

    private void refreshContent(String path, String access_token, int page, int status, int subject) {
        // A null token, which initView gets when none is stored, is formatted as the text null.
        String pathcontent = String.format(path, access_token, page, status, subject);
        Log.d("TAG", "refreshContent: " + path);
        // Both pull directions are turned on for every request; onResponse narrows this to
        // pull-from-start once the last page arrives.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Inside this callback, page is this method's parameter, the page this request asked for,
        // not the field the caller has already incremented.
        HttpUtils.initOkhttp(pathcontent, getActivity()).execute(new ReadingCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An error message containing 401 sends the user to LoginActivity and finishes the
                // host; any other error only shows the network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    // Any exception from showing the toast is swallowed, so onRefreshComplete
                    // below still runs.
                    try {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {

                    }

                }
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(ReadingBean response, int id) {
                // An empty page installs the empty view, and on page 1 it also clears the rows.
                // pageCount is left as it was.
                if (response.getData().size() == 0) {
                    if (page == 1) {
                        mData.clear();
                    }
                    mListView.setEmptyView(empty_view);
                } else {
                    // Page 1 replaces the rows and later pages append: page 1 with 10 rows, then
                    // page 2 with 10, gives 20.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.getData());
                    pageCount = response.getTotalpage();
                }
                mListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                // For example, with pageCount 3 a response for page 3 turns pull-up off; the next
                // request sets BOTH again.
                if (page == pageCount) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });


    }

    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new ReadingAdapter(mData);

    }

    private void initView(View view) {
        // The token comes from the private preferences file "qtkt" and is null if it was never
        // stored.
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_waitcommit_content);
        // Inflated without a parent; it is set as the list's empty view only when a response has
        // no rows.
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.reading_empty, null);
        refreshContent(FIND_READING, access_token, 1, 0, 2);
        page++;
    }

    //重新获取数据
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so the rows are replaced when that response
        // arrives, on top of the request started in initView.
        page = 1;
        refreshContent(FIND_READING, access_token, 1, 0, 2);
        page++;
    }
}
