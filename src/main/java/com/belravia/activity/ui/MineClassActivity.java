package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.udesk.UdeskSDKManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.MineClassAdapter;
import com.belravia.activity.inter.MineClassBeanCallback;
import com.belravia.activity.model.MineClassBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.view.MixtureTextView;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import q.rorbin.badgeview.QBadgeView;

/**
 * Class detail screen. Shows the class header, a notice list that is revealed one item at a time,
 * and entries for schedule, materials, notes and the answer service.
 */
public class MineClassActivity extends BaseActivity implements View.OnClickListener {

    private String access_token;
    private RelativeLayout mSchedule;
    private RelativeLayout mDataLib;
    private RelativeLayout mAnswer;
    private RelativeLayout mNote;
    private ImageView mBack;
    private MixtureTextView mTitle;
    private ImageView mTerm;
    private TextView mDate;
    private TextView mTeacher;
    private SharedPreferences sp;
    private List<MineClassBean.DataBean.NoticeBean.ListBean> mList;
    private List<MineClassBean.DataBean.NoticeBean.ListBean> mData;
    private MineClassAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private int service_answer_question;
    private MineClassBean mineClassBean;
    private View emptyView;
    private String class_id;
    private String answer_question_teacher_id;
    private QBadgeView qBadgeView;
    private FloatingMenuButton fab;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_class);

        // Order matters. initData reads sp, class_id and swipeRefreshLayout, which initView sets.
        // setListener uses mAdapter, which initData creates.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mSchedule.setOnClickListener(this);
        mAnswer.setOnClickListener(this);
        mNote.setOnClickListener(this);
        qBadgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentData = new Intent(MineClassActivity.this, ClassDataActivity.class);
                intentData.putExtra("class_id",class_id);
                startActivity(intentData);
            }
        });

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // mData holds every notice, while mList holds only the ones shown so far. Tapping
                // the child view on item n appends mData[n+1] and hides that view. For example,
                // with 3 notices, tapping on item 0 shows item 1, and tapping on item 1 shows item
                // 2. At the last item nothing is added.
                if (position + 1 < mData.size()) {
                    mList.add(mData.get(position + 1));
                    view.setVisibility(View.GONE);
                    mAdapter.notifyItemInserted(position +1);
                    mRecyclerView.smoothScrollToPosition(position + 1);
                }
            }
        });
    }

    private void setData() {

        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(2)
                .setDividerColor(ContextCompat.getColor(this, R.color.greyline_ddd)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        mineClassBean = new MineClassBean();
        mData = new ArrayList<>();
        mList = new ArrayList<>();
        mAdapter = new MineClassAdapter(R.layout.mineclass_item,mList,mData);
        refreshContent();
    }

    /**
     * Reloads the class data for class_id. It is called on first load and on every pull to
     * refresh.
     */
    private void refreshContent() {

        swipeRefreshLayout.setRefreshing(true);

        access_token = sp.getString("access_token", null);
        String path = String.format("https://server.example/api/classes/cn?class_id=%s&access-token=%s",
                class_id, access_token);
        HttpUtils.initOkhttp(path, this)
                .execute(new MineClassBeanCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeRefreshLayout.setRefreshing(false);
                        // A 401 in the error message is taken to mean the session has expired. The
                        // user is sent to login and this screen is closed. Any other error only
                        // shows a network toast.
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(MineClassActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(MineClassActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            Toast.makeText(MineClassActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(MineClassBean response, int id) {
                        swipeRefreshLayout.setRefreshing(false);
                        if (response != null) {
                            mineClassBean = response;
                            // Both lists are cleared before refilling, so a refresh starts again
                            // with only the first notice visible.
                            mData.clear();
                            mList.clear();
                            if(mineClassBean.getData().getNotice().getList().size()!=0) {
                                mData.addAll(mineClassBean.getData().getNotice().getList());
                                // Only the first notice is shown at first. The rest are revealed
                                // through the child click handler.
                                mList.add(mineClassBean.getData().getNotice().getList().get(0));
                            }else{
                                mAdapter.setEmptyView(emptyView);
                            }
                            processData(mineClassBean);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    /**
     * Fills the header from the class detail. Term codes "1" to "4" choose the spring, summer,
     * autumn and winter images. Any other code leaves the current image.
     */
    private void processData(MineClassBean mineClassBean) {
        MineClassBean.DataBean.ClassDetailBean classDetail = mineClassBean.getData().getClassDetail();
        mTitle.setText(classDetail.getClass_name());
        if (classDetail.getClass_term().equals("1")) {
            mTerm.setImageResource(R.mipmap.spring);
        } else if (classDetail.getClass_term().equals("2")) {
            mTerm.setImageResource(R.mipmap.summer);
        } else if (classDetail.getClass_term().equals("3")) {
            mTerm.setImageResource(R.mipmap.autumn);
        } else if (classDetail.getClass_term().equals("4")) {
            mTerm.setImageResource(R.mipmap.winter);
        }
        if (!TextUtils.isEmpty(classDetail.getReal_name())) {
            mTeacher.setText("辅导老师：" + classDetail.getReal_name());
        } else {
            mTeacher.setText("辅导老师：" + "暂无");
        }
        // Both times are parsed before the "0" check, so a value that is not numeric throws here
        // even when the class is still being scheduled.
        String start_time = CommonFunc.getCurrentMillis5(Long.parseLong(classDetail.getNce_start_time()));
        String end_time = CommonFunc.getCurrentMillis5(Long.parseLong(classDetail.getNce_end_time()));
        // A start time of "0" means no schedule is set yet, so the formatted dates are not shown.
        if(classDetail.getNce_start_time().equals("0")){
            mDate.setText("课程周期：" + "正在排课");
        }else{
            mDate.setText("课程周期：" + start_time + "至" + end_time);
        }

        if (classDetail.getNewDataNum()!=0){
            qBadgeView.setBadgeText("new");
        }else {
            // Passing null text removes the "new" badge once no new materials are left.
            qBadgeView.setBadgeText(null);
        }

        // These values are read by the answer entry in onClick. Until a response arrives, they
        // stay 0 and null, so that entry shows the "not enabled" toast.
        service_answer_question = mineClassBean.getData().getClass_service().getService_answer_question();
        answer_question_teacher_id = mineClassBean.getData().getClass_service().getService_answer_question_teacher_id();

    }

    private void initView() {

        fab = findViewById(R.id.fab);
        pressButton(fab);

        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        class_id = getIntent().getStringExtra("class_id");
        mBack = (ImageView) findViewById(R.id.iv_mineclass_back);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_mineclass_content);
        emptyView = getLayoutInflater().inflate(R.layout.mineclass_empty, null);
        mTitle = (MixtureTextView) findViewById(R.id.tv_mineclass_title);
        mTerm = (ImageView) findViewById(R.id.iv_mineclass_term);
        mDate = (TextView) findViewById(R.id.tv_mineclass_date);
        mTeacher = (TextView) findViewById(R.id.tv_mineclass_teacher);
        mDataLib = findViewById(R.id.rl_data);
        mSchedule = findViewById(R.id.rl_schedule);
        mAnswer = findViewById(R.id.rl_answer);
        mNote = findViewById(R.id.rl_note);
        qBadgeView = new QBadgeView(this);
        // The badge is attached to the materials row. Its own click listener, set in setListener,
        // opens the same screen as the row.
        qBadgeView.bindTarget(mDataLib).setGravityOffset(20, 5, true);
        qBadgeView.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_schedule:
                Intent intent = new Intent(this, ClassScheduleActivity.class);
                intent.putExtra("class_id",class_id);
                intent.putExtra("type", "wodebanji");
                intent.putExtra("class_state", mineClassBean.getData().getClassDetail().getClass_state());
                startActivity(intent);
                break;
            case R.id.iv_mineclass_back:
                finish();
                break;
            case R.id.rl_data:
                Intent intentData = new Intent(this, ClassDataActivity.class);
                intentData.putExtra("class_id",class_id);
                startActivity(intentData);
                break;
            case R.id.rl_note:
                startActivity(new Intent(this, NoteActivity.class));
                break;
            case R.id.rl_answer:
                // Only a value of 1 enables the answer chat with the assigned teacher's agent id.
                if (1 == service_answer_question) {
                    SharedPreferences sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
                    // The push registration id is used as the chat SDK token. When it is empty, a
                    // random UUID is used instead, so the token changes on each tap.
                    String Token = JPushInterface.getRegistrationID(getApplicationContext());
                    if (TextUtils.isEmpty(Token)) {
                        Token = UUID.randomUUID().toString();
                    }
                    Map<String, String> info = new HashMap<>();
                    info.put("sdk_token", Token);
                    String mobile = sp.getString("mobile", null);
                    String name = sp.getString("name", null);
                    info.put("nick_name", name);
                    info.put("cellphone", mobile);
                    UdeskSDKManager.getInstance().setUserInfo(getApplicationContext(), mobile, info);
                    UdeskSDKManager.getInstance().setRegisterId(this, mobile);
                    //方式：agentId
                    UdeskSDKManager.getInstance().lanuchChatByAgentId(this, answer_question_teacher_id);
                } else {
                    Toast.makeText(this, "该班级暂未开通答疑服务", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
