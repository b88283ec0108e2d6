/*
 * Lists the course products for the student's grade under a header carousel of advertisements,
 * with pull-to-refresh and a footer that reports whether any products came back. initView starts
 * both network loads right after finding the views, and their callbacks fill mData, mAdvertise and
 * list and notify the adapters that initData and setData create next. The grade starts from the
 * "student_grade" preference and is replaced whenever a "com.belravia.activity.selectfragment"
 * broadcast arrives, which reloads the list. Pull-to-refresh reloads both the list and the
 * carousel with the current grade. Carousel taps either broadcast a subject change or open a
 * subject page, and list taps open a filtered list or a course detail.
 */
package com.belravia.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.AreaAdapter;
import com.belravia.activity.adapter.BasePagerAdapter;
import com.belravia.activity.inter.AreaBeanCallback;
import com.belravia.activity.inter.HomeBeanCallback;
import com.belravia.activity.model.AdverBean;
import com.belravia.activity.model.AreaBean;
import com.belravia.activity.model.HomeBean;
import com.belravia.activity.ui.ClassDetailActivity;
import com.belravia.activity.ui.FreeTryseeActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.SubjectActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.utils.UmengUtil;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * <p>
 * 功能:全部课程
 */

public class AllClassFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private List<AreaBean.ProductBean> mData;
    private AreaAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private View headerView;
    private RollPagerView mViewPager;
    private BasePagerAdapter adapter;
    /**
     * Image URLs for the carousel, kept in the same order as mAdvertise so one carousel position
     * indexes both lists.
     */
    private List<String> list;
    /**
     * Advertisements from the last successful ad load; the carousel click handler looks entries up
     * by position.
     */
    private List<AdverBean> mAdvertise;
    private TextView tv_footer;
    /**
     * Grade used by every list reload; it is public and overwritten by the broadcast receiver, so
     * a later pull-to-refresh uses the newest grade.
     */
    public int grade;
    private LinearLayout mTrySee;
    private ImageView iv_error;
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private BroadcastMain receiver;
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_class, container, false);
        initView(view);
        initData();
        setData();
        setListener();
        //广播
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new BroadcastMain();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belravia.activity.selectfragment");
        getActivity().registerReceiver(receiver,filter);
        return view;
    }

    private void setListener() {
        //点击
        mViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ad id "24" opens no page; it broadcasts "com.belravia.activity.setArea" with
                // subject 1 for any registered receiver to handle.
                if(mAdvertise.get(position).id.equals("24")){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("subject", 1);
                    intent.setAction("com.belravia.activity.setArea");
                    intent.putExtras(bundle);
                    getActivity().sendBroadcast(intent);
                }else {
                    //统计点击事件
                    UmengUtil.subject(getActivity(), mAdvertise.get(position).id);
                    // The serialized advertisement and flag 2 are the extras SubjectActivity
                    // receives.
                    Intent intent = new Intent(getActivity(), SubjectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("adver", mAdvertise.get(position));
                    intent.putExtra("flag",2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AreaBean.ProductBean productBean = mData.get(position);

                // Item type 1 marks an entry point rather than a product. Room names containing 特惠
                // open the filtered list with type 2 and all others with type 3, each passing the
                // name as title and the id as tag. Any other type opens the course detail for that
                // id.
                if(productBean.getItemType()==1){
                    //注意判断是特惠还是免费入口和筛选标记
                    if(productBean.getRoom_name().contains("特惠")){
                        Intent intent = new Intent(getActivity(), FreeTryseeActivity.class);
                        intent.putExtra("type",2);
                        intent.putExtra("title",productBean.getRoom_name());
                        intent.putExtra("tag",productBean.getId());
                        getActivity().startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), FreeTryseeActivity.class);
                        intent.putExtra("type",3);
                        intent.putExtra("title",productBean.getRoom_name());
                        intent.putExtra("tag",productBean.getId());
                        getActivity().startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(getActivity(), ClassDetailActivity.class);
                    intent.putExtra("id",productBean.getId());
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    private void setData() {
        //1.下拉刷新
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        // A refresh reloads the list with the current grade and subject 0, then the ads;
        // loadDataAdvertise turns the spinner on again.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArea(grade,0);
                loadDataAdvertise();
            }
        });
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(2)
                .setDividerColor(Color.parseColor("#f2f2f2")));
        // The header and footer are added before the adapter is attached; the footer text is set
        // later by the loadArea response.
        mAdapter.addHeaderView(headerView);
        //添加底部
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.freedata_footer_layout,null);
        tv_footer = (TextView) footerView.findViewById(R.id.tv_footer);
        mAdapter.addFooterView(footerView);
        //3.轮播图
        mViewPager.setAdapter(adapter);
        mRecyclerView.setAdapter(mAdapter);
    }
    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new AreaAdapter(mData);
        mAdvertise = new ArrayList<AdverBean>();
        list = new ArrayList<String>();
        // The pager adapter is bound to the pager and to list, so later changes to list followed
        // by notifyDataSetChanged update the carousel.
        adapter = new BasePagerAdapter(mViewPager,list);
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", 0);
        // Defaults to "0" when the preference is absent, which gives grade 0 below.
        String student_grade = sp.getString("student_grade", "0");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_allselect_content);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        //头部
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.select_header_layout,null);
        mViewPager = (RollPagerView)headerView.findViewById(R.id.vp_header_content);
        mViewPager.setHintView(new ColorPointHintView(getActivity(), this.getResources().getColor(R.color.greenline_30b282),Color.WHITE));
        // Carousel pages advance every 2000 ms.
        mViewPager.setPlayDelay(2000);

        //拿到精选模块的数据
        loadDataAdvertise();
        //加载学生年级的数据，subject 0
        grade = Integer.valueOf(student_grade);
        loadArea(grade,0);
    }


    /*加载特定grade和subject的数据*/
    private void loadArea(int grade,int subject){
        // For grade 7 and subject 0 the query becomes grade=7&subject=0&from=2.
        String url = String.format("https://api.school.example/api/malls/tops?grade=%d&subject=%d&from=2",grade,subject);
        HttpUtils.initOkhttp(url,getActivity()).execute(new AreaBeanCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //复原
                mRefreshLayout.setRefreshing(false);

                // The catch swallows failures such as a callback that arrives after the fragment
                // has detached.
                try {
                    // An error message containing 401 is handled as the account being logged in
                    // elsewhere: the user is sent to login and the host activity finishes.
                    if(e.getMessage() != null && e.getMessage().contains("401")){
                        Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                       startActivity(new Intent(getActivity(),LoginActivity.class));
                        getActivity().finish();
                    }else {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e1){

                }
            }

            @Override
            public void onResponse(List<AreaBean.ProductBean> response, int id) {
                // A null response leaves the list and footer as they were. The refresh spinner is
                // not cleared here; on success it is cleared by the ad load's callback.
                if (response != null) {
                    //两种不同情况的footer
                    if(response.size()==0)
                        tv_footer.setText("没有数据");
                    else
                        tv_footer.setText("已加载全部");
                    // Replaces the whole list rather than appending, since every call loads from
                    // the start.
                    mData.clear();
                    mData.addAll(response);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /*加载精选模块数据*/
    private void loadDataAdvertise() {
        // Turns the spinner on for both loads; the callbacks of this load turn it off on error and
        // on response.
        mRefreshLayout.setRefreshing(true);
        String url = "https://api.school.example/api/ads";
        HttpUtils.initOkhttp(url, getActivity()).execute(new HomeBeanCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                mRefreshLayout.setRefreshing(false);
                // Unlike loadArea, the message check here is outside the try block, so an
                // exception without a message is treated as a network failure.
                if(e.getMessage() != null && e.getMessage().contains("401")){
                    Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                    getActivity().finish();
                }else {
                    try{
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }catch (Exception e1){ }
                }
            }

            @Override
            public void onResponse(HomeBean response, int id) {
                mRefreshLayout.setRefreshing(false);
                if (response != null) {
                    // A detached fragment has no activity, so the resize is skipped instead of
                    // calling into null.
                    WindowManager wm = getActivity() == null ? null : (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        int width = wm.getDefaultDisplay().getWidth();
                        // The banner height is two fifths of the display width with integer
                        // division: a width of 1080 px gives 432, and 1081 gives 432 as well.
                        int height = width * 2 / 5;
                        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                        params.height = height;
                        mViewPager.setLayoutParams(params);
                    }
                    if (response != null) {
                        mAdvertise.clear();
                        list.clear();
                        // Both lists are cleared and refilled together so each URL in list stays
                        // at the index of its advertisement.
                        mAdvertise.addAll(response.getAdverBeenList());
                        for (int i = 0; i < mAdvertise.size(); i++) {
                            list.add(mAdvertise.get(i).file_url);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Recomputes the banner height from the new width; both branches use the same 2/5 ratio, so a
     * 1920 px landscape width gives 768.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横屏
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                int width = wm.getDefaultDisplay().getWidth();
                int height = width*2 / 5;
                ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                params.height = height;
                mViewPager.setLayoutParams(params);
            }
        //竖屏
        } else {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                int width = wm.getDefaultDisplay().getWidth();
                int height = width * 2/ 5 ;
                ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                params.height = height;
                mViewPager.setLayoutParams(params);
            }
        }
    }


    /**广播接受者*/
    public class BroadcastMain extends BroadcastReceiver{
        /**
         * Reads the "grade" extra, which Bundle.getInt turns into 0 when absent, stores it in
         * grade and reloads the list with subject 0; the ads are not reloaded.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            grade = bundle.getInt("grade");
            loadArea(grade,0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; receiver holds the most recently registered
        // instance.
        getActivity().unregisterReceiver(receiver);
    }
}
