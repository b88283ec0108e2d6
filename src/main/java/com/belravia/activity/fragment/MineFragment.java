/*
 * Builds the account tab as a single RecyclerView: a profile header on top, a nine-tile grid of
 * feature shortcuts in the middle, and an auto-playing ad banner in the footer. onCreateView binds
 * the views, fills the grid, starts the banner request and draws the header for the current login
 * state. Every handler reads that state from the "loginstate" preference. The balance is fetched
 * on each resume while logged in, and again whenever an EventBus MessageEvent reports a login; the
 * same events can also swap the avatar or reset the header to its logged-out look. When logged in,
 * most taps open a feature screen; otherwise they open the login screen.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belravia.R;
import com.belravia.activity.adapter.BasePagerAdapter;
import com.belravia.activity.adapter.MineAdapter;
import com.belravia.activity.inter.AdverBeanCallback;
import com.belravia.activity.inter.MineDataBeanCallback;
import com.belravia.activity.model.AdverBean;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.MineBean;
import com.belravia.activity.model.MineDataBean;
import com.belravia.activity.ui.AboutActivity;
import com.belravia.activity.ui.BreakActivity;
import com.belravia.activity.ui.CollectActivity;
import com.belravia.activity.ui.CusCaptureActivity;
import com.belravia.activity.ui.FeedBackActivity;
import com.belravia.activity.ui.HelpActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.MineDataActivity;
import com.belravia.activity.ui.MyCouponActivity;
import com.belravia.activity.ui.MyOrderActivity;
import com.belravia.activity.ui.ReChargeActivity;
import com.belravia.activity.ui.RecordPlayActivity;
import com.belravia.activity.ui.SettingActivity;
import com.belravia.activity.ui.SubjectActivity;
import com.belravia.activity.ui.TuiDetailActivity;
import com.belravia.activity.ui.TuitionActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.ItemDivider;
import com.belravia.activity.utils.UmengUtil;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends Fragment implements View.OnClickListener {
    /**
     * Parallel arrays: index i of iconArr, titleArr and introArr together make the i-th grid tile,
     * so all three must keep exactly the nine entries that initData's loop and the item-click
     * switch expect.
     */
    private int[] iconArr = {R.mipmap.mine_coupon, R.mipmap.mine_order, R.mipmap.mine_data, R.mipmap.mine_scan,
            R.mipmap.mine_feedback, R.mipmap.mine_help, R.mipmap.mine_break, R.mipmap.mine_collect, R.mipmap.mine_about};
    private String[] titleArr = {"我的优惠券", "我的订单","我的资料","扫码答题","留言反馈","帮助中心","课间","我的收藏","关于APP"};
    /**
     * Only tiles 0, 4 and 8 get a non-empty intro; the rest carry an empty string.
     */
    private String[] introArr ={"查看已领取优惠券","","","","你的意见我们的动力","","","","更新APP"};
    private View view, headerView,footerView;
    private RecyclerView mRecyclerView;
    private CircleImageView mIcon;
    private TextView mReCharge,mTvUnLogin,mBalance,mTuition,mTvName,mTuitionDetailState;
    private Button mBtLogin;
    private LinearLayout mTuitionYue,mTuitionDetail;
    private ImageView mSetting;
    private MineAdapter mAdapter;
    private List<MineBean> mineBeanList;
    /**
     * mList holds the full ad objects that the banner click handler indexes by pager position,
     * while list holds only their image URLs for the pager adapter.
     */
    private List<AdverBean> mList;
    private List<String> list;
    private BasePagerAdapter adapter;
    private RollPagerView mViewPager;
    private String access_token;
    /**
     * Opened in initView; every login check in this class reads "loginstate" from it, so it must
     * be set before setData or any listener runs.
     */
    private SharedPreferences sp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initView must run first because it finds the header and footer widgets and opens sp,
        // which initData, setData and setListener all dereference.
        initView(view);
        initData();
        // Runs after initData so the header it updates is already attached to the grid adapter.
        setData();
        setListener();
        return view;
    }


    private void setData() {
        // Only the exact string "yes" counts as logged in; a missing key defaults to "no", so with
        // nothing stored the logged-out header is shown.
        if (sp.getString("loginstate", "no").equals("yes")) {
            loginState();
        } else {
            exitState();
        }
    }

    private void loginState() {
        mBtLogin.setVisibility(View.GONE);
        mTvName.setVisibility(View.VISIBLE);
        mTvUnLogin.setVisibility(View.GONE);
        mIcon.setVisibility(View.VISIBLE);

        // The stored value is prefixed with "https:" before loading, so it must be a
        // scheme-relative path; the default avatar shows while loading and on failure.
        String student_head_image = sp.getString("student_head_image", "");
        if ("".equals(student_head_image)) {
            mIcon.setImageResource(R.mipmap.user_img);
        } else {
            Picasso
                    .with(getActivity())
                    .load("https:" + student_head_image)
                    .placeholder(R.mipmap.user_img)
                    .error(R.mipmap.user_img)
                    .into(mIcon);
        }
        String name = sp.getString("name", null);
        mTvName.setText(name);
    }

    private void exitState() {
        mTvUnLogin.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the avatar's space in the layout while it is hidden.
        mIcon.setVisibility(View.INVISIBLE);
        mTvName.setVisibility(View.GONE);
        mBtLogin.setVisibility(View.VISIBLE);
        // These placeholders stay until processData replaces them after a successful balance
        // request.
        mBalance.setText("登录后查看");
        mTuitionDetailState.setText("登录后查看");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this instance for its whole
        // lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        list = new ArrayList<>();
        mList = new ArrayList<>();
        list = new ArrayList<>();
        // The pager adapter receives the list reference before the request starts; onResponse
        // later clears and refills that same list and then notifies the adapter.
        adapter = new BasePagerAdapter(mViewPager, list);
        loadAdver();
        mineBeanList = new ArrayList<>();
        // Builds one MineBean per array index 0 to 8, in the same order the click switch uses.
        for (int i = 0; i < 9; i++) {
            MineBean mineBean = new MineBean();
            mineBean.icon = iconArr[i];
            mineBean.title = titleArr[i];
            mineBean.intro = introArr[i];
            mineBeanList.add(mineBean);
        }
        mAdapter = new MineAdapter(R.layout.mine_item_layout, mineBeanList);
        // Three columns lay the nine tiles out as a 3x3 grid.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(2).setDividerColor(ContextCompat.getColor(getActivity(), R.color.greyline_ddd)));
        mAdapter.openLoadAnimation(2);
        // Header and footer are added to the grid adapter, so the profile area and the banner
        // scroll together with the tiles.
        mAdapter.addHeaderView(headerView);
        mAdapter.addFooterView(footerView);
        mViewPager.setAdapter(adapter);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void loadAdver() {
        String url = String.format("https://app.example/api/articles/ad?site=%d", 3);
        HttpUtils.initOkhttp(url, getActivity()).execute(new AdverBeanCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    // Any error whose message contains "401" is treated as the session having been
                    // taken over elsewhere, which sends the user back to login and closes the host
                    // activity. The empty catch also swallows a detached fragment.
                    if (e.getMessage() != null && e.getMessage().contains("401")) {
                        Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(List<AdverBean> response, int id) {
                if (response == null) {
                    return;
                }
                // mList is appended to, not replaced, and the banner click handler reads it by
                // position.
                mList.addAll(response);
                //获取屏幕宽
                WindowManager wm = getActivity() == null ? null
                        : (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                // A null WindowManager means the fragment is detached; the height then stays as it
                // is, but the URL list is still refreshed.
                if (wm != null) {
                    int width = wm.getDefaultDisplay().getWidth();
                    // Banner height is two-fifths of the screen width; for example, a 1080 px wide
                    // screen gives 1080 * 2 / 5 = 432 px.
                    int height = width * 2 / 5;
                    ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                    params.height = height;
                    mViewPager.setLayoutParams(params);
                }
                if (response != null){
                    // The list is cleared before it is rebuilt from each ad's file_url, so a
                    // repeated response replaces the images instead of adding duplicates.
                    list.clear();
                    for (int i=0;i<response.size();i++){
                        String file_url = response.get(i).file_url;
                        list.add(file_url);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
    private void loadMineDataBean() {
        // The token is read fresh on every call, so a token stored by a later login is picked up
        // without recreating the fragment.
        access_token = sp.getString("access_token", null);
        String url = String.format("https://app.example/api/users/indexs?access-token=%s", access_token);
        HttpUtils.initOkhttp(url, getActivity()).execute(new MineDataBeanCallback(getActivity()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    // Uses the same 401 versus other-error handling as the banner request.
                    if (e.getMessage() != null && e.getMessage().contains("401")) {
                        Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(MineDataBean response, int id) {
                if (response == null){
                    return;
                }
                // A null body is ignored, which leaves the header showing whatever it showed
                // before.
                processData(response);
            }
        });
    }

    private void processData(MineDataBean response) {
        try {
            // A null fund shows "0.0". Any exception, such as getRefund() returning null, is
            // swallowed and leaves the previous balance text in place.
            if (response.getRefund().getFund()==null){
                mBalance.setText("0.0");
            }else {
                mBalance.setText(response.getRefund().getFund());
            }
        }catch (Exception e){

        }
        // Set even when the balance could not be read, so after any non-null response the detail
        // row invites a tap.
        mTuitionDetailState.setText("点击查询明细");
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_mine);
        // Inflated with no parent because the grid adapter attaches them as header and footer
        // later.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.mine_layout_header, null);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.mine_layout_footer, null);
        // The banner lives in the footer layout, so it is found there rather than in the
        // fragment's root view.
        mViewPager = (RollPagerView) footerView.findViewById(R.id.vp_footer_content);
        mViewPager.setHintView(new ColorPointHintView(getActivity(), getResources().getColor(R.color.greenline_30b282), Color.WHITE));
        // Slides advance every 2000 ms.
        mViewPager.setPlayDelay(2000);
        mReCharge = (TextView) headerView.findViewById(R.id.tv_mine_recharge);
        mTuitionYue = (LinearLayout) headerView.findViewById(R.id.ll_mine_tuition);
        mBalance = (TextView) headerView.findViewById(R.id.tv_mine_balance);
        mTuitionDetailState = (TextView) headerView.findViewById(R.id.tv_mine_tuitiondetail);
        mTuitionDetail = (LinearLayout) headerView.findViewById(R.id.ll_mine_tuitiondetail);
        mTuition = (TextView) headerView.findViewById(R.id.tv_mine_tuition);
        mIcon = (CircleImageView) headerView.findViewById(R.id.iv_mine_icon);
        mTvUnLogin = (TextView) headerView.findViewById(R.id.tv_mine_unlogin);
        mTvName = (TextView) headerView.findViewById(R.id.tv_mine_name);
        mBtLogin = (Button) headerView.findViewById(R.id.bt_mine_login);
        mSetting = (ImageView) headerView.findViewById(R.id.iv_mine_setting);
        // Private preferences file "qtkt"; the login keys read throughout this class come from
        // here.
        sp = getActivity().getSharedPreferences("qtkt",Context.MODE_PRIVATE);
    }

    private void setListener() {
        mSetting.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mTuition.setOnClickListener(this);
        mReCharge.setOnClickListener(this);
        mTuitionYue.setOnClickListener(this);
        mTuitionDetail.setOnClickListener(this);
        mIcon.setOnClickListener(this);
        mTvUnLogin.setOnClickListener(this);
        mViewPager.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A cate of 0 opens the subject screen with the whole ad serialized under "adver"
                // and flag 2; any other value opens the player with the ad's href and flag 3.
                int role_id = mList.get(position).cate;
                if (role_id == 0) {
                    Intent intent =new Intent(getActivity(),SubjectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("adver",(Serializable) mList.get(position));
                    intent.putExtra("flag",2);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    Intent intentPlay =new Intent(getActivity(),RecordPlayActivity.class);
                    intentPlay.putExtra("url",mList.get(position).href);
                    intentPlay.putExtra("flag",3);
                    startActivity(intentPlay);
                }

            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Logged in: positions 0 to 8 open screens in the same order as titleArr.
                if (sp.getString("loginstate", "no").equals("yes")) {
                    switch (position){
                        case 0:
                            startActivity(new Intent(getActivity(),MyCouponActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(getActivity(),MyOrderActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(getActivity(),MineDataActivity.class));
                            break;
                        case 3:
                            Intent intent = new Intent(getActivity(), CusCaptureActivity.class);
                            startActivity(intent);
                            break;
                        case 4:
                            startActivity(new Intent(getActivity(),FeedBackActivity.class));
                            break;
                        case 5:
                            startActivity(new Intent(getActivity(),HelpActivity.class));
                            break;
                        case 6:
                            startActivity(new Intent(getActivity(),BreakActivity.class));
                            break;
                        case 7:
                            startActivity(new Intent(getActivity(),CollectActivity.class));
                            break;
                        case 8:
                            UmengUtil.helpcenter(getActivity());
                            startActivity(new Intent(getActivity(),AboutActivity.class));
                            break;
                    }
                }else {
                    // Logged out: only positions 5 and 8 open their screens; the other seven
                    // positions go to the login screen.
                    switch (position){
                        case 5:
                            startActivity(new Intent(getActivity(),HelpActivity.class));
                            break;
                        case 8:
                            UmengUtil.helpcenter(getActivity());
                            startActivity(new Intent(getActivity(),AboutActivity.class));
                            break;
                        default:
                            startActivity(new Intent(getActivity(),LoginActivity.class));
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations recompute the banner height from the new width; for example, rotating
        // to a 1920 px wide landscape screen gives 1920 * 2 / 5 = 768 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return;
            }
            int width = wm.getDefaultDisplay().getWidth();
            int height = width * 2 / 5;
            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            params.height = height;
            mViewPager.setLayoutParams(params);
        } else {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return;
            }
            int width = wm.getDefaultDisplay().getWidth();
            int height = width * 2 / 5;
            ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
            params.height = height;
            mViewPager.setLayoutParams(params);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The three fields are checked independently. An event carrying both name and loginstate
        // runs exitState and then loginState, so the header ends up in the logged-in look.
        if (!TextUtils.isEmpty(event.image_url)) {
            // Unlike loginState, this load sets no placeholder or error image, so a failed load
            // leaves the current avatar showing.
            Picasso.with(getActivity()).load("https:" + event.image_url).into(mIcon);
        }
        if (!TextUtils.isEmpty(event.name)) {
            exitState();
        }

        if (!TextUtils.isEmpty(event.loginstate)) {
            // Starts the balance request first; the header switches to logged-in immediately, and
            // the balance fills in when the response arrives.
            loadMineDataBean();
            loginState();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The avatar and the settings icon act the same, and so do the tuition text and its
        // container; each checks login state at tap time.
        switch (v.getId()) {
            case R.id.iv_mine_icon:
                if (sp.getString("loginstate", "no").equals("yes")) {
                    startActivity(new Intent(getActivity(),SettingActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            case R.id.tv_mine_unlogin:
                // No state check is needed here because exitState shows this text and the login
                // button, and loginState hides them both.
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.bt_mine_login:
                startActivity(new Intent(getActivity(),LoginActivity.class));
                break;
            case R.id.iv_mine_setting:
                if (sp.getString("loginstate", "no").equals("yes")) {
                    startActivity(new Intent(getActivity(),SettingActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            case R.id.tv_mine_tuition:
                if (sp.getString("loginstate", "no").equals("yes")) {
                    startActivity(new Intent(getActivity(),TuitionActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            case R.id.tv_mine_recharge:
                if (sp.getString("loginstate", "no").equals("yes")) {
                    startActivity(new Intent(getActivity(), ReChargeActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            case R.id.ll_mine_tuition:
                if (sp.getString("loginstate", "no").equals("yes")) {
                    startActivity(new Intent(getActivity(),TuitionActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            case R.id.ll_mine_tuitiondetail:
                if (sp.getString("loginstate", "no").equals("yes")) {
                    startActivity(new Intent(getActivity(),TuiDetailActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is refreshed on each resume while logged in, so a change made on another
        // screen appears when this tab returns.
        if (sp.getString("loginstate", "no").equals("yes")) {
            loadMineDataBean();
        }
    }
}
