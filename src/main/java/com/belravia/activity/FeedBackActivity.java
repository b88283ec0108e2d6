/*
 * Collects a text problem report and posts it with HttpUtils.feedback, sending the stored access
 * token as a query parameter. The back label closes the screen, and the record button opens
 * RecordActivity. Input is trimmed first, so whitespace-only text counts as empty and gets a
 * warning toast instead of a request. After a successful submit the field is cleared; an
 * IOException is only printed, so the text stays and no toast appears.
 */
package com.belravia.activity;

import android.content.Context;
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

/**
 * 反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBack;
    private ImageView mIvOne;
    private Button mBtFeedBackRecord;
    private Button mBtCommit;
    private EditText mEditTextProblem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        setListener();
    }

    /**
     * All four interactive views share this activity as listener; onClick dispatches on the view
     * id.
     */
    private void setListener() {
        mIvOne.setOnClickListener(this);
        mBtFeedBackRecord.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBtCommit.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void initView(){
        mIvOne = (ImageView)findViewById(R.id.iv_feedback_picone);
        mBtFeedBackRecord = (Button)findViewById(R.id.bt_feedback_queryrecord);
        mBack = (TextView) findViewById(R.id.tv_feedback_back);
        mEditTextProblem = (EditText) findViewById(R.id.et_feedback_problem);
        mBtCommit = (Button) findViewById(R.id.bt_feedback_commit);
    }

    /**
     * 设置点击事件
     */
    @Override
    public void onClick(View view) {
        if (view != null){
            switch (view.getId()){
                case R.id.tv_feedback_back:
                    finish();
                    break;
                case R.id.bt_feedback_queryrecord:
                    startActivity(new Intent(this,RecordActivity.class));
                    break;
                case R.id.bt_feedback_commit:
                    try {
                        // Trimming turns input such as "   " into "", which then fails the isEmpty
                        // check below.
                        String problem = mEditTextProblem.getText().toString().trim();
                        if (!TextUtils.isEmpty(problem)){
                            SharedPreferences sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
                            // If no token has been stored, the default is null, and the %s in
                            // String.format renders it as the text null.
                            String access_token = sp.getString("access_token", null);
                            String uri = String.format("https://api.school-app.example/api/suggests/submits?access-token=%s", access_token);
                            // The submit finishes before the success toast and the field reset
                            // run; if it throws IOException, both of those lines are skipped.
                            HttpUtils.feedback(uri,problem);
                            Toast.makeText(this,"提交成功",Toast.LENGTH_SHORT).show();
                            mEditTextProblem.setText("");
                        }else {
                            Toast.makeText(this,"反馈信息不能为空",Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }
}
