package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.ClassDatasAdapter;
import com.belravia.activity.inter.ClassDataBeanCallback;
import com.belravia.activity.model.ClassDataBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ClassDataActivity extends BaseActivity {
    private View emptyView;
    private ImageView mBack;
    private TextView mCallPhone;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<ClassDataBean.DataBean.ListBean> mData;
    private RecyclerView mRecyclerView;
    private ClassDatasAdapter mAdapter;
    private SharedPreferences sp;
    private String access_token;
    private String class_id;
    private int pageCount;
    private int page = 1;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_data);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //设置刷新控件上箭头的颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        //设置监听回调
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                refreshContent(page);
                mAdapter.setEnableLoadMore(true);
                page++;
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (page <= pageCount) {
                    refreshContent(page);
                    page++;
                }
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ClassDataActivity.this, DataDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("listbean", (Serializable) mData.get(position));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    private void setData() {
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(16).setDividerColor(Color.parseColor("#eeeeee")));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new ClassDatasAdapter(R.layout.classdatas_item, mData);
        refreshContent(page);
        page++;
    }

    private void refreshContent(final int page) {
        access_token = sp.getString("access_token", null);
        swipeRefreshLayout.setRefreshing(true);
        Log.d("TAG", "refreshContent: "+String.format("https://service.example/api/classes/dt?class_id=%s&page=%d", class_id, page));
        HttpUtils.initOkhttp(String.format("https://service.example/api/classes/dt?class_id=%s&access-token=%s&page=%d", class_id, access_token, page), this)
                .execute(new ClassDataBeanCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (page > 1) {
                            ClassDataActivity.this.page = page;
                            mAdapter.loadMoreFail();
                        }
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(ClassDataActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ClassDataActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(ClassDataActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(ClassDataBean response, int id) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (response != null) {
                            if (page == 1) {
                                mData.clear();
                            }
                            if (response.getData().getList().size() == 0) {
                                mAdapter.setEmptyView(emptyView);
                            } else {
                                mData.addAll(response.getData().getList());
                                pageCount = response.getData().getAllPage();
                            }

                            if (page == pageCount) {
                                //加载完毕，不再加载
                                mAdapter.setEnableLoadMore(false);
                            } else {
                                //调用这个方法执行上拉加载完毕
                                mAdapter.loadMoreComplete();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void initView() {
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        class_id = getIntent().getStringExtra("class_id");

        mBack = (ImageView) findViewById(R.id.iv_classdata_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_classdata_content);

        emptyView = LayoutInflater.from(this).inflate(R.layout.classschedule_empty, null);
        mCallPhone = (TextView) emptyView.findViewById(R.id.tv_classschedule_call);
        String string = "如有疑问，请联系辅导老师或者拨打4000-000-000";
        SpannableString spn = new SpannableString(string);
        spn.setSpan(new URLSpan("tel:4000000000"), 16, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8400")), 16, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mCallPhone.setText(spn);
        mCallPhone.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
