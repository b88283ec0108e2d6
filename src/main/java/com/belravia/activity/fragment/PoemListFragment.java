/*
 * Shows one category's poems in a paged, pull-to-refresh list and opens a poem's detail when it is
 * tapped. The host passes an "index" and a serialized PoemListBean.DataBean; the index picks the
 * category tag from that bean's top tag list. When the index equals the stored "totletag" value,
 * the fragment sets up nothing beyond its views. refreshContent builds the request with the token
 * from the "qtkt" preferences, and its callback appends each page to mData, the list the adapter
 * shows, and records the page count. The page field holds the next page to request: the initial
 * load, refresh and load-more each request it and then increment it.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.PoemListAdapter;
import com.belravia.activity.inter.PoemListCallback;
import com.belravia.activity.model.PoemListBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.PoemDetailActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

@SuppressWarnings({"unused", "LineEndSerialVersionUID"})
public class PoemListFragment extends Fragment {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView mRecyclerView;
    // Set by the host; it is also the position of this fragment's tag in the bean's top tag list.
    private int index;
    private List<PoemListBean.DataBean.ListBean> mData;
    private PoemListAdapter mAdapter;
    private String access_token;            //access_token
    private SharedPreferences sp;
    private String searchInfo;     //分类
    private Intent intent;
    private int page = 1;
    // Zero until the first non-empty reply supplies all_page, so load-more requests nothing before
    // then.
    private int pageCount;
    private PoemListBean.DataBean dataBean;
    private View EmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poem_list, container, false);
        initView(view);
        initData();
        return view;
    }

    private void setListener() {
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pages are requested while page is at most pageCount; for example, with pageCount
                // 3, pages 2 and 3 are fetched, then page becomes 4 and later calls do nothing.
                if (page <= pageCount) {
                    refreshContent(page, index);
                    page++;
                }

            }
        }, mRecyclerView);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reply to page 1 clears the list. Load-more is turned back on only when the
                // page count from the previous reply is above 1.
                page = 1;
                refreshContent(page, index);
                if (page < pageCount) {
                    mAdapter.setEnableLoadMore(true);
                }
                page++;
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(getActivity(), PoemDetailActivity.class);
                // position indexes mData directly, since the adapter was built on that same list.
                intent.putExtra("id", mData.get(position).getId());
                startActivity(intent);
            }
        });

    }

    private void setData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(16)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.color_grey_f2f2f2)));
    }


    private void initData() {
        // With nothing stored, totletag is 0, and a missing index is also 0. When the two match,
        // mData, mAdapter and the listeners are never set up and no request is sent.
        int totletag = sp.getInt("totletag", 0);
        Bundle bundle = getArguments();
        // Arguments are required here; the bundle is read without a null check.
        index = bundle.getInt("index", 0);
        if (index != totletag) {
            mData = new ArrayList<>();

            dataBean = (PoemListBean.DataBean) bundle.getSerializable("data");

            mAdapter = new PoemListAdapter(R.layout.item_poemlist, mData);

            refreshContent(page, index);

            // After the first request, page is 2, which is what the first load-more asks for.
            page++;

            setData();

            setListener();

        }
    }

    private void refreshContent(int page, int index) {
        // The spinner is shown only for the first page; later pages rely on the adapter's
        // load-more footer.
        if (page == 1) {
            swipeLayout.setRefreshing(true);
        }
        access_token = sp.getString("access_token", null);

        // index must be within the top tag list; the chosen tag id becomes search_info.
        searchInfo = dataBean.getTop_tag_list().get(index).getTag_id();

        // The query carries the token, search_type 2, the tag id and the page number.
        String path = String.format("https://service.example/api/poems/get-poem-list?access-token=%s", access_token);
        path += "&search_type=2";
        path += "&search_info=" + searchInfo;
        path += "&page=" + page;
        HttpUtils.initOkhttp(path, getActivity()).execute(new PoemListCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                swipeLayout.setRefreshing(false);
                // A failed later page marks the footer as failed and rewinds the page field to
                // that page, so the next load-more retries it; for example, a failure on page 3
                // while the field holds 4 sets it back to 3.
                if (page > 1) {
                    mAdapter.loadMoreFail();
                    PoemListFragment.this.page = page;
                }
                try {
                    if (e.getMessage() != null && e.getMessage().contains("401")) {
                        Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(final PoemListBean response, int id) {
                swipeLayout.setRefreshing(false);
                if (response != null) {
                    // This reads the parameter, the requested page, not the fragment's page field
                    // (already one past it by now), so only the reply to page 1 clears the list.
                    if (page == 1) {
                        mData.clear();
                    }
                    // An empty reply shows the empty view and leaves mData and pageCount as they
                    // were.
                    if(response.getData().getList().size()==0){
                        mAdapter.setEmptyView(EmptyView);
                    }else{
                        mData.addAll(response.getData().getList());
                        pageCount = response.getData().getAll_page();
                    }


                    // Compares the requested page; with all_page 3, the response to page 3
                    // switches load-more off here.
                    if (page == pageCount) {
                        mAdapter.setEnableLoadMore(false);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_poemlist_content);
        // Inflated without a parent; the adapter attaches it only when a reply is empty.
        EmptyView= LayoutInflater.from(getActivity()).inflate(R.layout.examreport_empty,null);
    }
}
