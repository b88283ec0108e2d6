package com.belravia.activity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.MessageList;
import com.belravia.activity.task.MessageListTask;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message overview screen with four categories: system, class, homework and report. Each row shows
 * a latest time, a latest title and an unread badge, filled from a server fetch and later updated
 * by a broadcast.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    public ImageView mSysImg;
    public ImageView mClassImg;
    public ImageView mHworkImg;
    public ImageView mReportImg;

    public TextView mSysTime;
    public TextView mClassTime;
    private TextView mHworkTime;
    public TextView mReportTime;

    public TextView mSysTitle;
    public TextView mClassTitle;
    private TextView mHworkTitle;
    public TextView mReportTitle;

    public TextView mSysNum;
    public TextView mClassNum;
    private TextView mHworkNum;
    public TextView mReportNum;

    private ImageView mBack;
    private FloatingMenuButton fab;

    BroadcastMain receiver;
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        getWindow().setBackgroundDrawable(null);

        //动态注册广播接收者
        receiver = new BroadcastMain();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this exact action string reach BroadcastMain.
        filter.addAction("7tkt.msg.tip");
        registerReceiver(receiver, filter);

        mSysImg = (ImageView) findViewById(R.id.msg_sys_has);
        mClassImg = (ImageView) findViewById(R.id.msg_class_has);
        mHworkImg = (ImageView) findViewById(R.id.msg_homework_has);
        mReportImg = (ImageView) findViewById(R.id.msg_report_has);

        mSysTime = (TextView) findViewById(R.id.sys_time);
        mClassTime = (TextView) findViewById(R.id.class_time);
        mHworkTime = (TextView) findViewById(R.id.homework_time);
        mReportTime = (TextView) findViewById(R.id.report_time);

        mSysTitle = (TextView) findViewById(R.id.sys_title);
        mClassTitle = (TextView) findViewById(R.id.class_title);
        mHworkTitle = (TextView) findViewById(R.id.homework_title);
        mReportTitle = (TextView) findViewById(R.id.report_title);

        mSysNum = (TextView) findViewById(R.id.sys_num);
        mClassNum = (TextView) findViewById(R.id.class_num);
        mHworkNum = (TextView) findViewById(R.id.homework_num);
        mReportNum = (TextView) findViewById(R.id.report_num);

        mBack = (ImageView) findViewById(R.id.iv_message_back);
        RelativeLayout learn_msg = (RelativeLayout) findViewById(R.id.learn_msg);
        RelativeLayout system_msg = (RelativeLayout) findViewById(R.id.system_msg);
        RelativeLayout homework_msg = (RelativeLayout) findViewById(R.id.rl_notice);
        RelativeLayout report_msg = (RelativeLayout) findViewById(R.id.rl_report);

        fab = findViewById(R.id.fab);
        pressButton(fab);

        learn_msg.setOnClickListener(this);
        system_msg.setOnClickListener(this);
        homework_msg.setOnClickListener(this);
        report_msg.setOnClickListener(this);
        mBack.setOnClickListener(this);

        init();

    }

    /**
     * Fetches the latest message summary for the stored access token and fills each row. Fields
     * left at zero or empty keep the text the layout already has.
     */
    private void init() {

        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // If no token is stored, getString returns null and String.format writes the literal text
        // "null" into the query.
        String access_token = sp.getString("access_token", null);
        String url = String.format("https://server.example/api/users/pushlists?&access-token=%s",
                access_token);
        new MessageListTask(this) {
            @Override
            public void onCallBack(MessageList msg) {
                // A time of 0 means the category has no message, so the placeholder text is kept
                // instead of formatting 0.
                if (msg.getSysTime() != 0) {
                    mSysTime.setText(CommonFunc.getCurrentMillis5(msg.getSysTime()));
                }
                if (msg.getClassTime() != 0) {
                    mClassTime.setText(CommonFunc.getCurrentMillis5(msg.getClassTime()));
                }
                if (msg.getReportTime() != 0) {
                    mReportTime.setText(CommonFunc.getCurrentMillis5(msg.getReportTime()));
                }
                if (msg.getWorkTime() != 0) {
                    mHworkTime.setText(CommonFunc.getCurrentMillis5(msg.getWorkTime()));
                }

                // Compares against "" rather than null. A null title passes the check and is
                // passed to setText.
                if(!"".equals(msg.getSysTitle())) {
                    mSysTitle.setText(msg.getSysTitle());
                }
                if(!"".equals(msg.getClassTitle())) {
                    mClassTitle.setText(msg.getClassTitle());
                }
                if(!"".equals(msg.getReportTitle())) {
                    mReportTitle.setText(msg.getReportTitle());
                }
                if(!"".equals(msg.getWorkTitle())) {
                    mHworkTitle.setText(msg.getWorkTitle());
                }

                // A count of zero leaves the badge in whatever state it had. This call never hides
                // it; only setNum and onClick do.
                if (msg.getSysNum()!=0) {
                    mSysImg.setVisibility(View.VISIBLE);
                    mSysNum.setText(msg.getSysNum()+"");
                }
                if (msg.getClassNum() != 0) {
                    mClassImg.setVisibility(View.VISIBLE);
                    mClassNum.setText(msg.getClassNum()+"");
                }
                if (msg.getReportNum() != 0) {
                    mReportImg.setVisibility(View.VISIBLE);
                    mReportNum.setText(msg.getReportNum()+"");
                }
                if (msg.getWorkNum() != 0) {
                    mHworkImg.setVisibility(View.VISIBLE);
                    mHworkNum.setText(msg.getWorkNum()+"");
                }

                // The counts are stored so setNum can rebuild the badges from preferences when a
                // broadcast arrives. The homework count is stored here but setNum never reads it.
                sp.edit().putInt("msg_sys",msg.getSysNum()).apply();
                sp.edit().putInt("msg_class",msg.getClassNum()).apply();
                sp.edit().putInt("msg_homework",msg.getWorkNum()).apply();
                sp.edit().putInt("msg_report",msg.getReportNum()).apply();
            }
        }.execute(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_message_back:
                finish();
                break;
            case R.id.system_msg:
                // Opening a category clears its badge and count right away. The stored count in
                // preferences is left unchanged.
                if (mSysImg.getVisibility()==View.VISIBLE) {
                    mSysImg.setVisibility(View.GONE);
                    mSysNum.setText("");
                }
                startActivity(new Intent(this, MsgSysActivity.class));
                break;
            case R.id.learn_msg:
                if (mClassImg.getVisibility()==View.VISIBLE) {
                    mClassImg.setVisibility(View.GONE);
                    mClassNum.setText("");
                }
                startActivity(new Intent(this, MsgClassActivity.class));
                break;
            case R.id.rl_notice:
                if (mHworkImg.getVisibility()==View.VISIBLE) {
                    mHworkImg.setVisibility(View.GONE);
                    mHworkNum.setText("");
                }
                startActivity(new Intent(this, HomeworkListActivity.class));
                break;
            case R.id.rl_report:
                if (mReportImg.getVisibility()==View.VISIBLE) {
                    mReportImg.setVisibility(View.GONE);
                    mReportNum.setText("");
                }
                startActivity(new Intent(this, ReportActivity.class));
                break;
        }
    }

    /**
     * Rebuilds the system, class and report badges from the counts in preferences. A count of zero
     * hides the badge and clears its text. The homework badge is not touched here.
     */
    public void setNum(){
        int nSys = sp.getInt("msg_sys",0);
        int nClass= sp.getInt("msg_class",0);
        int nReportwork = sp.getInt("msg_report",0);

        Log.d("lkj","nSysnSys==="+nSys);
        Log.d("lkj","nClass==="+nClass);
        if(nSys==0){
            mSysImg.setVisibility(View.GONE);
            mSysNum.setText("");
        }else{
            mSysImg.setVisibility(View.VISIBLE);
            mSysNum.setText(""+nSys);
        }
        if(nClass==0){
            mClassImg.setVisibility(View.GONE);
            mClassNum.setText("");
        }else{
            mClassImg.setVisibility(View.VISIBLE);
            mClassNum.setText(""+nClass);
        }
        if(nReportwork==0){
            mReportImg.setVisibility(View.GONE);
            mReportNum.setText("");
        }else{
            mReportImg.setVisibility(View.VISIBLE);
            mReportNum.setText(""+nReportwork);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * 动态注册的广播接收器
     */
    public class BroadcastMain extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("lkj","onReceive");
            Bundle bundle = intent.getExtras();
            // These defaults stay in place when a key is missing or the JSON fails to parse. In
            // that case the report row gets time 0 and an empty title.
            int ptype = 0;
            long addtime = 0;
            String title = "";

            try {
                JSONObject json = new JSONObject(bundle.getString("extra"));
                Iterator<String> it = json.keys();
                while(it.hasNext()){//遍历JSONObject
                    String myKey = it.next().toString();
                    if (myKey.equals("ptype"))
                        ptype = json.optInt(myKey);
                    else if (myKey.equals("title"))
                        title = json.optString(myKey);
                    else if (myKey.equals("addtime"))
                        addtime = json.optLong(myKey);
                }
            }catch (JSONException e) {
                Log.e("lkj", "Get message extra JSON error!");
            }
            // Badges are refreshed from the stored counts, not from this broadcast, so they show
            // whatever init last saved.
            setNum();

            // A ptype of 1 updates the system row and 2 updates the class row. Any other value,
            // including 0 for a missing key, falls through to the report row.
            if(ptype==1){
                mSysTime.setText(CommonFunc.getCurrentMillis5(addtime));
                mSysTitle.setText(title);
            }else if(ptype==2){
                mClassTime.setText(CommonFunc.getCurrentMillis5(addtime));
                mClassTitle.setText(title);
            }else{
                mReportTime.setText(CommonFunc.getCurrentMillis5(addtime));
                mReportTitle.setText(title);
            }
        }
    }
}
