/*
 * Shows one article and its comments. A header view holds the title, subject name, date, an
 * auto-playing ad banner, five share icons and a WebView with the article body, and a RecyclerView
 * below it lists the comments through SubjectDetailAdapter. onCreate runs initView, initData,
 * setData and setListener in that order, and initData's loadData starts three separate requests:
 * article info, ads and the first comment page. Their callbacks fill the header, the banner list
 * and mData. mData is one flat list of row beans told apart by item type, so the fields x, page,
 * totalPage and type track how far each comment block has been expanded. Posting a comment,
 * switching the comment type and toggling the collect box each send their own request and then
 * rebuild or adjust that list.
 */
package com.belravia.activity.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.BasePagerAdapter;
import com.belravia.activity.adapter.SubjectDetailAdapter;
import com.belravia.activity.inter.AdverBeanCallback;
import com.belravia.activity.inter.CommentBeanCallback;
import com.belravia.activity.inter.JSBridge;
import com.belravia.activity.inter.SubjectDetailBeanCallback;
import com.belravia.activity.model.AdverBean;
import com.belravia.activity.model.CommentBean;
import com.belravia.activity.model.SubjectDetailBean;
import com.belravia.activity.utils.CommentWatcher;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *@页面功能描述：专题详情
 */
public class SubjectDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SubjectDetailAdapter.SubjectTypeCallBack {

    private TextView mTitle;
    private ImageView mBack;
    private CheckBox mCollect;
    private ImageView mShare;
    private TextView mTvMessage;
    private ImageView mMessage;
    private TextView mSend;
    private EditText mEtComment;

    /**
     * The full page built by processData from a style block and the article body; it is what was
     * last handed to the WebView.
     */
    private String html;
    private SharedPreferences sp;
    /**
     * Read once in initView from the qtkt preferences. When no token is stored this stays null,
     * and String.format then writes the text null into every request URL.
     */
    private String access_token;
    /**
     * Ad beans behind the banner. The banner click handler indexes this list by the clicked page,
     * so its order has to match the image URLs in list.
     */
    private List<AdverBean> mAdverBeanList;
    /**
     * Backing list of every row below the header. Type 1 is the my-comments label, type 3 the
     * expand row of that block, and type 4 a copied all-comments entry. Type 2 is a row that opens
     * the all-comments part, or stands alone when there are none, and type 5 is the paging footer.
     * Adapter positions are one higher than indexes here because of the header view.
     */
    private List<CommentBean.DataBean.MeBean.CommentsBean> mData;
    private SubjectDetailAdapter mAdapter;
    /**
     * Trimmed text of the comment box, captured in onClick just before sendComment clears the box.
     */
    private String content;
    /**
     * Article id from the launching Intent; it is sent with every article, comment and collect
     * request.
     */
    private String id;
    private String title;
    private String intro;
    /**
     * Banner image URLs, one per ad bean. BasePagerAdapter was built around this same instance, so
     * it is cleared and refilled in place rather than replaced.
     */
    private List<String> list;
    private BasePagerAdapter adapter;
    private WebView mWebview;
    private InputMethodManager imm;
    private RecyclerView mRecyclerView;
    private View headerView;
    private TextView mHeaderTitle;
    private TextView mHeaderDate;
    private TextView mHeaderSubject;
    private RollPagerView mViewPager;
    private ImageView mIvWechatFriends;
    private ImageView mIvWechat;
    private ImageView mIvQQFriends;
    private ImageView mIvQQOrz;
    private ImageView mIvWebo;
    /**
     * Link for the share card, taken from the article reply in processData.
     */
    private String share_url;
    /**
     * Page of the all-comments list last requested, starting at 1. sendComment and getSubjectType
     * set it back to 1 so the next reply clears mData.
     */
    private int page = 1;
    /**
     * Page count reported by the server, refreshed from every comment-list reply that carries
     * comments; the type 5 footer compares page with it.
     */
    private int totalPage;
    /**
     * Own-comment part of the last comment-list reply; the type 3 click handler expands the block
     * from its full comment list without another request.
     */
    private CommentBean.DataBean.MeBean me;
    /**
     * Number of me's comments currently in mData. Each first-page reply inserts only the first
     * one, so x becomes 1, and each expand click adds up to five more.
     */
    private int x = 0;
    /**
     * Comment-list type sent as the type query parameter; it starts at 1 and getSubjectType
     * replaces it with the value the adapter reports.
     */
    private int type = 1;
    /**
     * Share payload, built lazily in onClick. processData sets it to null so the next click
     * rebuilds it from the latest reply.
     */
    private UMWeb web;
    /**
     * Scratch bean reused while building rows. Each add inserts the current object, and a fresh
     * one is created for the next row, so earlier rows are never changed by later ones.
     */
    private CommentBean.DataBean.MeBean.CommentsBean commentsBean;
    /**
     * Total comment count from the server, shown in mTvMessage.
     */
    private int totalNum;
    private FloatingMenuButton fab;
    private String actionbartitle;
    /**
     * Entries of the all-comments page last received; setAllComment and loadMore convert them into
     * type 4 rows.
     */
    private List<CommentBean.DataBean.AllBean.CommentsBeanX> commentsBeanXes;
    private CommentBean.DataBean.MeBean.CommentsBean commentsX;
    /**
     * Display name of the platform in the last share callback. A platform outside the five mapped
     * cases keeps the previous value.
     */
    private String plat_form;

    /**
     * The four steps depend on this order. initView reads the Intent and token and finds the
     * views. initData builds the adapters around those views and starts the requests. setData
     * attaches the adapters. setListener hooks up mAdapter, which exists only after initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_detail);
        initView();
        initData();
        setData();
        setListener();
    }

    /**
     * Sends the bar buttons and the five share icons to onClick, then installs the row, focus,
     * text and banner listeners. mAdapter and mViewPager must already exist.
     */
    private void setListener() {
        mBack.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mIvQQFriends.setOnClickListener(this);
        mIvWechatFriends.setOnClickListener(this);
        mIvWebo.setOnClickListener(this);
        mIvQQOrz.setOnClickListener(this);
        mIvWechat.setOnClickListener(this);
        // Row clicks act on the two expand rows only. Type 3 reveals more of the user's own
        // comments from me, which is already in memory, while type 5 asks the server for the next
        // all-comments page. Position is an index into mData, so the header offset is added only
        // when notifying the adapter.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mData.get(position).getItemType() == 3) {
                    // Worked case with 12 own comments. x starts at 1, and the clicks insert
                    // comments 1 to 5, then 6 to 10, then 11 alone, moving x to 6, 11 and 16. The
                    // third click also turns the expand row into the all-loaded text, and a fourth
                    // click only shows the toast.
                    if (x < me.getComments().size()) {
                        int minSize = getMinSize(x + 5, me.getComments().size());
                        //当剩余评论数不足5条时，直接加载余下全部内容
                        for (int i = x; i < minSize; i++) {
                            // Own comment i goes to index i + 1 because index 0 holds the type 1
                            // label; that is adapter position i + 2 once the header view is
                            // counted.
                            mData.add(i + 1, me.getComments().get(i));
                            mAdapter.notifyItemInserted(i + 2);
                        }
                        // x can pass the comment count, for example 11 to 16 with 12 comments; the
                        // check below and the outer test use >= and <, so any overshoot reads as
                        // fully expanded.
                        x = x + 5;
                        if (x >= me.getComments().size()) {
                            // With all n own comments in place, the type 3 row sits at index n +
                            // 1, after the label and the n comments, which is adapter position n +
                            // 2.
                            mData.get(me.getComments().size() + 1).setContent("已加载全部");
                            mAdapter.notifyItemChanged(me.getComments().size() + 2);
                        }
                    } else {
                        //已加载全部
                        Toast.makeText(SubjectDetailActivity.this, "已加载全部", Toast.LENGTH_SHORT).show();
                    }
                } else if (mData.get(position).getItemType() == 5) {
                    // page starts at 1, so with totalPage 3 the first click loads page 2. The
                    // second click relabels the footer and loads page 3, and a third click only
                    // shows the toast.
                    if (page == totalPage) {
                        Toast.makeText(SubjectDetailActivity.this, "已加载全部", Toast.LENGTH_SHORT).show();
                    } else {
                        // page is raised before loadMore because loadMore formats its current
                        // value into the request URL.
                        page++;
                        if (page == totalPage) {
                            // The type 5 footer is always the last item in mData; the header
                            // view puts it at adapter position mData.size().
                            mData.get(mData.size() - 1).setContent("已加载全部");
                            mAdapter.notifyItemChanged(mData.size());
                        }
                        loadMore();
                    }
                } else if (mData.get(position).getItemType() == 4) {
                }
            }
        });

        // While the comment box has focus, the send button replaces the message, collect and share
        // controls and the comment count; losing focus swaps them back.
        mEtComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSend.setVisibility(View.VISIBLE);
                    mMessage.setVisibility(View.GONE);
                    mCollect.setVisibility(View.GONE);
                    mShare.setVisibility(View.GONE);
                    mTvMessage.setVisibility(View.GONE);
                } else {
                    mSend.setVisibility(View.GONE);
                    mMessage.setVisibility(View.VISIBLE);
                    mCollect.setVisibility(View.VISIBLE);
                    mShare.setVisibility(View.VISIBLE);
                    mTvMessage.setVisibility(View.VISIBLE);
                }
            }
        });
        // CommentWatcher receives the box, the number 200 and this activity; how it uses them is
        // decided in that class.
        mEtComment.addTextChangedListener(new CommentWatcher(mEtComment, 200, this));
        // The ad's cate picks the target. A value of 0 opens SubjectActivity with the whole
        // serialized bean and flag 2, and any other value opens RecordPlayActivity with the ad's
        // href and flag 3.
        mViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (mAdverBeanList.get(position).cate == 0) {
                    Intent intent = new Intent(SubjectDetailActivity.this, SubjectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("adver", mAdverBeanList.get(position));
                    intent.putExtra("flag", 2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intentPlay = new Intent(SubjectDetailActivity.this, RecordPlayActivity.class);
                    intentPlay.putExtra("url", mAdverBeanList.get(position).href);
                    intentPlay.putExtra("flag", 3);
                    startActivity(intentPlay);
                }

            }
        });
    }

    /**
     * Fetches the all-comments page currently in page, for the current type, and splices its
     * entries in before the type 5 footer so the footer stays last. Unlike the first-page
     * handlers, it never clears mData or touches the own-comment block, and it takes a new
     * totalPage from the reply.
     */
    private void loadMore() {
        HttpUtils.initOkhttp(String.format("https://app.example/api/articles/comment-list?access-token=%s&article_id=%s&page=%d&type=%d", access_token, id, page, type), this).execute(new CommentBeanCallback(SubjectDetailActivity.this) {
                                                                                                                               @Override
                                                                                                                               public void onError(Call call, Exception e, int id) {
                                                                                                                                   // An error message containing 401 is treated as a
                                                                                                                                   // lost session: the user is sent to LoginActivity
                                                                                                                                   // and this screen closes. Any other error only shows
                                                                                                                                   // a network toast. The other request handlers in
                                                                                                                                   // this class split errors the same way.
                                                                                                                                   if (e.getMessage() != null && e.getMessage().contains("401")) {
                                                                                                                                       Toast.makeText(SubjectDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                                                                                                                       startActivity(new Intent(SubjectDetailActivity.this, LoginActivity.class));
                                                                                                                                       finish();
                                                                                                                                   } else {
                                                                                                                                       Toast.makeText(SubjectDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                                                                                                                                   }
                                                                                                                               }

                                                                                                                               @Override
                                                                                                                               public void onResponse(CommentBean response, int id) {
                                                                                                                                   if (response != null) {
                                                                                                                                       CommentBean.DataBean.AllBean all = response.getData().getAll();
                                                                                                                                       if (all != null) {
                                                                                                                                           totalPage = all.getTotalPage();
                                                                                                                                           commentsBeanXes = all.getComments();
                                                                                                                                           for (int j = 0; j < commentsBeanXes.size(); j++) {
                                                                                                                                               // Entries arrive as CommentsBeanX and are copied
                                                                                                                                               // field by field into type 4 row beans, so one list
                                                                                                                                               // type can hold every row.
                                                                                                                                               commentsX = new CommentBean.DataBean.MeBean.CommentsBean(4);
                                                                                                                                               commentsX.setId(commentsBeanXes.get(j).getId());
                                                                                                                                               commentsX.setContent(commentsBeanXes.get(j).getContent());
                                                                                                                                               commentsX.setThumb_up(commentsBeanXes.get(j).getThumb_up());
                                                                                                                                               commentsX.setCreated_at(commentsBeanXes.get(j).getCreated_at());
                                                                                                                                               commentsX.setStudent_name(commentsBeanXes.get(j).getStudent_name());
                                                                                                                                               commentsX.setStudent_head_image(commentsBeanXes.get(j).getStudent_head_image());
                                                                                                                                               commentsX.setIsThumbUp(commentsBeanXes.get(j).getIsThumbUp());
                                                                                                                                               // Inserting at size - 1 keeps the footer last. After
                                                                                                                                               // the add, the new row is at index size - 2, which
                                                                                                                                               // is adapter position size - 1 once the header view
                                                                                                                                               // is counted.
                                                                                                                                               mData.add(mData.size() - 1, commentsX);
                                                                                                                                               mAdapter.notifyItemInserted(mData.size() - 1);
                                                                                                                                           }
                                                                                                                                       }
                                                                                                                                   }
                                                                                                                               }
                                                                                                                           }
        );
    }


    /**
     * Returns the smaller of the two values and is used to stop an expand step at the end of the
     * own-comment list; for example, (6, 12) gives 6 and (16, 12) gives 12.
     */
    private int getMinSize(int start, int size) {
        return start <= size ? start : size;
    }

    /**
     * The header is added before the adapter is attached, so the article header is adapter
     * position 0 and every mData row is shifted down by one.
     */
    private void setData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Rows are separated by a 2-wide divider in a light grey.
        mRecyclerView.addItemDecoration(new ItemDivider().setDividerWith(2).setDividerColor(Color.parseColor("#f2f2f2")));

        mAdapter.addHeaderView(headerView);
        mViewPager.setAdapter(adapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The lists must exist before the adapters, because both adapters are built around these very
     * list instances and later updates change them in place. loadData runs last, once mAdapter and
     * adapter are ready for its callbacks.
     */
    private void initData() {
        mData = new ArrayList<>();
        list = new ArrayList<>();
        mAdverBeanList = new ArrayList<>();
        adapter = new BasePagerAdapter(mViewPager, list);
        mAdapter = new SubjectDetailAdapter(mData, this, this);
        loadData();
    }

    /**
     * Starts three requests at once: the article body, the banner ads and page `page` of the
     * comment list. Their replies can arrive in any order, and each one only touches its own part
     * of the screen. sendComment calls this again after resetting page and x.
     */
    private void loadData() {

        HttpUtils.initOkhttp(String.format("https://app.example/api/articles/info?access-token=%s&article_id=%s", access_token, id), this).execute(new SubjectDetailBeanCallback(SubjectDetailActivity.this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(SubjectDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SubjectDetailActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(SubjectDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(SubjectDetailBean response, int id) {
                // processData fills the header views and the WebView, and notifyDataSetChanged
                // then redraws the list so the header shows them.
                processData(response);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Ads are requested with site 2 and carry no token.
        HttpUtils.initOkhttp(String.format("https://app.example/api/articles/ad?site=%d", 2), this).execute(new AdverBeanCallback(SubjectDetailActivity.this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(SubjectDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SubjectDetailActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(SubjectDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(List<AdverBean> response, int id) {
                if (response != null) {
                    // Beans are appended here, while list below is cleared and rebuilt, so the
                    // image list reflects this reply alone.
                    mAdverBeanList.addAll(response);
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) {
                        int width = wm.getDefaultDisplay().getWidth();
                        // The banner keeps a 5:2 shape: a display 1080 pixels wide gives a height
                        // of 1080 * 2 / 5 = 432 pixels.
                        int height = width * 2 / 5;
                        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                        params.height = height;
                        mViewPager.setLayoutParams(params);
                    }
                    if (response != null) {
                        list.clear();
                        for (int i = 0; i < response.size(); i++) {
                            list.add(response.get(i).file_url);
                        }
                    }
                    // The pager adapter shares list, so notifying it is enough to show the new
                    // images.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Fetches page `page` of the chosen comment type; on first start that is page 1 of type 1.
        HttpUtils.initOkhttp(String.format("https://app.example/api/articles/comment-list?access-token=%s&article_id=%s&page=%d&type=%d", access_token, id, page, type), this).execute(new CommentBeanCallback(SubjectDetailActivity.this) {
                                                                                                                               @Override
                                                                                                                               public void onError(Call call, Exception e, int id) {
                                                                                                                                   if (e.getMessage() != null && e.getMessage().contains("401")) {
                                                                                                                                       Toast.makeText(SubjectDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                                                                                                                       startActivity(new Intent(SubjectDetailActivity.this, LoginActivity.class));
                                                                                                                                       finish();
                                                                                                                                   } else {
                                                                                                                                       Toast.makeText(SubjectDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                                                                                                                                   }
                                                                                                                               }

                                                                                                                               @Override
                                                                                                                               public void onResponse(CommentBean response, int id) {
                                                                                                                                   // A first-page reply replaces the whole list.
                                                                                                                                   // Resetting page to 1 before loadData is what makes
                                                                                                                                   // a reload start from an empty mData.
                                                                                                                                   if (page == 1) {
                                                                                                                                       mData.clear();
                                                                                                                                   }
                                                                                                                                   if (response != null) {
                                                                                                                                       // me is replaced by every reply, and the type 3
                                                                                                                                       // handler later counts x against this new list.
                                                                                                                                       me = response.getData().getMe();
                                                                                                                                       if (me != null) {
                                                                                                                                           // The own-comment block is built only when there is
                                                                                                                                           // at least one own comment. It holds the label row,
                                                                                                                                           // the first comment and a type 3 row. That row says
                                                                                                                                           // all is loaded when the first comment is the only
                                                                                                                                           // one, and offers more otherwise.
                                                                                                                                           if (me.getComments().size() != 0) {
                                                                                                                                               commentsBean = new CommentBean.DataBean.MeBean.CommentsBean(1);
                                                                                                                                               commentsBean.setContent("我的评论");
                                                                                                                                               mData.add(commentsBean);
                                                                                                                                               mData.add(me.getComments().get(0));
                                                                                                                                               // x++ gives 1 only when x was 0. It is 0 from its
                                                                                                                                               // initializer on first start, and sendComment sets
                                                                                                                                               // it to 0 before reloading.
                                                                                                                                               x++;
                                                                                                                                               commentsBean = new CommentBean.DataBean.MeBean.CommentsBean(3);
                                                                                                                                               if (1 == me.getComments().size()) {
                                                                                                                                                   commentsBean.setContent("已加载全部");
                                                                                                                                               } else {
                                                                                                                                                   commentsBean.setContent("查看更多");
                                                                                                                                               }
                                                                                                                                               mData.add(commentsBean);
                                                                                                                                           }
                                                                                                                                       }
                                                                                                                                       CommentBean.DataBean.AllBean all = response.getData().getAll();
                                                                                                                                       if (all != null) {
                                                                                                                                           // Totals and the all-comments block are taken only
                                                                                                                                           // from a non-empty reply, and mTvMessage shows the
                                                                                                                                           // total count.
                                                                                                                                           if (all.getComments().size() != 0) {
                                                                                                                                               totalPage = all.getTotalPage();
                                                                                                                                               totalNum = all.getTotalNum();
                                                                                                                                               mTvMessage.setText(totalNum + "");
                                                                                                                                               commentsBeanXes = all.getComments();
                                                                                                                                               setAllComment(all);

                                                                                                                                           }
                                                                                                                                       }
                                                                                                                                       // A type 2 row alone stands in for an empty or
                                                                                                                                       // missing comment section.
                                                                                                                                       if (all == null || all.getComments().size() == 0) {
                                                                                                                                           commentsX = new CommentBean.DataBean.MeBean.CommentsBean(2);
                                                                                                                                           mData.add(commentsX);
                                                                                                                                       }
                                                                                                                                       // mData was rebuilt wholesale, so a full refresh is
                                                                                                                                       // used instead of item notifications.
                                                                                                                                       mAdapter.notifyDataSetChanged();
                                                                                                                                   }
                                                                                                                               }
                                                                                                                           }
        );

    }

    /**
     * Appends the all-comments block: a type 2 row, one type 4 row per entry, then the type 5
     * footer. commentsBeanXes must already hold all.getComments(), as both callers set it first.
     * The footer says all is loaded when page equals the reply's totalPage, for example a single
     * page at page 1, and offers to see all otherwise.
     */
    private void setAllComment(CommentBean.DataBean.AllBean all) {
        commentsX = new CommentBean.DataBean.MeBean.CommentsBean(2);
        mData.add(commentsX);
        for (int j = 0; j < commentsBeanXes.size(); j++) {
            commentsX = new CommentBean.DataBean.MeBean.CommentsBean(4);
            commentsX.setId(commentsBeanXes.get(j).getId());
            commentsX.setContent(commentsBeanXes.get(j).getContent());
            commentsX.setThumb_up(commentsBeanXes.get(j).getThumb_up());
            commentsX.setCreated_at(commentsBeanXes.get(j).getCreated_at());
            commentsX.setStudent_name(commentsBeanXes.get(j).getStudent_name());
            commentsX.setStudent_head_image(commentsBeanXes.get(j).getStudent_head_image());
            commentsX.setIsThumbUp(commentsBeanXes.get(j).getIsThumbUp());
            mData.add(commentsX);
        }
        commentsX = new CommentBean.DataBean.MeBean.CommentsBean(5);
        if (page == all.getTotalPage()) {
            commentsX.setContent("已加载全部");
        } else {
            commentsX.setContent("查看全部");
        }
        mData.add(commentsX);
    }

    /**
     * Handles the article reply. It wraps the body in a page with a style block and loads it into
     * the WebView, and records intro and share_url for sharing. It then restores the collect state
     * and fills the header texts.
     */
    private void processData(SubjectDetailBean response) {
        // Scales every image and .my-video element to the page width with auto height, and gives
        // the body 15px side and top margins and a 45px font size.
        String css = "<style type='text/css'> img {width:100%;height:auto;}body {margin-right:15px;margin-left:15px;margin-top:15px;font-size:45px;}.my-video {width:100%;height:auto;}</style>";
        // This local is the article body and hides the field of the same name, which holds comment
        // text.
        String content = response.getData().getContent();
        intro = response.getData().getIntro();
        share_url = response.getData().getShare_url();
        // Dropping the cached share payload makes the next click rebuild it with this reply's
        // share_url and intro.
        web = null;
        html = "<html><header>" + css + "</header><body>" + content + "</body></html>";
        // Loads the markup directly, with a null base URL and utf-8 encoding.
        mWebview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // An SSL error cancels that load. When a page finishes, the image and video click hooks
        // are injected, since they need the loaded elements.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                addImageClickListner();
            }
        });
        boolean isCollect = response.getData().isIsCollect();
        // The listener is detached while the box is set from the reply, so restoring the saved
        // state does not fire onCheckedChanged and send a collect request. Only a true value is
        // applied; false leaves the box as it is.
        mCollect.setOnCheckedChangeListener(null);
        if (isCollect) {
            mCollect.setChecked(true);
        }
        mCollect.setOnCheckedChangeListener(this);
        mTitle.setText(actionbartitle);
        mHeaderTitle.setText(title);
        mHeaderSubject.setText(response.getData().getName());
        // created_at must parse as a long, or Long.parseLong throws NumberFormatException;
        // CommonFunc.getCurrentMillis6 turns the number into the date text.
        String date = CommonFunc.getCurrentMillis6(Long.parseLong(response.getData().getCreated_at()));
        mHeaderDate.setText(date);
    }

    /**
     * Reads the token and Intent extras before any request can need them. It finds the bottom bar
     * views in the activity layout and the rest in the inflated header. It then sets up the banner
     * and configures the WebView with JavaScript on and a bridge object.
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        Intent intent = getIntent();
        // id, title and actionbartitle come from the launching Intent; title fills the header and
        // the share card, and actionbartitle the top bar.
        id = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        actionbartitle = intent.getStringExtra("actionbartitle");
        mTitle = (TextView) findViewById(R.id.tv_subject_detail_title);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mBack = (ImageView) findViewById(R.id.iv_subjectdetail_back);
        mTvMessage = (TextView) findViewById(R.id.tv_subjectdetail_message);
        mMessage = (ImageView) findViewById(R.id.iv_subjectdetail_message);
        mCollect = (CheckBox) findViewById(R.id.checkbox_subjectdetail_comment);
        mShare = (ImageView) findViewById(R.id.iv_subjectdetail_share);
        mSend = (TextView) findViewById(R.id.tv_subjectdetail_send);
        mEtComment = (EditText) findViewById(R.id.et_subjectdetail_comment);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_subjectdetail_content);
        // Inflated with no parent; setData attaches it to the list as the adapter header.
        headerView = getLayoutInflater().inflate(R.layout.subject_detail_header, null);
        mHeaderTitle = (TextView) headerView.findViewById(R.id.tv_header_title);
        mHeaderDate = (TextView) headerView.findViewById(R.id.tv_header_date);
        mHeaderSubject = (TextView) headerView.findViewById(R.id.tv_header_subject);
        mViewPager = (RollPagerView) headerView.findViewById(R.id.vp_header_content);
        mWebview = (WebView) headerView.findViewById(R.id.wv_subjectdetail_html);
        // The banner dots use the green colour resource for the current page and white for the
        // rest, and pages advance every 2000 ms.
        mViewPager.setHintView(new ColorPointHintView(this, getResources().getColor(R.color.greenline_30b282), Color.WHITE));
        mViewPager.setPlayDelay(2000);
        mIvQQFriends = (ImageView) headerView.findViewById(R.id.iv_qqfriends);
        mIvQQOrz = (ImageView) headerView.findViewById(R.id.iv_qqorz);
        mIvWechat = (ImageView) headerView.findViewById(R.id.iv_wehcat);
        mIvWechatFriends = (ImageView) headerView.findViewById(R.id.iv_wechat_friends);
        mIvWebo = (ImageView) headerView.findViewById(R.id.iv_weibo);
        // The page is fitted to the screen width in a single column, uses the default cache mode,
        // allows zoom and runs JavaScript, which the injected click hooks need.
        WebSettings settings = mWebview.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The bridge is exposed to page script as window.imagelistner, the name the scripts in
        // addImageClickListner call; the Callback method is left empty.
        mWebview.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {

            }

            @JavascriptInterface
            public void openImage(String img) {
                Intent intent = new Intent(SubjectDetailActivity.this, ImageActivity.class);
                intent.putExtra("imagePath", img);
                startActivity(intent);
            }

            @JavascriptInterface
            public void openVideo(String url) {
                // Video clicks are only logged with their src.
                Log.d("TAG", "openVideo: " + url);
            }
        }, "imagelistner");
    }

    /**
     * Injects two scripts through javascript: URLs after each page load. Each one walks the
     * current img or video elements and sets an onclick that passes the element's src to the
     * bridge. Elements added to the page later get no handler.
     */
    private void addImageClickListner() {
// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，
// 在点击的时候调用本地接口传递url过去
        mWebview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    " +
                "objs[i].onclick=function()  " +
                "    {          " +
                "window.imagelistner.openImage(this.src);      " +
                "}  " +
                "}" +
                "})()");
// 这段js函数的功能就是，遍历所有的video节点，并添加onclick函数，
// 在点击的时候调用本地接口传递url过去
        mWebview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"video\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    " +
                "objs[i].onclick=function()  " +
                "    {          " +
                "window.imagelistner.openVideo(this.src);      " +
                "}  " +
                "}" +
                "})()");

    }

    /**
     * Handles the bottom bar and the five share icons in the header. The share payload is built on
     * the first click of any of these views, back and send included, and is reused until
     * processData clears it.
     */
    @Override
    public void onClick(View v) {
        if (web == null) {
            web = getUmWeb();
        }
        switch (v.getId()) {
            case R.id.iv_subjectdetail_back:
                finish();
                break;
            case R.id.tv_subjectdetail_send:
                // The text is captured here because sendComment empties the box before posting.
                content = mEtComment.getText().toString().trim();
                sendComment();
                break;
            case R.id.iv_subjectdetail_message:
                // Adapter position 1 is the first comment row, just below the header at position
                // 0.
                mRecyclerView.scrollToPosition(1);
                break;
            case R.id.iv_subjectdetail_share:
                // The share button opens a panel offering all five platforms, while the icons
                // below share straight to one platform; results arrive in umShareListener.
                new ShareAction(this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).open();
                break;
            case R.id.iv_qqfriends:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.iv_qqorz:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.iv_wehcat:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.iv_wechat_friends:
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.iv_weibo:
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
                break;
        }
    }

    /**
     * Builds the share card from share_url, the app icon and the title from the Intent. The
     * description falls back to the title when intro is empty. An exception while setting the
     * description is shown as a toast, and the card is returned without a description.
     */
    @NonNull
    private UMWeb getUmWeb() {
        UMImage image = new UMImage(this, R.mipmap.icon);
        UMWeb web = new UMWeb(share_url);
        web.setThumb(image); //缩略图
        web.setTitle(title);//标题
        try {
            if (!intro.equals("") && !TextUtils.isEmpty(intro)) {
                web.setDescription(intro);//描述
            } else {
                web.setDescription(title);
            }
        } catch (Exception e) {
            Toast.makeText(SubjectDetailActivity.this, "not get right info", Toast.LENGTH_SHORT).show();
        }
        return web;
    }

    /**
     * Turns each share outcome into a toast naming the platform; onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Maps the platform to the display name used in the toast.
            switch (platform) {
                case SINA:
                    plat_form = "新浪";
                    break;
                case QZONE:
                    plat_form = "QQ空间";
                    break;
                case QQ:
                    plat_form = "QQ";
                    break;
                case WEIXIN:
                    plat_form = "微信";
                    break;
                case WEIXIN_CIRCLE:
                    plat_form = "微信朋友圈";
                    break;
            }
            Toast.makeText(SubjectDetailActivity.this, plat_form + "分享成功", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            switch (platform) {
                case SINA:
                    plat_form = "新浪";
                    break;
                case QZONE:
                    plat_form = "QQ空间";
                    break;
                case QQ:
                    plat_form = "QQ";
                    break;
                case WEIXIN:
                    plat_form = "微信";
                    break;
                case WEIXIN_CIRCLE:
                    plat_form = "微信朋友圈";
                    break;
            }
            // An error message containing 2008 is reported as the app not being installed. The
            // Moments label is swapped for the WeChat label there, because both targets use the
            // WeChat app.
            if (t.getMessage().contains("2008")) {
                if (plat_form.equals("微信朋友圈")) {
                    plat_form = "微信";
                }
                Toast.makeText(SubjectDetailActivity.this, plat_form + "未安装，请先安装该应用", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SubjectDetailActivity.this, plat_form + "分享失败", Toast.LENGTH_SHORT).show();
            }
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // A cancelled share also names the platform in its toast.
            switch (platform) {
                case SINA:
                    plat_form = "新浪";
                    break;
                case QZONE:
                    plat_form = "QQ空间";
                    break;
                case QQ:
                    plat_form = "QQ";
                    break;
                case WEIXIN:
                    plat_form = "微信";
                    break;
                case WEIXIN_CIRCLE:
                    plat_form = "微信朋友圈";
                    break;
            }
            Toast.makeText(SubjectDetailActivity.this, plat_form + "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Passes every activity result to UMShareAPI, so the share SDK can complete shares that return
     * through another app.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the box at once, then posts article_id and the captured content. The reply must be
     * JSON with an integer state. A state of 1 reloads the whole screen from the first comment
     * page with x reset, and any other value shows a failure toast. A reply that is not such JSON
     * is only printed.
     */
    private void sendComment() {
        mEtComment.setText("");
        OkHttpUtils
                .post()
                .url(String.format("https://app.example/api/articles/comment?access-token=%s", access_token))
                .addParams("article_id", id)
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {
                                 if (e.getMessage() != null && e.getMessage().contains("401")) {
                                     Toast.makeText(SubjectDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                     startActivity(new Intent(SubjectDetailActivity.this, LoginActivity.class));
                                 } else {
                                     Toast.makeText(SubjectDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                                 }
                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 try {
                                     // The keyboard is toggled before the reply is parsed, so it
                                     // happens whatever the outcome.
                                     imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                     JSONObject object = new JSONObject(response);
                                     int state = object.getInt("state");
                                     if (state == 1) {
                                         Toast.makeText(SubjectDetailActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();
                                         // page and x go back to their starting values before
                                         // loadData, so the reply rebuilds mData from scratch with
                                         // the new comment included.
                                         page = 1;
                                         x = 0;
                                         loadData();
                                     } else {
                                         Toast.makeText(SubjectDetailActivity.this, "发表评论失败！", Toast.LENGTH_SHORT).show();
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }
                         }
                );
    }

    /**
     * Clears all WebView cookies, then detaches both clients, turns JavaScript off, clears the
     * cache including disk files and destroys the WebView. destroy comes last, as the view must
     * not be used after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // createInstance has to run before CookieSyncManager.getInstance, which the sync call
        // below uses.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        mWebview.setWebChromeClient(null);
        mWebview.setWebViewClient(null);
        mWebview.getSettings().setJavaScriptEnabled(false);
        mWebview.clearCache(true);
        mWebview.removeAllViews();
        mWebview.destroy();
    }

    /**
     * The same collect request is sent whatever isChecked is, and the reply's state says which way
     * the server went. A state of 1 shows a collected toast, 2 a removed toast, and other values
     * nothing. processData detaches this listener while it sets the box, so restoring the saved
     * state does not reach this handler.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HttpUtils.initOkhttp(String.format("https://app.example/api/articles/collect?access-token=%s&article_id=%s", access_token, id), this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(SubjectDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SubjectDetailActivity.this, LoginActivity.class));
                    finish();
                } else {
                    Toast.makeText(SubjectDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int state = object.getInt("state");
                    if (state == 1) {
                        Toast.makeText(SubjectDetailActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                    } else if (state == 2) {
                        Toast.makeText(SubjectDetailActivity.this, "已取消收藏！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called by SubjectDetailAdapter with a new comment type. It resets page to 1 and reloads the
     * first page of that type, rebuilding mData as loadData's handler does, then scrolls to where
     * the all-comments block starts.
     */
    @Override
    public void getSubjectType(int subjectType) {
        type = subjectType;
        page = 1;
        HttpUtils.initOkhttp(String.format("https://app.example/api/articles/comment-list?access-token=%s&article_id=%s&page=%d&type=%d", access_token, id, page, type), this).execute(new CommentBeanCallback(SubjectDetailActivity.this) {
                                                                                                                               @Override
                                                                                                                               public void onError(Call call, Exception e, int id) {
                                                                                                                                   if (e.getMessage() != null && e.getMessage().contains("401")) {
                                                                                                                                       Toast.makeText(SubjectDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                                                                                                                       startActivity(new Intent(SubjectDetailActivity.this, LoginActivity.class));
                                                                                                                                       finish();
                                                                                                                                   } else {
                                                                                                                                       Toast.makeText(SubjectDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                                                                                                                                   }

                                                                                                                               }

                                                                                                                               @Override
                                                                                                                               public void onResponse(CommentBean response, int id) {

                                                                                                                                   if (page == 1) {
                                                                                                                                       mData.clear();
                                                                                                                                   }
                                                                                                                                   if (response != null) {
                                                                                                                                       me = response.getData().getMe();
                                                                                                                                       if (me != null) {
                                                                                                                                           if (me.getComments().size() != 0) {
                                                                                                                                               commentsBean = new CommentBean.DataBean.MeBean.CommentsBean(1);
                                                                                                                                               commentsBean.setContent("我的评论");
                                                                                                                                               mData.add(commentsBean);
                                                                                                                                               mData.add(me.getComments().get(0));
                                                                                                                                               // x is reset here because this reload does not pass
                                                                                                                                               // through sendComment; the increment then counts the
                                                                                                                                               // one comment shown.
                                                                                                                                               x = 0;
                                                                                                                                               x++;
                                                                                                                                               commentsBean = new CommentBean.DataBean.MeBean.CommentsBean(3);
                                                                                                                                               if (1 == me.getComments().size()) {
                                                                                                                                                   commentsBean.setContent("已加载全部");
                                                                                                                                               } else {
                                                                                                                                                   commentsBean.setContent("查看更多");
                                                                                                                                               }
                                                                                                                                               mData.add(commentsBean);
                                                                                                                                           }
                                                                                                                                       }
                                                                                                                                       // This is the adapter position of the first row
                                                                                                                                       // after the own-comment block. With a three-row own
                                                                                                                                       // block, size is 3 + 1 = 4, which is data index 3,
                                                                                                                                       // the type 2 row that opens the all-comments part.
                                                                                                                                       // With no own comments it is 1, the first row under
                                                                                                                                       // the header.
                                                                                                                                       int size = mData.size() + 1;
                                                                                                                                       CommentBean.DataBean.AllBean all = response.getData().getAll();
                                                                                                                                       if (all != null) {
                                                                                                                                           if (all.getComments().size() != 0) {
                                                                                                                                               totalPage = all.getTotalPage();
                                                                                                                                               totalNum = all.getTotalNum();
                                                                                                                                               mTvMessage.setText(totalNum + "");
                                                                                                                                               commentsBeanXes = all.getComments();
                                                                                                                                               setAllComment(all);

                                                                                                                                           }
                                                                                                                                       }
                                                                                                                                       if (all == null || all.getComments().size() == 0) {
                                                                                                                                           commentsX = new CommentBean.DataBean.MeBean.CommentsBean(2);
                                                                                                                                           mData.add(commentsX);
                                                                                                                                       }
                                                                                                                                       mAdapter.notifyDataSetChanged();
                                                                                                                                       // The scroll is issued after the refresh so the
                                                                                                                                       // target position exists in the rebuilt list.
                                                                                                                                       mRecyclerView.smoothScrollToPosition(size);
                                                                                                                                   }
                                                                                                                               }
                                                                                                                           }
        );
    }
}
