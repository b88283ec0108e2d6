/*
 * Shows one past lesson, passed in through the fragment arguments as a serialized class-time bean
 * plus its lesson number. The screen has a title line, a date line with start and end times, an
 * optional unfinished-work icon and a three-row list. onCreateView runs initView, initData,
 * setData and setListener in that order, because each step uses fields the earlier one fills:
 * first the views and preferences, then the bean and list, then the adapter that the click
 * listener is attached to. The list holds the same bean three times, and the row position alone
 * decides the action: courseware, playback or homework.
 */
package com.belravia.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.AgoInfoAdapter;
import com.belravia.activity.model.AgoInfoBean;
import com.belravia.activity.ui.HwListActivity;
import com.belravia.activity.ui.LivingActivity;
import com.belravia.activity.ui.PdfReViewActivity;
import com.belravia.activity.ui.ReplayActivity;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *功能:往期 item页面
 */

public class AgoInfoFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private AgoInfoAdapter mAdapter;
    /**
     * Three references to the same bean; the adapter draws one row per entry, and setListener maps
     * rows 0, 1 and 2 to their actions.
     */
    private List<AgoInfoBean.DataBean.ClassTimeListBean> list;
    private TextView mTitle,mDate;
    /**
     * The lesson read from the arguments; every action and display value comes from it.
     */
    private AgoInfoBean.DataBean.ClassTimeListBean classtimelistbean;
    private ImageView iv_uncomplete;
    private int num;
    /**
     * A field that is only overwritten when the bean has a start time, so an empty start time
     * keeps the earlier value, which is 0 on a fresh instance.
     */
    private long start_time;
    /**
     * Shared by the click handlers and playOrReplay; each path that starts an activity assigns it
     * first.
     */
    private Intent intent;
    /**
     * The "qtkt" preferences; the homework branch writes the "work_state" key here before opening
     * the homework list.
     */
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_info,container,false);
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Switches on the row position, not on which child view was clicked, so any child
                // click in row 0 opens the courseware, in row 1 plays, and in row 2 opens
                // homework.
                switch (position){
                    case 0:
                        //课件
                        intent = new Intent(getActivity(), PdfReViewActivity.class);
                        intent.putExtra("url",classtimelistbean.getFile_url());
                        startActivity(intent);
                        break;
                    case 1:
                        //1.判断网络情况能否播放
                        int networkType = NetUtils.getNetworkType(getActivity());
                        // A type of 0 blocks playback with a toast, 3 plays at once, and every
                        // other value asks first through showTips.
                        if(networkType==0){
                            Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }else if(networkType==3){
                            playOrReplay();
                        }else{
                            showTips();
                        }

                        break;
                    case 2:
                        //作业
                        intent = new Intent(getActivity(), HwListActivity.class);
                        intent.putExtra("class_time_id",classtimelistbean.getClass_time_id());
                        //(未完成1，已完成2，打回3，待点评4，已点评5)
                        if(classtimelistbean.getDay_work_state()==2){
                            sp.edit().putString("work_state","1").apply();
                        }else if (classtimelistbean.getDay_work_state()==3){
                            sp.edit().putString("work_state","2").apply();
                        }else if (classtimelistbean.getDay_work_state()==4){
                            sp.edit().putString("work_state","3").apply();
                        }else if (classtimelistbean.getDay_work_state()==5){
                            sp.edit().putString("work_state","4").apply();
                        }
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /*判断播放还是回放*/
    private void playOrReplay() {
        // Only class_time_state 3 (live) and 4 (replay) build a new intent; for any other state
        // nothing is started.
        if (classtimelistbean.getClass_time_state()==3){
            intent = new Intent(getActivity(), LivingActivity.class);
            // Both values arrive as strings and are parsed here, so the id must be a numeric
            // string for Integer.parseInt and the start time for Long.parseLong.
            intent.putExtra("id",Integer.parseInt(classtimelistbean.getClass_time_id()));
            intent.putExtra("start_time",Long.parseLong(classtimelistbean.getStart_time()));
        }else if(classtimelistbean.getClass_time_state()==4){
            intent = new Intent(getActivity(), ReplayActivity.class);
            // The replay branch passes its three values straight from the bean without parsing.
            intent.putExtra("replay_num",classtimelistbean.getReplay_num());
            intent.putExtra("student_client_token",classtimelistbean.getStudent_client_token());
            intent.putExtra("replay_token",classtimelistbean.getReplay_token());
        }else{
            return;
        }
        startActivity(intent);
    }

    private void showTips() {
        InitDialog.netDialog(getActivity())
                .setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4000-000-000")
                .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the Wi-Fi settings screen cannot be started, the wider wireless
                        // settings screen is opened instead; the dialog is dismissed only on the
                        // first path.
                        try {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }catch (Exception e){
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                }).setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Plays over the current network anyway, still subject to the state check
                        // in playOrReplay.
                        playOrReplay();
                    }
                }).create().show();

    }

    private void setData() {
        // For num 3 the title reads 第3讲： followed by the bean's title.
        mTitle.setText("第"+num+"讲："+classtimelistbean.getTitle());
        // An empty start or end time leaves that time at 0.
        if(!TextUtils.isEmpty(classtimelistbean.getStart_time()))
            start_time = Long.parseLong(classtimelistbean.getStart_time());
        long end_time = 0;
        if(!TextUtils.isEmpty(classtimelistbean.getEnd_time()))
            end_time = Long.parseLong(classtimelistbean.getEnd_time());
        // The day text comes from the start time only; the range text joins the formatted start
        // and end times with a hyphen, and a missing end time is formatted from 0.
        String time = CommonFunc.getCurrentMillis6(start_time);
        String hourAndMin_start = CommonFunc.getHourAndMin(start_time);
        String hourAndMin_end= CommonFunc.getHourAndMin(end_time);
        mDate.setText(time +" "+hourAndMin_start+"-"+hourAndMin_end);

        // Built here and not in initView because it needs the list that initData fills;
        // setListener then depends on this adapter existing.
        mAdapter = new AgoInfoAdapter(R.layout.tabinfo_item,list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        mRecyclerView.setAdapter(mAdapter);
    }
    private void initData() {
        list = new ArrayList<>();
        //接受数据
        Bundle arguments = getArguments();
        // The arguments are expected to carry both keys; a missing "num" reads as 0.
        num = arguments.getInt("num");
        classtimelistbean = (AgoInfoBean.DataBean.ClassTimeListBean) arguments.getSerializable("classtimelistbean");
        // Adds the same object three times so there is one row per action.
        for(int i=0;i<3;i++){
            list.add(classtimelistbean);
        }
        //是否显示未完成图标
        if(classtimelistbean.getNo_finish_icon()==1)
            iv_uncomplete.setVisibility(View.VISIBLE);
        else iv_uncomplete.setVisibility(View.GONE);
    }
    private void initView(View view) {
        // Mode 0 is Context.MODE_PRIVATE; this is the same "qtkt" file that AllClassFragment reads
        // the student grade from.
        sp = getActivity().getSharedPreferences("qtkt", 0);
        mTitle = (TextView) view.findViewById(R.id.tv_tabinfo_title);
        mDate = (TextView) view.findViewById(R.id.tv_tabinfo_date);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_tabinfo_content);
        iv_uncomplete = (ImageView)view.findViewById(R.id.iv_tabinfo_uncomplete);
    }
}
