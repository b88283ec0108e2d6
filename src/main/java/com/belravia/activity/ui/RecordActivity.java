/*
 * Lists the signed-in user's submitted feedback as two-line rows of content and submit time.
 * onCreate binds an adapter to mData and calls loadData. loadData fetches the entries with the
 * stored token and refills mData in place. A 401 error sends the user back to login.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.utils.HttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：反馈记录列表（反馈内容和提交时间）
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBack;
    private ListView mListView;
    private TextView mEmpty;
    private List<Map<String, String>> mData;
    private SimpleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        mBack = (TextView) findViewById(R.id.tv_record_back);
        mListView = (ListView) findViewById(R.id.lv_record_content);
        mEmpty = (TextView) findViewById(R.id.tv_record_empty);
        mData = new ArrayList<>();
        // Each map's content and addtime keys fill text1 and text2 of the built-in two-line row.
        // The adapter holds mData itself, so later edits to the list appear after
        // notifyDataSetChanged.
        mAdapter = new SimpleAdapter(this, mData, android.R.layout.simple_list_item_2,
                new String[]{"content", "addtime"}, new int[]{android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(mAdapter);
        // The empty text shows whenever mData has no rows, including before the first response
        // arrives.
        mListView.setEmptyView(mEmpty);
        mBack.setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        // If no token is stored, the null default is written into the query as the text null.
        String path = String.format("https://api.edu-app.example/api/suggests/lists?access-token=%s", sp.getString("access_token", null));
        HttpUtils.initOkhttp(path, this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A 401 is detected only by that number appearing in the exception message, and it
                // is treated as another device having taken the session.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    toast("该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(RecordActivity.this, LoginActivity.class));
                    finish();
                } else {
                    toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    // Cleared before refilling so a repeated load does not duplicate rows. A
                    // JSONException partway through leaves the rows added so far in mData without
                    // notifying the adapter.
                    mData.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        map.put("content", item.getString("content"));
                        map.put("addtime", item.getString("addtime"));
                        mData.add(map);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, so any click closes the screen.
        finish();
    }
}
