/*
 * Lists reading records from the user-reads endpoint with status 1 and subject 1 in a
 * pull-to-refresh list, and opens WaitRemarkActivity for a tapped row. onCreateView finds the list
 * and fires the first request, then builds mData and the adapter, then attaches the refresh and
 * click listeners. The page field is the next page to fetch and pageCount the server's last
 * reported total. refreshContent issues one request whose callback writes into the shared mData
 * and notifies the adapter. A pull down, resume or visibility change restarts at page 1, and a
 * pull up fetches further pages until page exceeds pageCount.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.WaitRemarkActivity;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 描述：中文语点评界面
 */
public class WaitRemarkCnFragment extends Fragment {

    /**
     * Filled by String.format in order: token (%s), then page, status and subject (%d each).
     */
    private static final String FIND_READING = "https://reading.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d";

    /**
     * Rows shown by mAdapter; responses clear and extend this one instance, so it is never
     * reassigned after initData.
     */
    private List<ReadingBean.DataBean> mData;
    private ReadingAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Holds the next page to fetch; after any page-1 load it is 2.
     */
    private int page = 1;
    private String access_token;
    private SharedPreferences sp;
    /**
     * Page total from the most recent non-empty response; 0 before one arrives, which makes a
     * pull-up finish at once.
     */
    private int pageCount;
    private View empty_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_remark_cn, container, false);
        // The request sent in initView comes back after initData and setData have run, which is
        // when its callback needs mData and mAdapter.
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
                // Minus one turns the list position into an mData index, position 0 being the
                // list's header row.
                int id = mData.get(position - 1).getStudent_morning_id();
                // Sends the row's id, the token and subject 1 to WaitRemarkActivity and then
                // finishes the host activity.
                Intent intent = new Intent(getActivity(), WaitRemarkActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("access_token", access_token);
                intent.putExtra("subject", 1);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    private void setData() {
        // Header texts for pulling, releasing and loading.
        ILoadingLayout startLabels = mListView.getLoadingLayoutProxy();
        startLabels.setReleaseLabel("手放开");
        startLabels.setRefreshingLabel("正在为您拼命加载");
        startLabels.setPullLabel("马上为您加载");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests page 1 and leaves page at 2 for the next pull-up.
                page = 1;
                refreshContent(FIND_READING, access_token, 1, 1, 1);
                page++;
            }

            //上拉
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with pageCount 2 and page 2, page 2 is fetched and page becomes 3; the
                // next pull-up just ends the refresh.
                if (page <= pageCount) {
                    refreshContent(FIND_READING, access_token, page, 1, 1);
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }

        });
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new ReadingAdapter(mData);
    }

    private void initView(View view) {
        // The token is read from the private preferences file "qtkt", with null when it is
        // missing.
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_waitremark_cn_content);
        // Inflated with no parent; it is used as the empty view only when a response has no rows.
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.reading_empty, null);
        refreshContent(FIND_READING, access_token, 1, 1, 1);
        page++;

    }

    private void refreshContent(String path, String access_token, int page, int status, int subject) {
        // If no token was stored, access_token is null and %s writes the text null into the URL.
        String pathcontent = String.format(path, access_token, page, status, subject);
        // Reset to both directions on each request; onResponse switches to pull-from-start when
        // the requested page equals pageCount.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The callback's page is this method's parameter, the requested page, not the already
        // incremented field.
        HttpUtils.initOkhttp(pathcontent, getActivity()).execute(new ReadingCallback(getActivity()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                // A 401 in the error message leads to LoginActivity and closes the host; other
                // errors show the network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    // An exception from the toast is ignored so that onRefreshComplete still runs
                    // below.
                    try {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {

                    }

                }
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(ReadingBean response, int id) {
                // An empty result sets the empty view, and on page 1 it also clears the current
                // rows. pageCount is kept.
                if (response.getData().size() == 0) {
                    if (page == 1) {
                        mData.clear();
                    }
                    mListView.setEmptyView(empty_view);
                } else {
                    // Page 1 replaces the list, later pages append: 8 rows on page 1 and 8 on page
                    // 2 leave 16.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.getData());
                    pageCount = response.getTotalpage();
                }
                mListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                // With pageCount 0, after an empty first page, 1 == 0 fails and both directions
                // stay on.
                if (page == pageCount) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over at page 1, replacing rows when the response arrives.
        page = 1;
        refreshContent(FIND_READING, access_token, 1, 1, 1);
        page++;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs whether hidden is true or false, so both hiding and showing the fragment reload
        // page 1.
        page = 1;
        refreshContent(FIND_READING, access_token, 1, 1, 1);
        page++;
    }
}
