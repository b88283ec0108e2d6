/*
 * Common parent for the app's screens. onCreate hides the title bar and registers a log adapter,
 * and the resume and pause hooks report to the analytics agent. It also offers helpers: a
 * confirm-or-close back action, short or long toasts, and pressButton. pressButton sets up a
 * radial floating menu whose sub-button opens a customer-service chat under the logged-in user's
 * mobile number or a guest token. onDestroy disconnects that chat service each time a subclass
 * screen is destroyed.
 */
package com.belravia.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.udesk.UdeskSDKManager;

import com.belravia.R;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.view.floatbutton.animation.enumerators.AnimationType;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.belravia.activity.view.floatbutton.floatingmenubutton.subbutton.FloatingSubButton;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 基类
 */
public class BaseActivity extends AppCompatActivity {

    private Activity mActivity;
    private FloatingSubButton mSubFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, which holds because subclasses
        // call setContentView after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent can track each visible period
        // of the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 字符串非空时弹出确认对话框，否则直接关闭
     */
    public void back(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Choosing yes closes the screen; choosing no only dismisses the dialog and leaves the
            // screen open.
            InitDialog.initDialog(mActivity)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            finish();
        }
    }

    /**
     * @param str   内容
     * @param index 0短1长
     */
    public void toast(String str, int index) {
        // An index other than 0 or 1 shows no toast.
        if (index == 0) {
            Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
        } else if (index == 1) {
            Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the menu to open in a full circle, opening in 500 ms and closing in 200 ms with fade
     * and scale. The sub-button is looked up by id in the current layout, so this must be called
     * after setContentView, on a layout that contains fab_sub.
     */
    public void pressButton(FloatingMenuButton button) {
        button.setStartAngle(0)
                .setEndAngle(360)
                .setAnimationType(AnimationType.RADIAL)
                .setAnchored(false);

        button.getAnimationHandler()
                .setOpeningAnimationDuration(500)
                .setClosingAnimationDuration(200)
                .setLagBetweenItems(0)
                .setOpeningInterpolator(new FastOutSlowInInterpolator())
                .setClosingInterpolator(new FastOutLinearInInterpolator())
                .shouldFade(true)
                .shouldScale(true)
                .shouldRotate(false);

        mSubFab = (FloatingSubButton) findViewById(R.id.fab_sub);
        mSubFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
                // The login state is read at click time, so it reflects any login that happened
                // after the menu was set up.
                String isLogin = sp.getString("loginstate", "no");
                String sdktoken = JPushInterface.getRegistrationID(getApplicationContext());
                // Falls back to a random UUID when the push registration id is empty, so a guest
                // may get a different token on each click.
                if (TextUtils.isEmpty(sdktoken)) {
                    sdktoken = UUID.randomUUID().toString();
                }
                Map<String, String> info = new HashMap<>();

                info.put("sdk_token", sdktoken);
                // A logged-in user is registered with the chat service under their saved mobile
                // number, with their saved name and number as profile data.
                if (isLogin.equals("yes")) {
                    String mobile = sp.getString("mobile", null);
                    String name = sp.getString("name", null);
                    info.put("nick_name", name);
                    info.put("cellphone", mobile);
                    //设置用户信息
                    UdeskSDKManager.getInstance().setUserInfo(getApplicationContext(), mobile, info);
                    //设置注册ID,作用于IM
                    UdeskSDKManager.getInstance().setRegisterId(BaseActivity.this, mobile);

                } else {
                    // Guests are registered under the token instead, with placeholder name and
                    // phone values.
                    info.put("nick_name", "游客");
                    info.put("cellphone", "未知");
                    //设置用户信息
                    UdeskSDKManager.getInstance().setUserInfo(getApplicationContext(), sdktoken, info);
                    //设置注册ID
                    UdeskSDKManager.getInstance().setRegisterId(BaseActivity.this, sdktoken);
                }
                UdeskSDKManager.getInstance().entryChat(BaseActivity.this);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs for every screen built on this class, whether or not it opened a chat.
        UdeskSDKManager.getInstance().disConnectXmpp();
    }


}
