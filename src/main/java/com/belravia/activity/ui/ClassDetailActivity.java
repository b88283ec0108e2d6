/*
 * Shows a course's detail screen: it fetches product information for the id passed in the
 * launching intent, fills the header, prices, service tags and coupon strip, and builds up to
 * three tabs from whichever content the response carries. Control starts in onCreate, where
 * initView reads the intent and login state and starts the request. The response reaches setData,
 * which may start a second request for server time; that answer chooses between the
 * not-yet-started and running layouts of a timed offer and may start a countdown. Login state is
 * re-read from the private preferences before most actions, and actions that need a login send the
 * user to LoginActivity with the course id instead. Several fields, such as the coupon list, the
 * purchase-limit counters and the offer webview, are filled by one callback and read by later
 * ones.
 */
package com.belravia.activity.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.belravia.R;
import com.belravia.activity.adapter.CouponAdapter;
import com.belravia.activity.adapter.LivePagerAdapter;
import com.belravia.activity.adapter.ServiceIntroAdapter;
import com.belravia.activity.fragment.ClassDataFragment;
import com.belravia.activity.fragment.ClassIntroFragment;
import com.belravia.activity.fragment.ClassOutlineFragment;
import com.belravia.activity.inter.TradeBeanCallback;
import com.belravia.activity.model.TradeBean;
import com.belravia.activity.utils.CommonFunc;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.StringUtil;
import com.belravia.activity.utils.UmengUtil;
import com.belravia.activity.view.FlowLayout;
import com.belravia.activity.view.NetDialog;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.belravia.activity.view.timer.TimerUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
     * 课程详情activity
     *
 */
public class ClassDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab titles, kept in step with mFragments so that index i of each list describes the same
     * page for LivePagerAdapter.
     */
    private List<String> mTitles;
    /**
     * Pages for the view pager; only pages whose content is present in the response are added, so
     * it holds zero to three entries.
     */
    private List<Fragment> mFragments;
    private Fragment mClassIntroFragment;
    private Fragment mClassOutlineFragment;
    private Fragment mClassDataFragment;
    private Toolbar mToolbar;
    private ImageView mBack;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LinearLayout mllXianshiUnstart;
    private LinearLayout mllXianshiStart;
    private LivePagerAdapter mPagerAdapter;
    private RelativeLayout mBottom;
    private TextView mTitle;
    private TextView mIntro;
    private TextView mDate;
    private TextView mPrice;
    private TextView mPrice2;
    private TextView mReduce;
    private TextView mStart;
    /**
     * Course id from the launching intent; reused in the info request, the share link, both
     * payment paths and every login redirect so the user can come back to this course.
     */
    private String id;
    /**
     * Service names copied from product_service in setData; each one becomes a label in
     * mFlowLayout.
     */
    private List<String> mTexts;
    private FlowLayout mFlowLayout;
    private TextView mTag;
    private TextView mTruePrice;
    private TextView mPastPrice;
    private LinearLayout mTimer;
    private LinearLayout mllService;
    private PopupWindow popupWindow;
    /**
     * Services from the response, kept so the service popup can list them after loading.
     */
    private List<TradeBean.ProductServiceBean> product_service;
    private LinearLayout mllCoupon;    //领优惠券布局；
    private TextView mReducePrice;
    private Dialog mDialog;
    private Dialog mDialogSuc;
    private RecyclerView mRecyclerView;
    private ImageView mClose;
    /**
     * Copy of the response's coupons, created only when has_coupons is 1; the coupon dialog and
     * postCoupon index into it by the tapped position.
     */
    private List<TradeBean.CouponsBean> mCouponList;
    /**
     * Formatted validity bounds of the last claimed coupon that has a fixed date range; the rule
     * dialog reads these two fields later.
     */
    private String start_time;
    private String end_time;
    /**
     * In postCoupon this holds the discount text with its unit suffix, which then gets a half-size
     * span on its last character.
     */
    private String price;        //格式化价格
    private TextView mType;
    /**
     * Server time from the second request in setData, in the same unit as the activity's start and
     * end times; the countdown length is (end_time − systemTime) × 1000 ms.
     */
    private long systemTime;
    private Button mBtPay;
    /**
     * Course name: shown as the title, used as the share title, and used as the share description
     * when intro is empty.
     */
    private String room_name;
    private String intro;
    /**
     * Webview of the most recently shown nineteen-yuan dialog, held so onDestroy can detach and
     * destroy it.
     */
    private WebView mWebView;
    private TextView mShare;
    private FloatingMenuButton fab;

    private int flag;
    private SpinKitView spin_kit;
    private SharedPreferences sp;
    /**
     * Cached "yes"/"no" login flag; refreshed in initView, setData and on coupon taps, and read as
     * cached by the nineteen-yuan dialog's confirm button.
     */
    private String isLogin;
    /**
     * Stays 0 unless the user is logged in when setData runs, so a logged-out load counts as never
     * bought and the offer dialog opens by itself.
     */
    private int  activity19Num;  //活动报名次数19Num
    /**
     * 0 means the timed offer can't be bought at the offer price again; it also stays 0 when
     * setData runs logged out, but the pay button checks login before reading it.
     */
    private int canBuyLimit;    //是否可购买
    /**
     * Read from the response only when canBuyLimit is 0, and shown in the pay reminder.
     */
    private int limitActivityNum; //活动课购买的次数

    /**
     * Free-trial badge; shown when goods_activity is "1" and hidden on the first tap of the trial
     * label.
     */
    private ImageView mFreeTrySeeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_detail);
        // Removes the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        // initView already starts the product request; initData must still run before any response
        // is handled, since onResponse and setData add into the lists it creates.
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mllService.setOnClickListener(this);
        mllCoupon.setOnClickListener(this);
        mBtPay.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    /**
     * Creates the three lists that the loadData callback and setData append to.
     */
    private void initData() {
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        mTexts = new ArrayList<>();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.tb_classdetail);
        setSupportActionBar(mToolbar);
        // All login state and the access token come from this private preferences file.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        mBack = (ImageView) findViewById(R.id.iv_classdetail_back);
        mFreeTrySeeIcon = (ImageView) findViewById(R.id.iv_classdetail_icon);
        mViewPager = (ViewPager) findViewById(R.id.vp_classdetail_content);
        mTabLayout = (TabLayout) findViewById(R.id.tl_classdetail_index);
        mllXianshiUnstart = (LinearLayout) findViewById(R.id.ll_clasadetail_xianshi);
        mllXianshiStart = (LinearLayout) findViewById(R.id.ll_classdetail_ing);
        mllCoupon = (LinearLayout) findViewById(R.id.ll_classdetail_coupon);
        mBottom = (RelativeLayout) findViewById(R.id.rl_classdetail_bottom);
        mTitle = (TextView) findViewById(R.id.tv_classdetail_title);
        mIntro = (TextView) findViewById(R.id.tv_classdetail_intro);
        mDate = (TextView) findViewById(R.id.tv_classdetail_date);
        mPrice = (TextView) findViewById(R.id.tv_classdetail_price);
        mReduce = (TextView) findViewById(R.id.tv_classdetail_reduce);
        mStart = (TextView) findViewById(R.id.tv_classdetail_start);
        mFlowLayout = (FlowLayout) findViewById(R.id.flow);
        mTag = (TextView) findViewById(R.id.tv_classdetail_tag);
        mTruePrice = (TextView) findViewById(R.id.tv_classdetail_price1);
        mPrice2 = (TextView) findViewById(R.id.tv_classdetail_price2);
        mPastPrice = (TextView) findViewById(R.id.tv_classdetail_price3);
        mTimer = (LinearLayout) findViewById(R.id.ll_classdetail_timer);
        mReducePrice = (TextView) findViewById(R.id.tv_classdetail_reduceprice);
        mllService = (LinearLayout) findViewById(R.id.ll_classdetail_service);
        mType = (TextView) findViewById(R.id.tv_classdetail_type);
        mBtPay = (Button) findViewById(R.id.bt_classdetail_pay);
        mShare = (TextView) findViewById(R.id.tv_classdetail_share);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");        //课程id
        // flag decides what the back icon and the back key do. 1 just closes this screen, 3 returns
        // to HomeActivity, and any other value leaves back-icon taps with no effect.
        flag = intent.getIntExtra("flag", 1);

        isLogin = sp.getString("loginstate", "no");    //判断当前用户是否已登录
        if (isLogin.equals("no")) {
            // Logged out: request product info by id alone, without a token.
            loadData(String.format("https://api.course.example/api/products/infos?id=%s", id));
            Log.d("TAG", "initView: " + String.format("https://api.course.example/api/products/infos?id=%s", id));
        } else {
            String access_token = sp.getString("access_token", null);    //访问令牌
            Log.d("TAG", "initView: " + "https://api.course.example/api/products/infos?id=" + id);
            // Logged in: the same request with the access token appended as a query parameter,
            // matching setData reading the user's purchase counters in this state.
            loadData("https://api.course.example/api/products/infos?id=" + id + "&access-token=" + access_token);
        }

    }

    /**
     * Fetches product info at path and builds the page from it. On error the spinner is hidden and
     * the exception message is checked for "401" to tell a session taken over elsewhere (go to
     * login and close) from a network failure (toast only). On success setData fills the header,
     * then one tab per present content kind is created with its arguments, and the adapter is
     * built from the two lists in matching order.
     */
    private void loadData(String path) {
        HttpUtils.initOkhttp(path, this).execute(new TradeBeanCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                spin_kit.setVisibility(View.GONE);
                // A null message falls through to the network toast rather than the login path.
                if (e.getMessage() != null && e.getMessage().contains("401")){
                    Toast.makeText(ClassDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ClassDetailActivity.this,LoginActivity.class));
                    finish();
                }else{
                    Toast.makeText(ClassDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(final TradeBean response, int id) {
                spin_kit.setVisibility(View.GONE);
                // A null response leaves the spinner hidden while the bottom bar and tabs stay
                // absent.
                if (response != null) {
                    mBottom.setVisibility(View.VISIBLE);
                    setData(response);
                    // Intro tab: added when content_mobile is non-null, with the mobile HTML plus
                    // the video cover and URL as arguments.
                    if (response.getContent_mobile() != null) {
                        mClassIntroFragment = new ClassIntroFragment();
                        mFragments.add(mClassIntroFragment);
                        final Bundle bundle = new Bundle();
                        bundle.putString("content_mobile", response.getContent_mobile());
                        bundle.putString("video_cover", response.getVideo_cover());
                        bundle.putString("video_url", response.getVideo_url());
                        mClassIntroFragment.setArguments(bundle);
                        mTitles.add("课程介绍");
                    }
                    // The outline tab is skipped only for an empty string; a null content_pc still
                    // adds it.
                    if (!"".equals(response.getContent_pc())){
                        mClassOutlineFragment = new ClassOutlineFragment();
                        mFragments.add(mClassOutlineFragment);
                        final Bundle bundle = new Bundle();
                        bundle.putString("content_pc", response.getContent_pc());
                        mClassOutlineFragment.setArguments(bundle);
                        mTitles.add("课程大纲");
                    }
                    // Materials tab when datas has entries; the list is passed through the
                    // Serializable cast, so its runtime type must implement Serializable.
                    if (response.getDatas().size() != 0) {
                        mClassDataFragment = new ClassDataFragment();
                        mFragments.add(mClassDataFragment);
                        final Bundle bundle = new Bundle();
                        bundle.putSerializable("datas", (Serializable) response.getDatas());
                        mClassDataFragment.setArguments(bundle);
                        mTitles.add("配套资料");
                    }
                    // Built after every tab is decided, so the adapter sees the final lists; e.g.
                    // with intro and materials only, tab 0 is 课程介绍 and tab 1 is 配套资料.
                    mPagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
                    mPagerAdapter.notifyDataSetChanged();
                    mViewPager.setAdapter(mPagerAdapter);
                    mTabLayout.setupWithViewPager(mViewPager);
                    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    // With at most three tabs, a limit of 3 keeps every page alive while the user
                    // switches.
                    mViewPager.setOffscreenPageLimit(3);
                }

            }
        });
    }

    /**
     * Fills the header and purchase controls from the response, then wires the offer label by
     * goods_activity: "1" is a free trial, "2" the nineteen-yuan week, and any other value hides
     * the label.
     */
    private void setData(final TradeBean response) {
        isLogin = sp.getString("loginstate", "no");    //判断当前用户是否已登录
        // User counters are read only when logged in; otherwise activity19Num, canBuyLimit and
        // limitActivityNum keep their default of 0.
        if (isLogin.equals("yes")){
            activity19Num=response.getUser().getActivity19Num();
            canBuyLimit=response.getUser().getCanBuyLimit();
            if (canBuyLimit==0){
                limitActivityNum = response.getUser().getLimitActivityNum();
            }
        }
        room_name=response.getRoom_name();
        mTitle.setText(room_name);
        intro=response.getIntro();
        mIntro.setText(intro);
        // The plan arrives as a string; the literal "[]" means no plan, so the date row is hidden
        // instead of showing brackets.
        if (response.getCourse_plan().equals("[]")) {
            mDate.setVisibility(View.GONE);
        } else {
            mDate.setText(response.getCourse_plan());
        }
        // With an activity, the settlement price is the activity price and the server-time request
        // decides which activity row shows; without one, both activity rows are hidden and the
        // plain price fills both price fields.
        if (response.getHas_activity() == 1) {
            getSystemTime("https://api.course.example/api/sets/times",response);
            mPrice2.setText("￥" + StringUtil.formatNum(response.getActivity().getActivityPrice()));  //结算价格
        } else {
            mllXianshiUnstart.setVisibility(View.GONE);
            mllXianshiStart.setVisibility(View.GONE);
            mPrice.setText("￥" + StringUtil.formatNum(response.getPrice()));   //加载第二部分原价；
            mPrice2.setText("￥" + StringUtil.formatNum(response.getPrice()));  //结算价格
        }
        product_service = response.getProduct_service();
        // Each service name is appended to mTexts; e.g. three services give three labels in the
        // flow layout.
        for (int i = 0; i < product_service.size(); i++) {
            mTexts.add(product_service.get(i).getService_name());   //获取服务名称；
        }
        String[] array = mTexts.toArray(new String[0]);   //返回一个指定类型的数组
        // Each name becomes a styled tag from buildLabel, added in list order.
        for (String s : array) {
            TextView textView = buildLabel(s);
            mFlowLayout.addView(textView);
        }
        // With coupons present the strip shows the largest show_price among them.
        if (response.getHas_coupons() == 1) {  //有优惠券
            mllCoupon.setVisibility(View.VISIBLE);   //加载优惠券布局
            // Starts at 0, so only positive show_price values replace it; e.g. coupons of 5 and 20
            // give 20, and an empty coupon list leaves 0. Each show_price must parse as a double
            // or parseDouble throws.
            double price = 0;
            for (int i = 0; i < response.getCoupons().size(); i++) {
                double show_price=Double.parseDouble(response.getCoupons().get(i).getShow_price());
                if(show_price>price){
                    price=show_price;
                }
            }
            mReducePrice.setText("领券再减" + StringUtil.formatNum(String.valueOf(price)) + "元");
            // Copy kept for the coupon dialog and postCoupon, which index into it by the tapped
            // position.
            mCouponList = new ArrayList<>();
            mCouponList.addAll(response.getCoupons());

        } else {
            mllCoupon.setVisibility(View.GONE);
        }
        // Free trial: tapping the label opens playback for the class whose id is carried in
        // goods_activity_content.
        if (response.getGoods_activity().equals("1")){
            mType.setText("免费试看");
            mFreeTrySeeIcon.setVisibility(View.VISIBLE);
            mType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mFreeTrySeeIcon.setVisibility(View.GONE);
                    // Login state is re-read at tap time, since the user may have logged in after
                    // the page loaded.
                    String loginstate = sp.getString("loginstate","no");
                    if (loginstate.equals("yes")){
                        String access_token = sp.getString("access_token", null);
                        Log.d("TAG", "onClick: id=" + response.getGoods_activity_content());
                        // goods_activity_content must be a decimal integer here; Integer.parseInt
                        // throws on anything else before any request is made.
                        HttpUtils.initOkhttp(String.format("https://api.course.example/api/users/classinfos?access-token=%s&expand=course&id=%d",access_token,Integer.parseInt(response.getGoods_activity_content())),ClassDetailActivity.this).execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A 401 opens login; this handler leaves the detail screen open.
                                if (e.getMessage() != null && e.getMessage().contains("401")){
                                    Toast.makeText(ClassDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(ClassDetailActivity.this,LoginActivity.class));
                                }else{
                                    Toast.makeText(ClassDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    // time_type 1 plays a replay; any other value lets video_type
                                    // choose between a replay (1) and a plain recorded video.
                                    int time_type = jsonObject.getInt("time_type");
                                    Log.d("TAG", "onResponse: "+time_type);
                                    // Replay path: passes the replay number and both tokens to
                                    // ReplayActivity, with flag 2.
                                    if (time_type == 1) {   //走的是手机接口,回放
                                        String replay_num = jsonObject.getString("replay_num");
                                        String student_client_token = jsonObject.getString("student_client_token");
                                        String replay_token = jsonObject.getString("replay_token");
                                        Intent intent = new Intent(ClassDetailActivity.this, ReplayActivity.class);
                                        intent.putExtra("flag", 2);
                                        intent.putExtra("replay_num", replay_num);
                                        intent.putExtra("student_client_token", student_client_token);
                                        intent.putExtra("replay_token", replay_token);
                                        startActivity(intent);
                                    } else {  //看视频,走的是点播接口
                                        // getInt throws JSONException when video_type is absent;
                                        // the catch below only logs it, so no screen opens.
                                        int video_type = jsonObject.getInt("video_type");
                                        if (video_type==1){  //直播课加视频
                                            String replay_num = jsonObject.getString("replay_num");
                                            String student_client_token = jsonObject.getString("student_client_token");
                                            String replay_token = jsonObject.getString("replay_token");
                                            Intent intent = new Intent(ClassDetailActivity.this, ReplayActivity.class);
                                            intent.putExtra("flag", 2);
                                            intent.putExtra("replay_num", replay_num);
                                            intent.putExtra("student_client_token", student_client_token);
                                            intent.putExtra("replay_token", replay_token);
                                            startActivity(intent);
                                        }else{  //普通视频课
                                            // Plain video: only the URL is passed to
                                            // RecordPlayActivity, again with flag 2.
                                            String video_url = jsonObject.getString("video_url");
                                            Intent intent = new Intent(ClassDetailActivity.this, RecordPlayActivity.class);
                                            intent.putExtra("flag", 2);
                                            intent.putExtra("video_url", video_url);
                                            startActivity(intent);
                                        }

                                    }
                                } catch (JSONException e) {
                                    // A malformed or incomplete body is only logged, so the tap
                                    // then has no visible result.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else{
                        // Logged out: open login with type 1 and this course id, then close this
                        // screen.
                        Intent intent=new Intent(ClassDetailActivity.this,LoginActivity.class);
                        intent.putExtra("type",1);
                        intent.putExtra("id",id);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }else if(response.getGoods_activity().equals("2")){   //需要弹窗的19元
            //判断该用户是否已购买过19元，已购买过的不在弹
            if (sp.getString("loginstate","no").equals("yes")) {  //已登录
                // The dialog opens by itself on load when the user is logged out, or logged in
                // with a count of 0; e.g. a count of 1 suppresses it.
                if (activity19Num < 1) {   //未购买过（<1） 就弹窗
                    showNineteenDialog(response);
                }
            } else {   //未登录
                showNineteenDialog(response);
            }
            // For logged-in users the label reopens the dialog whatever their count; the dialog's
            // confirm button checks the count instead.
            mType.setText("报名19元体验周");
            mType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String loginstate = sp.getString("loginstate","no");
                    if (loginstate.equals("yes")){
                        showNineteenDialog(response);
                    }else{
                        Intent intent=new Intent(ClassDetailActivity.this,LoginActivity.class);
                        intent.putExtra("type",1);
                        intent.putExtra("id",id);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }else{
            // Any other goods_activity value hides the label.
            mType.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and shows the nineteen-yuan offer dialog: the offer HTML from goods_activity_content
     * is wrapped in a page with a style block and loaded into a webview. Cancel only dismisses;
     * confirm opens payment with way 1, tells a logged-in user the offer was already bought, or
     * sends a logged-out user to login.
     */
    private void showNineteenDialog(final TradeBean response) {
        final View view = LayoutInflater.from(ClassDetailActivity.this).inflate(R.layout.nineteen_dialog, null);

        // Stored in the field so onDestroy can release it; each call replaces the previous
        // reference.
        mWebView = (WebView) view.findViewById(R.id.webview_nineteendialog);
        Button mNegativeButton = (Button) view.findViewById(R.id.negativeButton);
        Button mPositiveButton = (Button) view.findViewById(R.id.positiveButton);
        WebSettings webSettings = mWebView.getSettings();
        // Wide viewport together with overview mode fits the page's width to the view.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setJavaScriptEnabled(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Images are stretched to full width with auto height; the body gets 15px side and top
        // margins and 45px text.
        String cssStyle = "<style type='text/css'> img {width:100%;height:auto;}body {margin-right:15px;margin-left:15px;margin-top:15px;font-size:45px;}</style>";
        // The offer content sits between the style header and the closing body tag.
        String content = "<html><header>" + cssStyle + "</header>" + response.getGoods_activity_content()+"</body></html>";
        mWebView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        final Dialog mNineteenDialog = new Dialog(ClassDetailActivity.this, R.style.Dialog);
        mNineteenDialog.setContentView(view);
        // Outside taps don't close it; only the two buttons do.
        mNineteenDialog.setCanceledOnTouchOutside(false);
        mNineteenDialog.show();

        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNineteenDialog.dismiss();
            }
        });

        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the cached isLogin rather than re-reading preferences at tap time.
                if (isLogin.equals("yes")) {
                    //判断该用户有次数没有
                    if(response.getUser().getActivity19Num()<1) {
                        //跳转到支付页面
                        Intent intent = new Intent(ClassDetailActivity.this, PaymentActivity.class);
                        // way 1 marks the nineteen-yuan payment; the course id travels with it.
                        intent.putExtra("id", id);
                        intent.putExtra("way", 1);
                        startActivity(intent);
                        mNineteenDialog.dismiss();
                    }else{  //19元已购买过
                        // Already bought: close the offer and show the shared notice dialog with
                        // one acknowledge button.
                        mNineteenDialog.dismiss();
                        InitDialog.isFirstNineteenDialog(ClassDetailActivity.this)
                                .setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }else{
                    Intent intent=new Intent(ClassDetailActivity.this,LoginActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("id",id);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Makes one service tag: 12sp green text over the tag shape, with padding run through dpToPx
     * so it scales with screen density.
     */
    private TextView buildLabel(String s) {
        TextView tv = new TextView(this);
        tv.setText(s);
        tv.setTextColor(ContextCompat.getColor(this, R.color.greenline_30b282));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setPadding((int) dpToPx(3), (int) dpToPx(3), (int) dpToPx(3), (int) dpToPx(3));
        tv.setBackgroundResource(R.drawable.classdetail_shape);
        return tv;
    }

    //获取系统时间,倒计时；  当前系统时间小于活动开始时间的话跳转到第一种没开始，否则到第二种已开始
    private void getSystemTime(String path,final TradeBean tradeBean) {
        // Compares server time, not device time, with the activity start; e.g. a start still in
        // the future keeps the not-yet-started row with a start label, while a start at or before
        // now shows the running row and a countdown to the end.
        HttpUtils.initOkhttp(path,ClassDetailActivity.this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.getMessage() != null && e.getMessage().contains("401")){
                    Toast.makeText(ClassDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ClassDetailActivity.this,LoginActivity.class));
                    finish();
                }else{
                    Toast.makeText(ClassDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Server time must use the same unit as start_time and end_time, since they
                    // are compared and subtracted directly; getLong throws if "time" is missing
                    // and the catch only logs.
                    systemTime = jsonObject.getLong("time");
                    // Strictly earlier than the start means not yet started; equal times count as
                    // started.
                    if (systemTime < Long.parseLong(tradeBean.getActivity().getStart_time())) {   //当前系统时间小于活动开始时间
                        mllXianshiUnstart.setVisibility(View.VISIBLE);  //第一种情况
                        mllXianshiStart.setVisibility(View.GONE);
                        mPrice.setText("￥" + StringUtil.formatNum(tradeBean.getActivity().getActivityPrice()));  //第二部分价格为当前活动价格
                        double price = Double.parseDouble(tradeBean.getPrice());     //原价
                        double activityPrice = Double.parseDouble(tradeBean.getActivity().getActivityPrice());  //活动价格
                        // Saving = original price − activity price; e.g. 199 − 99 gives 100.0,
                        // passed to formatNum as the string "100.0".
                        mReduce.setText("减" + StringUtil.formatNum(String.valueOf(price - activityPrice)) + "元");
                        // start_time is in seconds and is scaled by 1000 to milliseconds for the
                        // date formatter.
                        mStart.setText(CommonFunc.getCurrentMillis4(Long.parseLong(tradeBean.getActivity().getStart_time()) * 1000) + "活动开始");
                    } else {
                        // Running: the separate price line is hidden and the activity row shows
                        // the tag, the struck original price, the activity price and the
                        // countdown.
                        mPrice.setVisibility(View.GONE);
                        mllXianshiUnstart.setVisibility(View.GONE);
                        mllXianshiStart.setVisibility(View.VISIBLE);  //第二种情况
                        mTag.setText(tradeBean.getActivity().getTag());
                        SpannableString spanString = new SpannableString("原价￥" + StringUtil.formatNum(tradeBean.getPrice()));
                        StrikethroughSpan span = new StrikethroughSpan();
                        // The start index reduces to 3, so the strike covers only the text after
                        // "原价￥"; e.g. "原价￥199" strikes "199".
                        spanString.setSpan(span, spanString.length() - spanString.length() + 3, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mPastPrice.setText(spanString);
                        mTruePrice.setText("￥" + StringUtil.formatNum(tradeBean.getActivity().getActivityPrice()));
                        // Below API 21 the timer text size is 30; from 21 up, tablets get 28 and
                        // phones 50. In every case the remaining duration is (end_time −
                        // systemTime) × 1000 ms, e.g. 3,600 seconds left becomes 3,600,000 ms.
                        if(Build.VERSION.SDK_INT<21){
                            TextView tv = TimerUtils.getTimer(TimerUtils.JD_STYLE, ClassDetailActivity.this, (Long.parseLong(tradeBean.getActivity().getEnd_time()) - systemTime) * 1000, "dd天HH时mm分ss秒", R.drawable.timer_shape).setTimerPadding(10, 10, 10, 10).setTimerTextColor(R.color.common_red_f86356).setTimerTextSize(30).setTimerGapColor(Color.WHITE).getmDateTv();
                            // Added to mTimer before setmLayoutParams, which casts the params to
                            // LinearLayout's type and so must run after adding.
                            mTimer.addView(tv);
                            setmLayoutParams(tv);
                        }else{
                            // HttpUtils.isTabletDevice chooses the smaller text size for tablets.
                            if (HttpUtils.isTabletDevice(ClassDetailActivity.this)) {   //为pad
                                TextView tv = TimerUtils.getTimer(TimerUtils.JD_STYLE, ClassDetailActivity.this, (Long.parseLong(tradeBean.getActivity().getEnd_time()) - systemTime) * 1000, "dd天HH时mm分ss秒", R.drawable.timer_shape).setTimerPadding(10, 10, 10, 10).setTimerTextSize(28).setTimerTextColor(R.color.common_red_f86356).setTimerGapColor(Color.WHITE).getmDateTv();
                                mTimer.addView(tv);
                                setmLayoutParams(tv);
                            } else {
                                TextView tv = TimerUtils.getTimer(TimerUtils.JD_STYLE, ClassDetailActivity.this, (Long.parseLong(tradeBean.getActivity().getEnd_time()) - systemTime) * 1000, "dd天HH时mm分ss秒", R.drawable.timer_shape).setTimerPadding(10, 10, 10, 10).setTimerTextSize(50).setTimerTextColor(R.color.common_red_f86356).setTimerGapColor(Color.WHITE).getmDateTv();
                                mTimer.addView(tv);
                                setmLayoutParams(tv);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_classdetail_back:
                if(flag==1) {
                    finish();
                }else{
                    if (flag==3){
                        Intent intent=new Intent(this,HomeActivity.class);
                        intent.putExtra("toHome",1);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            case R.id.tv_classdetail_share:  //分享
                // Shares a web card for this course's page by id, with the app icon as thumbnail.
                UMImage image = new UMImage(ClassDetailActivity.this, R.mipmap.icon);
                UMWeb web = new UMWeb("https://www.course.example/front/product?id=" + id);
                web.setThumb(image);
                web.setTitle(room_name);
                // An empty or null intro falls back to the course name as description.
                if (!TextUtils.isEmpty(intro)) {
                    web.setDescription(intro);
                } else {
                    web.setDescription(room_name);
                }
                // Offers five target platforms; the outcome arrives in umShareListener.
                new ShareAction(ClassDetailActivity.this)       //分享到各平台
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.ll_classdetail_coupon:   //领优惠券
                // Uses mCouponList, which setData creates only when coupons exist, the only case
                // in which the strip is visible.
                showCouponDialog();
                break;
            case R.id.ll_classdetail_service:    //服务
                showPopUpWindow(v, product_service);
                break;
            case R.id.bt_classdetail_pay:
                //点击直接付款
                String loginstate = sp.getString("loginstate","no");
                // Logged in: check the timed-offer limit before opening payment.
                if (loginstate.equals("yes")){
                    // canBuyLimit 0: warn that the offer is limited to limitActivityNum uses and
                    // will now be charged at full price, then open payment way 2 once the user
                    // acknowledges.
                    if (canBuyLimit == 0){   //不可购买
                        NetDialog.Builder builder = new NetDialog.Builder(this);
                        builder.setMessage("该限时活动只允许参加"+limitActivityNum+"次，您已参加过，再次购买将以原价支付。");
                        builder.setTitle("提醒");
                        builder.setPositiveButton("我知道啦",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        //跳转到支付界面
                                        Intent intent = new Intent(ClassDetailActivity.this, PaymentActivity.class);
                                        intent.putExtra("id", id);
                                        intent.putExtra("way", 2);  //互动课支付
                                        startActivity(intent);
                                    }
                                }).create().show();
                    }else{
                        //友盟统计
                        UmengUtil.buy(ClassDetailActivity.this,room_name);
                        //跳转到支付界面
                        Intent intent = new Intent(this, PaymentActivity.class);
                        // way 2 is the regular course payment; the analytics purchase event just
                        // above is sent only on this branch.
                        intent.putExtra("id", id);
                        intent.putExtra("way", 2);  //互动课支付
                        startActivity(intent);
                    }
                }else{
                    // Logged out: login gets type 1, the course id and flag 3.
                    Intent intent=new Intent(this,LoginActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("id",id);
                    intent.putExtra("flag",3);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Share callback: success, failure and cancel each show a toast with the platform name, and a
     * failure also logs the throwable's message when there is one.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ClassDetailActivity.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ClassDetailActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw","throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ClassDetailActivity.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can finish the share flow started from
        // onClick.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //优惠券
    private void showCouponDialog() {
        // Shows the coupon list in a dialog; tapping a coupon closes the dialog and, when logged
        // in, claims it through postCoupon with the tapped position, otherwise goes to login.
        final View view = getLayoutInflater().inflate(R.layout.coupon_list, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_classdetail_coupon);
        mClose = (ImageView) view.findViewById(R.id.iv_classdetail_close);
        CouponAdapter mAdapter = new CouponAdapter(this, mCouponList); //传进去的是从json中获取到的数据；
        //布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        //显示dialog;
        mDialog = new Dialog(ClassDetailActivity.this, R.style.Dialog);
        mDialog.setContentView(view);
        // Only the close icon or an item tap dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        //点击区域框,获取点击的position;
        mAdapter.setOnItemClickListener(new CouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                mDialog.dismiss();
                // Login state is re-read here and cached in isLogin, which the nineteen-yuan
                // dialog's confirm button later reads.
                isLogin = sp.getString("loginstate", "no");    //判断当前用户是否已登录
                if (isLogin.equals("yes")) {
                    postCoupon(position);
                } else {
                    Intent intent=new Intent(ClassDetailActivity.this,LoginActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("id",id);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    //post优惠券数据,领取成功
    private void postCoupon(final int position) {
        // Posts the coupon's id as a form parameter with the access token in the query; a JSON
        // state of 1 shows the success dialog, and any other state shows the server's msg.
        String access_token = sp.getString("access_token", null);    //访问令牌
        OkHttpUtils
                .post()
                .url(String.format("https://api.course.example/api/user-coupons/fetchs?access-token=%s", access_token))
                .addParams("id", mCouponList.get(position).getId())    //id其实传进去的列表优惠券index中id
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("TAG", "onError: " + e.getMessage());
                        if (e.getMessage() != null && e.getMessage().contains("401")){
                            Toast.makeText(ClassDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ClassDetailActivity.this,LoginActivity.class));
                            finish();
                        }else{
                            Toast.makeText(ClassDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("TAG", "onResponse: " + response);
                            // A missing state or msg throws JSONException, which is only logged.
                            int state = jsonObject.getInt("state");
                            if (state == 1) {
                                final View view = getLayoutInflater().inflate(R.layout.coupon_success, null);
                                ImageView mSucBack = (ImageView) view.findViewById(R.id.iv_classdetailsuc_close);
                                TextView mName = (TextView) view.findViewById(R.id.tv_couponsuc_name);
                                TextView mTitle = (TextView) view.findViewById(R.id.tv_couponsuc_title);
                                TextView mLimit = (TextView) view.findViewById(R.id.tv_couponsuc_limit);
                                TextView mRule = (TextView) view.findViewById(R.id.tv_couponsuc_rule);
                                TextView mDate = (TextView) view.findViewById(R.id.tv_couponsuc_validate);
                                TextView mPrice = (TextView) view.findViewById(R.id.tv_couponsuc_price);
                                TextView mState = (TextView) view.findViewById(R.id.tv_couponsuc_state);
                                //设置数据
                                mName.setText(mCouponList.get(position).getName());
                                mTitle.setText(mCouponList.get(position).getName());
                                mLimit.setText("订单满" + StringUtil.formatNum(mCouponList.get(position).getUse_limit()) + "使用");
                                if (mCouponList.get(position).getDiscount_type().equals("2")) {  //折扣券
                                    // Type "2" is a 折 discount; other types are amounts in 元.
                                    price = StringUtil.formatNum(mCouponList.get(position).getDiscount_price()) + "折";
                                } else {
                                    price = StringUtil.formatNum(mCouponList.get(position).getDiscount_price()) + "元";
                                }
                                SpannableString spannableString = new SpannableString(price);
                                // Only the last character, the unit, is drawn at half size; e.g.
                                // "8折" keeps "8" full size and shrinks "折".
                                spannableString.setSpan(new RelativeSizeSpan(0.5f), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mPrice.setText(spannableString);
                                // Date type "1" formats the fixed start and end times and saves
                                // them in the fields the rule dialog reads; other types show a day
                                // count and leave those fields as they were.
                                if (mCouponList.get(position).getDate_type().equals("1")) {  //具体有效期时间
                                    // getCurrentMillis5 receives the stored values as they are;
                                    // unlike the activity start time they are not multiplied by
                                    // 1000 here.
                                    start_time = CommonFunc.getCurrentMillis5(Long.parseLong(mCouponList.get(position).getAppoint_start_time()));
                                    end_time = CommonFunc.getCurrentMillis5(Long.parseLong(mCouponList.get(position).getAppoint_end_time()));
                                    mDate.setText("有效期：" + start_time + "至" + end_time);
                                } else {  //固定有效天数
                                    mDate.setText("领取后当天生效，有效期" + mCouponList.get(position).getAppoint_day() + "天");
                                }
                                //显示dialog;
                                mDialogSuc = new Dialog(ClassDetailActivity.this, R.style.Dialog);
                                mDialogSuc.setContentView(view);
                                mDialogSuc.setCanceledOnTouchOutside(false);
                                mDialogSuc.show();
                                //返回关闭dialog
                                mSucBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialogSuc.dismiss();
                                    }
                                });
                                //返回关闭dialog
                                mState.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mDialogSuc.dismiss();
                                    }
                                });
                                //优惠券使用规则
                                mRule.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Passes the saved validity bounds and this coupon's use
                                        // limit to the rule dialog.
                                        showDialog(start_time, end_time, mCouponList.get(position).getUse_limit());
                                    }
                                });
                            } else {
                                String msg = jsonObject.getString("msg");
                                // A failed claim shows the server's own message.
                                showError(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //Dialog弹窗；
    private void showDialog(String start_time, String end_time, String use_limit) {
        // Shows the coupon rule sheet with the validity range and minimum order; the ll_rule_num
        // row is hidden, and the three index labels are filled with 1 to 3.
        final View view = LayoutInflater.from(ClassDetailActivity.this).inflate(R.layout.coupon_rule, null);
        LinearLayout mNum = (LinearLayout) view.findViewById(R.id.ll_rule_num);
        mNum.setVisibility(View.GONE);
        TextView mIndexOne = (TextView) view.findViewById(R.id.tv_rule_one);
        TextView mIndexTwo = (TextView) view.findViewById(R.id.tv_rule_two);
        TextView mIndexThree = (TextView) view.findViewById(R.id.tv_rule_three);
        TextView mRuleLimit = (TextView) view.findViewById(R.id.tv_rule_limit);
        TextView mRuleDate = (TextView) view.findViewById(R.id.tv_rule_date);
        Button mBtDismiss = (Button) view.findViewById(R.id.bt_rule_dismiss);
        //设置数据
        mIndexOne.setText("1");
        mIndexTwo.setText("2");
        mIndexThree.setText("3");
        //优惠券有效期
        mRuleDate.setText("有效期：" + start_time + "至" + end_time);
        //单笔订单满XXX元（格式化输出）才能使用；
        mRuleLimit.setText("单笔订单满" + StringUtil.formatNum(use_limit) + "元才能使用；");
        final Dialog mDialog = new Dialog(ClassDetailActivity.this, R.style.Dialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        // Closed only by its dismiss button, since outside taps are disabled.
        mDialog.show();
        //返回
        mBtDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    //领取失败时显示服务器返回的提示
    private void showError(String msg) {
        // Shows msg in the shared notice style with a single acknowledge button.
        NetDialog.Builder builder = new NetDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提醒");
        builder.setPositiveButton("我知道啦",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    //    弹出一个显示对应服务的pop；
    private void showPopUpWindow(View v, List<TradeBean.ProductServiceBean> product_service) {
        // Shows the service list full screen over a translucent grey background.
        final View view = LayoutInflater.from(this).inflate(R.layout.service_intro_popup, null);
        TextView mClose = (TextView) view.findViewById(R.id.tv_service_close);
        // One PopupWindow is created lazily and reused; each call replaces its content view with a
        // freshly inflated one.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#cc5c5c5c")));
        // Focusable so the popup takes touches and the back key while open.
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        ListView listView = (ListView) view.findViewById(R.id.lv_pop);
        // The adapter gets the service list that onClick passes in, the one setData saved from the
        // response.
        ServiceIntroAdapter mAdapter = new ServiceIntroAdapter(product_service,this);   //传进去的是.json中的对应的数据

        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Converts dp to pixels through the display metrics; e.g. at density 2.0, 3dp gives 6.0, which
     * buildLabel casts to 6.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Centres the countdown text horizontally and sets margins in pixels: none below API 21, 20 at
     * top and right from 21 on. It casts to LinearLayout params, so it must run after the view is
     * added to the LinearLayout mTimer.
     */
    private void setmLayoutParams(TextView tv) {
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        if(Build.VERSION.SDK_INT<21){
            lp.setMargins(0,0,0,0);
        }else{
            lp.setMargins(0, 20, 20, 0);
        }
        tv.setLayoutParams(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last offer dialog's webview: it is detached from its parent first, then its
        // cache is cleared, its children removed and it is destroyed; nulling the field keeps it
        // from being released twice.
        if(mWebView!=null){
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView=null;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This acts only on the back key, and then still passes the event to the
        // superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Mirrors the back icon in onClick: flag 1 closes, and flag 3 opens HomeActivity with
        // toHome 1 and closes.
        if(flag==1) {
            finish();
        }else{
            if (flag==3){
                startActivity(new Intent(this,HomeActivity.class).putExtra("toHome",1));
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
