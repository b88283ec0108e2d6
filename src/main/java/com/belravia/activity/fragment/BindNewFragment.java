/*
 * Collects a student's name, gender, grade, phone number and SMS verification code, and registers
 * a member bound to a third-party login whose uid, platform and icon URL were stored earlier in
 * the "qtkt" shared preferences. Tapping the grade text builds and toggles a popup of three radio
 * groups that behave as one list; its listener writes the shared grade field. The send button
 * checks the phone and requests a code. The bind button checks every field and then calls bind,
 * which sends grade and sex. On success bind saves the returned profile to the same preferences
 * and restarts into HomeActivity with a fresh task.
 */
package com.belravia.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.ui.HomeActivity;
import com.belravia.activity.utils.CountDownTimerUtils;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.MyLog;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click and check listener, so onClick and onCheckedChanged tell their
 * sources apart by view id.
 */
public class BindNewFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private Button mBind;
    private Button mSendMessage;
    /**
     * These three hold the trimmed text read on the latest send or bind tap. They are overwritten
     * each time rather than kept in sync with typing.
     */
    private String name;
    private String vertifyNum;
    private String phoneNum;
    private RadioButton mFemale;
    private RadioButton mMale;
    private EditText mVertifynum;
    private EditText mPhonNum;
    private EditText mName;
    /**
     * Created on the first grade tap and reused after that. Only its content view is replaced on
     * later taps.
     */
    private PopupWindow popupWindowGrade;
    /**
     * These point at the groups inside the most recently inflated popup content, so they are null
     * until the grade text is first tapped.
     */
    private RadioGroup mGradeGroupOne;
    private RadioGroup mGradeGroupTwo;
    private TextView mGrade;
    private RadioGroup mGradeGroupThree;
    /**
     * Kept as a field so the inner listener can re-attach this same instance after detaching it
     * from a group.
     */
    private MyRadioGroupOnCheckedChangedListener listener;
    /**
     * Grade sent to the server as student_grade, in the range 3 to 9. It starts at 3, which the
     * popup shows checked on first open.
     */
    private int grade =3;
    /**
     * Gender code sent as student_gender: 1 when the male button is checked, 2 for female. It
     * starts at 1.
     */
    private int sex=1;
    private TextView mUnreceive;
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_new, container, false);
        initView(view);
        setListener();
        return view;
    }

    private void setListener() {
        mGrade.setOnClickListener(this);
        mMale.setOnCheckedChangeListener(this);
        mFemale.setOnCheckedChangeListener(this);
        mUnreceive.setOnClickListener(this);
        mBind.setOnClickListener(this);
        mSendMessage.setOnClickListener(this);
    }

    private void initView(View view) {
        // bind later reads uid, platform and iconurl from these preferences. A missing key yields
        // null, which String.format writes into the URL as the text "null".
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        mBind = (Button) view.findViewById(R.id.bt_bindnew_bind);
        mUnreceive = (TextView) view.findViewById(R.id.tv_unreceive);
        mSendMessage = (Button) view.findViewById(R.id.bt_bindnew_sendMessage);
        mVertifynum = (EditText)view.findViewById(R.id.et_bindnew_vertifynum);
        mPhonNum = (EditText) view.findViewById(R.id.et_bindnew_number);
        mGrade = (TextView)view.findViewById(R.id.tv_bindnew_grade);
        mFemale = (RadioButton) view.findViewById(R.id.rb_bindnew_female);
        mMale = (RadioButton) view.findViewById(R.id.rb_bindnew_male);
        mName = (EditText)view.findViewById(R.id.et_bindnew_name);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view tapped. Only the four views registered in setListener
        // reach this method.
        switch (v.getId()) {
            case R.id.tv_bindnew_grade:
                //出来弹出窗
                initWindow();
                // The popup content is rebuilt before every toggle, so the checked button always
                // matches the current grade.
                showAndDismiss();
                break;
            case R.id.bt_bindnew_sendMessage:
                //点击发送验证码
                sendMessage();
                break;
            case R.id.tv_unreceive:

                // Shows the builder returned for the "code not received" case. Its only button
                // simply closes the dialog.
                Dialog dialog = InitDialog.failReceiveMessage(getActivity())
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                    .create();
                dialog.show();
                break;
            case R.id.bt_bindnew_bind:
                //绑定
                bindAccount();
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendMessage() {

        // Only emptiness and a length of exactly 11 characters are checked. For example,
        // "1380000123" (10 chars) is rejected, while any 11 characters pass, digits or not.
        phoneNum = mPhonNum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)){
            Toast.makeText(getActivity(),"手机号码不能为空",Toast.LENGTH_SHORT).show();
        }else if(phoneNum.toCharArray().length!=11){
            Toast.makeText(getActivity(),"您输入的手机号格式有误,请重新输入",Toast.LENGTH_SHORT).show();
        } else {
            // The trimmed phone number is inserted into the query string unchanged.
            String url = String.format("https://api.app.example/api/logins/sendregmsgs?mobile=%s", phoneNum);
            HttpUtils.initOkhttp(url,getActivity()).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The response can arrive after the fragment is detached. getActivity() is
                    // then null, and returning avoids building a Toast with a null context.
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    if (getActivity() == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        // Success is decided by comparing the message text, not the state field.
                        // State is only logged when the message differs.
                        if ("发送成功".equals(message)){
                            // The timer gets the send button, a 60000 ms span and a 1000 ms step.
                            // setClickable(false) stops another request being sent while it runs.
                            CountDownTimerUtils countDownTimerUtils= new CountDownTimerUtils(mSendMessage, 60000, 1000);
                            countDownTimerUtils.start();
                            mSendMessage.setClickable(false);
                            Toast.makeText(getActivity(),"发送成功",Toast.LENGTH_SHORT).show();
                        }else {
                            MyLog.d("vertify",jsonObject.getInt("state"));
                            Toast.makeText(getActivity(),"发送失败"+message,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 绑定账号
     */
    private void bindAccount() {

        // All three fields are re-read here, so the bind uses the current phone text even if the
        // code was sent to another number.
        name = mName.getText().toString().trim();
        vertifyNum = mVertifynum.getText().toString().trim();
        phoneNum = mPhonNum.getText().toString().trim();

        // Checks run in the order name, phone empty, phone length, code. Only the first failure
        // shows a toast, and bind is called only when all pass.
        if (TextUtils.isEmpty(name)){
            Toast.makeText(getActivity(),"学生姓名不能为空",Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(phoneNum)){
            Toast.makeText(getActivity(),"手机号码不能为空",Toast.LENGTH_SHORT).show();
        } else if(phoneNum.toCharArray().length!=11){
            Toast.makeText(getActivity(),"您输入的手机号格式有误,请重新输入",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(vertifyNum)){
            Toast.makeText(getActivity(),"请输入验证码",Toast.LENGTH_SHORT).show();
        } else {

            bind(name,phoneNum,vertifyNum);

        }

    }
    /**
     * 第三方登陆 注册并绑定第三方
     */
    private void bind(String name,String phoneNum,String vertifyNum) {
        // These values come from preferences written outside this fragment; the bind request
        // depends on them.
        String uid = sp.getString("uid", null);
        String platForm = sp.getString("platform", null);
        String iconurl = sp.getString("iconurl", null);
        // For example, phone 13800001234, grade 7 and sex 2 give
        // ...member_mobile=13800001234...&student_grade=7&student_gender=2... Values are placed in
        // the query without encoding.
        String path = String.format("https://api.app.example/api/thirds/register-and-bind-third-party?member_mobile=%s&member_mobile_code=%s&third_party_platform=%s&third_party_id=%s&student_name=%s&student_grade=%d&student_gender=%d&third_party_image=%s",phoneNum, vertifyNum,platForm,uid,name,grade,sex,iconurl);
        // bindAccount only gets here with an 11-character phone, so this is substring(5, 11). For
        // 13800001234 that is "001234", saved below as the stored password.
        final String pwd = phoneNum.substring(phoneNum.length() - 6, phoneNum.length());
        HttpUtils.initOkhttp(path, getActivity()).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // State 0 shows the server's message and state 1 is success. Any other state
                    // is ignored without feedback.
                    int state = jsonObject.getInt("state");
                    if(state == 0){
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }else if(1 == state){
                        Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_SHORT).show();
                        // If any listed key is missing, getString or getInt throws. The catch then
                        // skips apply() and the navigation, even though the success toast has
                        // already shown.
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The returned grade is stored under both student_grade and
                        // student_grade_setting. loginstate "yes" marks the session as logged in.
                        sp.edit().putString("access_token", data.getString("access_token"))
                                .putString("mobile", data.getString("mem_mobile"))
                                .putString("password", pwd)
                                .putString("name", data.getString("student_name"))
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
                                .putInt("consume", data.getInt("consume"))
                                .putString("loginstate","yes")
                                .apply();
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes the current task's activities,
                        // so Back from HomeActivity cannot return to this form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 初始化年级popwindow
     */
    private void initWindow() {
        // Inflated with a null parent, each call creates a new, unattached view tree and new
        // RadioGroup instances.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_new_grade, null);
        mGradeGroupOne = (RadioGroup)view.findViewById(R.id.rg_freedata_gradeone);
        mGradeGroupTwo = (RadioGroup)view.findViewById(R.id.rg_freedata_gradetwo);
        mGradeGroupThree = (RadioGroup)view.findViewById(R.id.rg_freedata_gradethree);
        if (popupWindowGrade == null) {
            popupWindowGrade = new PopupWindow(getActivity());
        }
        // The background is cleared each time, before the new content is set.
        popupWindowGrade.setBackgroundDrawable(null);
        popupWindowGrade.setContentView(view);
        //设置默认check值
        setGradeRadioButton(grade);
        listener = new MyRadioGroupOnCheckedChangedListener();
        mGradeGroupOne.setOnCheckedChangeListener(listener);
        mGradeGroupTwo.setOnCheckedChangeListener(listener);
        mGradeGroupThree.setOnCheckedChangeListener(listener);
        popupWindowGrade.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindowGrade.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take input focus while it is shown.
        popupWindowGrade.setFocusable(true);
    }

    public void showAndDismiss() {
        // Toggles the popup: a showing popup is closed, otherwise it is shown below the grade
        // text.
        if (popupWindowGrade.isShowing()) {
            popupWindowGrade.dismiss();
        } else {
            popupWindowGrade.showAsDropDown(mGrade);
        }
    }
    /**
     * Grades 3 to 5 live in group one, 6 to 8 in group two and 9 in group three. Any other value
     * checks nothing and leaves the grade text as it was.
     */
    private void setGradeRadioButton(int grade) {
        switch (grade){
            case 3:
                mGradeGroupOne.check(R.id.thirdgrade);
                mGrade.setText("三年级");
                break;
            case 4:
                mGradeGroupOne.check(R.id.fourthgrade);
                mGrade.setText("四年级");
                break;
            case 5:
                mGradeGroupOne.check(R.id.fifthgrade);
                mGrade.setText("五年级");
                break;
            case 6:
                mGradeGroupTwo.check(R.id.sixthgrade);
                mGrade.setText("六年级");
                break;
            case 7:
                mGradeGroupTwo.check(R.id.seventhdgrade);
                mGrade.setText("初一");
                break;
            case 8:
                mGradeGroupTwo.check(R.id.eighthgrade);
                mGrade.setText("初二");
                break;
            case 9:
                mGradeGroupThree.check(R.id.ninthgrade);
                mGrade.setText("初三");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The two buttons are cleared against each other here by hand. Removing the listener
        // before unchecking the other button stops that uncheck from re-entering this method and
        // overwriting sex. For example, tapping female while male is checked silently unchecks
        // male and sets sex to 2.
        switch (buttonView.getId()){
            case R.id.rb_bindnew_male:
                mFemale.setOnCheckedChangeListener(null);
                mFemale.setChecked(false);
                mFemale.setOnCheckedChangeListener(this);
                sex = 1;
                break;
            case R.id.rb_bindnew_female:
                mMale.setOnCheckedChangeListener(null);
                mMale.setChecked(false);
                mMale.setOnCheckedChangeListener(this);
                sex = 2;
                break;
        }
    }

    /**
     * 选择年级监听
     */
    class MyRadioGroupOnCheckedChangedListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {


            switch (group.getId()) {
                case R.id.rg_freedata_gradeone:

                    // clearCheck reports a change to a group's listener. Detaching first keeps the
                    // cleared group from re-entering this handler, and re-attaching restores it
                    // for the next tap.
                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);
                    mGradeGroupThree.setOnCheckedChangeListener(null);
                    mGradeGroupThree.clearCheck();
                    mGradeGroupThree.setOnCheckedChangeListener(listener);
                    // Only ids from this group are matched. Any other id leaves grade unchanged
                    // and the popup open.
                    switch (checkedId){
                        case R.id.thirdgrade:
                            grade = 3;
                            mGrade.setText("三年级");
                            mGradeGroupOne.check(R.id.thirdgrade);
                            // Closing the popup on a pick means the next grade tap opens it again
                            // instead of toggling it shut.
                            popupWindowGrade.dismiss();
                            break;
                        case R.id.fourthgrade:
                            grade = 4;
                            mGrade.setText("四年级");
                            mGradeGroupOne.check(R.id.fourthgrade);
                            popupWindowGrade.dismiss();
                            break;
                        case R.id.fifthgrade:
                            grade = 5;
                            mGrade.setText("五年级");
                            mGradeGroupOne.check(R.id.fifthgrade);
                            popupWindowGrade.dismiss();
                            break;
                    }
                    break;
                case R.id.rg_freedata_gradetwo:
                    // Same detach, clear and re-attach order as above, here for groups one and
                    // three.
                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);
                    mGradeGroupThree.setOnCheckedChangeListener(null);
                    mGradeGroupThree.clearCheck();
                    mGradeGroupThree.setOnCheckedChangeListener(listener);
                    // Grades 6 to 8 are handled here, labelled in the middle-school form from
                    // grade 7 onward.
                    switch (checkedId){
                        case R.id.sixthgrade:
                            grade = 6;
                            mGrade.setText("六年级");
                            mGradeGroupTwo.check(R.id.sixthgrade);
                            popupWindowGrade.dismiss();
                            break;
                        case R.id.seventhdgrade:
                            grade = 7;
                            mGrade.setText("初一");
                            mGradeGroupTwo.check(R.id.seventhdgrade);
                            popupWindowGrade.dismiss();
                            break;
                        case R.id.eighthgrade:
                            grade = 8;
                            mGrade.setText("初二");
                            mGradeGroupTwo.check(R.id.eighthgrade);
                            popupWindowGrade.dismiss();
                            break;
                    }
                    break;
                case R.id.rg_freedata_gradethree:
                    // Group three holds only grade 9, so groups one and two are both cleared.
                    mGradeGroupOne.setOnCheckedChangeListener(null);
                    mGradeGroupOne.clearCheck();
                    mGradeGroupOne.setOnCheckedChangeListener(listener);
                    mGradeGroupTwo.setOnCheckedChangeListener(null);
                    mGradeGroupTwo.clearCheck();
                    mGradeGroupTwo.setOnCheckedChangeListener(listener);
                    switch (checkedId){
                        case R.id.ninthgrade:
                            // After this, bind sends student_grade=9.
                            grade = 9;
                            mGrade.setText("初三");
                            mGradeGroupThree.check(R.id.ninthgrade);
                            popupWindowGrade.dismiss();
                            break;
                    }
                    break;

            }
        }
    }
}
