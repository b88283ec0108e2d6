/*
 * Main tabbed screen: a RadioGroup switches between the schedule tab (the introduce page while
 * class_cnt is 0), the message tab and the mine tab, and showAndHide swaps fragments in one
 * container. onCreate has to call msgTip before initData, because msgTip assigns sp, which
 * initData, guideWindow and the version handler all read. initView starts a background fetch of
 * the server version, whose result reaches mHandler and is saved as the "update" and "url"
 * preferences. A receiver registered for "7tkt.msg.tip" and unregistered in onDestroy copies
 * pushed message details into MsgFragment.
 */
package com.belravia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.fragment.IntroduceFragment;
import com.belravia.activity.fragment.MessageFragment;
import com.belravia.activity.fragment.MineFragment;
import com.belravia.activity.fragment.MsgClassFragment;
import com.belravia.activity.fragment.MsgFragment;
import com.belravia.activity.fragment.ScheduleFragment;
import com.belravia.activity.model.LoginBean;
import com.belravia.activity.model.Version;
import com.belravia.activity.task.LoginBeanTask;
import com.belravia.activity.utils.CheckVersion;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.NetConnection;

import java.text.ParseException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    private RadioGroup mRadioGroup;
    /**
     * The fragment currently shown in the container; showAndHide compares against it and hides it
     * when switching.
     */
    private Fragment mCurrentFragment;
    private LoginBean loginBean;
    private FragmentManager mManager;
    /**
     * Number of classes read from preferences in initData; 0 selects IntroduceFragment for the
     * schedule tab, and any other value selects ScheduleFragment.
     */
    private int class_cnt;
    /**
     * Set for two seconds after a first back press; a second press inside that window closes the
     * activity.
     */
    private boolean isfinished = false;
    private int from;
    private String version;
    /**
     * Overlay images that guideWindow shows one at a time; it reads indexes 0 to 3 directly, so
     * the array needs at least four entries.
     */
    private int[] guideResourceId = new int[]{R.mipmap.mask01, R.mipmap.mask02, R.mipmap.mask03, R.mipmap.mask04};
    private SharedPreferences sp;
    /**
     * The handler is created with the activity on the main thread, so handleMessage can touch
     * views and start dialogs. The versions are compared only for equality: any differing server
     * version, newer or older, sets "update" to true. State 0 calls checkVersion, state 1 calls
     * checkMust, and other states only store the flag and url.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Version vsn = (Version) msg.obj;
            if(!vsn.versionNum.equals(version)){
                sp.edit().putBoolean("update",true).commit();
                sp.edit().putString("url",vsn.urlPath).commit();
                if(vsn.state==0){
                    CheckVersion.checkVersion(HomeActivity.this,vsn.urlPath);
                }
                else if(vsn.state==1){
                    CheckVersion.checkMust(HomeActivity.this,vsn.urlPath);
                }
            }else {
                sp.edit().putBoolean("update",false).commit();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
     */
    BroadcastMain receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        receiver = new BroadcastMain();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with exactly this action reach BroadcastMain.
        filter.addAction("7tkt.msg.tip");
        registerReceiver(receiver, filter);
        initView();
        // Must run before initData: it assigns sp, which initData reads immediately.
        msgTip();
        initData();
        setListenner();

    }

    private void setListenner() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Class<? extends Fragment> clazz = null;
                switch (i) {
                    case R.id.rb_home_schedule:
                        // class_cnt is loaded in initData, so the schedule tab shows the introduce
                        // page until classes exist.
                        if (class_cnt == 0) {
                            clazz = IntroduceFragment.class;
                        } else {
                            clazz = ScheduleFragment.class;
                        }
                        break;
                    case R.id.rb_home_message:
                        clazz = MsgFragment.class;
                        break;
                    case R.id.rb_home_mine:
                        clazz = MineFragment.class;
                        break;
                }
                showAndHide(R.id.fl_home_content, clazz);
            }
        });
    }

    private void initData() {
        mManager = getSupportFragmentManager();
        Intent intent = getIntent();
        // from selects the starting view: 0 is the path that carries loginBean and shows schedule
        // or introduce; 1 opens MessageFragment and 2 opens MsgClassFragment, both with the
        // message tab checked; other values only check that tab. The intent must carry extras.
        from = getIntent().getExtras().getInt("from");
        if (from == 0) {
            // loginBean is only set on this path, and showAndHide puts it into each new fragment's
            // arguments under "loginbean"; on the other paths that value is null.
            loginBean = (LoginBean) intent.getExtras().getSerializable("loginBean");
            class_cnt = sp.getInt("class_cnt", 0);
            if (class_cnt == 0) {
                showAndHide(R.id.fl_home_content, IntroduceFragment.class);
            } else {
                showAndHide(R.id.fl_home_content, ScheduleFragment.class);
                // The guide overlay is only considered when classes exist, after the schedule
                // fragment has been added.
                guideWindow();
            }
        } else {
            class_cnt = sp.getInt("class_cnt", 0);
            // The change listener is attached only after initData returns, so this call just marks
            // the tab, and the fragment shown is chosen by the branches below.
            mRadioGroup.check(R.id.rb_home_message);
            if (from == 1) {
                showAndHide(R.id.fl_home_content, MessageFragment.class);
            } else if (from == 2){
                showAndHide(R.id.fl_home_content,MsgClassFragment.class);
            }
        }
    }

    /**
     * 设置默认选中的页面
     */
    public void setIndex() {
        // Once the listener is attached, checking a different tab fires it, which shows either the
        // introduce or the schedule fragment depending on class_cnt.
        mRadioGroup.check(R.id.rb_home_schedule);
    }

    private void msgTip() {
        sp = getSharedPreferences("qtkt",
                Context.MODE_PRIVATE);
        ImageView msg_tip = (ImageView) findViewById(R.id.msg_tab_has);
        // Read once at creation; GONE removes the tip dot from the layout when the count is 0.
        int msg_cnt = sp.getInt("msg_cnt", 0);
        if (msg_cnt == 0) {
            msg_tip.setVisibility(View.GONE);
        } else {
            msg_tip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * initview
     */
    private void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_home_index);
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = packInfo.versionName;
        // The returned string is compared with a fixed message text. On a match, the dialog is
        // shown and the version fetch is skipped entirely.
        String info = NetConnection.checkNetworkAvailable(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        TextView mDialogText = (TextView) view.findViewById(R.id.tv_dialog_text);
        Dialog mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        if (info.equals("无网络链接")) {
            mDialogText.setText("无网络连接");
            mDialog.show();
        } else {
            // The version download runs off the main thread, and its result is passed to mHandler
            // so that the preference writes and update dialogs happen on the main thread. The
            // response must contain "version", "url" and "state" keys; only JSONException is
            // caught, and when it is thrown no message is sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Version vsn = new Version();
                        String json = HttpUtils.downLoadJson("https://api.school-app.example/api/versions");
                        JSONObject jsonObject = new JSONObject(json);
                        String versionNum = jsonObject.getString("version");
                        String url = jsonObject.getString("url");
                        int state = jsonObject.getInt("state");
                        vsn.versionNum = versionNum;
                        vsn.urlPath = url;
                        vsn.state = state;
                        // Message.obtain takes a message from the system pool instead of
                        // allocating a new one.
                        Message message = Message.obtain();
                        message.obj = vsn;
                        mHandler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * 加载引导界面
     */
    private void guideWindow() {
        SharedPreferences preferences = getSharedPreferences("qtkt",
                Context.MODE_PRIVATE);
        // "0" shows the four-step overlay; "1" calls showAndHide for ScheduleFragment, which
        // returns at once because initData has just shown it; any other value does nothing.
        String state = preferences.getString("state", null);
        if (state.equals("0")) {
            // The overlays are added to the FrameLayout parent of the activity's root view, so
            // MATCH_PARENT makes them cover the whole content, including the tab bar.
            final View view = getWindow().getDecorView().findViewById(R.id.activity_home);
            if (view != null) {
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof FrameLayout) {
                    final FrameLayout frameLayout = (FrameLayout) viewParent;
                    if (guideResourceId.length == 0)
                        return;
                    final ImageView guideOne = new ImageView(this);
                    final ImageView guideTwo = new ImageView(this);
                    final ImageView guideThree = new ImageView(this);
                    final ImageView guideFour = new ImageView(this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    guideOne.setLayoutParams(params);
                    guideTwo.setLayoutParams(params);
                    guideThree.setLayoutParams(params);
                    guideFour.setLayoutParams(params);
                    guideOne.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideTwo.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideThree.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideFour.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideOne.setImageResource(guideResourceId[0]);
                    guideTwo.setImageResource(guideResourceId[1]);
                    guideThree.setImageResource(guideResourceId[2]);
                    guideFour.setImageResource(guideResourceId[3]);
                    // Added in order, so guideFour sits on top, but steps two to four start
                    // INVISIBLE. Invisible views receive no taps, so the first tap reaches
                    // guideOne, and each tap removes the current image and reveals the next.
                    frameLayout.addView(guideOne);
                    frameLayout.addView(guideTwo);
                    frameLayout.addView(guideThree);
                    frameLayout.addView(guideFour);
                    guideTwo.setVisibility(View.INVISIBLE);
                    guideThree.setVisibility(View.INVISIBLE);
                    guideFour.setVisibility(View.INVISIBLE);
                    guideOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(guideOne);
                            guideTwo.setVisibility(View.VISIBLE);
                        }
                    });
                    guideTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(guideTwo);
                            guideThree.setVisibility(View.VISIBLE);
                        }
                    });

                    guideThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(guideThree);
                            guideFour.setVisibility(View.VISIBLE);
                        }
                    });

                    guideFour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(guideFour);
                            // The last tap sends isguide=1 with the stored token through
                            // LoginBeanTask. The callback is empty, so the result is ignored and
                            // the "state" preference is not changed here.
                            LoginBeanTask loginBeanTask = new LoginBeanTask(HomeActivity.this) {
                                @Override
                                public void onCallBack(LoginBean b) {
                                }
                            };
                            loginBeanTask.execute(String.format("https://api.school-app.example/api/users/guides?access-token=%s&isguide=1", sp.getString("access_token", null)));
                        }
                    });
                }
            }
        } else if (state.equals("1")) {
            showAndHide(R.id.fl_home_content, ScheduleFragment.class);
        }
    }

    /**
     * Fragments are tagged and matched by simple class name. Example: going from schedule to
     * message and back to schedule finds the "ScheduleFragment" tag, so the existing instance is
     * shown and MsgFragment is hidden, with no new fragment created. Requesting the fragment
     * already current returns before a transaction starts. New fragments are built with
     * newInstance, which needs an accessible no-argument constructor; its two checked exceptions
     * are only printed, and nothing is committed.
     */
    public void showAndHide(int containerViewId, Class<? extends Fragment> targetFragmentClass) {
        if (mCurrentFragment != null && mCurrentFragment.getClass().getSimpleName().equals(targetFragmentClass.getSimpleName()))
            return;

        FragmentTransaction transaction = mManager.beginTransaction();
        try {
            Fragment targetFragment = mManager.findFragmentByTag(targetFragmentClass.getSimpleName());
            if (targetFragment != null) {
                transaction.show(targetFragment);
                if (mCurrentFragment != null)
                    transaction.hide(mCurrentFragment);
                mCurrentFragment = targetFragment;
            } else {
                Fragment fragment = targetFragmentClass.newInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable("loginbean",loginBean);
                fragment.setArguments(bundle);
                transaction.add(containerViewId, fragment, targetFragmentClass.getSimpleName());
                if (mCurrentFragment != null)
                    transaction.hide(mCurrentFragment);
                mCurrentFragment = fragment;
            }
            // commit schedules the transaction to run later, while mCurrentFragment has already
            // been updated above.
            transaction.commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        isCanBack();
    }


    /**
     * Double-press exit: the first press shows a toast and starts a thread that sets isfinished,
     * then clears it after 2 × 1000 ms. A press during those two seconds calls finish.
     */
    public void isCanBack() {
        if (isfinished) {
            finish();
        } else {
            Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            new Thread() {
                @Override
                public void run() {
                    isfinished = true;
                    try {
                        sleep(2 * 1000);
                        isfinished = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Parses the "extra" string as JSON and takes ptype, title and addtime; keys that are missing
     * keep the defaults 0, 0 and "". MsgFragment is looked up by the "MsgFragment" tag that
     * showAndHide assigns, so nothing is updated until that tab has been opened once. ptype 1
     * fills the system row, and every other value fills the class row.
     */
    public class BroadcastMain extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("lkj", "onReceive");
            Bundle bundle = intent.getExtras();
            int ptype = 0;
            int addtime = 0;
            String title = "";
            try {
                JSONObject json = new JSONObject(bundle.getString("extra"));
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String myKey = it.next().toString();
                    if (myKey.equals("ptype")) {
                        ptype = json.optInt(myKey);
                    } else if (myKey.equals("title")) {
                        title = json.optString(myKey);
                    }else if(myKey.equals("addtime")){
                        addtime = json.optInt(myKey);
                    }
                }
            } catch (JSONException e) {
                Log.e("lkj", "Get message extra JSON error!");
            }
            MsgFragment frag = (MsgFragment) getSupportFragmentManager().findFragmentByTag("MsgFragment");
            if(frag!=null){
                frag.setNum();
                if(ptype==1){
                    // addtime is formatted as a date only to test for today or yesterday: today
                    // shows a "今日" prefix plus the hour and minute, yesterday shows "昨日" plus the
                    // hour and minute, and older dates show a short yy/MM/dd date.
                    String classTime = CommonFunc.timeStamp2Date(addtime, "yyyy-MM-dd");
                    try {
                        if (CommonFunc.IsToday(classTime)) {
                            frag.mSysTime.setText("今日" + CommonFunc.timeStamp2Date(addtime, "HH点mm分"));
                        } else if (CommonFunc.IsYesterday(classTime)) {
                            frag.mSysTime.setText("昨日" + CommonFunc.timeStamp2Date(addtime, "HH点mm分"));
                        } else {
                            frag.mSysTime.setText(CommonFunc.timeStamp2Date(addtime, "yy/MM/dd"));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    frag.mSysTitle.setText(title);
                }else{
                    // Same today, yesterday or older formatting as the system branch, applied to
                    // the class row instead.
                    String classTime = CommonFunc.timeStamp2Date(addtime, "yyyy-MM-dd");
                    try {
                        if (CommonFunc.IsToday(classTime)) {
                            frag.mClassTime.setText("今日" + CommonFunc.timeStamp2Date(addtime, "HH点mm分"));
                        } else if (CommonFunc.IsYesterday(classTime)) {
                            frag.mClassTime.setText("昨日" + CommonFunc.timeStamp2Date(addtime, "HH点mm分"));
                        } else {
                            frag.mClassTime.setText(CommonFunc.timeStamp2Date(addtime, "yy/MM/dd"));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    frag.mClassTitle.setText(title);
                }
            }
        }
    }
}
