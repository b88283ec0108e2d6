/*
 * Shows the About screen: the installed version name, a marker when an update is flagged, and an
 * update row. initView reads the update flag from the qtkt preferences to show or hide the marker.
 * onClick reads the same preferences again to decide whether to call CheckVersion with the stored
 * url and notice or to show a toast. This screen only reads those preferences and never writes
 * them.
 */
package com.belravia.activity.ui;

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
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBack;
    private RelativeLayout mRlyoutUpdate;
    private TextView mTvNew;
    private TextView mVersion;
    private SharedPreferences sp;
    private FloatingMenuButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getWindow().setBackgroundDrawable(null);//移除窗口背景
        // initView must run before setListener, because the listeners are attached to the views
        // that initView looks up.
        initView();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mRlyoutUpdate.setOnClickListener(this);
    }

    private void initView() {
        mBack = (TextView) findViewById(R.id.tv_about_back);
        mRlyoutUpdate = (RelativeLayout) findViewById(R.id.rl_about_update);
        mTvNew = (TextView) findViewById(R.id.tv_about_new);
        mVersion = (TextView) findViewById(R.id.tv_about_version);
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // A missing flag defaults to false, so the marker stays hidden.
        boolean update = this.sp.getBoolean("update", false);
        if (update) {
            mTvNew.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the marker's space in the layout, so the row does not shift when the
            // flag changes.
            mTvNew.setVisibility(View.INVISIBLE);
        }
        //获取版本信息
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        try {
            // Flag 0 requests no extra package data, since only versionName is read; if the lookup
            // fails, the version text stays as the layout set it.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            mVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //浮动菜单按钮
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }

    @Override
    public void onClick(View v) {
        // The null check guards the switch on the view id.
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_about_back:
                    finish();
                    break;
                case R.id.rl_about_update:
                    // Read again on each click instead of reusing the value from initView, so a
                    // flag written while the screen is open is used here.
                    boolean update = sp.getBoolean("update", false);
                    // url and notice default to null and are passed to CheckVersion as they are.
                    String url = sp.getString("url", null);
                    String notice = sp.getString("notice", null);
                    if (update) {
                        CheckVersion.checkVersion(this, url, notice);
                    } else {
                        toast("当前版本已为最新版本", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    }

}
