/*
 * Plays a recorded Gensee training session. The intent supplies a replay number, tokens and a nick
 * name, VodSite resolves them to a vod id, and VODPlayer then plays that id into one of two pairs
 * of document and video views. onCreate finds the views and starts that lookup, then builds a
 * two-page pager whose first page receives the player and the document list gathered by
 * getDocInfo. Clicks and orientation changes move the player between the view pairs and toggle
 * fullscreen, while pause, resume and the leave dialog drive the player's lifecycle. The leave
 * dialog can also open a feedback form that posts text with a stored access token.
 */
package com.belravia.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.PageInfo;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.GSDocView;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.belravia.R;
import com.belravia.activity.adapter.LivePagerAdapter;
import com.belravia.activity.fragment.ChapterFragment;
import com.belravia.activity.fragment.ChatRecordFragment;
import com.belravia.activity.model.ContentBean;
import com.belravia.activity.model.MyDocInfo;
import com.belravia.activity.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReplayActivity extends BaseActivity implements VodSite.OnVodListener, VODPlayer.OnVodPlayListener, View.OnClickListener {


    /**
     * Alternate pair of player targets, bound by the switcher and shrink buttons and hidden with
     * GONE otherwise.
     */
    private GSVideoView mGSVideoView;
    private GSDocViewGx mGSDocView;
    private VodSite vodSite;
    private VODPlayer mVodPlayer;
    /**
     * Default pair of player targets, bound in initPlayer and again by the back and amplifier
     * buttons.
     */
    private GSDocViewGx mWitcherDocView;
    private GSVideoView mWithcerVideoView;
    private ViewPager mViewPager;
    private ImageView mIvBack;
    private ImageView mIvSwitch;
    private RelativeLayout mRlayoutContrl;
    private ImageView mIvAmplifier;
    private ImageView mIvShrink;
    private LinearLayout mLLayoutOne;
    private TabLayout mTabLayout;
    private FragmentPagerAdapter mPagerAdapter;
    /**
     * Which pair the switcher last bound: 0 for the default pair, 1 for the alternate pair. Only
     * the switcher changes it, so back, amplifier and shrink rebind views without updating it.
     */
    private int flag = 0;
    private ChapterFragment mChapterFragment;
    private List<Fragment> mFragments;
    private Bundle bundle;
    /**
     * Every DocInfo received so far; getDocInfo appends to it and never clears it.
     */
    private List<DocInfo> mData;
    /**
     * Parcelable copies of mData, rebuilt on each getDocInfo call and handed to the chapter page.
     */
    private List<MyDocInfo> docInfo;
    private List<String> mTitles;
    /**
     * The dialog fields are reassigned on each dialogLeave call, and the click listeners read them
     * at click time, so they refer to the dialog built most recently.
     */
    private Dialog mDialog;
    private Button mPlayGoOn;
    private Button mColseVideo;
    private Button mFeedBack;
    private EditText mEtContent;
    private Button mBtFeedbackSend;
    private Dialog mFeedBackDialog;
    private ImageView mIvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved pages are restored: the system would make them without this screen's player,
        // and the pager would show them instead of the ones built below.
        super.onCreate(null);
        // Order matters. initView creates mVodPlayer through initPlayer, and initData passes it to
        // the chapter page. initData creates the adapter that setData attaches, and setListener
        // needs every view found first.
        setContentView(R.layout.activity_replay);
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mGSVideoView.setOnClickListener(this);
        mIvAmplifier.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvShrink.setOnClickListener(this);
        mIvSwitch.setOnClickListener(this);
        // Tapping the overlay hides it as INVISIBLE, so it keeps its space in the layout; tapping
        // mGSVideoView shows it again (see onClick).
        mRlayoutContrl.setOnClickListener(this);

        // Single taps on the default document view bring the control overlay back and consume the
        // event; double taps and horizontal-end events return false and are left unconsumed.
        mWitcherDocView.setOnDocViewClickedListener(new GSDocView.OnDocViewEventListener() {
            @Override
            public boolean onDoubleClicked(GSDocView gsDocView) {
                return false;
            }

            @Override
            public boolean onSingleClicked(GSDocView gsDocView) {
                mRlayoutContrl.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onEndHDirection(GSDocView gsDocView, int i, int i1) {
                return false;
            }
        });

    }

    private void setData() {

        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With only two pages, a limit of 2 keeps both pages built instead of rebuilding the
        // off-screen one.
        mViewPager.setOffscreenPageLimit(2);
    }

    private void initData() {
        mData = new ArrayList<>();
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        try {
            // Blocks the UI thread for 1300 ms before the pages are built. docInfo is read only
            // after this pause and stays null unless getDocInfo has run by then.
            Thread.sleep(1300);
            // The loop yields exactly two pages in a fixed order: index 0 is the chapter page with
            // the player and document list, index 1 the chat record page. Titles are added in
            // step, so each list index pairs a fragment with its title.
            for (int x = 0; x < 2; x++) {
                if (x == 0) {
                    mChapterFragment = new ChapterFragment(mVodPlayer);
                    bundle = new Bundle();
                    // Passes the list docInfo refers to now. getDocInfo later assigns a new list,
                    // so documents arriving afterwards are not in this one.
                    bundle.putParcelableArrayList("docinfo", (ArrayList<? extends Parcelable>) docInfo);
                    mChapterFragment.setArguments(bundle);
                    mFragments.add(mChapterFragment);
                    mTitles.add("章节");
                } else if (x == 1) {
                    mFragments.add(new ChatRecordFragment());
                    mTitles.add("聊天记录");
                }
            }
            // Runs only if the sleep is not interrupted; on InterruptedException the adapter stays
            // null when setData attaches it.
            mPagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
            mPagerAdapter.notifyDataSetChanged();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void initView() {

        mGSVideoView = (GSVideoView) findViewById(R.id.gsvv_replay_player);
        mGSDocView = (GSDocViewGx) findViewById(R.id.gsdoc_replay_content);

        mWitcherDocView = (GSDocViewGx) findViewById(R.id.gsdoc_replay);
        mWithcerVideoView = (GSVideoView) findViewById(R.id.gsvideo_replay);
        mTabLayout = (TabLayout) findViewById(R.id.tl_replay_index);
        mViewPager = (ViewPager) findViewById(R.id.vp_replay_content);
        mLLayoutOne = (LinearLayout) findViewById(R.id.ll_replay_llone);
        mRlayoutContrl = (RelativeLayout) findViewById(R.id.rl_replay_control);
        mIvBack = (ImageView) findViewById(R.id.iv_replay_back);
        mIvSwitch = (ImageView) findViewById(R.id.iv_replay_switcher);
        mIvShrink = (ImageView) findViewById(R.id.iv_replay_shrink);
        mIvAmplifier = (ImageView) findViewById(R.id.iv_replay_amplification);

        // initPlayer runs here because it needs mWitcherDocView and mWithcerVideoView, which are
        // found above. The keep-screen-on flag holds while this window is shown.
        initPlayer();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initPlayer() {
        Intent intent = getIntent();
        // Expects a "bundle" extra holding a serialized ContentBean.ItemsBean under "itemsBean".
        // If either is absent, the getSerializable call or the getters below throw a
        // NullPointerException.
        Bundle bundle = intent.getBundleExtra("bundle");
        ContentBean.ItemsBean itemsBean = (ContentBean.ItemsBean) bundle.getSerializable("itemsBean");
        String name = intent.getStringExtra("name");
        // Only the first call creates and binds the player, so a repeated call keeps the same
        // player and its default views.
        if (mVodPlayer == null) {
            mVodPlayer = new VODPlayer();
            mVodPlayer.setGSVideoView(mWithcerVideoView);
            mVodPlayer.setGSDocViewGx(mWitcherDocView);
            mWitcherDocView.showFillView();
        }
        InitParam initParam = new InitParam();
        initParam.setDomain("hls.gensee.com");
        initParam.setNumber(itemsBean.getReplay_num());
        initParam.setLoginPwd(itemsBean.getStudent_client_token().toString());
        initParam.setVodPwd(itemsBean.getReplay_token().toString());
        initParam.setNickName(name);
        initParam.setServiceType(ServiceType.TRAINING);
        // getVodObject delivers its result to this activity's onVodObject or onVodErr; playback
        // starts only from onVodObject.
        vodSite = new VodSite(this);
        vodSite.setVodListener(this);
        vodSite.getVodObject(initParam);
    }

    @Override
    public void onClick(View v) {
        // requestedOrientation starts as the current requested value, and each orientation branch
        // overwrites it before it is applied. Any value other than the two portrait constants,
        // such as landscape or unspecified, counts as not portrait.
        int requestedOrientation = getRequestedOrientation();
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_replay_back:
                    // In portrait, back only opens the leave dialog and requests the same
                    // orientation again. Otherwise it returns to sensor portrait with the default
                    // views bound. Both paths then clear the fullscreen and no-limits flags.
                    if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        dialogLeave();
                    } else {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                        mVodPlayer.setGSDocViewGx(mWitcherDocView);
                        mVodPlayer.setGSVideoView(mWithcerVideoView);

                        mGSDocView.setVisibility(View.GONE);
                        mGSVideoView.setVisibility(View.GONE);
                        mWitcherDocView.setVisibility(View.VISIBLE);
                        mWithcerVideoView.setVisibility(View.VISIBLE);
                    }
                    setRequestedOrientation(requestedOrientation);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    break;

                case R.id.iv_replay_switcher:
                    // Swaps the player between the two view pairs. The unbound pair is hidden with
                    // GONE, and showFillView is called on the newly shown document view.
                    if (0 == flag) {
                        flag = 1;
                        mVodPlayer.setGSDocViewGx(mGSDocView);
                        mVodPlayer.setGSVideoView(mGSVideoView);
                        mGSDocView.setVisibility(View.VISIBLE);
                        mGSDocView.showFillView();
                        mGSVideoView.setVisibility(View.VISIBLE);
                        mWitcherDocView.setVisibility(View.GONE);
                        mWithcerVideoView.setVisibility(View.GONE);
                    } else if (1 == flag) {
                        flag = 0;
                        mVodPlayer.setGSVideoView(mWithcerVideoView);
                        mVodPlayer.setGSDocViewGx(mWitcherDocView);

                        mGSDocView.setVisibility(View.GONE);
                        mGSVideoView.setVisibility(View.GONE);
                        mWitcherDocView.setVisibility(View.VISIBLE);
                        mWitcherDocView.showFillView();
                        mWithcerVideoView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rl_replay_control:
                    mRlayoutContrl.setVisibility(View.INVISIBLE);

                    break;

                case R.id.gsvv_replay_player:
                    mRlayoutContrl.setVisibility(View.VISIBLE);

                    break;
                case R.id.iv_replay_amplification:

                    // Flips the orientation: SENSOR_PORTRAIT or PORTRAIT becomes SENSOR_LANDSCAPE,
                    // and anything else, for example SCREEN_ORIENTATION_LANDSCAPE, becomes
                    // SENSOR_PORTRAIT. It then goes fullscreen with the default pair bound,
                    // whatever the new orientation is.
                    if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    } else {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    }
                    setRequestedOrientation(requestedOrientation);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mVodPlayer.setGSVideoView(mWithcerVideoView);
                    mVodPlayer.setGSDocViewGx(mWitcherDocView);
                    mGSDocView.setVisibility(View.GONE);
                    mGSVideoView.setVisibility(View.GONE);
                    mWitcherDocView.setVisibility(View.VISIBLE);
                    mWithcerVideoView.setVisibility(View.VISIBLE);


                    break;

                case R.id.iv_replay_shrink:
                    // Same orientation flip as the amplifier, but it drops fullscreen and binds
                    // the alternate pair. The cleared flag is written back with setAttributes only
                    // after the views are rebound.
                    if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    } else {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    }
                    setRequestedOrientation(requestedOrientation);
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mVodPlayer.setGSDocViewGx(mGSDocView);
                    mVodPlayer.setGSVideoView(mGSVideoView);
                    mGSDocView.setVisibility(View.VISIBLE);
                    mGSVideoView.setVisibility(View.VISIBLE);
                    mWitcherDocView.setVisibility(View.GONE);
                    mWithcerVideoView.setVisibility(View.GONE);
                    getWindow().setAttributes(params);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 返回键的对话框
     */
    public void dialogLeave() {
        // Each call inflates a new layout and creates a new dialog. Touches outside it do not
        // dismiss it, so the user leaves it through one of its three buttons.
        LayoutInflater inflater = getLayoutInflater();
        View inflate = inflater.inflate(R.layout.living_dialog, null);
        mPlayGoOn = (Button) inflate.findViewById(R.id.bt_living_goon);
        mColseVideo = (Button) inflate.findViewById(R.id.bt_living_close);
        mFeedBack = (Button) inflate.findViewById(R.id.bt_living_feedback);
        mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(inflate);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        mPlayGoOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mColseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // release stops and then releases the player before finish, so playback ends
                // before the activity goes away.
                release();
                finish();


            }
        });

        mFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The leave dialog is dismissed first, so only the feedback form stays on screen.
                mDialog.dismiss();
                LayoutInflater layoutInflater = getLayoutInflater();
                View view = layoutInflater.inflate(R.layout.feedback_dialog, null);
                mEtContent = (EditText) view.findViewById(R.id.et_feedback_content);
                mBtFeedbackSend = (Button) view.findViewById(R.id.bt_feedback_send);
                mIvClose = (ImageView) view.findViewById(R.id.iv_feedback_close);
                mFeedBackDialog = new Dialog(ReplayActivity.this, R.style.Dialog);
                mFeedBackDialog.setContentView(view);
                mFeedBackDialog.setCanceledOnTouchOutside(false);
                mFeedBackDialog.show();

                mIvClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFeedBackDialog.dismiss();
                    }
                });

                mBtFeedbackSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The text is trimmed, so input made only of spaces counts as empty
                            // and shows the empty-content toast instead of sending.
                            String content = mEtContent.getText().toString().trim();
                            if (!TextUtils.isEmpty(content)) {
                                SharedPreferences sharedPreferences = getSharedPreferences("qtkt", MODE_PRIVATE);
                                String access_token = sharedPreferences.getString("access_token", null);
                                // String.format fills %s. A missing token is read as null and
                                // formats to the literal text null, giving ...?access-token=null.
                                String url = "https://service.example/api/suggests/submits" + "?access-token=%s";
                                // The success toast and the dismiss run only when feedback returns
                                // without an IOException. On that exception the stack trace is
                                // printed and the form stays open with its text.
                                HttpUtils.feedback(String.format(url, access_token), content);
                                Toast.makeText(ReplayActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                mFeedBackDialog.dismiss();
                            } else {
                                Toast.makeText(ReplayActivity.this, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Changes only which controls show: landscape hides the tab area and shows the shrink
        // button, and any other orientation restores the tabs and the amplifier.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoFullScreen();
        } else {
            videoNormalScreen();
        }
    }

    /**
     * 竖屏布局：显示标签页和放大按钮
     */
    private void videoNormalScreen() {
        mLLayoutOne.setVisibility(View.VISIBLE);
        mIvShrink.setVisibility(View.INVISIBLE);
        mIvAmplifier.setVisibility(View.VISIBLE);
        // Makes the default pair visible and the alternate pair gone, whichever pair the player is
        // currently bound to.
        mWitcherDocView.setVisibility(View.VISIBLE);
        mWithcerVideoView.setVisibility(View.VISIBLE);
        mGSDocView.setVisibility(View.GONE);
        mGSVideoView.setVisibility(View.GONE);
        mGSDocView.showFillView();
    }

    /**
     * 横屏布局：隐藏标签页，显示缩小按钮
     */
    private void videoFullScreen() {
        mLLayoutOne.setVisibility(View.GONE);
        mIvShrink.setVisibility(View.VISIBLE);
        mIvAmplifier.setVisibility(View.INVISIBLE);
        mWitcherDocView.setVisibility(View.VISIBLE);
        mWithcerVideoView.setVisibility(View.VISIBLE);
        mGSDocView.setVisibility(View.GONE);
        mWitcherDocView.showFillView();
    }

    @Override
    public void onVodObject(String vodId) {
        // Starts playback of the resolved id with this activity as the play listener, which is how
        // onInit and onDocInfo below receive documents.
        mVodPlayer.play(vodId, this, null, false);
    }

    /**
     * Playback starts only from onVodObject, so when onVodErr fires, nothing plays.
     */
    @Override
    public void onVodErr(int i) {

    }

    @Override
    public void onVodDetail(VodObject vodObject) {

    }

    @Override
    public void onInit(int i, boolean b, int i1, List<DocInfo> list) {

        // Both this and onDocInfo feed getDocInfo, so a document reported by both callbacks ends
        // up in mData twice.
        getDocInfo(list);
    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {

    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {

    }

    @Override
    public void onChat(List<ChatMsg> list) {

    }

    @Override
    public void onDocInfo(List<DocInfo> list) {

        getDocInfo(list);
    }

    @Override
    public void onPosition(int i) {

    }

    @Override
    public void onVideoSize(int videoWidth, int videoHeight, int i2) {

    }

    @Override
    public void onError(int i) {

    }

    @Override
    public void onPageSize(int pageIndex, int pageWidth, int pageHeight) {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onSeek(int i) {

    }

    @Override
    public void onAudioLevel(int i) {

    }

    @Override
    public void onCaching(boolean b) {

    }

    @Override
    public void onVideoStart() {

    }

    private void getDocInfo(List<DocInfo> list) {
        // Appends to mData before rebuilding, so docInfo mirrors every document received so far.
        // For example, 2 from onInit and then 3 from onDocInfo give 5 entries.
        mData.addAll(list);
        // Creates a fresh list on each call. Earlier lists, including one already handed to a
        // fragment, are left unchanged.
        docInfo = new ArrayList<>();
        for (int j = 0; j < mData.size(); j++) {
            MyDocInfo myDocInfo = new MyDocInfo();
            myDocInfo.setDocId(mData.get(j).getDocId());
            myDocInfo.setDocName(mData.get(j).getDocName());
            myDocInfo.setPageNum(mData.get(j).getPageNum());
            myDocInfo.setType(mData.get(j).getType());
            // toArray with a zero-length array returns a PageInfo[] sized to the page list.
            PageInfo[] pages = mData.get(j).getPages().toArray(new PageInfo[0]);
            myDocInfo.setPages(pages);
            docInfo.add(myDocInfo);
        }
    }

    private void stopPlay() {
        if (null != mVodPlayer) {
            mVodPlayer.stop();
        }
    }

    private void release() {
        // Stop comes before release, and both calls are skipped when no player exists.
        stopPlay();

        if (null != mVodPlayer) {
            mVodPlayer.release();
        }

    }
    @Override
    public void onBackPressed() {
        // The system back key never finishes the activity directly; it opens the same leave dialog
        // as the back icon in portrait.
        dialogLeave();
    }

    @Override
    public void onPause() {
        // mVodPlayer is created during onCreate, so it is set when onPause and onResume run. Both
        // act on the player before calling the superclass.
        mVodPlayer.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mVodPlayer.resume();

        super.onResume();
    }
}
