/*
 * Shows a paged list of reading entries from the user-reads endpoint, requested with status 2 and
 * subject 1, in a pull-to-refresh list. Every load goes through refreshContent, which builds the
 * URL and sends the request. Its response handler replaces the rows for page 1 and appends them
 * for later pages. The page field holds the next page to ask for: each caller passes a page and
 * then increments the field, and pageCount from the last non-empty response limits pull-up
 * loading. Page 1 is reloaded at creation, on every resume and on every hidden-state change.
 * Tapping a row opens CommentActivity for that entry.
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

public class CommentCnFragment extends Fragment {


    /**
     * Next page to request. Each caller sets it one past the page it just sent, so after a page-1
     * load it is 2.
     */
    private int page = 1;
    private PullToRefreshListView mListView;
    private List<ReadingBean.DataBean> mData;
    private ReadingAdapter mAdapter;
    private View empty_view;
    private String access_token;
    /**
     * Total pages reported by the last non-empty response; 0 until one arrives.
     */
    private int pageCount;
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_cn, container, false);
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
                // The position counts the list's refresh header row, so the first entry arrives as
                // position 1 and maps to mData index 0.
                int id = mData.get(position - 1).getStudent_morning_id();
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("access_token", access_token);
                // Subject 1 matches the subject sent in this fragment's requests.
                intent.putExtra("subject", 1);
                startActivity(intent);
                // Closes the hosting activity once CommentActivity is started, so it is not left
                // underneath.
                getActivity().finish();
            }
        });
    }

    private void setData() {
        // The proxy applies the pull, release and refreshing labels to the list's loading layouts.
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging so that page 1 is requested, and afterwards the field is 2 for the
                // next pull-up.
                page = 1;
                refreshContent("https://api.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d", access_token, 1, 2, 1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageCount stays 0 until a non-empty response arrives, so pull-up requests
                // nothing before that and just ends.
                if (page <= pageCount) {
                    // Example: with pageCount 3 and page 2, this requests page 2 and the field
                    // becomes 3. The next pull-up gets page 3, and the one after that goes to the
                    // else branch.
                    refreshContent("https://api.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d", access_token, page, 2, 1);
                    page++;
                } else {
                    // No request is sent here, so the footer indicator has to be stopped directly
                    // or it keeps spinning.
                    mListView.onRefreshComplete();
                }
            }
        });
        // mAdapter must already exist here, which is why initData runs before setData.
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        // refreshContent clears and fills mData and then calls notifyDataSetChanged on this
        // adapter.
        mAdapter = new ReadingAdapter(mData);
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // If no token is stored this is null, and String.format writes it into the URL as the text
        // "null".
        access_token = sp.getString("access_token",null);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_content_cn_content);
        // Inflated without a parent. It is attached as the list's empty view only when a response
        // has no rows.
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.reading_empty, null);
        // The first load is sent from here, with page 1; the field then becomes 2.
        refreshContent("https://api.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d", access_token, 1, 2, 1);
        page++;
    }

    private void refreshContent(final String path, String access_token, int page, int status, int subject) {
        // The arguments fill the four placeholders in order, e.g. page 1, status 2, subject 1
        // gives "...&page=1&status=2&subject=1".
        String pathcontent = String.format(path, access_token, page, status, subject);
        // Re-enables pull-up, which onResponse may have turned off after the last page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        HttpUtils.initOkhttp(pathcontent, getActivity()).execute(new ReadingCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Anything thrown while showing the toast or switching to login is swallowed, so
                // onRefreshComplete below still runs.
                try {
                    // Any message containing "401" is taken as the session being ended elsewhere
                    // and sends the user to log in.
                    if (e.getMessage() != null && e.getMessage().contains("401")) {
                        Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                }
                // Stops the indicator on every error path.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(ReadingBean response, int id) {
                // An empty page 1 clears the list; pageCount is not updated.
                if (response.getData().size() == 0) {
                    // Inside these callbacks page is the refreshContent parameter, the page this
                    // request asked for, not the field.
                    if (page == 1) {
                        mData.clear();
                    }
                    mListView.setEmptyView(empty_view);
                } else {
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(response.getData());
                    // Only a non-empty response updates the page total that gates pull-up.
                    pageCount = response.getTotalpage();
                }
                mListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                // Example: with pageCount 3, the page-3 response switches the list to pull-down
                // only. A one-page result does so on page 1. The next refreshContent call restores
                // BOTH.
                if (page == pageCount) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the view is created, so on first display page 1 is
        // requested both from initView and from here.
        page = 1;
        refreshContent("https://api.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d", access_token, 1, 2, 1);
        page++;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // hidden is not checked, so page 1 is reloaded both when the fragment is hidden and when
        // it is shown again.
        page = 1;
        refreshContent("https://api.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d", access_token, 1, 2, 1);
        page++;
    }
}
