/*
 * Shows the user's used coupons in a list, loaded once when the view is created. initView reads
 * the token and starts the request. The callback fills mData, which the adapter shares, or, if the
 * used list is empty, shows an empty view instead. That view's button sends a broadcast and
 * finishes the activity, and an error containing 401 sends the user to login.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.adapter.CouponUseAdapter;
import com.belravia.activity.inter.CouponBeanCallback;
import com.belravia.activity.model.CouponBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UsedFragment extends Fragment {

    private ListView mListView;
    private List<CouponBean.UsedBean> mData;
    private CouponUseAdapter mAdapter;
    private View emptyView;
    private Button mGotoSelect;
    private SharedPreferences sp;
    private String access_token;

    public UsedFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unused, container, false);
        // initView starts the request before initData creates mData and mAdapter. The response
        // arrives asynchronously, after setData has attached the adapter.
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        mGotoSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The broadcast action is handled elsewhere; this activity finishes right after
                // sending it.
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
        mAdapter = new CouponUseAdapter(mData, getActivity());
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        mListView = (ListView) view.findViewById(R.id.lv_coupon_content);
        // Inflated with no parent, so it is not on screen until onResponse adds it beside the
        // list.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_empty, null);
        mGotoSelect = (Button) emptyView.findViewById(R.id.bt_coupon_select);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        String path = "https://app-server.example/api/user-coupons/lists?access-token=%s";
        refreshContent(path, access_token);

    }

    private void refreshContent(String path, String access_token) {
        String pathcontent = String.format(path, access_token);
        HttpUtils.initOkhttp(pathcontent, getActivity())
                .execute(new CouponBeanCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Returns early when the callback arrives after the fragment has left its
                        // activity, since every branch below needs one.
                        if (getActivity() == null) {
                            return;
                        }
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(CouponBean response, int id) {
                        // An empty used list adds the empty view next to the ListView in the same
                        // parent and registers it, so the ListView shows it in place of rows.
                        // Otherwise the rows are appended and the adapter refreshed.
                        if (response.getUsed().size() == 0) {
                            ((ViewGroup) mListView.getParent()).addView(emptyView);
                            mListView.setEmptyView(emptyView);
                        }else {
                            mData.addAll(response.getUsed());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                });
    }
}
