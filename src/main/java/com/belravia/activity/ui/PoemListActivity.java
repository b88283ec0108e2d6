/*
 * Builds a tabbed poem browser from one request: each top tag from the server gets a tab and a
 * PoemListFragment page, and a final "more" tab opens PoemSearchActivity instead. loadData fills
 * mTitles, creates one fragment per title slot carrying the whole response data and its index, and
 * stores the tag count in preferences. It then hands the titles and fragments to the tab bar and
 * pager. The tab listener keeps tagindex as the last real tab so the bar can return to it when
 * "more" is tapped. Errors show a toast, and a 401 sends the user to LoginActivity.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belravia.R;
import com.belravia.activity.adapter.MyPagerAdapter;
import com.belravia.activity.fragment.PoemListFragment;
import com.belravia.activity.inter.PoemListCallback;
import com.belravia.activity.model.PoemListBean;
import com.belravia.activity.utils.ControlScrollViewPager;
import com.belravia.activity.utils.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PoemListActivity extends BaseActivity {

    private Toolbar toolbar;
    private SegmentTabLayout tablayout;
    private ControlScrollViewPager viewpager;
    private ArrayList<Fragment> mFragments;
    private MyPagerAdapter mAdapter;
    /**
     * Top tag names plus one trailing slot for the "more" label.
     */
    private String[] mTitles ;
    private String access_token;
    private SharedPreferences sp;
    /**
     * Last selected real tab; the tab bar returns to it when the more tab is tapped.
     */
    private int tagindex=0;
    /**
     * Extra tags handed to the search page when the more tab is tapped.
     */
    private List<PoemListBean.DataBean.MoreTagListBean> more_tag_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poem_list);
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        setListener();
    }

    private void initData() {
        mFragments=new ArrayList<>();
          loadData();
    }

    private void loadData(){
        access_token = sp.getString("access_token", null);
        String path = String.format("https://api.poem.example/api/poems/get-poem-list?access-token=%s", access_token);
        HttpUtils.initOkhttp(path, this).execute(new PoemListCallback(this) {

            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.getMessage() != null && e.getMessage().contains("401")){
                    Toast.makeText(getApplicationContext(),"该账号在其他应用设备上已登录,请重新登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(PoemListActivity.this,LoginActivity.class));
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),"当前网络不可用，请检查您的网络后再尝试",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onResponse(PoemListBean response, int id) {
                // Nothing is built when the response or its top tag list is null, so the tab bar
                // and pager keep no data.
                if (response == null||response.getData().getTop_tag_list()==null) return;
                // one extra title slot for the trailing "more" tab
                mTitles=new String[response.getData().getTop_tag_list().size()+1];
                for (int i=0;i<response.getData().getTop_tag_list().size();i++){
                    mTitles[i]=response.getData().getTop_tag_list().get(i).getTag_show_name();
                }
                PoemListFragment fragment;
                // Runs over mTitles.length, so the more slot also gets a fragment, with index
                // equal to the top tag count. Example: 4 top tags give 5 titles and 5 fragments
                // with indices 0 to 4.
                for (int i=0;i<mTitles.length;i++){
                    fragment=new PoemListFragment();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("data", response.getData());
                    bundle.putInt("index",i);
                    fragment.setArguments(bundle);
                    mFragments.add(fragment);
                }
                more_tag_list = response.getData().getMore_tag_list();
                // Saves the number of top tags, title count minus the more slot, under "totletag";
                // with 4 top tags that is 4.
                sp.edit().putInt("totletag",mTitles.length-1).apply();
                mAdapter = new MyPagerAdapter(getSupportFragmentManager(),mFragments,mTitles);
                // The more label fills the last slot before setTabData, so the tab bar shows it as
                // the final tab.
                mTitles[response.getData().getTop_tag_list().size()]="更多";
                 tablayout.setTabData(mTitles);
                 viewpager.setAdapter(mAdapter);
            }
        });
    }
    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // the last tab opens the search page and keeps the previous tab selected
                if (position==mTitles.length-1){
                    tablayout.setCurrentTab(tagindex);
                    Intent intent = new Intent(PoemListActivity.this, PoemSearchActivity.class);
                    Bundle bundle=new Bundle();
                    // The list is cast to Serializable to fit in the bundle, and goes under key
                    // "data" inside the "bundle" extra.
                    bundle.putSerializable("data", (Serializable) more_tag_list);
                    intent.putExtra("bundle",bundle);
                    startActivity(intent);
                }else {
                    tagindex=position;
                    // For every tab except the last, the tab position equals the pager page index.
                    viewpager.setCurrentItem(position);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    private void initView() {
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        viewpager= (ControlScrollViewPager) findViewById(R.id.viewpager);
        tablayout= (SegmentTabLayout) findViewById(R.id.tablayout);
    }
}
