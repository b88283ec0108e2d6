/*
 * Shows the logged-in user's class list in a pull-to-refresh RecyclerView, with a header banner
 * for a live class that is about to start or is running and a row for the newest message with an
 * unread badge. onCreateView wires the views, loads data, attaches the adapter and then the
 * listeners. refreshContent fetches a ClassBean, keeps it in classBean, fills mData and passes the
 * bean to processData, which updates the header views. Login state comes from the "loginstate"
 * preference, and EventBus events switch the screen between a logged-out empty state and a reload.
 * A first-run guide overlay made of four images and an advertisement dialog are layered over the
 * host activity.
 */
package com.belravia.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.ClassAdapter;
import com.belravia.activity.inter.ClassBeanCallback;
import com.belravia.activity.model.ClassBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.ui.ClassInActivity;
import com.belravia.activity.ui.LivingActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.MessageActivity;
import com.belravia.activity.ui.MineClassActivity;
import com.belravia.activity.ui.SubjectActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.utils.NetUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class ClassFragment extends Fragment {



    private RecyclerView mRecyclerView;
    /**
     * Backing list that mAdapter shares. It is cleared for page 1 and on logout events and
     * appended to after each successful response, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<ClassBean.DataBean.ClassListBean.ListBean> mData;
    private ClassAdapter mAdapter;
    /**
     * Page number sent with the class list request. The refresh listener resets it to 1 before
     * each pull-to-refresh request.
     */
    private int page = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferences sp;
    private String access_token;
    private TextView mMessage;
    private TextView mDate;
    private TextView mState;
    private RelativeLayout mGotoClass;
    private RelativeLayout mNotify;
    /**
     * Latest successful response, starting as an empty ClassBean. play() reads its tip id.
     * processData only makes the join banner visible when that tip is non-null.
     */
    private ClassBean classBean;
    private Button mBtGotoClass;
    /**
     * Shared by play(), its dialog and the ad image click. Each of them builds a fresh Intent here
     * before starting an activity.
     */
    private Intent intent;
    private CircleImageView circleImageView;
    /**
     * Created the first time a message arrives and reused on later refreshes. A logout event sets
     * its count to 0.
     */
    private QBadgeView qBadgeView;
    private Button mGotoSelect;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class, container, false);
        // Order matters: initView sets sp and swipeRefreshLayout, which initData reads. initData
        // creates mAdapter, which setData and setListener then use.
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }




    private void setListener() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is disabled while logged out, so this check only covers a pull
                // that starts before the state changes.
                if(sp.getString("loginstate","no").equals("yes")){
                    page = 1;
                    refreshContent(page);
                }
            }
        });

        mBtGotoClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int netWorkType = NetUtils.getNetworkType(getActivity());
                // 0: no network, 3: wifi
                if (netWorkType == 0) {
                    Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                } else if (netWorkType == 3) {
                    play();
                } else {
                    // Any other network type, for example mobile data, shows a dialog. One button
                    // opens Wi-Fi settings and the other plays anyway.
                    showTips();
                }
            }
        });

        mNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen needs a login. Otherwise the user is sent to LoginActivity
                // instead.
                if(sp.getString("loginstate","no").equals("yes")){
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

            }
        });

        mGotoSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a MessageEvent carrying index 3 on the default bus. This fragment's own
                // subscriber acts only on its name or loginstate fields.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.index = 3;
                EventBus.getDefault().post(messageEvent);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), MineClassActivity.class);
                // position indexes mData directly. While the list is empty the adapter shows only
                // emptyView, so there is no item to click.
                intent.putExtra("class_id",mData.get(position).getClass_id());
                startActivity(intent);
            }
        });
    }

    private  void play(){
        // Reads the token from preferences on every call, so a newer login is picked up without
        // recreating the fragment.
        access_token = sp.getString("access_token",null);
        String url = String.format("https://app.example/api/users/classchannels?id=%s&access-token=%s",String.valueOf(classBean.getData().getTip().getId()),access_token );
        HttpUtils.initOkhttp(url, getActivity())
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            final JSONObject data = new JSONObject(response).getJSONObject("data");
                            int class_channel = data.getInt("class_channel");
                            // class_channel 1 asks in a dialog whether to stay in the app. Only
                            // the positive button opens ClassInActivity. class_channel 2 opens
                            // LivingActivity directly, and any other value does nothing.
                            if (1 == class_channel) {

                                InitDialog.whichClass(getActivity())
                                        .setPositiveButton("继续使用APP上课",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.dismiss();
                                                    intent = new Intent(getActivity(), ClassInActivity.class);
                                                    // data is final so this callback can read it after
                                                    // onResponse has returned. eeo_url is only read on
                                                    // the click, so a missing key throws here and is
                                                    // caught by this inner catch.
                                                    intent.putExtra("eeo_url", data.getString("eeo_url"));
                                                    intent.putExtra("classtimeid",String.valueOf(classBean.getData().getTip().getId()));
                                                    startActivity(intent);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                        .setNegativeButton("使用电脑上课",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create()
                                        .show();
                            }else if (2 == class_channel) {
                                intent = new Intent(getActivity(), LivingActivity.class);
                                // The tip id is passed with its own type here, while the
                                // ClassInActivity path passes it as a String. start_time is
                                // converted from a String to a long.
                                intent.putExtra("id", classBean.getData().getTip().getId());
                                intent.putExtra("start_time", Long.parseLong(classBean.getData().getTip().getStart_time()));
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    private void showTips() {
        InitDialog.netDialog(getActivity())
                .setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4000-000-000")
                .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Opens the Wi-Fi settings screen. If that intent cannot be started,
                            // it falls back to the general wireless settings screen.
                            startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                            dialog.dismiss();
                        } catch (Exception e) {
                            startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                        }
                    }
                })
                .setNegativeButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Continues on the current non-Wi-Fi connection by running the same
                        // request as the Wi-Fi path.
                        play();
                    }
                })
                .create()
                .show();
    }


    private void setData() {

        // Two decorations stack: the platform vertical divider, plus ItemDivider drawing a 2-wide
        // light grey line. Each row gets both.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(2)
                .setDividerColor(Color.parseColor("#f2f2f2")));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        // mAdapter already exists because initData ran before setData in onCreateView.
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        mData = new ArrayList<>();
        classBean = new ClassBean();
        mAdapter = new ClassAdapter(R.layout.class_item,mData);
        // Loads page 1 only when logged in. A "loginstate" value other than "yes" or "no" matches
        // neither check and leaves both the list and refresh as they are.
        if (sp.getString("loginstate","no").equals("yes")) {
            refreshContent(page);
            swipeRefreshLayout.setEnabled(true);
        }
        if (sp.getString("loginstate","no").equals("no")) {
            mAdapter.setEmptyView(emptyView);
            swipeRefreshLayout.setEnabled(false);
        }
    }
    private void refreshContent(final int page) {
        // The spinner is switched on here and switched off in both onError and onResponse, so
        // every request ends it.
        swipeRefreshLayout.setRefreshing(true);
        access_token = sp.getString("access_token",null);
        String url = String.format("https://app.example/api/classes/cl?access-token=%s&page=%d",access_token,page);
        HttpUtils.initOkhttp(url,getActivity())
                .execute(new ClassBeanCallback(getActivity()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            // A 401 in the exception message is taken to mean the session was
                            // replaced on another device and forces a new login. A detached
                            // fragment throws, and the empty catch swallows it.
                            if (e.getMessage() != null && e.getMessage().contains("401")) {
                                Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception i) {

                        }
                    }

                    @Override
                    public void onResponse(ClassBean response, int id) {
                        swipeRefreshLayout.setRefreshing(false);
                        if(response != null){
                            // Every non-null response replaces classBean, including later pages.
                            // The header views and play() therefore always follow the latest
                            // response.
                            classBean = response;
                            // Page 1 replaces the list and later pages append to it. For example,
                            // a page 1 with 10 items and then a page 2 with 10 items leaves 20
                            // items in mData.
                            if (page == 1) {
                                mData.clear();
                            }
                            if (response.getData().getClassList().getList().size() != 0) {
                                mData.addAll(response.getData().getClassList().getList());
                            } else {
                                // BaseQuickAdapter shows the empty view only while mData has no
                                // items. An empty later page therefore still shows the earlier
                                // rows.
                                mAdapter.setEmptyView(emptyView);
                            }

                            // Runs before notifyDataSetChanged, so the header and the list refresh
                            // in the same pass.
                            processData(classBean);

                            mAdapter.notifyDataSetChanged();

                            if (response.getIndex_adv() != null) {
                                String adv_id = sp.getString("adv_id", null);
                                // The ad is skipped when its id equals the one stored through the
                                // checkbox. For example, stored "12" and ad "12" shows nothing,
                                // while ad "13" is shown if flag is still true. flag limits it to
                                // one dialog per fragment instance.
                                if ((!TextUtils.isEmpty(adv_id) && adv_id.equals(response.getIndex_adv().getId()))) {

                                } else if (flag) {
                                    showDialog(response.getIndex_adv());
                                    flag = false;
                                }

                            }
                        }
                    }
                });
    }
    /**
     * Starts true and is set false after the first ad dialog. Later refreshes in the same fragment
     * instance never show another ad.
     */
    private boolean flag = true;
    private Dialog dialog;

    private void showDialog(final ClassBean.IndexAdvBean index_adv) {
        dialog = new Dialog(getActivity(), R.style.Dialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // TOP gravity together with y = 0 pins the dialog to the top edge of the screen. mystyle
        // supplies its enter and exit animations.
        dialogWindow.setGravity(Gravity.TOP);
        lp.x /= 2;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        View adView = LayoutInflater.from(getActivity()).inflate(R.layout.adver_layout, null);
        CheckBox checkBox = (CheckBox) adView.findViewById(R.id.checkbox);
        ImageView dialogBack = (ImageView) adView.findViewById(R.id.iv_close);
        ImageView iv = (ImageView) adView.findViewById(R.id.iv);
        Picasso.with(getActivity())
                .load("https:" + index_adv.getFile_url())
                .into(iv);
        dialog.setContentView(adView);
        dialog.show();
        dialogBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Storing the id suppresses this same ad on later responses. Unchecking writes
                    // null, which SharedPreferences treats as removing the key, so the ad can
                    // appear again.
                    sp.edit().putString("adv_id", index_adv.getId()).commit();
                } else {
                    sp.edit().putString("adv_id", null).commit();
                }

            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Tapping the image closes the dialog. It then opens SubjectActivity with flag 3
                // and the ad's href as the url extra.
                intent = new Intent(getActivity(), SubjectActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("url", index_adv.getHref());
                startActivity(intent);

            }
        });

    }

    private void processData(ClassBean body) {
        if (body.getData().getTip() != null) {
                mGotoClass.setVisibility(View.VISIBLE);
                // Status "1" and "2" each set their own banner text. Any other status shows the
                // banner but keeps whatever text it had before.
                if (body.getData().getTip().getStatus().equals("1")) {
                    mState.setText("你有一节直播课即将开始～");
                } else if (body.getData().getTip().getStatus().equals("2")) {
                    mState.setText("你有一节直播课正在上课～");
                }
        }else{
            mGotoClass.setVisibility(View.GONE);
        }



        ClassBean.DataBean.MessageBean message = body.getData().getMessage();
        // With no message, both the content and date views are hidden. Any badge that is already
        // showing is left as it is.
        if (message != null) {
            mMessage.setVisibility(View.VISIBLE);
            mDate.setVisibility(View.VISIBLE);
            mMessage.setText(message.getNewMessage().getContent());
            mDate.setText(message.getNewMessage().getAddtime());
            try {
                if (qBadgeView == null) {
                    qBadgeView = new QBadgeView(getActivity());
                }
                qBadgeView.bindTarget(circleImageView)
                        .setGravityOffset(0, -2f, true)
                        .setBadgeNumber(Integer.parseInt(message.getUnRead()));
            } catch (Exception e) {

            }

        }else{
            mMessage.setVisibility(View.GONE);
            mDate.setVisibility(View.GONE);
        }


    }



    private void initView(View view) {
        // Opens the "qtkt" preferences file. It is set before anything else because initData, the
        // listeners and the guide all read it.
        sp = getActivity().getSharedPreferences("qtkt",Context.MODE_PRIVATE);
        // The guide shows until the fourth guide image is tapped, because only that tap writes
        // isFirstStartHomePage as false.
        if (sp.getBoolean("isFirstStartHomePage", true)) {
            showGuide();
        }
        mGotoClass = (RelativeLayout) view.findViewById(R.id.rl_class_classgoing);
        mNotify = (RelativeLayout) view.findViewById(R.id.rl_class_messagenotify);
        mBtGotoClass = (Button) view.findViewById(R.id.button);
        circleImageView = ((CircleImageView) view.findViewById(R.id.circleImageview));
        mMessage = (TextView) view.findViewById(R.id.tv_class_message);
        mState = (TextView) view.findViewById(R.id.tv_class_state);
        mDate = (TextView) view.findViewById(R.id.tv_class_date);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_class_content);
        // Inflated without a parent so it can be handed to mAdapter as its empty view. mGotoSelect
        // lives inside it, not in the fragment layout.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.class_empty,null);
        mGotoSelect = (Button) emptyView.findViewById(R.id.bt_classitem_select);
    }

    private  FrameLayout frameLayout1;
    private  FrameLayout frameLayout2;
    private  FrameLayout frameLayout3;
    private  FrameLayout frameLayout4;
    private  ImageView iv1;
    private  ImageView iv2;
    private  ImageView iv3;
    private  ImageView iv4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // whole fragment lifetime rather than only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onMessageEvent(MessageEvent event) {
            // A non-empty name puts the screen in the logged-out state. It disables refresh,
            // empties the list, hides the header views and zeroes the badge.
            if (!TextUtils.isEmpty(event.name)) {
                swipeRefreshLayout.setEnabled(false);
                mData.clear();
                mAdapter.setEmptyView(emptyView);
                mAdapter.notifyDataSetChanged();
                mGotoClass.setVisibility(View.GONE);
                mMessage.setVisibility(View.GONE);
                mDate.setVisibility(View.GONE);
                if (qBadgeView != null) {
                    qBadgeView.setBadgeNumber(0);
                }
            }
        // A non-empty loginstate re-enables refresh and loads page 1. One event carrying both
        // fields clears the screen first and then reloads.
        if(!TextUtils.isEmpty(event.loginstate)){
            swipeRefreshLayout.setEnabled(true);
            refreshContent(1);
        }
    }


    /**
     * Guide images in display order. showGuide reads indices 0 to 3, which matches this array's
     * four entries.
     */
    private int [] guideResourceId = {R.mipmap.class_guide_1, R.mipmap.class_guide_2,R.mipmap.class_guide_3,R.mipmap.class_guide_4};
    private void showGuide() {
        // Looks up activity_home in the activity's decor view and uses its parent FrameLayout. The
        // overlays therefore cover the whole activity, not just this fragment.
        viewFrameLayout = getActivity().getWindow().getDecorView().findViewById(R.id.activity_home);
        if (viewFrameLayout == null) return;
        ViewParent parent = viewFrameLayout.getParent();
        if (parent instanceof FrameLayout) {
            frameLayout1 = (FrameLayout) parent;
            frameLayout2 = (FrameLayout) parent;
            frameLayout3 = (FrameLayout) parent;
            frameLayout4 = (FrameLayout) parent;
            if (guideResourceId.length == 0) return;
            iv1 = new ImageView(getActivity());
            iv2 = new ImageView(getActivity());
            iv3 = new ImageView(getActivity());
            iv4 = new ImageView(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            iv1.setLayoutParams(lp);
            iv2.setLayoutParams(lp);
            iv3.setLayoutParams(lp);
            iv4.setLayoutParams(lp);
            iv1.setScaleType(ImageView.ScaleType.FIT_XY);
            iv2.setScaleType(ImageView.ScaleType.FIT_XY);
            iv3.setScaleType(ImageView.ScaleType.FIT_XY);
            iv4.setScaleType(ImageView.ScaleType.FIT_XY);
            iv1.setImageResource(guideResourceId[0]);
            iv2.setImageResource(guideResourceId[1]);
            iv3.setImageResource(guideResourceId[2]);
            iv4.setImageResource(guideResourceId[3]);
            // Adding the views is deferred to a message on mHandler, so it runs on a later pass of
            // the thread's message loop instead of during view creation.
            mHandler.sendEmptyMessage(1);
        }
    }
    private  View viewFrameLayout;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that creates the
     * fragment. handleMessage ignores msg and always builds the guide.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // All four fields point to the same parent FrameLayout, so the images stack with iv4
            // on top. Only iv1 starts visible and receives taps, because invisible views get no
            // touch events.
            frameLayout1.addView(iv1);
            frameLayout2.addView(iv2);
            frameLayout3.addView(iv3);
            frameLayout4.addView(iv4);
            iv2.setVisibility(View.INVISIBLE);
            iv3.setVisibility(View.INVISIBLE);
            iv4.setVisibility(View.INVISIBLE);

            iv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Each tap removes the current image and reveals the next one. Removing
                    // through frameLayout1 works for every image because all four share that
                    // parent.
                    frameLayout1.removeView(iv1);
                    iv2.setVisibility(View.VISIBLE);

                }
            });
            iv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    frameLayout1.removeView(iv2);
                    iv3.setVisibility(View.VISIBLE);

                }
            });
            iv3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    frameLayout1.removeView(iv3);
                    iv4.setVisibility(View.VISIBLE);

                }
            });
            iv4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    frameLayout1.removeView(iv4);
                    // Written only after the last image is removed. Leaving partway through means
                    // the guide appears again next time.
                    sp.edit().putBoolean("isFirstStartHomePage", false).commit();
                }
            });
        }
    };
    @Override
    public void onDestroy() {
        // Paired with the register call in onCreate. This stops the bus from delivering events to
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
