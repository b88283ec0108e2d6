/*
 * Lets the user change their display name. The screen shows the stored name as a hint and posts
 * the typed name to the server on save. On success it stores the name under "mem_name" in the
 * "qtkt" preferences, posts a MessageEvent on the EventBus carrying it, and closes. onCreate binds
 * the views and preferences in initView before setListener attaches the clicks. updateName shows a
 * spinner until its callbacks handle the result.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.belravia.R;
import com.belravia.activity.model.MessageEvent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The "qtkt" preferences are read for the current name and the access token, and written with
     * the new name after a successful save.
     */
    private SharedPreferences sp;
    private Button mSave;
    private ImageView mBack;
    private EditText mEditTextName;
    private SpinKitView spinKitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        initView();

        setListener();

    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    private void initView() {
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        mBack = (ImageView) findViewById(R.id.iv_modifyname_back);
        mSave = (Button) findViewById(R.id.bt_modifyname_save);

        spinKitView = (SpinKitView) findViewById(R.id.spin_kit);

        // Only the hint shows the current name, so the field's text starts empty.
        mEditTextName = (EditText) findViewById(R.id.et_modifyname_name);
//        自动弹出键盘
        mEditTextName.setHint(sp.getString("mem_name", ""));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the save button are registered with this listener, so any other
        // id falls through unhandled.
        switch (v.getId()) {
            case R.id.iv_modifyname_back:
                ModifyNameActivity.this.finish();
                break;
            case R.id.bt_modifyname_save:
                //保存昵称信息
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // The name is sent as typed, with no trimming or emptiness check, so an untouched
                // field sends "".
                String username = mEditTextName.getText().toString();
                updateName(username);
                break;

        }
    }

    private void updateName(final String username) {
        // The spinner stays visible until one of the two callbacks hides it.
        spinKitView.setVisibility(View.VISIBLE);
        // The access token goes in the query string, while the new name travels as the form
        // parameter "username".
        String url = String.format("https://api.lessons.example/api/student-infos/save-username?access-token=%s", sp.getString("access_token", null));
        OkHttpUtils.post().url(url).addParams("username", username).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                spinKitView.setVisibility(View.GONE);
                // A 401 is recognised only by the text of the exception message. The user is then
                // told the account is logged in on another device, sent to LoginActivity, and this
                // screen closes. Every other failure is reported as the network being unavailable.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(ModifyNameActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    ModifyNameActivity.this.startActivity(new Intent(ModifyNameActivity.this, LoginActivity.class));
                    ModifyNameActivity.this.finish();
                } else {
                    Toast.makeText(ModifyNameActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The spinner is hidden first inside the try, so it clears even when the body
                    // is not valid JSON.
                    spinKitView.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    int state = jsonObject.getInt("state");
                    String message = jsonObject.getString("message");
                    // State 1 means success. Any other value shows the server's message and leaves
                    // the screen open for another try.
                    if (1 == state) {

                        Toast.makeText(ModifyNameActivity.this, message, Toast.LENGTH_SHORT).show();
                        // commit writes synchronously, so the stored name is in place before the
                        // event below reaches its subscribers.
                        sp.edit().putString("mem_name", username).commit();

                        MessageEvent messageEvent = new MessageEvent();
                        // The new name travels in the event's logout field.
                        messageEvent.logout = username;

                        EventBus.getDefault().post(messageEvent);
                        ModifyNameActivity.this.finish();
                    } else {
                        Toast.makeText(ModifyNameActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // If parsing fails, only the stack trace is printed; no toast appears and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }
        });

    }
}
