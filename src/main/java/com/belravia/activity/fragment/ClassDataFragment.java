/*
 * Lists the serializable list passed in the arguments under "datas" in a vertical RecyclerView
 * through ClassDataAdapter, with dividers of width 2 in color #dcdcdc. onCreateView reads the
 * arguments before building the adapter, because the adapter is created from that list.
 */
package com.belravia.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravia.R;
import com.belravia.activity.adapter.ClassDataAdapter;
import com.belravia.activity.model.TradeBean;
import com.belravia.activity.utils.ItemDivider;

import java.util.List;

public class ClassDataFragment extends Fragment{
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private List<TradeBean.DatasBean> datas;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_data,container,false);
        initView(view);
        initData();
        setData();
        return view;
    }

    private void initData() {
        mAdapter = new ClassDataAdapter(getActivity(),datas);
    }

    private void setData() {
        LinearLayoutManager layoutManagerH = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManagerH);
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(2).setDividerColor(Color.parseColor("#dcdcdc")));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView(View view) {
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle;
        // the cast is unchecked, so a wrong element type only fails when items are read as
        // TradeBean.DatasBean.
        datas = (List<TradeBean.DatasBean>) getArguments().getSerializable("datas");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_classdata);
    }
}
