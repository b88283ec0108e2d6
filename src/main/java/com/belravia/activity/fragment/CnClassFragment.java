/*
 * Lists course items from the paged "sorts" endpoint (subject=1), filtered by the student's grade
 * and an optional tag. initView loads page 1 at once. The first successful response fills the tag
 * row once, with "全部" at index 0. Tag selection, pull-down, pull-up and a broadcast carrying a new
 * grade each build a URL and go through refreshContent, whose callback appends results to mData.
 * The shared field page holds the next page to fetch: each caller increments it right after
 * starting the asynchronous request, so the callback reads page - 1 as the page it just received.
 */
package com.belravia.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belravia.R;
import com.belravia.activity.adapter.SortAdapter;
import com.belravia.activity.inter.SortBeanCallback;
import com.belravia.activity.model.SortBean;
import com.belravia.activity.ui.ClassDetailActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.flowlayout.Flow;
import com.belravia.activity.view.flowlayout.FlowEntity;
import com.belravia.activity.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CnClassFragment extends Fragment {
    private SpinKitView spin_kit;
    private PullToRefreshListView mListView;
    /**
     * Next page to request; the callback relies on it already being one past the page in flight.
     */
    private int page = 1;
    private SortAdapter mAdapter;
    private List<SortBean.ListBean> mData;
    /**
     * Total page count from the last non-empty response; pull-up stops requesting once page
     * exceeds it.
     */
    private int pageCount;
    private FlowLayout mFlowLayout;
    private View emptyview;
    private Button mGotoSelcet;
    private View footerView;
    private SharedPreferences sp;
    private String student_grade;
    private List<String> mTagList;
    private List<Flow> mFlows;
    /**
     * Tag ids in the same order as mTagList without its "全部" entry, so tag row index i maps to
     * mList.get(i - 1).
     */
    private List<String> mList;
    /**
     * Stays true until the first successful response has built the tag row.
     */
    private Boolean mFlag = true;
    private BroadcastMain receiver;
    /**
     * Parsed from the saved student_grade (default "0"); a later broadcast replaces it.
     */
    private int grade;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_en_class, container, false);
        initView(view);
        initData();
        setData();
        setListener();
        // Drops a receiver left from an earlier view creation of this fragment instance, so only
        // one stays registered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastMain();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belravia.activity.selectfragment");
        getActivity().registerReceiver(receiver, intentFilter);
        return view;
    }

    private void setListener() {

        mFlowLayout.setOnSelectListener(new FlowLayout.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                spin_kit.setVisibility(View.VISIBLE);
                page = 1;
                if (position == 0) {
                    // Index 0 is "全部" and sends tag=0.
                    String path = "https://api.courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=1&page=1&tag=0";
                    Log.d("TAG", "onSelect: " + path);
                    refreshContent(path);
                } else {
                    String path = "https://api.courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=1&page=1&tag=" + mList.get(position - 1);
                    Log.d("TAG", "onSelect: " + path);
                    refreshContent(path);
                }
                // Moves page to 2 so the following pull-up asks for the second page.
                page++;
            }

            @Override
            public void onOutLimit() {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(getActivity(), ClassDetailActivity.class);
                    // Click positions are offset by one from mData, hence position - 1. Any
                    // exception from a bad index is ignored.
                    intent.putExtra("id", mData.get(position - 1).getId());
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        mGotoSelcet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("subject", 2);
                intent.setAction("com.belravia.activity.setArea");
                intent.putExtras(bundle);
                // Sends the setArea broadcast with subject 2 in its extras.
                getActivity().sendBroadcast(intent);
            }
        });
    }

    private void setData() {
        ILoadingLayout loadingLayout = mListView.getLoadingLayoutProxy();
        loadingLayout.setReleaseLabel("手放开");
        loadingLayout.setRefreshingLabel("正在为您拼命加载");
        loadingLayout.setPullLabel("马上为您加载");

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                String path = null;
                try {
                    // Unlike onSelect, the "全部" case omits the tag parameter altogether.
                    if (mFlowLayout.isSelectedIndex() == 0) {
                        path = "https://api.courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=1&page=" + page;
                        refreshContent(path);
                    } else {
                        path = "https://api.courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=1&page=" + page + "&tag=" + mList.get(mFlowLayout.isSelectedIndex() - 1);
                        refreshContent(path);
                    }
                    page++;
                } catch (Exception e) {

                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, with pageCount 3, loading page 3 leaves page at 4, so a further
                // pull-up only ends the refresh animation.
                if (page <= pageCount) {
                    String path = null;
                    if (mFlowLayout.isSelectedIndex() == 0) {
                        path = "https://api.courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=1&page=" + page;
                        refreshContent(path);
                    } else {
                        path = "https://api.courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=1&page=" + page + "&tag=" + mList.get(mFlowLayout.isSelectedIndex() - 1);
                        refreshContent(path);
                    }
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });

        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mList = new ArrayList<>();
        mData = new ArrayList<>();
        mTagList = new ArrayList<>();
        mTagList.add("全部");
        mAdapter = new SortAdapter(mData, getActivity());
    }

    private List<Flow> getList() {
        mFlows = new ArrayList<>();
        for (int i = 0; i < mTagList.size(); i++) {
            Flow flow = new FlowEntity("" + i, mTagList.get(i));
            mFlows.add(flow);
        }
        return mFlows;
    }


    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        student_grade = sp.getString("student_grade", "0");
        grade = Integer.valueOf(student_grade);
        spin_kit = (SpinKitView) view.findViewById(R.id.spin_kit);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_enclass_content);

        emptyview = LayoutInflater.from(getActivity()).inflate(R.layout.select_empty, null);
        mGotoSelcet = (Button) emptyview.findViewById(R.id.bt_select_select);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.freedata_footer_layout, null);
        mFlowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);

        String path = "https://api.courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=1&page=" + page;
        Log.d("TAG", "onSelect: " + path);
        refreshContent(path);
        spin_kit.setVisibility(View.VISIBLE);
        page++;
    }

    private void refreshContent(String path) {
        // The footer is removed and BOTH mode restored before every request; the callback re-adds
        // the footer and limits pulling to the start when the last page arrives.
        mListView.getRefreshableView().removeFooterView(footerView);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        HttpUtils.initOkhttp(path, getActivity()).execute(new SortBeanCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                try {
                    // An error message containing "401" opens the login screen and finishes the
                    // host activity. Exceptions from the toast or navigation, such as a detached
                    // fragment, are swallowed.
                    if (e.getMessage() != null && e.getMessage().contains("401")) {
                        Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {

                }
                // The refresh animation ends after both the 401 case and the network case.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(SortBean response, int id) {
                spin_kit.setVisibility(View.GONE);
                if (response != null) {

                    // Tags are read only from the first successful response; later responses leave
                    // the row unchanged.
                    if (mFlag) {
                        for (int i = 0; i < response.getTag().size(); i++) {
                            SortBean.TagBean beanTag = response.getTag().get(i);
                            mTagList.add(beanTag.getTitle());
                            mList.add(beanTag.getId());
                        }

                        mFlows = getList();
                        mFlowLayout.setFlowData(mFlows);
                        mFlowLayout.setDefaultSelect(0);
                        mFlag = false;
                    }

                    // For example, a pull-down requests page 1 and bumps page to 2; the callback
                    // sees 2 - 1 == 1 and replaces the old items instead of appending to them.
                    if (page - 1 == 1) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    if (response.getList().size() == 0) {
                        // An empty page shows the select_empty view, whose button sends the
                        // setArea broadcast.
                        mListView.setEmptyView(emptyview);
                        mListView.onRefreshComplete();
                    } else {
                        mData.addAll(response.getList());
                        pageCount = response.getAllPage();
                        mListView.onRefreshComplete();
                        // For example, with allPage 2, after page 2 arrives page is 3 and 3 - 1 ==
                        // 2, so pull-up is disabled and the end footer is shown.
                        if (page - 1 == pageCount) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        if (page - 1 == pageCount) {
                            mListView.getRefreshableView().addFooterView(footerView);
                        } else {
                            mListView.getRefreshableView().removeFooterView(footerView);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public class BroadcastMain extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt yields 0 if "grade" is missing. The request omits the tag, and the tag
            // row is reset to "全部".
            grade = bundle.getInt("grade");
            page = 1;
            String path = "https://api.courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=1&page=1";
            Log.d("TAG", "onSelect: " + path);
            refreshContent(path);
            page++;
            mFlowLayout.setDefaultSelect(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; the receiver's callbacks use this
        // fragment's views.
        getActivity().unregisterReceiver(receiver);
    }
}
