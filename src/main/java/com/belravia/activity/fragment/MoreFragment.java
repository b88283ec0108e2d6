/*
 * Shows three counts from the undo, unremark and done fields for the Chinese and English entries,
 * plus today's exam count, and routes taps to the matching screens. onCreateView binds the views
 * and preferences, then setData fetches a list of ProjectCount and writes it into the text views
 * by list index. Each count row tap stores a tab index under "position" in the "qtkt" preferences
 * before starting ChineseActivity or EnglishActivity. The fragment stays registered with EventBus
 * from onCreate to onDestroy and re-runs setData when a MessageEvent carries an update or
 * loginstate value.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.inter.ProjectCallback;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.ProjectCount;
import com.belravia.activity.ui.ChineseActivity;
import com.belravia.activity.ui.EnglishActivity;
import com.belravia.activity.ui.ExamListActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreFragment extends Fragment implements View.OnClickListener {

    private TextView tv_more_waitcommit_en;
    private TextView tv_more_waitremark_en;
    private TextView tv_more_comment_en;
    private TextView tv_more_waitcommit_cn;
    private TextView tv_more_waitremark_cn;
    private TextView tv_more_comment_cn;
    private LinearLayout ll_more_exam;
    private SharedPreferences sp;
    private String access_token;
    private LinearLayout ll_more_waitcommit_en;
    private LinearLayout ll_more_waitremark_en;
    private RelativeLayout rl_more_comment_en;
    private LinearLayout ll_more_waitcommit_cn;
    private LinearLayout ll_more_waitremark_cn;
    private RelativeLayout rl_more_comment_cn;
    private TextView tv_more_examcount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_more, container, false);
        // initView must run first because setData reads sp and writes into the text views it
        // binds.
        initView(inflate);
        setData();
        setListener();
        return inflate;
    }

    private void setData() {
        // The token is reread on each call, so a reload after a loginstate event uses the newly
        // stored value; it is null when missing.
        access_token = sp.getString("access_token", null);
        String path = String.format("https://api.service.example/api/user-reads/alls?access-token=%s", access_token);
        HttpUtils.initOkhttp(path, getActivity()).execute(new ProjectCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A message containing "401" counts as a lost session and sends the user to login,
                // finishing the host activity.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    // Other failures are logged with their message and shown as a generic network
                    // toast.
                    Log.d("MoreFragment", "onError: " + e.getMessage());
                    Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(List<ProjectCount> response, int id) {
                // A null response leaves the views holding whatever text they showed before.
                if (response != null) {
                    // The position in the list decides the target: index 0 fills the Chinese
                    // views, index 1 the English views, and every later index rewrites the exam
                    // line, so the last such entry wins.
                    for (int i = 0; i < response.size(); i++) {
                        if (i == 0) {
                            // Concatenating with "" gives a String whatever the field's type, so
                            // the CharSequence overload of setText is used.
                            tv_more_waitcommit_cn.setText("" + response.get(i).undo);
                            tv_more_waitremark_cn.setText("" + response.get(i).unremark);
                            tv_more_comment_cn.setText("" + response.get(i).done);
                        } else if (i == 1) {
                            tv_more_waitcommit_en.setText("" + response.get(i).undo);
                            tv_more_waitremark_en.setText("" + response.get(i).unremark);
                            tv_more_comment_en.setText("" + response.get(i).done);
                        } else {
                            // count is compared as text; exactly "0" shows the no-exam message,
                            // and any other value is shown inside the sentence.
                            if (response.get(i).count.equals("0")){
                                tv_more_examcount.setText("今日没有考试哦~");
                            }else {
                                String str = "今日您有" +response.get(i).count + "场考试哦~";
                                SpannableString spannableString = new SpannableString(str);
                                // The prefix before the count is four characters, so the span
                                // covers only the count; for count "12" the red range is [4, 6) in
                                // the eight-character-longer string.
                                spannableString.setSpan(new ForegroundColorSpan(Color.argb(255,255,0,0)),4,4+response.get(i).count.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                tv_more_examcount.setText(spannableString);
                            }

                        }
                    }
                }
            }
        });
    }

    private void setListener() {
        // All seven clickable rows share this fragment's onClick, which tells them apart by view
        // id.
        ll_more_waitcommit_en.setOnClickListener(this);
        ll_more_waitremark_en.setOnClickListener(this);
        rl_more_comment_en.setOnClickListener(this);

        ll_more_waitcommit_cn.setOnClickListener(this);
        ll_more_waitremark_cn.setOnClickListener(this);
        rl_more_comment_cn.setOnClickListener(this);

        ll_more_exam.setOnClickListener(this);
    }

    private void initView(View inflate) {
        // These are the same preferences that hold access_token and that onClick writes "position"
        // into.
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);


        tv_more_waitcommit_en = (TextView) inflate.findViewById(R.id.tv_more_waitcommit_en);
        tv_more_waitremark_en = (TextView) inflate.findViewById(R.id.tv_more_waitremark_en);
        tv_more_comment_en = (TextView) inflate.findViewById(R.id.tv_more_comment_en);
        tv_more_waitcommit_cn = (TextView) inflate.findViewById(R.id.tv_more_waitcommit_cn);
        tv_more_waitremark_cn = (TextView) inflate.findViewById(R.id.tv_more_waitremark_cn);
        tv_more_comment_cn = (TextView) inflate.findViewById(R.id.tv_more_comment_cn);
        ll_more_exam = (LinearLayout) inflate.findViewById(R.id.ll_more_exam);
        tv_more_examcount = (TextView) inflate.findViewById(R.id.tv_more_examcount);

        ll_more_waitcommit_en = (LinearLayout) inflate.findViewById(R.id.ll_more_waitcommit_en);
        ll_more_waitremark_en = (LinearLayout) inflate.findViewById(R.id.ll_more_waitremark_en);
        rl_more_comment_en = (RelativeLayout) inflate.findViewById(R.id.rl_more_comment_en);

        ll_more_waitcommit_cn = (LinearLayout) inflate.findViewById(R.id.ll_more_waitcommit_cn);
        ll_more_waitremark_cn = (LinearLayout) inflate.findViewById(R.id.ll_more_waitremark_cn);
        rl_more_comment_cn = (RelativeLayout) inflate.findViewById(R.id.rl_more_comment_cn);
    }

    @Override
    public void onClick(View v) {
        // Only the seven ids registered in setListener have cases; any other id falls through the
        // switch and does nothing.
        if (v != null) {
            switch (v.getId()) {
                case R.id.ll_more_waitcommit_en:
                    // Each subject uses positions 0, 1 and 2 for its three rows; commit writes
                    // synchronously, so the value is stored before startActivity runs.
                    sp.edit().putInt("position", 0).commit();
                    startActivity(new Intent(getActivity(), EnglishActivity.class));
                    break;
                case R.id.ll_more_waitremark_en:
                    sp.edit().putInt("position", 1).commit();
                    startActivity(new Intent(getActivity(), EnglishActivity.class));
                    break;
                case R.id.rl_more_comment_en:
                    sp.edit().putInt("position", 2).commit();
                    startActivity(new Intent(getActivity(), EnglishActivity.class));
                    break;


                case R.id.ll_more_waitcommit_cn:
                    sp.edit().putInt("position", 0).commit();
                    startActivity(new Intent(getActivity(), ChineseActivity.class));
                    break;
                case R.id.ll_more_waitremark_cn:
                    sp.edit().putInt("position", 1).commit();
                    startActivity(new Intent(getActivity(), ChineseActivity.class));
                    break;
                case R.id.rl_more_comment_cn:
                    sp.edit().putInt("position", 2).commit();
                    startActivity(new Intent(getActivity(), ChineseActivity.class));
                    break;
                // The exam row writes no position and only opens the exam list.
                case R.id.ll_more_exam:
                    startActivity(new Intent(getActivity(),ExamListActivity.class));
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The two checks are independent, so an event carrying both fields triggers two setData
        // requests.
        if (!TextUtils.isEmpty(event.update)) {
            setData();
        }
        if (!TextUtils.isEmpty(event.loginstate)) {
            setData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching this fragment
        // during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
