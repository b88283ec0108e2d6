/*
 * Shows the signed-in user's courses from a learn-center request and sends taps on a course, or on
 * its action button, to the matching screen. onCreateView calls initView, initData, setData and
 * setListener in that order. The views must exist before initData toggles the logged-out panel,
 * and initData builds mAdapter before setData and setListener use it. refreshContent fills mData
 * with the kept courses and partList with the subset the adapter shows; the footer button swaps in
 * the full set. EventBus events, registered in onCreate, trigger refreshes, and a four-step
 * overlay guide runs on first start or from the help menu item.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.LearnCenterAdapter;
import com.belravia.activity.inter.LearnCenterBeanCallback;
import com.belravia.activity.model.LearnCenterBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.ui.AgoClassActivity;
import com.belravia.activity.ui.ClassInActivity;
import com.belravia.activity.ui.CusCaptureActivity;
import com.belravia.activity.ui.ExamActivity;
import com.belravia.activity.ui.ExamListActivity;
import com.belravia.activity.ui.ExamReportActivity;
import com.belravia.activity.ui.HwListActivity;
import com.belravia.activity.ui.LivingActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.MyOrderActivity;
import com.belravia.activity.ui.PdfReViewActivity;
import com.belravia.activity.ui.ScheduleInfoActivity;
import com.belravia.activity.ui.TiyanClassActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.utils.NetUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick serves the header icons, the footer button, the
 * empty-view button and the popup menu items.
 */
public class LearnFragment extends Fragment implements View.OnClickListener {


    private TextView emptyTitle;
    private TextView emptySubTitle;
    private LearnCenterAdapter mAdapter;
    private Button mLogin, mLoadMore, mBtEmpty;
    private LinearLayout mllUnlog;
    private ImageView mMore, iv_notice;
    /**
     * Refilled by each successful refreshContent: courses whose isIsDone is "1" or "4" come first,
     * then those with "2" or "3".
     */
    private List<LearnCenterBean.DataBean.ListBean> mData;//全部课程
    /**
     * The adapter is built with this very instance, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter on the old
     * one.
     */
    private List<LearnCenterBean.DataBean.ListBean> partList;//当前展示的课程
    private RecyclerView mRecyclerView;
    private PopupWindow popupWindow;
    /**
     * Shared by every navigation path; each path assigns a new Intent before calling
     * startActivity.
     */
    private Intent intent;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * isLogin is read once, in initData, from "loginstate" with default "no"; access_token is
     * re-read from prefs before each request.
     */
    private String isLogin, access_token;
    private View emptyView;
    /**
     * footerView carries the "view more" button and noMoreDatView marks that everything is shown;
     * refreshContent removes all footers first, so at most one of them is attached.
     */
    private View footerView;
    private View noMoreDatView;
    private SharedPreferences sp;

    //下面是引导用户相关........................................
    private ImageView iv1;
    /**
     * Overlay images are created only in showGuide; the Handler attaches them and their click
     * listeners.
     */
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    /**
     * showGuide points all four at the same parent FrameLayout, which is why each step's listener
     * can remove its image through frameLayout1.
     */
    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private FrameLayout frameLayout3;
    private FrameLayout frameLayout4;
    private View viewFrameLayout;

    /**
     * showGuide reads indexes 0 to 3 directly, so this array needs at least four entries; its
     * length check only returns early on an empty array.
     */
    private int[] guideResourceId = new int[]{R.mipmap.learn_guide_1, R.mipmap.learn_guide_2,
            R.mipmap.learn_guide_3, R.mipmap.learn_guide_4};//引导用户的图片的ID数组

    /**
     * showGuide posts an empty message here, so the overlays are added on a later main-loop pass
     * instead of inside onCreateView; the message's what value is never read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //在第一个布局中 添加 第一个引导图
            frameLayout1.addView(iv1);
            // All four images are stacked in one parent with iv4 on top, but only iv1 stays
            // visible. Invisible views get no touches, so the first tap lands on iv1.
            frameLayout2.addView(iv2);
            frameLayout3.addView(iv3);
            frameLayout4.addView(iv4);
            iv2.setVisibility(View.INVISIBLE);
            iv3.setVisibility(View.INVISIBLE);
            iv4.setVisibility(View.INVISIBLE);
            //点击第一个imageview消失，显示第二个imageview
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each step removes its own image and reveals the next one; after the fourth
                    // tap no overlay is left.
                    frameLayout1.removeView(iv1);
                    iv2.setVisibility(View.VISIBLE);
                }
            });
            iv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    frameLayout1.removeView(iv2);
                    iv3.setVisibility(View.VISIBLE);
                }
            });
            iv3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    frameLayout1.removeView(iv3);
                    iv4.setVisibility(View.VISIBLE);
                }
            });
            iv4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    frameLayout1.removeView(iv4);
                    // The flag is cleared only at the last step, so leaving the guide part-way
                    // shows it again the next time initData runs.
                    sp.edit().putBoolean("isFirstStartLearnFragment", false).commit();
                }
            });
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn, container, false);
        // initView must run first: initData sets mllUnlog's visibility and may call
        // refreshContent, which touches swipeRefreshLayout.
        initView(view);
        initData();
        setData();
        // setListener comes after initData because it attaches listeners to mAdapter, which
        // initData creates.
        setListener();
        return view;
    }

    private void setListener() {
        mMore.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mLoadMore.setOnClickListener(this);
        mBtEmpty.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh re-runs the same request as the first load and replaces both
                // lists.
                refreshContent();
            }
        });
        // Whole-item taps and child taps below both index into partList, the adapter's backing
        // list.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The class id goes through SharedPreferences under "class_id", not as an extra;
                // only the source marker travels in the intent.
                intent = new Intent(getActivity(), ScheduleInfoActivity.class);
                intent.putExtra("fromwhichactivity", "LearnFragment");//标记
                sp.edit().putString("class_id", partList.get(position).getClass_id()).commit();
                startActivity(intent);

            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing uses the course's process string; a value that matches no case does
                // nothing.
                switch (partList.get(position).getProcClass().getProcess()) {
                    case "ClassTimeExam"://课中测验
                        intent = new Intent(getActivity(), ExamActivity.class);
                        // Exam id, wes id and state come from the course's task object; the
                        // weekly-exam case below sends the same extras to the same screen.
                        intent.putExtra("exam_id", partList.get(position).getProcClass().getTaskPro().getExam_id());// exam_id
                        intent.putExtra("wes_id", partList.get(position).getProcClass().getTaskPro().getWes_id());// weas_id
                        intent.putExtra("exam_state", partList.get(position).getProcClass().getTaskPro().getExam_state());// 状态
                        intent.putExtra("fromwhich", "LearnFragment");// 来源
                        startActivity(intent);
                        break;
                    case "ClassTimeReport"://最新课程的课中报告
                        intent = new Intent(getActivity(), ExamReportActivity.class);
                        // The report screen gets "studentclassreport" with ptype 5 here and
                        // "newclassreport" with ptype 4 for the learning report, so the extra key
                        // and ptype must change together.
                        intent.putExtra("studentclassreport", partList.get(position).getProcClass().getTaskPro().getId());// task_student_id
                        intent.putExtra("ptype", 5);
                        startActivity(intent);
                        break;
                    case "ClassTimeWork": //课后作业
                        intent = new Intent(getActivity(), HwListActivity.class);
                        intent.putExtra("class_time_id", partList.get(position).getProcClass().getClassTime().getId());//classTimeId
                        // work_state "1" is stored before the homework list opens, beside the
                        // class-time id extra.
                        sp.edit().putString("work_state", "1").apply();
                        intent.putExtra("fromwhich", "LearnFragment");//来源
                        startActivity(intent);
                        break;
                    case "ClassTimeLive": //课中直播
                        // 0 shows a no-network toast, 3 plays at once, and any other type goes
                        // through the data-charge dialog, which can then call play.
                        int type = NetUtils.getNetworkType(getActivity());
                        if (type == 0) {
                            Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        } else if (type == 3) {
                            play(position);
                        } else {
                            showTips(position);//提示流量费用
                        }
                        break;
                    case "ClassTimeExamWeek": //每周测验
                        intent = new Intent(getActivity(), ExamActivity.class);
                        intent.putExtra("exam_id", partList.get(position).getProcClass().getTaskPro().getExam_id());// exam_id
                        intent.putExtra("wes_id", partList.get(position).getProcClass().getTaskPro().getWes_id());// weas_id
                        intent.putExtra("exam_state", partList.get(position).getProcClass().getTaskPro().getExam_state());// 状态
                        intent.putExtra("fromwhich", "LearnFragment");// 来源
                        startActivity(intent);
                        break;
                    case "LearningReport": // 学习报告
                        intent = new Intent(getActivity(), ExamReportActivity.class);
                        intent.putExtra("newclassreport", partList.get(position).getProcClass().getTaskPro().getId());// task_student_id
                        intent.putExtra("ptype", 4);
                        startActivity(intent);
                        break;
                    case "ReportForClass": // 全班报告
                        //跳转到webview
                        intent = new Intent(getActivity(), PdfReViewActivity.class);
                        // The report file URL is passed on unchanged as the "url" extra.
                        intent.putExtra("url", partList.get(position).getProcClass().getTaskPro().getFile_url());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    // 播放
    private void play(final int position) {
        // The token is read fresh on each call, so a later login is used without re-creating the
        // fragment. Request errors are ignored and show nothing.
        access_token = sp.getString("access_token", null);
        String urlStr = String.format("https://api.learning.example/api/users/classchannels?id=%s&access-token=%s", partList.get(position).getProcClass().getClassTime().getId(), access_token);
        HttpUtils.initOkhttp(
                urlStr, getActivity())
                                 .execute(new StringCallback() {
                                     @Override
                                     public void onError(Call call, Exception e, int id) {

                                     }

                                     @Override
                                     public void onResponse(String response, int id) {
                                         try {
                                             // The body must hold a "data" object with an int
                                             // "class_channel"; a JSONException is only printed,
                                             // and nothing opens.
                                             final JSONObject data = new JSONObject(response).getJSONObject("data");

                                             int class_channel = data.getInt("class_channel"); //1 是APP  2是直播
                                             // Channel 1 asks where to attend: the positive button
                                             // opens ClassInActivity and the negative one only
                                             // closes the dialog. Channel 2 opens LivingActivity
                                             // directly, and any other value does nothing.
                                             if (1 == (class_channel)) {
                                                 InitDialog.whichClass(getActivity()).setPositiveButton("继续使用APP上课", new DialogInterface.OnClickListener() {
                                                     @Override
                                                     public void onClick(DialogInterface dialog, int which) {
                                                         try {
                                                             dialog.dismiss();
                                                             intent = new Intent(getActivity(), ClassInActivity.class);
                                                             // eeo_url is read from the captured data only when
                                                             // the button is pressed, so a missing key surfaces
                                                             // then and is caught by the inner catch.
                                                             intent.putExtra("eeo_url", data.getString("eeo_url"));
                                                             intent.putExtra("classtimeid", partList.get(position).getProcClass().getClassTime().getId());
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
                                                 // LivingActivity expects an int id and a long
                                                 // start_time, both parsed here from the bean's
                                                 // string fields.
                                                 intent.putExtra("id", Integer.parseInt(partList.get(position).getProcClass().getClassTime().getId()));
                                                 intent.putExtra("start_time", Long.parseLong(partList.get(position).getProcClass().getClassTime().getStart_time()));
                                                 startActivity(intent);
                                             }

                                         } catch (JSONException e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 });
    }

    //非wifi网络提示
    private void showTips(final int position) {
        // The positive button opens Wi-Fi settings. If starting that activity throws, it falls
        // back to wireless settings without dismissing. The negative button closes the dialog and
        // plays the same position.
        InitDialog.netDialog(getActivity())
                  .setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4000-000-000")
                  .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          try {
                              startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                              dialog.dismiss();
                          } catch (Exception e) {
                              startActivity(new Intent(
                                      Settings.ACTION_WIRELESS_SETTINGS));
                          }
                      }
                  })
                  .setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          dialog.dismiss();
                          play(position);
                      }
                  }).create().show();
    }

    //绑定adapter
    private void setData() {
        mAdapter.openLoadAnimation(2);
        // A 16-unit divider in #eeeeee is added between items.
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(16)
                .setDividerColor(Color.parseColor("#eeeeee")));//重写Line间隔
        // Vertical, non-reversed linear list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    //初始化数据
    private void initData() {
        // The fragment keeps all its persisted state in this file: login state, token, class id,
        // work state and the guide flag.
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // initData only checks for "no", so any other stored value counts as logged in; the menu
        // items instead require exactly "yes".
        isLogin = sp.getString("loginstate", "no");

        boolean isFirstStart = sp.getBoolean("isFirstStartLearnFragment", true);//判断是否是第一次安装程序
        if (isFirstStart) {
            // This runs during onCreateView, after the host activity's window exists, since
            // showGuide searches its decor view.
            showGuide();
        }

        mData = new ArrayList<>();
        partList = new ArrayList<>();
        mAdapter = new LearnCenterAdapter(R.layout.learn_center_item, partList);
        if (isLogin.equals("no")) {
            mllUnlog.setVisibility(View.VISIBLE);
        } else {
            mllUnlog.setVisibility(View.GONE);
            // The logged-in state loads the course list at once; the logged-out state waits for a
            // login event.
            refreshContent();
        }
    }

    private void initView(View view) {
        mllUnlog = (LinearLayout) view.findViewById(R.id.ll_learn_unlogin);//未登录
        mMore = (ImageView) view.findViewById(R.id.iv_leanrn_more);//更多
        mLogin = (Button) view.findViewById(R.id.bt_learn_login);//登录
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_learn_content);
        iv_notice = (ImageView) view.findViewById(R.id.iv_learncenter_notice);//新课开课提示

        // These three views are inflated once with no parent and reused on every refresh as footer
        // or empty view.
        noMoreDatView = LayoutInflater.from(getActivity()).inflate(R.layout.freedata_footer_layout, null);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.learn_footer, null);
        mLoadMore = (Button) footerView.findViewById(R.id.bt_footer_loadmore);//查看更多

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.learn_empty, null);
        emptyTitle = (TextView) emptyView.findViewById(R.id.tv_learn_title);
        emptySubTitle = (TextView) emptyView.findViewById(R.id.tv_learn_subtitle);
        mBtEmpty = (Button) emptyView.findViewById(R.id.bt_learn_empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_leanrn_more: //更多
                showPopupWindow(v);
                break;
            case R.id.bt_learn_login: //登陆
                intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.bt_learn_empty: // 无课情况
                //1 去选课  2去订单
                if (mBtEmpty.getText().equals("查看我的订单")) {
                    MessageEvent event = new MessageEvent();
                    event.refund = "yes";
                    // The event is sticky, so a subscriber that registers after this post, such as
                    // one in the screen opened next, still receives it.
                    EventBus.getDefault().postSticky(event);

                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(intent);
                } else {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.index = 3;
                    EventBus.getDefault().post(messageEvent);
                }
                break;
            case R.id.bt_footer_loadmore: //查看更多
                // 展示全部课程
                partList.clear();
                partList.addAll(mData);
                mAdapter.removeAllFooterView();
                mAdapter.addFooterView(noMoreDatView);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_learnpop_tiyan: //体验课程
                // Each menu item closes the popup first; not being logged in sends the user to
                // login without the type extra that the header login button adds.
                popupWindow.dismiss();
                // 未登录跳转登录界面
                if (sp.getString("loginstate", "no").equals("yes")) {
                    intent = new Intent(getActivity(), TiyanClassActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.tv_learnpop_agoschedule: //往期课安
                popupWindow.dismiss();
                // 未登录跳转登录界面
                if (sp.getString("loginstate", "no").equals("yes")) {
                    intent = new Intent(getActivity(), AgoClassActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.tv_learnpop_exam: //考试大厅
                popupWindow.dismiss();
                // 未登录跳转登录界面
                if (sp.getString("loginstate", "no").equals("yes")) {
                    intent = new Intent(getActivity(), ExamListActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.tv_learnpop_scan://扫一扫
                popupWindow.dismiss();
                // 未登录跳转登录界面
                if (sp.getString("loginstate", "no").equals("yes")) {
                    intent = new Intent(getActivity(), CusCaptureActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.tv_learnpop_help: // 新手帮助
                popupWindow.dismiss();
                // 未登录跳转登录界面
                if (sp.getString("loginstate", "no").equals("yes")) {
                    // Help replays the guide even when the first-start flag is already false;
                    // finishing it writes false again.
                    showGuide();
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }

                break;
        }
    }

    private void showGuide() {
        // The guide needs the host's activity_home view and its FrameLayout parent; without
        // either, nothing is shown and the first-start flag stays true.
        viewFrameLayout = getActivity().getWindow().getDecorView().findViewById(R.id.activity_home);
        if (viewFrameLayout != null) {
            ViewParent viewParent = viewFrameLayout.getParent();
            if (viewParent instanceof FrameLayout) {
                frameLayout1 = (FrameLayout) viewParent;
                frameLayout2 = (FrameLayout) viewParent;
                frameLayout3 = (FrameLayout) viewParent;
                frameLayout4 = (FrameLayout) viewParent;

                if (guideResourceId.length == 0) {
                    return;
                }
                //引导用户的图层
                iv1 = new ImageView(getActivity());
                iv2 = new ImageView(getActivity());
                iv3 = new ImageView(getActivity());
                iv4 = new ImageView(getActivity());

                //设置iv的宽高
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
                iv1.setLayoutParams(layoutParams);
                iv2.setLayoutParams(layoutParams);
                iv3.setLayoutParams(layoutParams);
                iv4.setLayoutParams(layoutParams);

                //设置scaleType属性
                iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                iv2.setScaleType(ImageView.ScaleType.FIT_XY);
                iv3.setScaleType(ImageView.ScaleType.FIT_XY);
                iv4.setScaleType(ImageView.ScaleType.FIT_XY);

                iv1.setImageResource(guideResourceId[0]);//设置引导labeiv显示的图片
                iv2.setImageResource(guideResourceId[1]);
                iv3.setImageResource(guideResourceId[2]);
                iv4.setImageResource(guideResourceId[3]);

                //发消息给Handler.处理相关操作
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    // 弹出PopupWindow
    private void showPopupWindow(View v) {
        // A new content view is inflated and wired on each call, while the PopupWindow itself is
        // created only once, so it keeps the content from the first call.
        View popview = LayoutInflater.from(getActivity()).inflate(R.layout.pop_learn_more, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popview);
        }
        TextView mPopTiyan = (TextView) popview.findViewById(R.id.tv_learnpop_tiyan);
        TextView mPopAgoschedule = (TextView) popview.findViewById(R.id.tv_learnpop_agoschedule);
        TextView mPopScan = (TextView) popview.findViewById(R.id.tv_learnpop_scan);
        TextView mPopHelp = (TextView) popview.findViewById(R.id.tv_learnpop_help);
        TextView mPopExam = (TextView) popview.findViewById(R.id.tv_learnpop_exam);

        mPopTiyan.setOnClickListener(this);
        mPopAgoschedule.setOnClickListener(this);
        mPopScan.setOnClickListener(this);
        mPopHelp.setOnClickListener(this);
        mPopExam.setOnClickListener(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Anchors the popup below the tapped "more" icon.
        popupWindow.showAsDropDown(v);

    }

    private void refreshContent() {
        access_token = sp.getString("access_token", null);
        // The spinner is turned on here, and both callbacks turn it off before doing anything
        // else.
        swipeRefreshLayout.setRefreshing(true);
        Log.d("TAG", "refreshContent: https://api.learning.example/api/learn-centers/class-index");
        HttpUtils.initOkhttp(
                String.format("https://api.learning.example/api/learn-centers/class-index?access-token=%s", access_token), getActivity())
                 .execute(new LearnCenterBeanCallback(getActivity()) {
                     @Override
                     public void onError(Call call, Exception e, int id) {
                         swipeRefreshLayout.setRefreshing(false);
                         try {
                             // A message containing "401" is treated as a session taken over by
                             // another device: it goes to the login screen and finishes the host
                             // activity. The empty catch swallows any exception in this block,
                             // such as a detached fragment.
                             if (e.getMessage() != null && e.getMessage().contains("401")) {
                                 Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                 startActivity(new Intent(getActivity(), LoginActivity.class));
                                 getActivity().finish();
                             } else {
                                 Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                             }
                         } catch (Exception e1) {
                         }
                     }

                     @Override
                     public void onResponse(LearnCenterBean response, int id) {
                         swipeRefreshLayout.setRefreshing(false);

                         // Old footers are removed before rebuilding so they do not pile up across
                         // refreshes.
                         mAdapter.removeAllFooterView();

                         mData.clear();
                         partList.clear();

                         if (response != null && response.getData() != null && response.getData().getStatus() == 1
                                 && response.getData().getList() != null && response.getData().getList().size() != 0) { //正常
                             List<LearnCenterBean.DataBean.ListBean> list = response.getData().getList();
                             for (int i = 0; i < list.size(); i++) {
                                 // The first pass puts isIsDone "1" or "4" into both lists, and
                                 // the second adds "2" or "3" only to mData. For example,
                                 // [2,1,3,4] gives partList [1,4] and mData [1,4,2,3]; any other
                                 // value lands in neither list.
                                 if (list.get(i).isIsDone().equals("1") || list.get(i).isIsDone().equals("4")) {
                                     partList.add(list.get(i));
                                     mData.add(list.get(i));
                                 }
                             }

                             for (int i = 0; i < list.size(); i++) {
                                 if (list.get(i).isIsDone().equals("2") || list.get(i).isIsDone().equals("3")) {
                                     mData.add(list.get(i));
                                 }
                             }

                             // With no "1" or "4" course, the whole raw list is shown, including
                             // values outside 1 to 4, with the no-more footer. Otherwise "view
                             // more" appears only when mData holds extra courses.
                             if (partList.size() == 0) {
                                 partList.addAll(response.getData().getList());
                                 mAdapter.addFooterView(noMoreDatView);
                             } else {
                                 if (mData.size() != partList.size()) {
                                     mAdapter.addFooterView(footerView);//查看更多
                                 }
                             }
                             iv_notice.setVisibility(View.GONE);
                         } else if (response != null && response.getData() != null && response.getData().getStatus() == 2) { // 无课
                             iv_notice.setVisibility(View.GONE);
                             mAdapter.setEmptyView(emptyView);
                         } else { // 新课开课提示
                             // Reached for a null response, null data, an empty or missing list,
                             // or any status other than 1 or 2.
                             emptyTitle.setText("您还没有课程哦！");
                             emptySubTitle.setText("（快去选课中心看看）");
                             mBtEmpty.setText("去选课");
                             mAdapter.setEmptyView(emptyView);

                             // A positive appoint count shows the notice dot; otherwise it is
                             // hidden.
                             if (response != null && response.getData() != null && response.getData().getAppoint() > 0) {
                                 iv_notice.setVisibility(View.VISIBLE); // 预约去参课小红点
                             } else {
                                 iv_notice.setVisibility(View.GONE);
                             }
                         }
                         // Runs on every branch, so the cleared lists are redrawn even when
                         // nothing new is added.
                         mAdapter.notifyDataSetChanged();
                     }
                 });
    }

    //登陆订阅
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, from onCreate to onDestroy, not just while its
        // view exists.
        EventBus.getDefault().register(this);
    }

    //更新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // A non-empty name shows the logged-out panel. A non-empty loginstate is checked after it,
        // so if an event carries both, the panel ends hidden and the list refreshes.
        if (!TextUtils.isEmpty(event.name)) {
            mllUnlog.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(event.loginstate)) {
            mllUnlog.setVisibility(View.GONE);
            refreshContent();
        }

        // Either of these two workSubmit values reloads the list; any other value is ignored.
        if ("TabInfoFragment".equals(event.workSubmit)) {
            refreshContent();
        } else if ("learnCenter".equals(event.workSubmit)) {
            refreshContent();
        }
    }

    @Override
    public void onDestroy() {
        // Drops a guide message still queued, so handleMessage cannot run after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
