/*
 * Shows the user's unused coupons from the coupon-list endpoint in a plain ListView, using the
 * access token from the same shared preferences. The coupons are loaded by one request made while
 * the view is built; the response either appends the coupons to mData, which the adapter shares,
 * or attaches emptyView when there are none. Tapping any coupon, or the empty view's button, sends
 * the home broadcast and finishes the host activity. An error whose message contains "401" sends
 * the user to the login screen.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.adapter.CouponUnuseAdapter;
import com.belravia.activity.inter.CouponBeanCallback;
import com.belravia.activity.model.CouponBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UnusedFragment extends Fragment {
    private ListView mListView;
    private List<CouponBean.UnusedBean> mData;
    private CouponUnuseAdapter mAdapter;
    private Button mGotoSelect;
    private SharedPreferences sp;
    private String access_token;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unused, container, false);
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        // The position of the tapped coupon is ignored; every item leads to the same broadcast.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳入首页面
                Intent intent = new Intent();
                intent.setAction("com.belravia.activity.homeactivity");
                getActivity().sendBroadcast(intent);
                // Unlike the order list's button, this does not start HomeActivity itself; it only
                // broadcasts and closes the host.
                getActivity().finish();
            }
        });

        mGotoSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳入首页面
                Intent intent = new Intent();
                intent.setAction("com.belravia.activity.homeactivity");
                getActivity().sendBroadcast(intent);
                getActivity().finish();
            }
        });
    }

    private void setData() {
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        // The adapter holds the same list instance, so notifyDataSetChanged after filling mData is
        // enough to show new rows.
        mAdapter = new CouponUnuseAdapter(mData, getActivity() );
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);

        mListView = (ListView) view.findViewById(R.id.lv_coupon_content);
        // Inflated without a parent, so it gets explicit MATCH_PARENT layout params to fill the
        // container once it is added.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_empty, null);
        mGotoSelect = (Button) emptyView.findViewById(R.id.bt_coupon_select);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // This is the only load; coupons are not refetched on resume.
        refreshContent("https://api.service.example/api/user-coupons/lists?access-token=%s", access_token);
    }

    private void refreshContent(String couponPath, String access_token) {
        String pathcontent = String.format(couponPath, access_token);
        HttpUtils.initOkhttp(pathcontent, getActivity()).execute(new CouponBeanCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Logged before the detach check, so errors are recorded even after the fragment
                // has left its activity.
                Log.d("TAG", "onError: " + e.getMessage());
                if (getActivity() == null) {
                    return;
                }
                if (e.getMessage() != null && e.getMessage().contains("401")){
                    Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }else {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(CouponBean response, int id) {
                if (response.getUnused().size() == 0){
                    ((ViewGroup)mListView.getParent()).addView(emptyView);
                    mListView.setEmptyView(emptyView);
                }else {
                    // Appends without clearing, which relies on this callback running only once
                    // for the single request.
                    mData.addAll(response.getUnused());
                    mAdapter.notifyDataSetChanged();
                    mAdapter.getTime();
                }
            }
        });
    }
}
