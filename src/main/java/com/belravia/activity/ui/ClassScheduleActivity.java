/*
 * Shows the lesson schedule of one class: a header with progress (lessons done out of the total, a
 * state label and a remaining-lessons line) above a pull-to-refresh list of lessons, where each
 * lesson can get a leave request. initView reads the intent extras and views, and initData builds
 * the adapter over the shared mData list and starts the first fetch; onResume fetches again. Each
 * refreshContent reply clears and refills mData, processData derives the header from the class
 * info, and the adapter is notified. A lesson's child view posts a leave request or a leave
 * cancellation to the same endpoint, and a successful reply triggers another refresh.
 */
package com.belravia.activity.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.ClassScheduieAdapter;
import com.belravia.activity.inter.ClassSchedeuleCallback;
import com.belravia.activity.model.ClassScheduleBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级课程表
 */

public class ClassScheduleActivity extends BaseActivity implements View.OnClickListener {
    private ClassScheduleBean classScheduleBean;
    private TextView mCurrentIndex;
    private TextView mSummary;
    private TextView mState;
    private TextView mSurplus;
    private ImageView mBack;
    private RecyclerView mRecyclerView;
    /**
     * List handed to the adapter in initData; it is cleared and refilled in place, so the adapter
     * keeps the same reference throughout.
     */
    private List<ClassScheduleBean.DataBean.ClassTimeBean.ListBean> mData;
    private ClassScheduieAdapter mAdapter;
    private ProgressBar mProgressBar;
    private View emptyView;
    private LinearLayout mllProgress;
    /**
     * Class info from the most recent response, set by processData.
     */
    private ClassScheduleBean.DataBean.ClassInfoBean classInfo;
    private ImageView mOver;
    private TextView mCallPhone;
    private SharedPreferences sp;
    /**
     * Read once from the intent in initView and reused for every request and for the
     * ScheduleInfoActivity and "repeat" launches.
     */
    private String class_id;
    /**
     * Intent value, not the server's state; processData only uses it to decide whether to show the
     * finished badge.
     */
    private String class_state;
    private String access_token;
    private String path;
    /**
     * Selects the request URL and the header branch in processData: "wodebanji" is one mode, and
     * any other value, such as "repeat", is the other.
     */
    private String type;
    private TextView mMessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView mClose;
    private EditText mContent;
    /**
     * A new dialog is built on each askForLeave call; it is kept in a field so the request
     * callback can dismiss it.
     */
    private Dialog leaveDialog;
    private FloatingMenuButton fab;
    private RelativeLayout mRlState;


    /**
     * The order is required: initView must run first because refreshContent (called from initData)
     * reads sp, type and swipeRefreshLayout, and setData and setListener both need mAdapter, which
     * initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_schedule);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mSurplus.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        // A child click on a row toggles leave: is_leave equal to "1" means the lesson already has
        // leave and offers cancellation, while null or any other value opens the leave form.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (mData != null && mData.get(position).getIs_leave() != null && mData.get(position).getIs_leave().equals(
                        "1")) {
                    cancelForLeave(position);
                } else {
                    askForLeave(position);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ClassScheduleActivity.this, ScheduleInfoActivity.class);
                // class_id is stored in preferences with a synchronous commit before
                // ScheduleInfoActivity starts, and the lesson id goes in the intent.
                sp.edit().putString("class_id", class_id).commit();
                intent.putExtra("class_time_id", mData.get(position).getClass_time_id());
                intent.putExtra("fromwhichactivity", "ClassScheduleActivity");
                startActivity(intent);
            }
        });
    }

    private void setData() {
        // Rows are separated by a 16-unit light grey divider in a vertical list.
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(16).setDividerColor(Color.parseColor(
                "#eeeeee")));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        classScheduleBean = new ClassScheduleBean();
        mData = new ArrayList<>();
        // The adapter wraps mData itself, so later changes to the list appear after
        // notifyDataSetChanged.
        mAdapter = new ClassScheduieAdapter(R.layout.classschedule_item, mData);
        refreshContent();
    }

    /**
     * Builds the schedule URL from a freshly read token and the intent's class_id, shows the
     * refresh spinner and fetches asynchronously. It expects the type extra to be present, because
     * type.equals is called on it. Called on create, on resume, on pull-to-refresh and after a
     * successful leave change.
     */
    private void refreshContent() {
        access_token = sp.getString("access_token", null);
        swipeRefreshLayout.setRefreshing(true);
        if (type.equals("wodebanji")) {
            // For example, token "abc" and class_id "7" give
            // "...cs?access-token=abc&class_id=7&flag=index"; other types omit the flag parameter.
            path = String.format("https://api.school.example/api/classes/cs?access-token=%s&class_id=%s", access_token, class_id) + "&flag=index";
        } else {
            path = String.format("https://api.school.example/api/classes/cs?access-token=%s&class_id=%s", access_token, class_id);
        }
        // The callback delivers the reply already parsed into a ClassScheduleBean.
        HttpUtils.initOkhttp(path, ClassScheduleActivity.this).execute(new ClassSchedeuleCallback(ClassScheduleActivity.this) {

            @Override
            public void onError(Call call, Exception e, int id) {
                swipeRefreshLayout.setRefreshing(false);
                // An error whose message contains "401" is treated as the session being taken over
                // elsewhere: the user is sent to LoginActivity and this screen closes. Any other
                // error only shows a network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(ClassScheduleActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ClassScheduleActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(ClassScheduleActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT)
                         .show();
                }
            }

            @Override
            public void onResponse(ClassScheduleBean response, int id) {
                swipeRefreshLayout.setRefreshing(false);
                // The header rows are made visible again first, so an earlier empty result that
                // hid them does not stay hidden once lessons exist.
                mllProgress.setVisibility(View.VISIBLE);
                mRlState.setVisibility(View.VISIBLE);
                if (response != null) {
                    classScheduleBean = response;
                    if (mData != null) {
                        // The old rows are cleared before the new list is checked, so an empty
                        // reply really empties the screen.
                        mData.clear();
                    }
                    if (response.getData().getClassTime().getList() == null || response.getData()
                                                                                       .getClassTime()
                                                                                       .getList()
                                                                                       .size() == 0) {
                        //没有课次时显示空布局
                        mllProgress.setVisibility(View.GONE);
                        mRlState.setVisibility(View.GONE);
                        // The same inflated emptyView from initView is reused for each empty
                        // result.
                        mAdapter.setEmptyView(emptyView);

                    } else {
                        if (mData != null) {
                            mData.addAll(response.getData().getClassTime().getList());
                        }
                    }
                    // processData also runs for an empty list, so the reply must still carry class
                    // info.
                    processData(classScheduleBean);
                }
                // Runs even when the response is null, redrawing whatever mData currently holds.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills the header from the class info, with three cases in the "wodebanji" mode keyed on
     * class_state "1", "2" or other, and one layout for every other mode. Counts arrive as numeric
     * strings and are parsed with Integer.parseInt, so a non-numeric value throws.
     */
    private void processData(ClassScheduleBean classScheduleBean) {
        classInfo = classScheduleBean.getData().getClassInfo();

        if (type.equals("wodebanji")) {
            // Not started: the remaining count equals the total and progress is zero.
            if (classInfo.getClass_state().equals("1")) {
                mState.setText("未开课");
                String text = "剩余课次：" + classInfo.getClass_time_num();
                SpannableString spn = new SpannableString(text);
                // Colours only the trailing count. For example, total "12" gives a 7-character
                // text, and the span runs from 7 - 2 = 5 to 7.
                spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_red_f86356)),
                            text.length() - classInfo.getClass_time_num().length(),
                            text.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mSurplus.setText(spn);
                mCurrentIndex.setText("0");
                mProgressBar.setProgress(0);
            } else if (classInfo.getClass_state().equals("2")) {//服务器传回来是2
                // The counts are compared as strings; when done equals total the state row is
                // hidden, otherwise the "查看剩余课次" label is set, which onClick looks for.
                if (classInfo.getIs_over_class_time().equals(classInfo.getClass_time_num())) {
                    mRlState.setVisibility(View.GONE);
                } else {
                    mState.setText("最近开课");
                    mSurplus.setText("查看剩余课次");
                }
                mCurrentIndex.setText(classInfo.getIs_over_class_time());
                // The zero check guards the division. Progress is an integer percentage: 3 done of
                // 8 gives 300 / 8 = 37.
                if (Integer.parseInt(classInfo.getClass_time_num()) != 0) {
                    mProgressBar.setProgress(
                            Integer.parseInt(classInfo.getIs_over_class_time()) * 100 / Integer.parseInt(
                                    classInfo.getClass_time_num()));
                } else {
                    mProgressBar.setProgress(0);
                }

            } else {
                // Any other state hides the state row but still shows the done count and progress.
                mRlState.setVisibility(View.GONE);
                mCurrentIndex.setText(classInfo.getIs_over_class_time());
                if (Integer.parseInt(classInfo.getClass_time_num()) != 0) {
                    mProgressBar.setProgress(
                            Integer.parseInt(classInfo.getIs_over_class_time()) * 100 / Integer.parseInt(
                                    classInfo.getClass_time_num()));
                } else {
                    mProgressBar.setProgress(0);
                }

            }
        } else {
            mState.setText("未开课");
            // Remaining is total minus done, for example 10 - 4 gives "剩余课次：6".
            String text = "剩余课次：" + (Integer.parseInt(classScheduleBean.getData()
                                                                          .getClassInfo()
                                                                          .getClass_time_num()) - Integer.parseInt(
                              classScheduleBean.getData().getClassInfo().getIs_over_class_time()));
            SpannableString spn = new SpannableString(text);
            // Here the coloured span's start is counted back from the end by the length of the
            // class-time cnt string, not by the printed number; a cnt of "6" colours the last
            // character.
            spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_red_f86356)),
                        text.length() - classScheduleBean.getData()
                                                         .getClassTime()
                                                         .getCnt()
                                                         .length(),
                        text.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mSurplus.setText(spn);
            mCurrentIndex.setText(classInfo.getIs_over_class_time());
            if (Integer.parseInt(classInfo.getClass_time_num()) != 0) {
                mProgressBar.setProgress(
                        Integer.parseInt(classInfo.getIs_over_class_time()) * 100 / Integer.parseInt(
                                classInfo.getClass_time_num()));
            } else {
                mProgressBar.setProgress(0);
            }
        }
        // Shown beside the done count, for example "3" followed by "/8".
        mSummary.setText("/" + classInfo.getClass_time_num());

        // Nothing in this activity hides the badge again once it has been shown.
        if (class_state.equals("3")) {
            mOver.setVisibility(View.VISIBLE);
        }
    }


    private void initView() {
        fab = ((FloatingMenuButton) findViewById(R.id.fab));
        pressButton(fab);
        // Preferences file "qtkt" supplies access_token for every request and receives class_id
        // before opening lesson details.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        Intent intent = getIntent();
        class_id = intent.getStringExtra("class_id");
        class_state = intent.getStringExtra("class_state");
        type = intent.getStringExtra("type");
        mllProgress = (LinearLayout) findViewById(R.id.ll_progress);
        mRlState = (RelativeLayout) findViewById(R.id.rl_schedule);
        mBack = (ImageView) findViewById(R.id.iv_classschedule_back);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_classschedule_content);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        mCurrentIndex = (TextView) findViewById(R.id.tv_classschedule_index);
        mSummary = (TextView) findViewById(R.id.tv_classschedule_summary);

        mState = (TextView) findViewById(R.id.tv_classschedule_state);
        mSurplus = (TextView) findViewById(R.id.tv_classschedule_surplus);
        mOver = (ImageView) findViewById(R.id.iv_classschedule_over);

        // Inflated without a parent because the adapter attaches it as its empty view only when a
        // reply has no lessons.
        emptyView = LayoutInflater.from(this).inflate(R.layout.classschedule_empty, null);
        mCallPhone = (TextView) emptyView.findViewById(R.id.tv_classschedule_call);
        mMessage = (TextView) emptyView.findViewById(R.id.tv_message);
        mMessage.setText("暂时没有课表哦～");
        String text = "如有疑问，请联系辅导老师或者拨打4000-000-000";
        SpannableString spn = new SpannableString(text);
        // Offset 16 is where the digits begin in this text, so both spans cover just the trailing
        // phone number: a tel: link plus orange colour.
        spn.setSpan(new URLSpan("tel:4000000000"), 16, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spn.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8400")),
                    16,
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mCallPhone.setText(spn);
        // LinkMovementMethod is needed for the URLSpan to respond to taps.
        mCallPhone.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_classschedule_back:
                finish();
                break;
            case R.id.tv_classschedule_surplus:
                // Only acts when the label shows the "查看剩余课次" text set in the state "2" branch;
                // other labels do nothing.
                if (mSurplus.getText().equals("查看剩余课次")) {
                    // Opens a second instance of this screen with type "repeat" and state "1", so
                    // that instance takes the non-"wodebanji" branch of processData.
                    Intent intent = new Intent(this, ClassScheduleActivity.class);
                    intent.putExtra("class_id", class_id);
                    intent.putExtra("class_state", "1");
                    intent.putExtra("type", "repeat");
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Asks for confirmation, then posts only class_time_id, with no leave_remark, to the same ctl
     * endpoint that askForLeave uses. A reply with state 1 shows a toast and refreshes the list.
     */
    private void cancelForLeave(int position) {

        InitDialog.isCancelLeave(this)
                  .setPositiveButton("取消请假", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(final DialogInterface dialog, int which) {
                          access_token = sp.getString("access_token", null);
                          // The lesson is looked up in mData when the button is pressed, not when
                          // the dialog opened, so a refresh in between could change which row
                          // position refers to.
                          OkHttpUtils.post()
                                     .url(String.format("https://api.school.example/api/classes/ctl?access-token=%s", access_token))
                                     .addParams("class_time_id", mData.get(position).getClass_time_id())
                                     .build()
                                     .execute(new StringCallback() {
                                         @Override
                                         public void onError(Call call, Exception e, int id) {

                                         }

                                         @Override
                                         public void onResponse(String response, int id) {
                                             Log.d("TAG", "onResponse: " + response);
                                             // The confirmation dialog is dismissed on any server
                                             // reply, whatever its state.
                                             dialog.dismiss();
                                             try {
                                                 JSONObject jsonObject = new JSONObject(response);
                                                 // getInt throws JSONException when "state" is
                                                 // missing or not numeric; the catch below only logs
                                                 // it.
                                                 if (jsonObject.getInt("state") == 1) {
                                                     Toast.makeText(ClassScheduleActivity.this,
                                                                    "取消请假成功",
                                                                    Toast.LENGTH_SHORT)
                                                          .show();
                                                     refreshContent();
                                                 }
                                             } catch (JSONException e) {
                                                 e.printStackTrace();
                                             }
                                         }
                                     });
                      }
                  })
                  .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                      }
                  })
                  .create()
                  .show();
    }

    /**
     * Shows a custom leave form for the lesson at position. Validation keeps the dialog open; only
     * a valid reason is posted, together with class_time_id, and a state 1 reply refreshes the
     * schedule.
     */
    private void askForLeave(final int position) {
        View leaveView = LayoutInflater.from(this).inflate(R.layout.leave_layout, null);
        leaveDialog = new Dialog(this, R.style.Dialog);
        leaveDialog.setContentView(leaveView);
        mClose = (ImageView) leaveDialog.findViewById(R.id.iv_feedback_close);
        mContent = (EditText) leaveDialog.findViewById(R.id.et_feedback_content);
        Button mButton = (Button) leaveDialog.findViewById(R.id.bt_feedback_send);
        leaveDialog.setCanceledOnTouchOutside(false);//不允许点击外侧消失
        leaveDialog.show();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveDialog.dismiss();
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                access_token = sp.getString("access_token", null);
                String trim = mContent.getText().toString().trim();
                // The reason is trimmed first, so input of only spaces counts as empty.
                if (TextUtils.isEmpty(trim)) {
                    Toast.makeText(ClassScheduleActivity.this, "请填写请假原因", Toast.LENGTH_SHORT).show();
                } else {
                    // The limit is on the trimmed length: 100 characters pass and 101 are rejected
                    // with a toast.
                    if (trim.length() > 100) {
                        Toast.makeText(ClassScheduleActivity.this, "字数不能超过100字", Toast.LENGTH_SHORT)
                             .show();
                    } else {

                        OkHttpUtils.post()
                                   .url(String.format("https://api.school.example/api/classes/ctl?access-token=%s",
                                                      access_token))
                                   .addParams("leave_remark", trim)
                                   .addParams("class_time_id",
                                              mData.get(position)
                                                                  .getClass_time_id())
                                   .build()
                                   .execute(new StringCallback() {
                                       @Override
                                       public void onError(Call call, Exception e, int id) {}

                                       @Override
                                       public void onResponse(String response, int id) {
                                           Log.d("TAG", "onResponse: " + response);
                                           // Dismissed on any server reply, not only on success.
                                           leaveDialog.dismiss();
                                           try {
                                               JSONObject jsonObject = new JSONObject(response);
                                               if (jsonObject.getInt("state") == 1) {
                                                   Toast.makeText(ClassScheduleActivity.this,
                                                                  "请假成功",
                                                                  Toast.LENGTH_SHORT).show();
                                                   refreshContent();
                                               }
                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }
                                       }
                                   });
                    }
                }
            }
        });
    }


    /**
     * Refetches every time the screen returns, for example from ScheduleInfoActivity or a "repeat"
     * instance, so leave changes made there show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //adapter的解绑
        if (mData != null && mRecyclerView != null) {
            // Detaching the list from its parent and clearing its children before dropping the
            // field releases its views along with the activity.
            ViewParent parent = mRecyclerView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRecyclerView);
            }
            mRecyclerView.removeAllViews();
            mRecyclerView = null;
        }
    }
}
