/*
 * Runs the app's main screen, where a radio group of tabs switches among five fragments that share
 * one container. showAndHide adds each fragment once, tagged with its simple class name, and after
 * that only shows or hides it. The same switch is also driven by the launch intent's "toHome"
 * extra, by EventBus MessageEvent posts, and by a broadcast with action
 * com.belravia.activity.homeactivity. Startup also uploads non-empty log files, checks the version
 * on a background thread that hands its result to a main-thread Handler, and on phones stores the
 * first GPS fix in shared preferences.
 */
package com.belravia.activity.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.fragment.ClassFragment;
import com.belravia.activity.fragment.LearnFragment;
import com.belravia.activity.fragment.MineFragment;
import com.belravia.activity.fragment.PlayTimeFragment;
import com.belravia.activity.fragment.SelectFragment;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.Version;
import com.belravia.activity.utils.CheckVersion;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.MPermissionsActivity;
import com.belravia.activity.utils.MyLog;
import com.belravia.activity.utils.NetConnection;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends MPermissionsActivity {
    private RadioGroup mRadioGroup;
    private FragmentManager mManager;
    /**
     * The fragment showAndHide last made visible. It is null until the first switch, and its
     * simple class name is compared to skip switching to the fragment already shown.
     */
    private Fragment mCurrentFragment;
    private LocationManager locationManager;
    private LocationListener listener;
    private BroadcastMain receiver;
    /**
     * Opened in initView and later read and written by both the location listener and mHandler.
     */
    private SharedPreferences sp;
    /**
     * Installed versionName, compared with the version string returned by the server.
     */
    private String version;
    /**
     * Stays true for about two seconds after a first back press, and during that window a second
     * press finishes the activity.
     */
    private boolean isfinished = false;
    private FloatingMenuButton fab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getWindow().setBackgroundDrawable(null);
        // Registered before any tab switching so posted MessageEvents reach onMessageEvent; it is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
        // initView must come first because initData uses mRadioGroup and sp, which it assigns.
        // initData checks the starting tab before setListenner attaches the listener, which is why
        // it calls showAndHide itself.
        initView();
        initData();
        setListenner();
        // Any broadcast with this action switches to the select tab; the receiver is unregistered
        // in onDestroy.
        receiver = new BroadcastMain();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belravia.activity.homeactivity");
        registerReceiver(receiver, filter);
        upLoadGeesen();
    }

    //上传Geensee日志
    private void upLoadGeesen() {
        // Log folder under external storage; the folder is created when absent so it exists before
        // it is listed.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/gensee/log/";
        File file = new File(filePath);
        if(!file.exists()){
            file.mkdirs();
        }
        File[] files = file.listFiles();
        if(files!=null&&files.length>0){
            for(File file1:files){
                // Zero-length files are skipped, so only logs with content are passed to
                // MyLog.upload.
                if(file1.length()>0){
                    MyLog.upload(file1);
                }
            }
        }
    }

    //添加监听
    private void setListenner() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps each tab button id to its fragment class; an id outside the five cases
                // leaves it null.
                Class<? extends Fragment> targetFragment = null;
                switch (checkedId) {
                    case R.id.rb_home_class:
                        targetFragment = ClassFragment.class;
                        break;
                    case R.id.rb_home_learn:
                        targetFragment = LearnFragment.class;
                        break;
                    case R.id.rb_home_home:
                        targetFragment = SelectFragment.class;
                        break;
                    case R.id.rb_home_mine:
                        targetFragment = MineFragment.class;
                        break;
                    case R.id.rb_home_playtime:
                        targetFragment = PlayTimeFragment.class;
                        break;
                    default:
                        break;
                }
                showAndHide(R.id.fl_home_content, targetFragment);

            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        mManager = getSupportFragmentManager();
        // The extra defaults to 0 when absent, so a normal launch opens the class tab and any
        // non-zero value opens the select tab.
        int intExtra = getIntent().getIntExtra("toHome", 0);
        if (intExtra == 0) {
            mRadioGroup.check(R.id.rb_home_class);
            showAndHide(R.id.fl_home_content, ClassFragment.class);
        } else {
            mRadioGroup.check(R.id.rb_home_home);
            showAndHide(R.id.fl_home_content, SelectFragment.class);
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        listener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onLocationChanged(Location location) {
                double longitude = location.getLongitude();
                double latitude = location.getLatitude();
                // Only the first fix is saved, as "latitude,longitude". For example, a fix at
                // 31.2, 121.5 stores "31.2,121.5", and the next callback finds the key and removes
                // the listener. Because the key persists, on later launches the first fix just
                // stops updates.
                String longitudeAndlatitude = sp.getString("longitudeAndlatitude", null);
                if (longitudeAndlatitude != null) {
                    if (locationManager != null) {
                        locationManager.removeUpdates(listener);
                    }
                } else {
                    sp.edit().putString("longitudeAndlatitude", latitude + "," + longitude).commit();
                }
            }
        };
        // Tablets never register for location.
        boolean tabletDevice = HttpUtils.isTabletDevice(this);
        if (!tabletDevice) {
            // Updates start only if a location permission is already granted. Otherwise
            // permissions are requested with code 0 and no listener is registered here.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            } else {
                // Zero minimum time and distance, so every GPS fix is delivered until the listener
                // is removed.
                locationManager.requestLocationUpdates("gps", 0, 0, listener);
            }
        }
    }


    /**
     * 初始化View
     */
    private void initView() {
        // Preferences file "qtkt", private to the app and read later by the listener and mHandler.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_home_index);
        PackageManager pm = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = packInfo.versionName;
        String state = NetConnection.checkNetworkAvailable(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        Dialog dialog = new Dialog(this, R.style.Dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // With no connection reported, only a toast is shown and no version check runs.
        if (state.equals("无网络链接")) {
            toast("无网络连接", Toast.LENGTH_SHORT);
        } else {
            // The download runs off the main thread because Android forbids network I/O there; the
            // result returns through mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Version vsn = new Version();
                        String result = HttpUtils.downLoadJson("https://api.learnsite.example/api/versions", HomeActivity.this);
                        // An empty response sends no message. A missing or mistyped field throws
                        // JSONException, which is caught, so no message is sent either.
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            String version = jsonObject.getString("version");
                            String url = jsonObject.getString("url");
                            int state = jsonObject.getInt("state");
                            String notice = jsonObject.getString("notice");
                            vsn.versionNum = version;
                            vsn.urlPath = url;
                            vsn.state = state;
                            vsn.notice = notice;
                            Message msg = Message.obtain();
                            msg.obj = vsn;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }


        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);

    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Version vsn = (Version) msg.obj;
            // Any mismatch, not only a newer server version, records update=true with the url and
            // notice. For example, installed "1.0", server "1.1" and state 1 leads to checkMust;
            // state 0 calls checkVersion; other states only save the preferences.
            if (!vsn.versionNum.equals(version)) {
                sp.edit().putBoolean("update", true).putString("url", vsn.urlPath).putString("notice", vsn.notice).commit();
                if (vsn.state == 0) {
                    CheckVersion.checkVersion(HomeActivity.this, vsn.urlPath, vsn.notice);
                } else if (vsn.state == 1) {
                    CheckVersion.checkMust(HomeActivity.this, vsn);
                }
            } else {
                sp.edit().putBoolean("update", false).commit();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 如果Frgament已存在则显示并隐藏其他Fragment
     * 如果不存在则增加Fragment并隐藏其他Fragment
     *
     * @param fragmentId     容器的ID
     * @param targetFragment 目标Fragment
     */
    public void showAndHide(int fragmentId, Class<? extends Fragment> targetFragment) {
        // Requesting the class already shown is a no-op, so a tab switch followed by its
        // listener's own call does no double work.
        if (mCurrentFragment != null) {//如果当前Fragment显示的是目标则不往下执行
            if (mCurrentFragment.getClass().getSimpleName().equals(targetFragment.getSimpleName())) {
                return;
            }
        }
        FragmentTransaction transaction = mManager.beginTransaction();

        try {
            // The lookup uses the same simple-name tag that add uses, so each class is created
            // once and later reused with its state intact.
            Fragment desFragment = mManager.findFragmentByTag(targetFragment.getSimpleName());//在栈中查找Fragment
            if (desFragment != null) {
                transaction.show(desFragment);//显示desFragment
                if (mCurrentFragment != null) {
                    transaction.hide(mCurrentFragment);//隐藏掉之前显示的Fragment
                }
                mCurrentFragment = desFragment;//将此Fragment记录为当前显示的
            } else {
                // newInstance needs a public no-argument constructor. If it fails, the exception
                // is printed, nothing is committed and mCurrentFragment is unchanged.
                desFragment = targetFragment.newInstance();
                transaction.add(fragmentId, desFragment, targetFragment.getSimpleName());
                if (mCurrentFragment != null) {
                    transaction.hide(mCurrentFragment);
                }
                mCurrentFragment = desFragment;//将此Fragment记录为当前显示的

            }
            // Allows the switch even after the activity's state has been saved, for example when a
            // broadcast or event arrives while it is in the background.
            transaction.commitAllowingStateLoss();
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

    //判断是否退出App
    public void isCanBack() {
        // The first press shows a toast and starts a thread that raises the flag, then clears it
        // after 2000 ms. A press inside that window finishes the activity.
        if (isfinished) {
            finish();
        } else {
            toast("再按一次返回键退出", Toast.LENGTH_SHORT);
            new Thread() {
                @Override
                public void run() {
                    isfinished = true;
                    try {
                        Thread.sleep(2000);
                        isfinished = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }.start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // index and pageIndex are both examined, and the pageIndex switch runs second. An event
        // with index 2 and pageIndex 1 shows Mine first and then Learn, while a pageIndex outside
        // 1 and 2 keeps the result from index.
        if (event.index == 1) {
            // Checking the button also fires the tab listener, which calls showAndHide. The
            // explicit call that follows then returns early because that class is already current.
            mRadioGroup.check(R.id.rb_home_learn);
            showAndHide(R.id.fl_home_content, LearnFragment.class);
        } else if (event.index == 2) {
            mRadioGroup.check(R.id.rb_home_mine);
            showAndHide(R.id.fl_home_content, MineFragment.class);
        } else if (event.index == 3) {
            mRadioGroup.check(R.id.rb_home_home);
            showAndHide(R.id.fl_home_content, SelectFragment.class);
        }
        switch (event.pageIndex) {
            case 1:
                mRadioGroup.check(R.id.rb_home_learn);
                showAndHide(R.id.fl_home_content, LearnFragment.class);
                break;
            case 2:
                mRadioGroup.check(R.id.rb_home_playtime);
                showAndHide(R.id.fl_home_content, PlayTimeFragment.class);
                break;
            default:

                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the EventBus registration is undone on the next
        // line.
        unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        if (locationManager != null) {
            // Stops location updates if the listener is still registered, for example when no fix
            // arrived before the screen closed.
            locationManager.removeUpdates(listener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class BroadcastMain extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread because the receiver was registered without a handler. The
            // check fires the tab listener, so the following showAndHide call finds SelectFragment
            // already current.
            mRadioGroup.check(R.id.rb_home_home);
            showAndHide(R.id.fl_home_content, SelectFragment.class);
        }
    }
}
