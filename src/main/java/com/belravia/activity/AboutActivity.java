/*
 * Shows the about screen: it displays the installed version name, shows or hides the new-version
 * marker from the "update" flag in the "qtkt" preferences, and handles taps on the back label and
 * the update row. The update row depends on the "update" and "url" values that HomeActivity's
 * version check stores. When the flag is set, it passes the stored url to
 * CheckVersion.checkVersion; otherwise it only shows a toast.
 */
package com.belravia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.utils.CheckVersion;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBack;
    private RelativeLayout mRlyoutUpdate;
    private RelativeLayout mRlyoutPraise;
    private TextView mTvNew;
    private TextView mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        setListener();
    }

    /**
     * Both views share this activity as their listener; onClick tells them apart by view id.
     */
    private void setListener() {
        mBack.setOnClickListener(this);
        mRlyoutUpdate.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void initView(){
        mBack = (TextView)findViewById(R.id.tv_about_back);
        mRlyoutUpdate = (RelativeLayout)findViewById(R.id.rl_about_update);
        mRlyoutPraise = (RelativeLayout)findViewById(R.id.rl_about_goodjob);
        mTvNew = (TextView) findViewById(R.id.tv_about_new);
        mVersion = (TextView) findViewById(R.id.tv_about_version);
        // Same file and key that HomeActivity's handler writes after comparing the server version
        // with the installed one; the false default keeps the marker hidden until a check has
        // found a differing version.
        SharedPreferences sp = getSharedPreferences("qtkt",Context.MODE_PRIVATE);
        boolean update = sp.getBoolean("update", false);
        if (update){
            mTvNew.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the marker's space in the layout, so the row does
            // not shift.
            mTvNew.setVisibility(View.INVISIBLE);
        }

        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks only for basic package info; the versionName shown is the one declared
            // by this app's own package.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        mVersion.setText(version);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        if (v != null){
            switch (v.getId()){
                case R.id.tv_about_back:
                    finish();
                    break;
                case R.id.rl_about_update:
                    // The flag is read again on each tap instead of reusing the value from
                    // initView, so a version check that finished after the screen opened still
                    // takes effect.
                    SharedPreferences sp = getSharedPreferences("qtkt",Context.MODE_PRIVATE);
                    boolean update = sp.getBoolean("update", false);
                    // Defaults to null when no check has stored a url; it is only passed on when
                    // update is true, and HomeActivity's handler writes the url together with the
                    // flag.
                    String url = sp.getString("url", null);
                    if (update){
                        CheckVersion.checkVersion(this,url);
                    }else{
                        Toast.makeText(this,"当前版本已为最新版本",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
