/*
 * Shows a paged, pull-to-refresh list of course items fetched from a sorts endpoint, filtered by
 * the student's grade and by an optional tag chosen in a flow layout. onCreateView finds the views
 * and sends the first request, then wires the refresh, tag and click listeners. It also registers
 * a receiver that reloads the list for a new grade. Every load goes through refreshContent, whose
 * response callback builds the tag row once, replaces or appends to the shared mData list, and
 * sets the end-of-list footer. The field page holds the next page to request: each request site
 * raises it right after calling refreshContent, so the callback reads page - 1 as the page just
 * loaded.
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

public class MathClassFragment extends Fragment {

    /**
     * Next page to request; it starts at 1 and is set back to 1 by every reload from the first
     * page.
     */
    private int page = 1;
    /**
     * Grade sent with every request; initView reads it from preferences and a received broadcast
     * replaces it.
     */
    private int grade;
    private List<SortBean.ListBean> mData;
    private PullToRefreshListView mListView;
    private SortAdapter mAdapter;
    private Button mGotoSelcet;
    private View emptyview;
    private View footerView;
    /**
     * Total page count from the last non-empty response; it stays 0 until the first one arrives.
     */
    private int pageCount;
    private SharedPreferences sp;
    private String student_grade;
    /**
     * Tag ids from the first response, in the same order as the titles after the leading entry of
     * mTagList, so flow position i maps to mList.get(i - 1).
     */
    private List<String> mList;
    private List<Flow> mFlows;
    private FlowLayout mFlowLayout;
    private BroadcastMain receiver;
    private List<String> mTagList;
    private SpinKitView spin_kit;
    /**
     * True until the first non-null response has built the tag row; later responses leave the tags
     * as they are.
     */
    private Boolean mFlag = true;

    public MathClassFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_en_class, container, false);

        initView(view);

        initData();

        setData();

        setListener();
        // The receiver is registered on the activity here; one from an earlier view is
        // unregistered first, and the last one in onDestroy.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastMain();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belravia.activity.selectfragment");
        getActivity().registerReceiver(receiver, filter);
        return view;
    }


    private void setListener() {
        mFlowLayout.setOnSelectListener(new FlowLayout.OnSelectListener() {
            @Override
            public void onOutLimit() {
            }

            @Override
            public void onSelect(int position) {
                spin_kit.setVisibility(View.VISIBLE);
                page = 1;
                // Position 0 is the leading all-tags entry and sends tag=0; any other position
                // sends the id at position - 1, e.g. position 2 sends mList.get(1).
                if (position == 0) {
                    String path = "https://courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=3&page=" + 1 + "&tag=" + 0;
                    Log.d("TAG", "onSelect: " + path);
                    refreshContent(path);
                } else {
                    String path = "https://courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=3&page=" + 1 + "&tag=" + mList.get(position - 1);
                    Log.d("TAG", "onSelect: " + path);
                    refreshContent(path);
                }
                // Leaves page at 2 after the page-1 request, so the response sees page - 1 == 1
                // and replaces the list instead of appending to it.
                page++;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item positions here run one ahead of mData, so position - 1 indexes it; a
                // position with no matching entry throws, and the catch drops the click.
                try {
                    Intent intent = new Intent(getActivity(), ClassDetailActivity.class);
                    intent.putExtra("id", mData.get(position - 1).getId());
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        /*
        * 空数据页的选课按钮，发送广播切换区域
        * */
        mGotoSelcet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("subject", 2);
                intent.setAction("com.belravia.activity.setArea");
                intent.putExtras(bundle);
                getActivity().sendBroadcast(intent);
            }
        });
    }

    private void setData() {
        ILoadingLayout loadingLayoutProxy = mListView.getLoadingLayoutProxy();
        loadingLayoutProxy.setReleaseLabel("手放开");
        loadingLayoutProxy.setRefreshingLabel("正在为您拼命加载");
        loadingLayoutProxy.setPullLabel("马上为您加载");

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1 for the selected tag and then moves page to 2; if the
                // selected index has no matching tag id, mList.get throws and the catch drops the
                // reload.
                page = 1;
                try {
                    if (mFlowLayout.isSelectedIndex() == 0) {
                        String path = "https://courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=3&page=" + page;
                        refreshContent(path);
                    } else {
                        String path = "https://courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=3&page=" + page + "&tag=" + mList.get(mFlowLayout.isSelectedIndex() - 1);
                        refreshContent(path);
                    }
                    page++;
                } catch (Exception e) {

                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests page only while it is at most pageCount; pageCount stays 0
                // until a non-empty response, so before then pull-up sends nothing and just ends.
                if (page <= pageCount) {
                    if (mFlowLayout.isSelectedIndex() == 0) {
                        String path = "https://courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=3&page=" + page;
                        refreshContent(path);
                    } else {
                        String path = "https://courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=3&page=" + page + "&tag=" + mList.get(mFlowLayout.isSelectedIndex() - 1);
                        refreshContent(path);
                    }
                    // After requesting page n, page becomes n + 1, e.g. loading page 2 of 3 leaves
                    // page 3 for the next pull-up.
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
        // mData is handed to the adapter here and is afterwards only changed in place, never
        // reassigned, so notifyDataSetChanged reflects each change.
        mData = new ArrayList<>();
        mTagList = new ArrayList<>();
        // Leading entry at flow index 0, which stands for no tag filter.
        mTagList.add("全部");
        mAdapter = new SortAdapter(mData, getActivity());

    }

    /**
     * Rebuilds mFlows from mTagList and gives each entry its index as id, e.g. the third title
     * gets id "2".
     */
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
        // Integer.valueOf throws NumberFormatException if the stored grade is not an integer; a
        // missing value gives grade 0.
        grade = Integer.valueOf(student_grade);
        spin_kit = (SpinKitView) view.findViewById(R.id.spin_kit);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_enclass_content);
        // The empty and footer views are inflated without a parent, so the list can attach them
        // later.
        emptyview = LayoutInflater.from(getActivity()).inflate(R.layout.select_empty, null);
        mGotoSelcet = (Button) emptyview.findViewById(R.id.bt_select_select);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.freedata_footer_layout, null);
        mFlowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
        // The first load starts as soon as the views are found; page then goes to 2, so the
        // response treats it as a page-1 load.
        String path = "https://courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=3&page=" + page;
        Log.d("TAG", "onSelect: " + path);
        refreshContent(path);
        spin_kit.setVisibility(View.VISIBLE);
        page++;
    }

    private void refreshContent(String path) {
        // Each load first drops the footer and re-enables both pull directions; the response
        // restores the last-page state only when the final page arrives.
        mListView.getRefreshableView().removeFooterView(footerView);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        HttpUtils.initOkhttp(path, getActivity()).execute(new SortBeanCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                try {
                    // Any error message containing "401" is treated as the session being used
                    // elsewhere and sends the user to login; the catch covers a detached activity.
                    if (e.getMessage() != null && e.getMessage().contains("401")) {
                        Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception k){

                }
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(SortBean response, int id) {
                spin_kit.setVisibility(View.GONE);
                if (response != null) {
                    if (mFlag) {
                        // Only the first non-null response copies titles and ids side by side,
                        // shows the tag row and selects index 0.
                        for (int i = 0; i < response.getTag().size(); i++) {
                            SortBean.TagBean tagBean = response.getTag().get(i);
                            mTagList.add(tagBean.getTitle());
                            mList.add(tagBean.getId());
                        }
                        mFlows = getList();
                        mFlowLayout.setFlowData(mFlows);
                        mFlowLayout.setDefaultSelect(0);
                        mFlag = false;
                    }
                    // page has already been advanced past the requested page, so page - 1 == 1
                    // marks a first-page load whose results replace the old ones.
                    if ((page - 1) == 1) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    // An empty list sets the empty view, ends the refresh and leaves pageCount and
                    // mData unchanged.
                    if (response.getList().size() == 0) {
                        mListView.setEmptyView(emptyview);
                        mListView.onRefreshComplete();
                    } else {
                        mData.addAll(response.getList());
                        // pageCount is refreshed from every non-empty response.
                        pageCount = response.getAllPage();
                        mListView.onRefreshComplete();
                        // Example: with allPage 3, loading page 3 leaves page at 4, so page - 1 ==
                        // 3 turns off pull-up and adds the end footer; loading page 2 leaves page
                        // at 3 and removes the footer.
                        if ((page - 1) == pageCount) {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        if ((page - 1) == pageCount) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Reloads page 1 without a tag for the grade carried in the broadcast, then resets the tag
     * selection to the first entry.
     */
    public class BroadcastMain extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 when the grade extra is absent.
            grade = bundle.getInt("grade");
            page = 1;
            String path = "https://courses.example/api/malls/sorts?from=2&grade=" + grade + "&subject=3&page=" + 1;
            Log.d("TAG", "onSelect: " + path);
            refreshContent(path);
            page++;
            mFlowLayout.setDefaultSelect(0);
        }
    }
}
