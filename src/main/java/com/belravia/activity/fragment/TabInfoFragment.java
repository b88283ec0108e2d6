/*
 * Builds the detail view for one scheduled lesson and sends the student on to the right screen for
 * each of its tasks. The lesson bean and its number come from the fragment arguments. initData
 * turns each non-null rule of that lesson into a ServiceBean row, in a fixed order, and sets the
 * style and visibility flags that the adapter reads. setData fills the header and binds the list.
 * setListener dispatches each row tap by its type string; some branches first call the server for
 * the current time or the class channel. The SharedPreferences file holds the access token and the
 * homework state that other screens read.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.TabInfoAdapter;
import com.belravia.activity.model.ScheduleInfoBean;
import com.belravia.activity.ui.ClassInActivity;
import com.belravia.activity.ui.ExamActivity;
import com.belravia.activity.ui.ExamReportActivity;
import com.belravia.activity.ui.HwListActivity;
import com.belravia.activity.ui.LivingActivity;
import com.belravia.activity.ui.PdfReViewActivity;
import com.belravia.activity.ui.ReplayActivity;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.NetUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TabInfoFragment extends Fragment {

    private TextView mTitle;
    private TextView mDate;
    private RecyclerView mRecyclerView;
    private TabInfoAdapter mAdapter;
    /**
     * One row per non-null rule of the lesson, kept in the order initData adds them. The same
     * instance is cleared and refilled when the view is built again.
     */
    private List<ServiceBean> mList;
    private ServiceBean serviceBean;
    /**
     * Lesson number shown in the header. It is read from the "num" argument.
     */
    private int num;
    private ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean classTimeListBean;
    private ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean rules;
    /**
     * Preferences file "qtkt". The token is read from it before each request, and the homework
     * state is written to it before the homework list opens.
     */
    private SharedPreferences sp;
    private String access_token;
    /**
     * Server time from the "ts" endpoint. It is compared with the exam end time, which is parsed
     * from a string into the same long scale.
     */
    private long systemTime;
    /**
     * Shared by every navigation branch. Each branch creates a new Intent before use, so no extras
     * carry over between taps.
     */
    private Intent intent;
    private ImageView iv_uncomplete;
    /**
     * Kept across calls. When the lesson start time is the text "null", the header uses whatever
     * value this already holds, which is 0 on the first build.
     */
    private long start_time;
    /**
     * Counts the trailing Work, ExamWeek and LearningReport rows added by initData. Example: with
     * Work and ExamWeek present and no LearningReport, it ends at 2.
     */
    private int index = 0;

    /**
     * The order matters: initData must fill mList, classTimeListBean and index before setData
     * reads them, and setData creates mAdapter before setListener attaches to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_info, container, false);
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    /**
     * Only child-view clicks are handled, so the adapter decides which views inside a row respond.
     * States not matched below do nothing on tap.
     */
    private void setListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Every type string that initData assigns has a case here, so each row type has a
                // handler.
                switch (mList.get(position).type) {
                    case "ClassTimeLive"://直播
                        int networkType = NetUtils.getNetworkType(getActivity());
                        // Type 0 stops with a toast. Type 3 plays at once, and any other type
                        // shows the data-usage dialog first, whose negative button still plays.
                        if (networkType == 0) {
                            Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (networkType == 3) {
                            playOrReplay();
                        } else {
                            showTips();
                        }
                        break;
                    case "ClassTimeExam"://课程测试
                        // State 2 means the exam can be taken, so the current server time is
                        // fetched first. If the request fails, the tap has no effect.
                        if (rules.getClassTimeExam().getState() == 2) {
                            access_token = sp.getString("access_token", null);
                            String url = String.format("https://api.school.example/api/work-exams/ts?access-token=%s", access_token);
                            HttpUtils.initOkhttp(url, getActivity()).execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        systemTime = jsonObject.getLong("data");
                                        // Example: a server time of 1700 and an exam_end_time of
                                        // "1600" gives the too-late toast, and no exam screen
                                        // opens.
                                        if (systemTime > Long.parseLong(rules.getClassTimeExam().getData().getExam_end_time())) {
                                            Toast.makeText(getActivity(), "您已超过考试规定时间，下次请早点到场呦～", Toast.LENGTH_SHORT).show();
                                        } else {
                                            intent = new Intent(getActivity(), ExamActivity.class);
                                            intent.putExtra("exam_id", rules.getClassTimeExam().getData().getExam_id());
                                            intent.putExtra("wes_id", rules.getClassTimeExam().getData().getWes_id());
                                            intent.putExtra("exam_state", rules.getClassTimeExam().getData().getExam_state());
                                            intent.putExtra("fromwhich", "TabInfoFragment");
                                            startActivity(intent);
                                            // The host activity is finished after the exam starts,
                                            // and the "fromwhich" extra tells ExamActivity where
                                            // it was launched from.
                                            getActivity().finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (rules.getClassTimeExam().getState() == 5) {
                            // State 5 opens the existing report. The host activity stays open, so
                            // Back returns here.
                            intent = new Intent(getActivity(), ExamReportActivity.class);
                            intent.putExtra("exam_id", rules.getClassTimeExam().getData().getExam_id());
                            intent.putExtra("wes_id", rules.getClassTimeExam().getData().getWes_id());
                            intent.putExtra("exam_state", rules.getClassTimeExam().getData().getExam_state());
                            startActivity(intent);
                        }
                        break;
                    case "ClassTimeWork"://课后作业
                        intent = new Intent(getActivity(), HwListActivity.class);
                        intent.putExtra("class_time_id", classTimeListBean.getId());
                        // The homework state goes to preferences rather than to an extra, and it
                        // is written before the list activity starts.
                        sp.edit().putString("work_state", rules.getClassTimeWork().getData().getState()).apply();
                        intent.putExtra("fromwhich", "TabInfoFragment");
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    case "ClassTimeExamWeek"://周考
                        // Unlike the lesson exam, the weekly exam opens without a server-time
                        // check against its end time.
                        if (rules.getClassTimeExamWeek().getState() == 2) {
                            intent = new Intent(getActivity(), ExamActivity.class);
                            intent.putExtra("exam_id", rules.getClassTimeExamWeek().getData().getExam_id());
                            intent.putExtra("wes_id", rules.getClassTimeExamWeek().getData().getWes_id());
                            intent.putExtra("exam_state", rules.getClassTimeExamWeek().getData().getExam_state());
                            intent.putExtra("fromwhich", "TabInfoFragment");
                            startActivity(intent);
                            getActivity().finish();
                        } else if (rules.getClassTimeExamWeek().getState() == 5) {
                            intent = new Intent(getActivity(), ExamReportActivity.class);
                            intent.putExtra("exam_id", rules.getClassTimeExamWeek().getData().getExam_id());
                            intent.putExtra("wes_id", rules.getClassTimeExamWeek().getData().getWes_id());
                            intent.putExtra("exam_state", rules.getClassTimeExamWeek().getData().getExam_state());
                            startActivity(intent);
                        }
                        break;
                    case "ReportForClass"://系转报告
                        intent = new Intent(getActivity(), PdfReViewActivity.class);
                        intent.putExtra("url", rules.getReportForClass().getData().getFile_url());
                        startActivity(intent);
                        break;
                    // ptype 5 together with the "studentclassreport" extra picks the report kind
                    // in ExamReportActivity.
                    case "ClassTimeReport"://新班报告
                        intent = new Intent(getActivity(), ExamReportActivity.class);
                        intent.putExtra("studentclassreport", rules.getClassTimeReport().getData().getId());
                        intent.putExtra("ptype", 5);
                        startActivity(intent);
                        break;
                    case "LearningReport"://学习报告
                        // ptype 4 with the "newclassreport" extra.
                        intent = new Intent(getActivity(), ExamReportActivity.class);
                        intent.putExtra("newclassreport", rules.getLearningReport().getData().getId());
                        intent.putExtra("ptype", 4);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Only live state 2 (in progress) and state 3 (finished) lead anywhere. For other states a tap
     * does nothing.
     */
    private void playOrReplay() {//正在直播、直播回放
        if (rules.getClassTimeLive().getState() == 2) {
            getInfo(2);
        } else if (rules.getClassTimeLive().getState() == 3) {
            getInfo(3);
        }
    }

    /**
     * Looks up how this lesson is delivered. class_channel 1 uses the eeo_url from the response,
     * and channel 2 uses the live data's own fields. The state argument picks live or replay
     * handling.
     */
    private void getInfo(final int state) {//获取上课频道
        access_token = sp.getString("access_token", null);
        String controller = "users";
        String url = String.format("https://api.school.example/api/%s/classchannels?id=%s&access-token=%s", controller, rules.getClassTimeLive().getData().getId(), access_token);
        HttpUtils.initOkhttp(url, getActivity()).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Declared final so the dialog's click listener can read eeo_url later. That
                    // read may throw again, so it has its own catch.
                    final JSONObject data = jsonObject.getJSONObject("data");
                    int class_channel = data.getInt("class_channel");
                    if (state == 2) {//直播
                        if (1 == class_channel) {
                            // For channel 1 the student chooses. Only the positive button starts
                            // ClassInActivity, with the URL and lesson id, and the negative one
                            // just closes.
                            InitDialog.whichClass(getActivity()).setPositiveButton("继续使用APP上课", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                        intent = new Intent(getActivity(), ClassInActivity.class);
                                        intent.putExtra("eeo_url", data.getString("eeo_url"));
                                        intent.putExtra("classtimeid", rules.getClassTimeLive().getData().getId());
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("使用电脑上课", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        } else if (2 == class_channel) {
                            intent = new Intent(getActivity(), LivingActivity.class);
                            // The id and start time are strings in the bean and must be numeric
                            // here, or parseInt/parseLong throws outside the JSONException catch.
                            intent.putExtra("id", Integer.parseInt(rules.getClassTimeLive().getData().getId()));
                            intent.putExtra("start_time", Long.parseLong(rules.getClassTimeLive().getData().getStart_time()));
                            startActivity(intent);
                        }
                    } else if (state == 3) {//直播完成
                        if (1 == class_channel) {//APP回放
                            // The finished-lesson path for channel 1 passes only the URL, without
                            // the classtimeid that the live path sends.
                            intent = new Intent(getActivity(), ClassInActivity.class);
                            intent.putExtra("eeo_url", data.getString("eeo_url"));
                            startActivity(intent);
                        } else if (2 == class_channel) {//网页回放
                            intent = new Intent(getActivity(), ReplayActivity.class);
                            intent.putExtra("replay_num", rules.getClassTimeLive().getData().getReplay_num());
                            intent.putExtra("student_client_token", rules.getClassTimeLive().getData().getStudent_client_token());
                            intent.putExtra("replay_token", rules.getClassTimeLive().getData().getReplay_token());
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        // The "uncomplete" marker shows only when the lesson is not complete.
        if (classTimeListBean.isComplate()) {
            iv_uncomplete.setVisibility(View.GONE);
        } else {
            iv_uncomplete.setVisibility(View.VISIBLE);
        }
        mTitle.setText("第" + num + "讲：" + classTimeListBean.getTitle());
        // The check is against the literal text "null", not a null reference, so a real null start
        // time would still reach parseLong.
        if (!classTimeListBean.getStart_time().equals("null")) {
            start_time = Long.parseLong(classTimeListBean.getStart_time());
        }
        // The end time is parsed without that check, so it must always be a numeric string.
        long end_time = Long.parseLong(classTimeListBean.getEnd_time());
        String date = CommonFunc.getCurrentMillis6(start_time);
        String start = CommonFunc.getHourAndMin(start_time);
        String end = CommonFunc.getHourAndMin(end_time);
        mDate.setText(date + " " + start + "-" + end);
        // The adapter is built once per fragment instance. It captures index and the mList
        // instance at that moment; later view builds reuse it and only reattach it.
        if (mAdapter == null) {
            mAdapter = new TabInfoAdapter(R.layout.tabinfo_item, mList, index);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        // Example trace: rows ReportForClass, Live, Exam, Work, ExamWeek, LearningReport give size
        // 6 and index 3, so position 4 (ExamWeek) is checked. If it has secondTab, the list
        // scrolls to the last row.
        if (mList.size() > 4 && index > 1) {
            if (mList.get(mList.size() - index + 1).secondTab) {
                mRecyclerView.smoothScrollToPosition(mList.size() - 1);
            }
        }
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // Clearing instead of replacing keeps the list object the adapter was given, and it stops
        // rows from doubling when the view is rebuilt.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        //获取Fragment数据
        Bundle bundle = getArguments();
        // Both arguments are required; a fragment created without arguments fails here.
        num = bundle.getInt("num");
        classTimeListBean = (ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean) bundle.getSerializable("classtimelistbean");
        rules = classTimeListBean.getRules();
        // Reset so a rebuild counts the trailing rows again instead of adding to the old count.
        index = 0;
        //根据条件添加
        if (rules.getReportForClass() != null) {
            serviceBean = new ServiceBean();
            serviceBean.state = rules.getReportForClass().getState();
            serviceBean.type = "ReportForClass";
            mList.add(serviceBean);
        }
        if (rules.getClassTimeLive() != null) {
            serviceBean = new ServiceBean();
            serviceBean.state = rules.getClassTimeLive().getState();
            serviceBean.type = "ClassTimeLive";
            // Unlike the exam rules, the live rule's data is read without a null check, so it must
            // be present.
            serviceBean.start_time = rules.getClassTimeLive().getData().getStart_time();
            serviceBean.replay_url = rules.getClassTimeLive().getData().getReplay_url();
            if (rules.getClassTimeLive().getState() == 1 || rules.getClassTimeLive().getState() == 2) {
                serviceBean.firstTab = true;
                // This also marks the row at position 0, so the first row is styled as
                // highlighted. If no row exists yet, this row becomes position 0 itself.
                if (!mList.isEmpty()) mList.get(0).firstTab = true;
            }
            mList.add(serviceBean);
        }
        if (rules.getClassTimeExam() != null) {
            serviceBean = new ServiceBean();
            serviceBean.state = rules.getClassTimeExam().getState();
            // The exam data may be null; the start time is then left null in the row.
            if (rules.getClassTimeExam().getData() != null) {
                serviceBean.start_time = rules.getClassTimeExam().getData().getExam_start_time();
            }
            serviceBean.type = "ClassTimeExam";
            if (rules.getClassTimeExam().getState() == 2) {
                serviceBean.firstTab = true;
                if (!mList.isEmpty()) mList.get(0).firstTab = true;
            }
            // Flags the exam row to show its button during a live class, which needs both live
            // state 2 and exam state 2.
            if (rules.getClassTimeLive() != null && rules.getClassTimeLive().getState() == 2) {//直播中时显示考试按钮
                if (rules.getClassTimeExam().getState() == 2) {
                    serviceBean.livingtest = true;
                }
            }
            mList.add(serviceBean);
        }
        if (rules.getClassTimeReport() != null) {
            serviceBean = new ServiceBean();
            serviceBean.state = rules.getClassTimeReport().getState();
            serviceBean.type = "ClassTimeReport";
            if (rules.getClassTimeReport().getState() == 1) {
                serviceBean.firstTab = true;
                if (!mList.isEmpty()) mList.get(0).firstTab = true;
            }
            mList.add(serviceBean);
        }
        if (rules.getClassTimeWork() != null) {
            serviceBean = new ServiceBean();
            serviceBean.state = rules.getClassTimeWork().getState();
            serviceBean.type = "ClassTimeWork";
            // Each of the trailing row types increases index, and setData and the ExamWeek marking
            // rely on that count.
            ++index;
            if (rules.getClassTimeExamWeek() != null) {//课后作业后面是周测，则为true
                if (rules.getClassTimeExamWeek().getState() == 2) {
                    serviceBean.weektest = true;
                }
            }
            if (rules.getClassTimeWork().getState() == 5) {
                serviceBean.secondTab = true;
            }
            mList.add(serviceBean);
        }
        if (rules.getClassTimeExamWeek() != null) {
            serviceBean = new ServiceBean();
            serviceBean.state = rules.getClassTimeExamWeek().getState();
            if (rules.getClassTimeExamWeek().getData() != null) {
                serviceBean.start_time = rules.getClassTimeExamWeek().getData().getExam_start_time();
            }
            serviceBean.type = "ClassTimeExamWeek";
            ++index;
            // When Work is present it was added just before, so the last row is the Work row. Its
            // state 5, or this exam's state 2, sets weektest.
            if (rules.getClassTimeWork() != null && (mList.get(mList.size() - 1).state == 5 || serviceBean.state == 2)) {//前面有课后作业，且作业已完成或周测状态为2，为true
                serviceBean.weektest = true;
            }
            if (rules.getClassTimeExamWeek().getState() == 2) {
                serviceBean.secondTab = true;
                // This runs before this row is added, so the position is size minus 1, the last
                // row. Example: rows Live, Exam, Report, Work with index 2 give position 3, which
                // marks the Work row.
                if (index > 1) mList.get(mList.size() - index + 1).secondTab = true;
            }
            mList.add(serviceBean);
        }
        if (rules.getLearningReport() != null) {
            serviceBean = new ServiceBean();
            serviceBean.state = rules.getLearningReport().getState();
            serviceBean.type = "LearningReport";
            // LearningReport is counted in index but sets no style flags.
            ++index;
            mList.add(serviceBean);
        }
    }

    private void initView(View view) {
        mTitle = (TextView) view.findViewById(R.id.tv_tabinfo_title);
        mDate = (TextView) view.findViewById(R.id.tv_tabinfo_date);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_tabinfo_content);
        iv_uncomplete = (ImageView) view.findViewById(R.id.iv_tabinfo_uncomplete);
    }

    /**
     * Offers to open Wi-Fi settings or to play anyway. The negative button runs the same
     * playOrReplay as the direct path.
     */
    private void showTips() {
        InitDialog.netDialog(getActivity())
                .setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4000-000-000")
                .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            dialog.dismiss();
                        } catch (Exception e) {
                            // If the Wi-Fi settings screen cannot be started, the general wireless
                            // settings open instead. In that case the dialog is not dismissed by
                            // this code.
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        playOrReplay();
                    }
                }).create().show();
    }

    //------------------------自定义bean类--------------------------------------
    public class ServiceBean {
        /**
         * A non-static inner class, so each row holds a reference to the fragment. The adapter
         * reads type, state and the four boolean flags to pick how each row looks.
         */
        public int id;//模块id
        public String type;//类型
        public int state;//状态
        public String start_time;//开播时间||考试开始时间
        public String replay_url;//回放地址
        public boolean weektest = false;//周测在课后作业后面显示
        public boolean livingtest = false;//考试在直播中显示
        public boolean firstTab = false;//条目显示样式
        public boolean secondTab = false;//条目显示样式
    }
}
