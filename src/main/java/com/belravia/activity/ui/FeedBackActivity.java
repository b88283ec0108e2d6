/*
 * Sends a problem report typed by the user to the suggestions endpoint, using the stored access
 * token, and opens RecordActivity on request. Blank input is rejected with a message and nothing
 * is sent.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.utils.HttpUtils;

import java.io.IOException;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvOne;
    private Button mBtFeedBackRecord;
    private TextView mBack;
    private EditText mEditTextProblem;
    private Button mBtCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        setListener();
    }

    private void setListener() {
        mIvOne.setOnClickListener(this);
        mBtFeedBackRecord.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBtCommit.setOnClickListener(this);
    }

    private void initView() {
        mIvOne = (ImageView) findViewById(R.id.iv_feedback_picone);
        mBtFeedBackRecord = (Button) findViewById(R.id.bt_feedback_queryrecord);
        mBack = (TextView) findViewById(R.id.tv_feedback_back);
        mEditTextProblem = (EditText) findViewById(R.id.et_feedback_problem);
        mBtCommit = (Button) findViewById(R.id.bt_feedback_commit);
    }

    @Override
    public void onClick(View v) {
        if(v!=null){
            switch (v.getId()) {
                case R.id.tv_feedback_back:
                    finish();
                    break;

                case R.id.bt_feedback_commit:
                    try {
                        // The text is trimmed first, so input of only spaces counts as empty.
                        String problem = mEditTextProblem.getText().toString().trim();
                        if(!TextUtils.isEmpty(problem)){
                            SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
                            String access_token = sp.getString("access_token", null);
                            // feedback is called directly on this thread. The success message and
                            // the clearing of the field run only if it returns without an
                            // IOException, which is only logged.
                            HttpUtils.feedback(String.format("https://api.exam-app.example/api/suggests/submits?access-token=%s",access_token),problem);
                            toast("提交成功", Toast.LENGTH_SHORT);
                            mEditTextProblem.setText("");
                        }else{
                            toast("反馈信息不能为空", Toast.LENGTH_SHORT);
                            return;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.bt_feedback_queryrecord:
                    startActivity(new Intent(this,RecordActivity.class));
                    break;
                default:
                    break;
            }
        }

    }
}
