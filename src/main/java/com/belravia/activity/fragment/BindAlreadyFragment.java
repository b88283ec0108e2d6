/*
 * Lets a user link a third-party sign-in to an existing account by entering a mobile number and
 * password. The inputs are checked locally, then sent together with the uid and platform saved in
 * the "qtkt" preferences. A state of 1 in the JSON reply stores the returned profile and token in
 * those same preferences and restarts the app at HomeActivity, while state 0 shows the server's
 * message. The fragment also opens the password recovery screen.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.ui.FindPwdActivity;
import com.belravia.activity.ui.HomeActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.SearchWather;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAlreadyFragment extends Fragment implements View.OnClickListener {

    private TextView mForgetPwd;
    private EditText mPhonePwd;
    private EditText mPhoneNum;
    private Button mAlreadyBind;
    /**
     * The "qtkt" preferences supply uid and platform for the request and receive the profile after
     * a successful bind.
     */
    private SharedPreferences sp;
    private String phoneNumber;
    private String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_already, container, false);
        initView(view);
        setListener();
        return view;
    }

    private void setListener() {
        mForgetPwd.setOnClickListener(this);
        mAlreadyBind.setOnClickListener(this);

        mPhonePwd.addTextChangedListener(new SearchWather(mPhonePwd, getActivity()));
    }

    private void initView(View view) {
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);

        mAlreadyBind = (Button) view.findViewById(R.id.bt_bindalready_bind);
        mForgetPwd = (TextView) view.findViewById(R.id.tv_bindalready_forgetpassword);
        mPhonePwd = (EditText) view.findViewById(R.id.et_bindalready_password);
        mPhoneNum = (EditText) view.findViewById(R.id.et_bindalready_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bindalready_forgetpassword:
                startActivity(new Intent(getActivity(), FindPwdActivity.class));
                break;
            case R.id.bt_bindalready_bind:
                bindAccount();
                break;

            default:
                break;
        }

    }

    private void bindAccount() {
        phoneNumber = mPhoneNum.getText().toString().trim();
        password = mPhonePwd.getText().toString().trim();

        // The checks run in order and stop at the first failure: empty number, empty password,
        // then a length other than 11 characters. Only the ends are trimmed, so an 11-digit number
        // with two inner spaces has 13 characters and is rejected. Reaching the last branch means
        // both fields are non-empty and the number has 11 characters.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (phoneNumber.toCharArray().length != 11 && !TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "您输入的手机号格式有误,请重新输入", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(password)) {
            bind(phoneNumber, password);
        }

    }

    private void bind(String phoneNumber, String password) {
        // These values are read from the preferences and put into the query as they are, while the
        // number and password are percent-encoded with Uri.encode.
        String uid = sp.getString("uid", null);
        String platForm = sp.getString("platform",null);

        String path = String.format("https://api.school.example/api/thirds/bind-third-party-id-by-mobile?member_mobile=%s&member_password=%s" +
                "&third_party_platform=%s&third_party_id=%s", Uri.encode(phoneNumber), Uri.encode(password), platForm, uid);
        HttpUtils.initOkhttp(path, getActivity()).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors that arrive after the fragment has detached are dropped, since
                // getActivity() is null by then.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // The same detached check applies to replies, which also keeps the preference
                // writes and navigation below from running without an activity.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // state 0 shows the server's message, state 1 is success and any other value
                    // does nothing. A missing key or malformed JSON ends in the catch below, and
                    // no message is shown.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (1 == state) {
                        Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
                        //获取数据，并存储
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The stored password is the trimmed input captured from the outer method,
                        // not a server value. student_grade is saved under both student_grade and
                        // student_grade_setting, and loginstate is set to yes; apply() writes
                        // asynchronously.
                        sp.edit().putString("access_token",data.getString("access_token"))
                                .putString("mobile",data.getString("mem_mobile"))
                                .putString("password",password)
                                .putString("name",data.getString("student_name"))
                                .putString("state",data.getString("is_guide"))
                                .putInt("msg_cnt",data.getInt("msg_cnt"))
                                .putString("mem_name",data.getString("mem_name"))
                                .putString("mem_id",data.getString("mem_id"))
                                .putString("student_id",data.getString("student_id"))
                                .putString("mobile_province",data.getString("mobile_province"))
                                .putString("mobile_city",data.getString("mobile_city"))
                                .putInt("student_sex",data.getInt("student_sex"))
                                .putString("student_grade",data.getString("student_grade"))
                                .putString("student_grade_setting",data.getString("student_grade"))
                                .putString("student_head_image",data.getString("student_head_image"))
                                .putInt("fund",data.getInt("fund"))
                                .putInt("consume",data.getInt("consume"))
                                .putString("loginstate","yes").apply();

                        // NEW_TASK combined with CLEAR_TASK removes the existing activities, so
                        // Back does not return to the binding screens.
                        startActivity(new Intent(getActivity(), HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
