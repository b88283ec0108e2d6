/*
 * Shows a paged pull-to-refresh list of reading items requested with status 0 and subject 1, and
 * opens the detail screen for a tapped row. initView loads page 1 and moves page to 2. Pulling
 * down reloads page 1, and pulling up loads the next page while page is within pageCount. Each
 * response replaces the rows (page 1) or extends them, updates pageCount, and turns off pulling up
 * once the last page is in.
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
import com.belravia.activity.ui.DetailsActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WaitCommitCnFragment extends Fragment {

    /**
     * Next page number to request; refreshContent's own page parameter, not this field, is the
     * page a response belongs to.
     */
    private int page=1;
    private PullToRefreshListView mListView;
    private SharedPreferences sp;
    private String access_token;
    private ReadingAdapter mAdapter;
    private List<ReadingBean.DataBean> mData;
    private View empty_view;
    /**
     * Total pages as reported by the server; it stays 0 until the first non-empty response.
     */
    private int pageCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_commit_cn, container, false);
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
                // The pull-to-refresh list counts its header row at position 0, so the data index
                // is position minus one.
                int id = mData.get(position-1).getStudent_morning_id();
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("access_token",access_token);
                intent.putExtra("subject",1);
                startActivity(intent);
                // The detail screen gets the item id, the token and subject 1, and this activity
                // finishes.
                getActivity().finish();
            }
        });
    }

    private void setData() {

        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");
        //初始化下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // page is reset before the request and advanced as soon as the request is sent,
                // not when it returns, so it always names the next page to fetch.
                page = 1;
                String path = "https://app-server.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d";
                refreshContent(path,access_token,1,0,1);
                page++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stops requesting once page is past the server's total. For example, with
                // totalpage 3, pages 2 and 3 load and then further pulls just end.
                if (page<=pageCount) {
                    String path = "https://app-server.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d";
                    refreshContent(path, access_token, page, 0, 1);
                    page++;
                } else {
                    // With nothing left to load, this only ends the pull animation.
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
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token",null);

        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_waitcommit_cn_content);
        empty_view = LayoutInflater.from(getActivity()).inflate(R.layout.reading_empty, null);
        String path = "https://app-server.example/api/user-reads?access-token=%s&page=%d&status=%d&subject=%d";
        // The first load happens here, so page is already 2 before any pull.
        refreshContent(path, access_token, 1,0,1);
        page++;
    }

    private void refreshContent(String path, String access_token, final int page,int status,int subject) {
        String pathcontent = String.format(path, access_token, page, status, subject);
        // Each request turns both pull directions back on; onResponse may narrow this to pull-down
        // only.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        HttpUtils.initOkhttp(pathcontent, getActivity())
                .execute(new ReadingCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        } else {
                            try {
                                Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                            } catch (Exception e1) {
                            }
                        }
                        // The pull indicator is stopped on every error, so the list does not stay
                        // in the refreshing state.
                        mListView.onRefreshComplete();

                    }

                    @Override
                    public void onResponse(ReadingBean response, int id) {

                        if (response.getData().size()==0){
                            // An empty page keeps pageCount unchanged, and when that page is 1 the
                            // old rows are cleared.
                            if (page == 1) mData.clear();
                            mListView.setEmptyView(empty_view);
                        }else{
                            // A non-empty page 1 replaces the rows, so pulling down shows fresh
                            // data instead of duplicates.
                            if (page == 1) mData.clear();
                            mData.addAll(response.getData());
                            // pageCount is updated only from non-empty pages.
                            pageCount = response.getTotalpage();
                        }
                        mListView.onRefreshComplete();
                        mAdapter.notifyDataSetChanged();
                        // After the last page has loaded, only pull-down stays enabled. For
                        // example, with totalpage 2, loading page 2 turns pull-up off; with a
                        // single page, the first load already does.
                        if (page == pageCount) mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
    }
}
