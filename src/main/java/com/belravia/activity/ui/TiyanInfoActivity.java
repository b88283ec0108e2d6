/*
 * Shows one trial-class room screen. It loads the class details for the class_id extra from the
 * server, fills the header views, and feeds a three-row list whose rows open the preview file, the
 * live class or replay, and the score report. onCreate runs initView before initData, because the
 * request reads the SharedPreferences that initView opens. The fields data and base_info stay null
 * until a response arrives, and the click handlers read them. Playback goes through a network
 * check and an optional data-usage prompt, then playOrReplay and getInfo, which pick the target
 * screen by class state and channel.
 */
package com.belravia.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.TiyanInfoAdapter;
import com.belravia.activity.inter.TiyanInfoBeanCallback;
import com.belravia.activity.model.TiyanInfoBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.NetUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 体验课-教室
 */

public class TiyanInfoActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private ImageView mBack;
    private TextView mTitle;
    private CircleImageView mTeacherIcon1;
    private TextView mTeacherName1;
    private TiyanInfoAdapter mAdapter;
    /**
     * Holds the same response once per row; the row index, not the item, decides what a tap does.
     */
    private List<TiyanInfoBean> mList;
    private Intent intent;
    private String class_id;
    private SharedPreferences sp;
    private String access_token;
    /**
     * data and base_info are set together in processData and stay null until the first successful
     * response.
     */
    private TiyanInfoBean.DataBean data;
    private TiyanInfoBean.DataBean.BaseInfoBean base_info;
    private ImageView iv_uncomplete;
    private ImageView iv_scroll;
    /**
     * Created on the first teacher tap and reused after that; its content view is replaced on each
     * call.
     */
    private Dialog dialog;
    private FloatingMenuButton fab;
    private TextView mSubTitle;
    private TextView mDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiyan_info);
        // initData sends the request before setData creates mAdapter, so processData relies on the
        // adapter existing by the time the response callback runs.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mTeacherIcon1.setOnClickListener(this);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Switches on the row position, not on the clicked child view, so any child click
                // in row 0 opens the preview, in row 1 starts class or replay, and in row 2 opens
                // the report.
                switch (position) {
                    case 0://预习件
                        intent = new Intent(TiyanInfoActivity.this, PdfReViewActivity.class);
                        intent.putExtra("url", mList.get(position).getData().getBase_info().getFile_url());
                        startActivity(intent);
                        break;
                    case 1://上课或回放
                        // A type of 0 shows a no-network toast, 3 plays straight away, and any
                        // other value shows the data-usage prompt first; for example, type 2 goes
                        // to showTips, whose continue button then calls playOrReplay.
                        int networkType = NetUtils.getNetworkType(TiyanInfoActivity.this);
                        if (networkType == 0) {//无网络
                            Toast.makeText(TiyanInfoActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        } else {
                            if (networkType == 3) {//wifi
                                playOrReplay();
                            } else {//非wifi
                                showTips();
                            }
                        }
                        break;
                    case 2://成绩报告
                        intent = new Intent(TiyanInfoActivity.this, ExamReportActivity.class);
                        // Passes the report id from the response, plus a fixed ptype of 5, to the
                        // report screen.
                        intent.putExtra("studentclassreport", data.getStudent_report().getStudent_report_id());
                        intent.putExtra("ptype", 5);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    private void playOrReplay() {
        // Only class states 3 and 4 lead anywhere; with any other state, a tap on the class row
        // does nothing.
        if (data.getClass_time_state() == 3) {//待上课
            getInfo(3);
        } else if (data.getClass_time_state() == 4) {//已上课
            getInfo(4);
        }
    }

    /**
     * 按课程状态和渠道打开直播或回放
     */
    private void getInfo(final int state) {
        if (3 == state) {//待上课
            // For an upcoming class on channel 1, a dialog asks app or computer; only the positive
            // button opens the in-app room with eeo_url, while the negative one just closes the
            // dialog.
            if (1 == (base_info.getClass_channel())) {
                InitDialog.whichClass(this).setPositiveButton("继续使用APP上课", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        intent = new Intent(TiyanInfoActivity.this, ClassInActivity.class);
                        intent.putExtra("eeo_url", base_info.getEeo_url());
                        startActivity(intent);
                    }
                }).setNegativeButton("使用电脑上课", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else if (2 == (base_info.getClass_channel())) {
                // Channel 2 opens the live screen with class_id parsed to int and start_time
                // parsed to long; both must be numeric strings, or parsing throws
                // NumberFormatException.
                intent = new Intent(this, LivingActivity.class);
                intent.putExtra("id", Integer.parseInt(class_id));
                intent.putExtra("start_time", Long.parseLong(base_info.getStart_time()));
                startActivity(intent);
            }
        } else if (4 == state) {//已上课
            // For a finished class, channel 1 opens the same in-app room without the prompt,
            // channel 2 opens the replay screen with three replay values from base_info, and any
            // other channel does nothing.
            if (1 == (base_info.getClass_channel())) {
                intent = new Intent(TiyanInfoActivity.this, ClassInActivity.class);
                intent.putExtra("eeo_url", base_info.getEeo_url());
                startActivity(intent);
            } else if (2 == (base_info.getClass_channel())) {//回放
                intent = new Intent(this, ReplayActivity.class);
                intent.putExtra("replay_num", base_info.getReplay_num());
                intent.putExtra("student_client_token", base_info.getStudent_client_token());
                intent.putExtra("replay_token", base_info.getReplay_token());
                startActivity(intent);
            }
        }
    }

    private void setData() {
        // The adapter shares mList, so rows appended in processData appear once
        // notifyDataSetChanged runs.
        mAdapter = new TiyanInfoAdapter(R.layout.tabinfo_item, mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        intent = getIntent();
        class_id = intent.getStringExtra("class_id");
        mList = new ArrayList<>();
        refreshContent();
    }

    private void initView() {
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);

        // Same preferences file the request reads access_token from; a missing token is formatted
        // as the text null in the query string.
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_tabinfo_content);
        mBack = (ImageView) findViewById(R.id.iv_scheduledetail_back);
        mTitle = (TextView) findViewById(R.id.tv_scheduledetail_title);
        mTeacherIcon1 = (CircleImageView) findViewById(R.id.iv_scheduledetail_teacher1);

        mTeacherName1 = (TextView) findViewById(R.id.tv_scheduledetail_name1);
        iv_uncomplete = (ImageView) findViewById(R.id.iv_tabinfo_uncomplete);
        iv_scroll = (ImageView) findViewById(R.id.iv_scroll);
        mSubTitle = (TextView) findViewById(R.id.tv_tabinfo_title);
        mDate = (TextView) findViewById(R.id.tv_tabinfo_date);
    }

    private void refreshContent() {
        // The token is read again on every refresh, so the latest stored value is used.
        access_token = sp.getString("access_token", null);
        Log.d("TAG", "refreshContent: " + String.format("https://api.tutoring.example/api/learn-centers/experience-info" +
                "?class_time_id=%s", class_id));
        HttpUtils.initOkhttp(String.format("https://api.tutoring.example/api/learn-centers/experience-info?" +
                "access-token=%s&class_time_id=%s", access_token, class_id), this)
                .execute(new TiyanInfoBeanCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any error whose message contains 401 counts as a session taken over by
                        // another device: toast, open login and close this screen; every other
                        // error, including one with a null message, shows the network toast.
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(TiyanInfoActivity.this, "该账号在其他应用设备上已登录,请重新登录",
                                    Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(TiyanInfoActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(TiyanInfoActivity.this, "当前网络不可用，请检查您的网络后再尝试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(TiyanInfoBean response, int id) {
                        processData(response);
                    }
                });
    }

    private void processData(TiyanInfoBean response) {
        data = response.getData();
        base_info = response.getData().getBase_info();
        mTitle.setText(base_info.getTitle());
        mTeacherName1.setText(base_info.getReal_name());
        // The head image path is prefixed with https:, so the server value is expected to begin
        // with //; the placeholder shows while the image loads.
        Picasso.with(this)
                .load("https:" + base_info.getHead_image())
                .placeholder(R.mipmap.teacher_error_icon)
                .into(mTeacherIcon1);
        // A flag value of 1 shows both marker images; any other value hides them.
        if (data.getNo_finish_icon() == 1) {
            iv_scroll.setVisibility(View.VISIBLE);
            iv_uncomplete.setVisibility(View.VISIBLE);
        } else {
            iv_scroll.setVisibility(View.GONE);
            iv_uncomplete.setVisibility(View.GONE);
        }

        mSubTitle.setText(base_info.getTitle());
        // Start and end arrive as numeric strings; a non-numeric value throws here, before any row
        // is added.
        long start_time = Long.parseLong(base_info.getStart_time());
        long end_time = Long.parseLong(base_info.getEnd_time());
        String time = CommonFunc.getCurrentMillis6(start_time);
        String hourAndMin_start = CommonFunc.getHourAndMin(start_time);
        String hourAndMin_end = CommonFunc.getHourAndMin(end_time);
        // The date line is built as date, a space, start time, a dash, then end time.
        mDate.setText(time + " " + hourAndMin_start + "-" + hourAndMin_end);

        // Adds the response three times, one per row position the click switch handles (0, 1, 2);
        // each call appends three more entries.
        for (int i = 0; i < 3; i++) {
            mList.add(response);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scheduledetail_back:
                finish();
                break;
            case R.id.iv_scheduledetail_teacher1:
                showTeacherDialog();
                break;
        }
    }

    private void showTeacherDialog() {
        // Returns without showing anything if tapped before the details have loaded.
        if (base_info == null) {
            return;
        }
        // A fresh view is inflated on every call, so the reused dialog always shows current
        // values.
        View view = LayoutInflater.from(this).inflate(R.layout.teacher_dialog, null);
        if (dialog == null) {
            dialog = new Dialog(this, R.style.Dialog);
        }
        CircleImageView mTeacherIcon = (CircleImageView) view.findViewById(R.id.iv_teacher);
        TextView mTeacherName = (TextView) view.findViewById(R.id.tv_teachername);
        TextView mTeacherType = (TextView) view.findViewById(R.id.tv_teachertype);
        TextView mTeacherYear = (TextView) view.findViewById(R.id.tv_teacheryear);
        TextView mTeacherSubject = (TextView) view.findViewById(R.id.tv_teachersubject);
        TextView mTeacherIntro = (TextView) view.findViewById(R.id.tv_teacherintro);
        ImageView mClose = (ImageView) view.findViewById(R.id.iv_close);

        Picasso.with(this)
                .load("https:" + base_info.getHead_image())
                .placeholder(R.mipmap.teacher_error_icon)
                .into(mTeacherIcon);
        mTeacherName.setText(base_info.getReal_name());
        mTeacherType.setText("授课老师");
        mTeacherYear.setText("教龄：" + base_info.getTeach_year() + "年");
        // Subject codes "0", "1" and "2" map to Chinese, math and English; any other code keeps
        // the layout's own text.
        if (base_info.getSkilled_in_subject().equals("0")) {
            mTeacherSubject.setText("科目：语文");
        } else if (base_info.getSkilled_in_subject().equals("1")) {
            mTeacherSubject.setText("科目：数学");
        } else if (base_info.getSkilled_in_subject().equals("2")) {
            mTeacherSubject.setText("科目：英语");
        }
        mTeacherIntro.setText(base_info.getRemark());
        dialog.setContentView(view);
        // Touches outside the dialog do not close it; the close icon does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showTips() {
        InitDialog.netDialog(this).setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启" +
                "wifi网络再进行播放.如有疑问请联系: 400-000-0000")
                .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tries the Wi-Fi settings screen first; if starting it throws, falls back
                        // to the general wireless settings screen.
                        try {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        } catch (Exception e) {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                }).setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Continue calls playOrReplay directly, with no second network check, so playback
                // starts on the current connection.
                playOrReplay();
            }
        }).create().show();
    }
}
