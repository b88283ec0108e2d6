/*
 * Shows the result of one submitted homework: it reads ids from the launching Intent, fetches the
 * result with the stored access token, and fills header text, a star rating, two animated ring
 * charts and two five-column question grids from the response. onCreate must call initView,
 * initData and setListener in that order, because loadData reads the preferences opened in
 * initView and setListener attaches a click handler to the adapter made in initData. Tapping a
 * grid cell, the listen button or the amend button opens HomeworkActivity with the homework id and
 * a state code, and back navigation may reopen the homework list first.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.ybq.android.spinkit.SpinKitView;
import com.belravia.R;
import com.belravia.activity.adapter.HwOtherResultAdater;
import com.belravia.activity.adapter.HwResultAdapter;
import com.belravia.activity.inter.HwResultBeanCallback;
import com.belravia.activity.model.HwResultBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.CircleBarView;
import com.belravia.activity.view.RatingBarView;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

//作业结果页面
public class HwResultActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtGotoHwList, mBtAmend,mBtListen;
    private TextView mTitle, mDate, mAnsTime, mState, mPercent, mComment, mSurpass, mSubTitle;
    private CircleBarView mCircleBarView1, mCircleBarView2;
    private RatingBarView mRatingBarView;
    private RecyclerView mRecyclerView, mRecyclerView2;
    private LinearLayout mLinearLayout;
    /**
     * Main question items; mAdapter is built over this list in initData and it is filled in
     * processdata, so it stays empty until the response arrives.
     */
    private List<HwResultBean.DataBean.QuestionDataBean> mData;
    /**
     * Items for the second grid; its item clicks index this list by position.
     */
    private List<HwResultBean.DataBean.OtherQuestionDataBean> list;
    private HwResultAdapter mAdapter;
    private HwOtherResultAdater mOtherAdapter;
    /**
     * Final right/total label built in processdata and put into mState by mHandler once the ring
     * animation has had time to run.
     */
    private SpannableString spn;
    private ImageView mBack;
    /**
     * Ids from the launching Intent; dayexc only decides in back() whether the homework list is
     * reopened.
     */
    private String access_token,work_student_id,class_time_id,dayexc;
    private SharedPreferences sp;
    /**
     * Reused by every screen launch; each path builds a new Intent before filling it.
     */
    private Intent intent;
    private SpinKitView spin_kit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_result);
        // initView must come first because it opens the preferences that loadData reads, and
        // setListener needs the adapter that initData creates.
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mBtGotoHwList.setOnClickListener(this);
        mBtListen.setOnClickListener(this);
        mBtAmend.setOnClickListener(this);

        // Taps in the main grid open that question's answer; position indexes mData, which is
        // filled before the adapter is attached, so each visible cell has a matching entry.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(HwResultActivity.this, HomeworkActivity.class);
                intent.putExtra("work_student_id", work_student_id);
                intent.putExtra("work_student_answer_id", mData.get(position).getWork_student_answer_id());
                intent.putExtra("fromwhichactivity",3);
                // State 2 is sent for viewing one answer, while the amend button sends state 3
                // instead.
                intent.putExtra("state",2);
                startActivity(intent);
            }
        });
    }

    private FloatingMenuButton fab;

    /**
     * Creates both backing lists and the main adapter before loadData starts the request.
     */
    private void initData() {
        class_time_id = getIntent().getStringExtra("class_time_id");
        work_student_id = getIntent().getStringExtra("work_student_id");
        dayexc = getIntent().getStringExtra("dayexc");

        mData = new ArrayList<>();
        list = new ArrayList<>();
        mAdapter = new HwResultAdapter(R.layout.item_hwresult_layout, mData);
        loadData();
    }



    private void initView() {
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        // The same preferences file supplies the access token and the student name.
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        mBack = (ImageView) findViewById(R.id.iv_hwresult_back);
        mTitle = (TextView) findViewById(R.id.tv_hwresult_title);
        mDate = (TextView) findViewById(R.id.tv_hworkresult_date);
        mAnsTime = (TextView) findViewById(R.id.tv_hworkresult_answertime);
        mCircleBarView1 = (CircleBarView) findViewById(R.id.circlebarview1);
        mCircleBarView2 = (CircleBarView) findViewById(R.id.circlebarview2);
        mState = (TextView) findViewById(R.id.tv_hwresult_state);
        mPercent = (TextView) findViewById(R.id.tv_hwresult_percent);
        // Each ring writes its animated label into the given TextView; mState is later overwritten
        // with spn by mHandler.
        mCircleBarView1.setTextView(mState);
        mCircleBarView2.setTextView(mPercent);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerview2);
        mComment = (TextView) findViewById(R.id.tv_hwresult_comment);
        mSurpass = (TextView) findViewById(R.id.tv_hwresult_surpass);
        mSubTitle = (TextView) findViewById(R.id.mSubTitle);
        mRatingBarView = (RatingBarView) findViewById(R.id.ratingbar);
        mBtGotoHwList = (Button) findViewById(R.id.bt_hwresult_hwlist);
        mBtListen = (Button) findViewById(R.id.bt_hwresult_listen);
        mBtAmend = (Button) findViewById(R.id.bt_hwresult_amend);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll5);
    }

    /**
     * The field is set while the activity is constructed on the main thread, so messages run
     * there; msg.what is ignored and the only effect is showing spn.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mState.setText(spn);
        }
    };

    private void loadData() {
        // If no token is stored, String.format writes the text null into the query.
        access_token = sp.getString("access_token", null);
        final String path = String.format("https://api.school.example/api/work-students/student-work-result?access-token=%s&work_student_id=%s", access_token, work_student_id);
        Log.d("TAG", "loadData: " + work_student_id);
        // HwResultBeanCallback parses the body into HwResultBean; either callback hides the
        // loading spinner before anything else.
        HttpUtils.initOkhttp(path, this).execute(new HwResultBeanCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                // A 401 anywhere in the error message is treated as the session being used on
                // another device: the user goes to LoginActivity and this screen closes. Any other
                // error only shows a network toast and leaves the page unfilled.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(HwResultActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(HwResultActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(HwResultActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(HwResultBean response, int id) {
                spin_kit.setVisibility(View.GONE);
                processdata(response);
            }
        });
    }

    private void processdata(final HwResultBean response) {
        // A null response changes nothing, so the page keeps its layout defaults.
        if (response != null) {
            //work_state为3时显示订正按钮
            if(3==response.getData().getWork_state()){
                mBtAmend.setVisibility(View.VISIBLE);
            }else{
                mBtAmend.setVisibility(View.GONE);
            }
            //判断其他题目是否有数据，有数据则显示
            if(response.getData().getOther_question_data().size()!=0){
                // The section is only ever shown here, never hidden, so a response without other
                // questions keeps whatever visibility the layout gives it.
                mLinearLayout.setVisibility(View.VISIBLE);
            }
            // Both adapters are attached to their RecyclerViews further down, after the lists are
            // filled, so no change notification is needed here.
            mData.addAll(response.getData().getQuestion_data());
            list.addAll(response.getData().getOther_question_data());
            mTitle.setText(response.getData().getWork_name());
            // submit_time is in seconds; the 1000L factor makes the product long, so a value
            // around 1.7e9 seconds becomes milliseconds without int overflow.
            String sub_time = CommonFunc.getCurrentMillis3(1000L * response.getData().getSubmit_time());
            mDate.setText("提交时间：" + sub_time);
            mAnsTime.setText("答题用时：" + response.getData().getWork_time());
            // Display only: the rating bar takes no clicks and shows stars_num stars.
            mRatingBarView.setClickable(false);
            mRatingBarView.setStar(response.getData().getStars_num(),true);
            mCircleBarView1.setOnAnimationListener(new CircleBarView.OnAnimationListener() {
                @Override
                public String howToChangeText(float interpolatedTime, float progressNum, float maxNum) {
                    DecimalFormat decimalFormat = new DecimalFormat("0");
                    // progressNum is the right-answer percentage set below; with 8 right out of 10
                    // it is 80, so at interpolatedTime 0.5 the label is 0.5*80*10/100 = 4, giving
                    // "4/10题", and at 1.0 it reads "8/10题"; the "0" pattern rounds to a whole
                    // count.
                    String num = decimalFormat.format(interpolatedTime * progressNum * response.getData().getQuestion_num() / 100) + "/" + response.getData().getQuestion_num() + "题";
                    return num;
                }

            });
            mCircleBarView2.setOnAnimationListener(new CircleBarView.OnAnimationListener() {
                @Override
                public String howToChangeText(float interpolatedTime, float progressNum, float maxNum) {
                    DecimalFormat decimalFormat = new DecimalFormat("0");
                    // The label grows with interpolatedTime toward progressNum/maxNum*100, rounded
                    // to a whole percent.
                    String num = decimalFormat.format(interpolatedTime * progressNum / maxNum * 100) + "%";
                    return num;
                }

            });
            // right_num arrives as a string and is parsed to float before dividing, so the ratio
            // keeps its fraction: "8" of 10 gives 0.8*100 = 80.
            mCircleBarView1.setProgressNum(1000, (Float.parseFloat(response.getData().getRight_num()) / response.getData().getQuestion_num()) * 100);
            // exceed_lv is passed straight through as the second ring's value.
            mCircleBarView2.setProgressNum(1000, response.getData().getExceed_lv());
            String s1 = response.getData().getRight_num() + "/" + response.getData().getQuestion_num() + "题";
            spn = new SpannableString(s1);
            // Colors the right count green and the following slash grey; for "8/10题" the spans
            // cover [0,1) and [1,2), leaving the total in the view's default color.
            spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.greenline_30b282)), 0, response.getData().getRight_num().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.color_grey_aaaaaa)), response.getData().getRight_num().length(), response.getData().getRight_num().length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // Runs 1400 ms later, replacing the text the first ring's animation writes into mState
            // so the final label ends up colored.
            mHandler.sendEmptyMessageDelayed(1, 1400);
            mSurpass.setText("您已超越了" + response.getData().getExceed_lv() + "%的同学");
            mSubTitle.setText(response.getData().getStars_tip());
            String name = sp.getString("name", null);
            SpannableString spns = new SpannableString(response.getData().getWork_tip());
            // Only the first name.length() characters of the tip turn green, so the tip is
            // expected to begin with the student name stored under "name".
            spns.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.greenline_30b282)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mComment.setText(spns);
            mAdapter.openLoadAnimation(4);
            // Both grids lay out five cells per row.
            mRecyclerView.setLayoutManager(new GridLayoutManager(HwResultActivity.this, 5, GridLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(mAdapter);
            // The second adapter also receives how many main questions there are.
            mOtherAdapter = new HwOtherResultAdater(R.layout.item_hwresult_layout, list,mData.size());
            mOtherAdapter.openLoadAnimation(4);
            mRecyclerView2.setLayoutManager(new GridLayoutManager(HwResultActivity.this, 5, GridLayoutManager.VERTICAL, false));
            mRecyclerView2.setAdapter(mOtherAdapter);
            mOtherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    intent = new Intent(HwResultActivity.this, HomeworkActivity.class);
                    intent.putExtra("work_student_id", work_student_id);
                    // Here position indexes list, so the tapped item's answer opens the same way
                    // as in the main grid.
                    intent.putExtra("work_student_answer_id", list.get(position).getWork_student_answer_id());
                    intent.putExtra("fromwhichactivity",3);
                    intent.putExtra("state",2);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hwresult_back:
                 // The back arrow and the homework-list button behave the same.
                 back();
                break;
            case R.id.bt_hwresult_hwlist:
                back();
                break;
            case R.id.bt_hwresult_amend:
                // Amend opens HomeworkActivity in state 3 with the class time id and no answer id,
                // then closes this page so it is not left in the back stack.
                intent = new Intent(HwResultActivity.this, HomeworkActivity.class);
                intent.putExtra("work_student_id", work_student_id);
                intent.putExtra("fromwhichactivity",3);
                intent.putExtra("state",3);
                intent.putExtra("class_time_id",class_time_id);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_hwresult_listen:
                if (mData.isEmpty()) {
                    break;
                }
                intent = new Intent(HwResultActivity.this, HomeworkActivity.class);
                intent.putExtra("work_student_id", work_student_id);
                // This opens the first question's answer. If question_data was empty or has not
                // loaded yet, the tap does nothing.
                intent.putExtra("work_student_answer_id", mData.get(0).getWork_student_answer_id());
                intent.putExtra("fromwhichactivity",3);
                intent.putExtra("state",2);
                startActivity(intent);
                break;

        }
    }

    /**
     * Shared by the back arrow, the list button and the Back key; it always finishes this screen,
     * and the homework list is started first only when dayexc is null or empty.
     */
    private void back(){
        //dayexc为空时返回作业列表
        if(TextUtils.isEmpty(dayexc)){
            intent = new Intent(HwResultActivity.this, HwListActivity.class);
            intent.putExtra("class_time_id", class_time_id);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back key runs back() and finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        // The key event still reaches the superclass after back() has run.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Detaches the main grid from its parent and clears its children before teardown, then
        // drops the grid and adapter references; the second grid is left to normal view teardown.
        if (mRecyclerView != null) {
            ViewParent parent = mRecyclerView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRecyclerView);
            }
            mRecyclerView.removeAllViews();
            mRecyclerView = null;
            mAdapter = null;
        }
        super.onDestroy();
    }
}
