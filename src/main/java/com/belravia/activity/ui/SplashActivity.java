/*
 * Shows a full-screen splash that fetches guide images from a bootstrap endpoint and plays them in
 * a banner with a countdown. When it ends it opens HomeActivity, or a subject or class page if an
 * image is tapped. Startup first passes through SplashActivityPermissionsDispatcher, whose storage
 * check runs call(), and so loadData(), only once the permission is held or granted. loadData
 * fills mList and mData from the same guide list, so banner positions index both lists alike. Each
 * path to the home screen goes through toHome(): the countdown finishing, a tap on the countdown,
 * or a delayed message on mHandler when there are no images or the request fails.
 */
package com.belravia.activity.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.inter.AdvBeanCallback;
import com.belravia.activity.model.AdvBean;
import com.belravia.activity.utils.GlideImageLoader;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.view.CountDownView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashActivity extends AppCompatActivity {
    private List<String> mData;
    /**
     * Shared by every instance and overwritten before each navigation; it only carries the intent
     * about to be started.
     */
    private static Intent intent;
    private Banner mViewPager;
    private CountDownView cdview;
    /**
     * Guide entries parallel to mData: banner position i is entry i here, read on click for the
     * jump type and parameter.
     */
    private List<AdvBean.DataBean.GuideBean> mList;
    /**
     * Any message, whatever its what value, leads to toHome(); loadData posts one with a 2000 ms
     * delay for the no-image and network-error cases.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            toHome();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash theme is applied before super.onCreate so it is in effect when the window and
        // views are created.
        setTheme(R.style.AppSplash);
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mViewPager = (Banner) findViewById(R.id.vp_splash_content);
        cdview = (CountDownView) findViewById(R.id.cdview);
        mData = new ArrayList<>();
        mList=new ArrayList<>();
        // Either calls call() at once or starts the runtime request, so loadData runs only after
        // the storage permission is held.
        SplashActivityPermissionsDispatcher.callWithPermissionCheck(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Autoplay stops on the last image so the banner does not wrap back to the first;
                // with 3 images this fires at position 2.
                if (position == mData.size() - 1) {
                    mViewPager.isAutoPlay(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cdview.setOnLoadFinishListener(new CountDownView.OnLoadingFinishListener() {
            @Override
            public void finish() {
                toHome();
            }
        });
        cdview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching the finish listener first stops the countdown's own completion from
                // calling toHome() a second time after this tap.
                cdview.setOnLoadFinishListener(null);
                toHome();
            }
        });
        mViewPager.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A tap freezes the banner and detaches the countdown listener, so the countdown
                // no longer leads home; for a jump type other than 1 or 2 nothing else happens
                // here.
                mViewPager.isAutoPlay(false);
                cdview.setOnLoadFinishListener(null);
                // Type 1 opens SubjectActivity with the parameter as "url", and type 2 opens
                // ClassDetailActivity with it as "id". Both pass flag 3 and close the splash.
                if (mList.get(position).getJump_url_type()==1){
                    intent=new Intent(SplashActivity.this,SubjectActivity.class);
                    intent.putExtra("url",mList.get(position).getJump_url_param());
                    intent.putExtra("flag",3);
                    startActivity(intent);
                    finish();
                }else if (mList.get(position).getJump_url_type()==2){

                    intent=new Intent(SplashActivity.this,ClassDetailActivity.class);
                    intent.putExtra("id",mList.get(position).getJump_url_param());
                    intent.putExtra("flag",3);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
    private void loadData() {
        // mData is rebuilt here while mList is only appended to; onResponse then fills both in one
        // pass from the same guide list.
        mData=new ArrayList<>();
        String path = String.format("https://splash-api.example/bootstrap");
        HttpUtils.initOkhttp(path,this).execute(new AdvBeanCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                    // A 401 in the error message is treated as a session taken by another device
                    // and sends the user to login; any other error shows a toast and opens
                    // HomeActivity after 2 seconds.
                    if (e.getMessage() != null && e.getMessage().contains("401")){
                        Toast.makeText(SplashActivity.this,"该账号在其他应用设备上已登录,请重新登录",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                        finish();
                    }else {
                        Toast.makeText(SplashActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                    }

            }
            @Override
            public void onResponse(AdvBean response, int id) {
                if (response != null) {
                    // A missing or empty guide list hides the countdown and leaves mData empty, so
                    // the 2-second fallback below sends the user home.
                    if (response.getData().getGuide()==null||response.getData().getGuide().size()==0){
                        cdview.setVisibility(View.GONE);
                    }else {
                        mList.addAll(response.getData().getGuide());
                        cdview.setVisibility(View.VISIBLE);
                        for (int i=0;i<response.getData().getGuide().size();i++){
                            mData.add(response.getData().getGuide().get(i).getImage_720_1280());

                        }

                    }
                    // The countdown gives 3 seconds per image: one image runs 3 s, and four images
                    // run 4 × 3 = 12 s.
                    if (mData.size() == 0) {
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                    } else if (mData.size() == 1) {
                        mViewPager.setBannerStyle(BannerConfig.NOT_INDICATOR).setImages(mData).setImageLoader(new GlideImageLoader()).start();
                        cdview.setmLoadingTime(3);
                        cdview.start();
                    }else {
                        mViewPager.setBannerStyle(BannerConfig.NOT_INDICATOR).setImages(mData).setImageLoader(new GlideImageLoader()).start();
                        //设置倒计时时长
                        cdview.setmLoadingTime(response.getData().getGuide().size()*3);
                        cdview.start();
                    }

                }
            }
        });
    }
    /**
     * Single exit to the home screen; finish() removes the splash from the back stack.
     */
    private void toHome(){
        intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * The generated dispatcher invokes this once WRITE_EXTERNAL_STORAGE is granted, either from
     * onCreate or from the permission result.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void call(){
            loadData();
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showWhy(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("该功能需要内存读写权限，不开启APP将无法正常工作！")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).show();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDenied() {
        finish();
    }

    @OnNeverAskAgain(Manifest.permission.CALL_PHONE)
    void showNotAsk() {
        new AlertDialog.Builder(this)
                .setMessage("该功能需要内存读写权限，不开启将无法正常工作！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Passes the results to the dispatcher, which matches the request code it used and then
        // calls call() or showDenied().
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        SplashActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    @Override
    protected void onDestroy() {
        // Drops any pending delayed message so toHome() is not run on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
