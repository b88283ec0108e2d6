/*
 * Shows a paged, tag-filtered list of subject-2 items for the student's grade, loaded from the
 * sorts endpoint. onCreateView runs its steps in a fixed order: initView (which also starts the
 * first request), initData (which creates the list and adapter), setData (pull-to-refresh),
 * setListener (tags, rows and the empty-view button), and then the grade-change receiver. Every
 * load goes through refreshContent, and its callback fills the shared mData list. The field page
 * always holds the next page to ask for, because each caller increments it just after starting a
 * request. For that reason the callback treats page - 1 as the page that was requested.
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

public class EnClassFragment extends Fragment {
    private SpinKitView spin_kit;
    private FlowLayout mFlowLayout;
    /**
     * Next page number to request; every reload resets it to 1 before the request.
     */
    private int page = 1;
    /**
     * Tag entries shown by mFlowLayout, rebuilt from mTagList by getList.
     */
    private List<Flow> mFlows;
    private PullToRefreshListView mListView;
    private List<SortBean.ListBean> mData;
    private SortAdapter mAdapter;
    /**
     * Total page count from the last non-empty response; it stays 0 until then.
     */
    private int pageCount;
    /**
     * Titles for the tag row. Index 0 is the fixed entry added in initData, and titles from the
     * first response follow it.
     */
    private List<String> mTagList;
    /**
     * Tag ids in the same order as the titles after index 0. Tag-row position p (p >= 1) therefore
     * maps to mList.get(p - 1).
     */
    private List<String> mList;
    private View emptyview;
    private Button mGotoSelcet;
    private SharedPreferences sp;
    private String student_grade;
    private int grade;
    private BroadcastMain receiver;
    /**
     * Shown under the list only after the last page has loaded; refreshContent removes it before
     * each request.
     */
    private View footerView;
    /**
     * Stays true until the tag row has been filled, so later responses do not append their tags
     * again.
     */
    private Boolean mFlag=true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_en_class, container, false);
        initView(inflate);
        initData();
        setData();
        setListener();
        // Lets another screen change the grade; a receiver from an earlier view is unregistered
        // first, and the last one in onDestroy.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastMain();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belravia.activity.selectfragment");
        getActivity().registerReceiver(receiver, filter);

        return inflate;
    }


    private void setListener() {
        mFlowLayout.setOnSelectListener(new FlowLayout.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // Choosing a tag restarts at page 1: page is set to 1, the request is sent, then
                // page becomes 2, so the response sees page - 1 == 1 and replaces mData. Position
                // 0 sends tag=0, while position 2, for example, sends tag=mList.get(1).
                spin_kit.setVisibility(View.VISIBLE);
                page = 1;
                if (position == 0) {
                    String path = "https://school.example/api/malls/sorts?from=2&grade=" + grade + "&subject=2&page=1&tag=0";
                    refreshContent(path);
                } else {
                    String path = "https://school.example/api/malls/sorts?from=2&grade=" + grade + "&subject=2&page=1&tag=" + mList.get(position - 1);
                    refreshContent(path);
                }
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
                    // Row positions are one ahead of mData, so position 1 opens mData.get(0). Any
                    // exception here, such as a position with no item, is caught and the click
                    // does nothing.
                    intent.putExtra("id", mData.get(position - 1).getId());
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });

        mGotoSelcet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts subject 2 on the setArea action for another component; this
                // fragment's receiver listens only for the selectfragment action.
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
                // Pull-down reloads page 1 with the current tag. The "all" branch here leaves out
                // the tag parameter, whereas onSelect sends tag=0. Exceptions from building or
                // sending the request are swallowed.
                page = 1;
                try {
                    if (mFlowLayout.isSelectedIndex() == 0) {
                        String path = "https://school.example/api/malls/sorts?from=2&grade=" + grade + "&subject=2&page=" + page;
                        refreshContent(path);
                    } else {
                        String path = "https://school.example/api/malls/sorts?from=2&grade=" + grade + "&subject=2&page=" + page + "&tag=" + mList.get(mFlowLayout.isSelectedIndex() - 1);
                        refreshContent(path);
                    }
                    page++;
                } catch (Exception e) {
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // pageCount is 0 until the first successful response, so before then a pull-up
                // requests nothing and just ends, as it does once page passes pageCount.
                if (page <= pageCount) {
                    // Pull-up keeps the current tag so that the pages continue the same filter.
                    // For example, with pageCount 3 and page 2, it requests page 2 and sets page
                    // to 3; once page reaches 4, the else branch only ends the refresh.
                    if (mFlowLayout.isSelectedIndex() == 0) {
                        String path = "https://school.example/api/malls/sorts?from=2&grade=" + grade + "&subject=2&page=" + page;
                        refreshContent(path);
                    } else {
                        String path = "https://school.example/api/malls/sorts?from=2&grade=" + grade + "&subject=2&page=" + page + "&tag=" + mList.get(mFlowLayout.isSelectedIndex() - 1);
                        refreshContent(path);
                    }
                    page++;
                } else {
                    mListView.onRefreshComplete();
                }

            }
        });


        // mAdapter wraps mData, so changes to mData appear after notifyDataSetChanged.
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mList = new ArrayList<String>();
        mData = new ArrayList<SortBean.ListBean>();
        mTagList = new ArrayList<>();
        // Fixed first entry, which puts tag-row positions one ahead of mList.
        mTagList.add("全部");
        mAdapter = new SortAdapter(mData, getActivity());
    }

    private List<Flow> getList() {
        mFlows = new ArrayList<>();
        for (int i = 0; i < mTagList.size(); i++) {
            // Each entry's id is its index as a string.
            Flow flow = new FlowEntity("" + i, mTagList.get(i));
            mFlows.add(flow);
        }
        return mFlows;
    }

    private void initView(View inflate) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        student_grade = sp.getString("student_grade", "0");
        // An unset preference yields grade 0; a stored value that is not numeric makes
        // Integer.valueOf throw NumberFormatException.
        grade = Integer.valueOf(student_grade);
        spin_kit = (SpinKitView) inflate.findViewById(R.id.spin_kit);
        mListView = (PullToRefreshListView) inflate.findViewById(R.id.lv_enclass_content);
        emptyview = LayoutInflater.from(getActivity()).inflate(R.layout.select_empty, null);
        mGotoSelcet = (Button) emptyview.findViewById(R.id.bt_select_select);
        footerView=LayoutInflater.from(getActivity()).inflate(R.layout.freedata_footer_layout,null);

        mFlowLayout = (FlowLayout) inflate.findViewById(R.id.flowlayout);
        // The first load has no tag filter, and page becomes 2 afterwards.
        String path = "https://school.example/api/malls/sorts?from=2&grade=" + grade + "&subject=2&page=" + page;
        refreshContent(path);

        spin_kit.setVisibility(View.VISIBLE);
        page++;
    }


    private void refreshContent(String path) {
        // Resets the footer and both pull directions before every request. onResponse then
        // restores the last-page state only when the loaded page is the final one.
        mListView.getRefreshableView().removeFooterView(footerView);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        HttpUtils.initOkhttp(path, getActivity())
                .execute(new SortBeanCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            spin_kit.setVisibility(View.GONE);
                            // A 401 in the exception message sends the user to LoginActivity and
                            // finishes the host activity; any other error shows a toast.
                            // Exceptions thrown here are swallowed, and onRefreshComplete still
                            // runs after them.
                            if (e.getMessage() != null && e.getMessage().contains("401")) {
                                Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ee) {

                        }
                        mListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(SortBean response, int id) {
                        spin_kit.setVisibility(View.GONE);
                        if (response != null) {
                            // Tags come only from the first non-null response; later responses
                            // affect only the list.
                            if (mFlag) {
                                for (int i = 0; i < response.getTag().size(); i++) {
                                    SortBean.TagBean bean = response.getTag().get(i);
                                    mTagList.add(bean.getTitle());
                                    mList.add(bean.getId());

                                }
                                mFlows = getList();
                                mFlowLayout.setFlowData(mFlows);
                                mFlowLayout.setDefaultSelect(0);
                                mFlag=false;
                            }

                            // page - 1 is the page just requested. When that is 1, mData is
                            // cleared so that a reload replaces the list instead of appending to
                            // it.
                            if (page - 1 == 1) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            // An empty page installs the empty view, ends the refresh and leaves
                            // pageCount unchanged.
                            if (response.getList().size() == 0) {
                                mListView.setEmptyView(emptyview);
                                mListView.onRefreshComplete();
                            } else {
                                mData.addAll(response.getList());
                                // Only a non-empty page updates pageCount.
                                pageCount = response.getAllPage();
                                mListView.onRefreshComplete();
                                // When the loaded page equals the total, pull-up is turned off and
                                // the footer is added. For example, with allPage 2, the request
                                // for page 2 leaves page at 3, and 3 - 1 == 2 matches.
                                if (page - 1 == pageCount) {
                                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                if(page-1==pageCount){
                                    mListView.getRefreshableView().addFooterView(footerView);
                                }else{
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
            Bundle bundl = intent.getExtras();
            // getInt returns 0 when "grade" is missing. The new grade is then used by every later
            // request, including tag and pull requests.
            grade = bundl.getInt("grade");
            page = 1;
            String path = "https://school.example/api/malls/sorts?from=2&grade=" + grade + "&subject=2&page=" + page;
            Log.d("TAG", "onSelect: " + path);
            // Reloads page 1 without a tag and moves the tag selection back to the first entry.
            refreshContent(path);
            page++;
            mFlowLayout.setDefaultSelect(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that was last registered in onCreateView.
        getActivity().unregisterReceiver(receiver);
    }
}
