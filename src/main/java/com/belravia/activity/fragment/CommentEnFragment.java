/*
 * Shows a pull-to-refresh list of reading entries from the user-reads endpoint, requested with
 * status 2 and subject 2. refreshContent formats the URL, sends the request, and on success either
 * replaces the rows (page 1) or appends them. The page field is the next page to fetch and is
 * incremented after each call, while pageCount from the latest non-empty response stops pull-up
 * loading. Page 1 is fetched again at creation, on resume and whenever visibility changes.
 * Selecting a row opens CommentActivity for that entry and closes the hosting activity.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.belravia.activity.ui.CommentActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CommentEnFragment extends Fragment {

    /**
     * Next page number to fetch. It is set to one past the page just requested.
     */
    private int page = 1;
    private PullToRefreshListView mListView;
    private List<ReadingBean.DataBean> mData;
    private ReadingAdapter mAdapter;
    private View empty_view;
    private String access_token;
    /**
     * Page total taken from the most recent non-empty response, 0 before any.
     */
    private int pageCount;
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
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
                // PullToRefreshListView puts its header row at position 0, so one is subtracted to
                // index mData.
                int id = mData.get(position - 1).getStudent_morning_id();
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("access_token", access_token);
                // CommentActivity receives subject 0 from this fragment.
                intent.putExtra("subject", 0);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    private void setData() {
        // Sets the pull, release and refreshing texts on the list's loading layouts.
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always starts over at page 1, leaving the field at 2 afterwards.
                page = 1;
                refreshContent("https://api.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d", access_token, 1, 2, 2);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageCount is 0 until a non-empty response arrives, so before that a pull-up
                // requests nothing and just ends.
                if (page <= pageCount) {
                    // Example: pageCount 2 and page 2 fetches the second page and moves the field
                    // to 3, so a further pull-up only ends the indicator.
                    refreshContent("https://api.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d", access_token, page, 2, 2);
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
        // Relies on initData having created mAdapter before this method runs.
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        // mData is the list that refreshContent clears and appends to before notifying this
        // adapter.
        mAdapter = new ReadingAdapter(mData);
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // A missing token stays null and appears as the text "null" in the formatted URL.
        access_token = sp.getString("access_token", null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_comment_content);
        // Used as the list's empty view only after an empty response.
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.reading_empty, null);
        // Initial fetch of page 1, with the field advanced to 2.
        refreshContent("https://api.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d", access_token, 1, 2, 2);
        page++;
    }

    private void refreshContent(final String path, String access_token, int page, int status, int subject) {
        // Fills the four placeholders in order, e.g. page 3, status 2, subject 2 becomes
        // "...&page=3&status=2&subject=2".
        String pathcontent = String.format(path, access_token, page, status, subject);
        // Turns pull-up back on in case the previous response reached the last page and limited
        // the list to pull-down.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        HttpUtils.initOkhttp(pathcontent, getActivity()).execute(new ReadingCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any message containing "401" sends the user to log in.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
                // Ends the refresh indicator after either toast.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(ReadingBean response, int id) {
                // An empty page shows empty_view, clears the old rows on page 1 and keeps the old
                // pageCount.
                if (response.getData().size() == 0) {
                    // This is the refreshContent parameter, the requested page; it shadows the
                    // field.
                    if (page == 1) {
                        mData.clear();
                    }
                    mListView.setEmptyView(empty_view);
                } else {
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.getData());
                    // Only here is the pull-up limit refreshed.
                    pageCount = response.getTotalpage();
                }
                mListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                // When the requested page is the last one, pull-up is disabled until the next
                // refreshContent resets the mode. Example: pageCount 1 disables it right after
                // page 1.
                if (page == pageCount) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        // Runs after onCreateView as well, so the first display sends page 1 twice: once from
        // initView and once here.
        refreshContent("https://api.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d", access_token, 1, 2, 2);
        page++;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads page 1 on both hiding and showing, because hidden is ignored.
        page = 1;
        refreshContent("https://api.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d", access_token, 1, 2, 2);
        page++;
    }
}
