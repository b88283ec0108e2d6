/*
 * Shows the user's expired coupons in a ListView. A single request is made while the view is being
 * built. Rows go into `mData`, which the adapter wraps; an empty reply attaches a placeholder view
 * instead. The placeholder's button sends an app broadcast and closes the host activity.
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
import com.belravia.activity.adapter.CouponOutDateAdapter;
import com.belravia.activity.inter.CouponBeanCallback;
import com.belravia.activity.model.CouponBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OverdueFragment extends Fragment {

    private ListView mListView;
    private List<CouponBean.OverBean> mData;
    private CouponOutDateAdapter mAdapter;
    private Button mGotoSelect;
    private String access_token;
    private SharedPreferences sp;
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
        mGotoSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Sends a broadcast with a custom action, then finishes the current activity.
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
        // The adapter keeps `mData`, so adding to that list and calling `notifyDataSetChanged`
        // updates the rows.
        mAdapter = new CouponOutDateAdapter(mData, getActivity());

    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // The token is read once, when the view is built, and used for this fragment's only
        // request.
        access_token = sp.getString("access_token", null);
        mListView = (ListView) view.findViewById(R.id.lv_coupon_content);
        // The placeholder is inflated with no parent, so its layout params are set below; it is
        // attached to the screen only when a reply has no coupons.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_empty, null);
        mGotoSelect = (Button) emptyView.findViewById(R.id.bt_coupon_select);
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The request is sent here, before `initData` runs. `onResponse` uses `mData` and
        // `mAdapter`, which `initData` creates right after this method returns.
        refreshContent("https://api.app.example/api/user-coupons/lists?access-token=%s", access_token);
    }

    private void refreshContent(String couponPath, String access_token) {
        // The template's single `%s` is filled with the token.
        String pathcontent = String.format(couponPath, access_token);
        HttpUtils.initOkhttp(pathcontent, getActivity())
                .execute(new CouponBeanCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Returns early when the fragment is no longer attached, since the toasts
                        // and intents below need an activity.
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
                        if (response.getOver().size() == 0) {
                            // No expired coupons: show the empty view
                            ((ViewGroup) mListView.getParent()).addView(emptyView);
                            mListView.setEmptyView(emptyView);
                        } else {
                            // Rows are appended without clearing, because the list is loaded only
                            // once per view.
                            mData.addAll(response.getOver());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }
}
