/*
 * Fetches a list of category titles from a remote endpoint and shows one tab and one
 * ReadListFragment page per title. onCreate binds the views and opens the "qtkt" preferences. It
 * then builds the request URL from the stored access token and runs it through HttpUtils with a
 * ReadListCallback. The fragments and the pager adapter are created only in the success callback,
 * so the tabs stay empty until a response arrives. mTitles and mFragments share indexes, so tab
 * title i always belongs to page i.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.fragment.ReadListFragment;
import com.belravia.activity.inter.ReadListCallback;
import com.belravia.activity.model.ReadListBean;
import com.belravia.activity.utils.HttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class ReadListActivity extends BaseActivity {

    /**
     * Opened in initView and read in loadData, so initView has to run before initData.
     */
    private SharedPreferences sp;
    private String access_token;
    /**
     * Filled only in onResponse, in the same order as mTitles; the adapter reads it by position.
     */
    private ArrayList<Fragment> mFragments;
    private String[] mTitles;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_list);
        getWindow().setBackgroundDrawable(null);
        // Order matters: loadData needs sp and the pager views from initView, and setListener
        // needs mToolbar.
        initView();
        initData();
        setListener();
    }


    private void setListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //toolbar点击退出
                ReadListActivity.this.finish();
            }
        });
    }

    private void initData() {
        mFragments = new ArrayList<>();
        loadData();
    }

    private void loadData() {
        // With no stored token the default is null, and StringBuilder then appends the text "null"
        // into the query.
        access_token = sp.getString("access_token", null);
        // Always asks for page 1 at search_level A; with token abc the query ends in
        // ?access-token=abc&search_level=A&page=1.
        StringBuilder url = new StringBuilder()
                .append("https://api.morning-read.example/api/mornings/get-morning-list")
                .append("?")
                .append("access-token=")
                .append(access_token)
                .append("&")
                .append("search_level=")
                .append("A")
                .append("&")
                .append("page=")
                .append(1);
        HttpUtils.initOkhttp(url.toString(), this).execute(new ReadListCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A 401 in the error message is treated as the session having been taken by
                // another device: the user is sent to login and this screen closes. Any other
                // error only shows a network toast.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(getApplicationContext(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ReadListActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(ReadListBean response, int id) {
                // A null response leaves the pager without an adapter, so no tabs appear.
                if (response != null) {
                    // Copies the top-level list into mTitles; a list of three titles gives three
                    // fragments and three tabs.
                    mTitles = new String[response.getData().getTop_level_list().size()];
                    int i;
                    for (i = 0; i < response.getData().getTop_level_list().size(); i++) {
                        mTitles[i] = response.getData().getTop_level_list().get(i);
                    }

                    //创建Fragment
                    for (i = 0; i < mTitles.length; i++) {
                        ReadListFragment fragment = new ReadListFragment();
                        Bundle bundle = new Bundle();
                        // Each page learns its category only through the "key" argument.
                        bundle.putString("key", mTitles[i]);
                        fragment.setArguments(bundle);
                        mFragments.add(fragment);

                    }
                    //设置Tab和ViewPager建立关联
                    mTabLayout.setupWithViewPager(mViewPager);
                    mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getItem(int position) {
                            // Returns the pre-built fragment rather than creating one, so pages
                            // keep the arguments set above.
                            return mFragments.get(position);
                        }

                        @Override
                        public int getCount() {
                            return mFragments.size();
                        }

                        @Override
                        public CharSequence getPageTitle(int position) {
                            return mTitles[position];
                        }
                    });
                }
            }
        });
    }


    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mViewPager = (ViewPager) findViewById(R.id.vp_readlist_content);
        mTabLayout = (TabLayout) findViewById(R.id.tl_readlist_index);
        // Private preferences file shared by name with other screens that store access_token.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        // Cleared before setSupportActionBar so the action bar shows no text title.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
    }

}
