/*
 * Shows one poem: title, content, a dynasty-and-author line, tags, and a list of appreciation
 * entries. onCreate binds the views, creates the adapter over mData and sends a single request
 * keyed by the "id" extra, with the swipe layout's spinner running until a reply arrives. On
 * success process fills the views and stores the data. When the poem has a real author id, it also
 * turns the author name into a green link that opens PoemAuthorActivity for that author. On error
 * a toast is shown, and a 401 sends the user to LoginActivity.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.PoemDetailAdapter;
import com.belravia.activity.inter.PoemDetailCallback;
import com.belravia.activity.model.PoemDetailBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PoemDetailActivity extends BaseActivity {
    private TextView mTag;
    private TextView mContent;
    private TextView mAuthor;
    private TextView mTitle;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private String id;
    private PoemDetailAdapter mAdapter;
    private List<PoemDetailBean.DataBean.AppreciateListBean> mData;
    private String access_token;
    private SharedPreferences sp;
    private TextView mToolbarTitle;
    /**
     * Holds the launch intent first, then is reused for the intent that opens the author page.
     */
    private Intent intent;
    /**
     * Set by process; MyClickableSpan reads the author id from it when the name is tapped.
     */
    private PoemDetailBean.DataBean data;
    /**
     * Used only as a loading spinner here: no refresh listener is set, and it is disabled after
     * the first reply.
     */
    private SwipeRefreshLayout swipeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poem_detail);
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(16).setDividerColor(ContextCompat.getColor(this, R.color.color_grey_f2f2f2)));
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        recyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initData() {
        intent = getIntent();
        id=intent.getStringExtra("id");
        mData = new ArrayList<>();
        mAdapter = new PoemDetailAdapter(R.layout.item_poemdetail, mData);
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.greenline_30b282));
        refreshContent();
    }

    private void refreshContent() {
        // The spinner starts before the request; both onError and onResponse turn it off.
        swipeLayout.setRefreshing(true);
        access_token = sp.getString("access_token", null);
        String path = String.format("https://api.poem.example/api/poems/get-poem-info?access-token=%s&poem_id=%s", access_token, id);
        HttpUtils
                .initOkhttp(path, this)
                .execute(new PoemDetailCallback(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            swipeLayout.setRefreshing(false);
                            // A "401" anywhere in the exception message is read as the session
                            // being used on another device: the user is told, login opens and this
                            // screen closes.
                            if (e.getMessage() != null && e.getMessage().contains("401")) {
                                Toast.makeText(getApplicationContext(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(PoemDetailActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception error){

                        }
                    }

                    @Override
                    public void onResponse(PoemDetailBean response, int id) {
                        swipeLayout.setRefreshing(false);
                        // Disabled before the null check, so even a null reply stops further
                        // pull-to-refresh.
                        swipeLayout.setEnabled(false);
                        if (response == null) return;
                        process(response);

                    }
                });
    }

    private void process(PoemDetailBean response) {
           data = response.getData();
        mToolbarTitle.setText(data.getPoem_title());
           mTitle.setText(data.getPoem_title());
           mContent.setText(data.getPoem_content());
           // With dynasty D and author A the text is "【D】A", so the author name is always the tail
           // of the string. For example, a 2-character name in a 6-character text gets spans from
           // 4 to 6.
           String text="【"+data.getPoem_dynasty()+"】"+data.getPoem_author();
          // author id "0" has no author page, so the name is not clickable
          if ("0".equals(data.getPoem_author_id())){
               mAuthor.setText(text);
          }else {
              SpannableString spn = new SpannableString(text);
              MyClickableSpan myClickableSpan = new MyClickableSpan();
              spn.setSpan(myClickableSpan, text.length()-data.getPoem_author().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              spn.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.greenline_30b282)),text.length()-data.getPoem_author().length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              mAuthor.setText(spn);
              // Without LinkMovementMethod the ClickableSpan would not receive taps.
              mAuthor.setMovementMethod(LinkMovementMethod.getInstance());
          }
           // Joins tag names with a full-width comma and no trailing separator, e.g. tags a, b, c
           // give "a，b，c"; with no tags mTag keeps whatever text the layout gave it.
           StringBuffer stringBuffer=new StringBuffer();
        if (data.getTag_list().size()!=0){
           for (int i=0;i<data.getTag_list().size();i++){
               if(i==data.getTag_list().size()-1){
              stringBuffer.append(data.getTag_list().get(i).getTag_show_name());
               }else {
                   stringBuffer.append(data.getTag_list().get(i).getTag_show_name()+"，");
               }
           }
            mTag.setText(stringBuffer.toString());
        }
           // An empty appreciation list leaves the adapter untouched.
           if (response.getData().getAppreciate_list().size()==0) return;
           // Appends to mData, the list the adapter was built over, then notifies it.
           mData.addAll(response.getData().getAppreciate_list());
           mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        mTag = (TextView) findViewById(R.id.tv_poemdetail_tag);
        mContent = (TextView) findViewById(R.id.tv_poemdetail_content);
        mAuthor = (TextView) findViewById(R.id.tv_poemdetail_author);
        mTitle = (TextView) findViewById(R.id.tv_poemdetail_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle= (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        swipeLayout= (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
    }
    /**
     * Overrides updateDrawState without calling super, so only the underline setting applies; the
     * green colour comes from the ForegroundColorSpan set on the same range.
     */
    class MyClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {

            ds.setUnderlineText(false);

        }

        @Override
        public void onClick(View widget) {
           // The author id comes from data, which process sets before the span is attached.
           intent=new Intent(PoemDetailActivity.this, PoemAuthorActivity.class);
            intent.putExtra("authorid",data.getPoem_author_id());
            startActivity(intent);
        }
    }
}
