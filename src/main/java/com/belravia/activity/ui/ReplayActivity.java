/*
 * Plays back a recorded training session with the Gensee VOD SDK, showing video, slide documents,
 * a seek bar with time labels and a chapter tab. Setup in onCreate runs initView, then initData,
 * setData and setListener; initView opens the loading dialog and starts fetching the recording.
 * initView must run first because initPlayer creates the player that initData hands to
 * ChapterFragment. SDK callbacks post Messages to mHandler, which updates the seek bar and time
 * labels and re-sends chat messages and document lists as broadcasts. There are two pairs of video
 * and doc views; the switch, enlarge and orientation code moves the player between them, and flag
 * records which pair is bound.
 */
package com.belravia.activity.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.common.GenseeConfig;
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
import com.belravia.activity.model.ChatMessage;
import com.belravia.activity.model.MyDocInfo;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.StringUtil;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplayActivity extends BaseActivity implements VodSite.OnVodListener,
        VODPlayer.OnVodPlayListener, View.OnClickListener {

    /**
     * Bundle key under which onInit passes the recording length, in milliseconds, to the
     * MSG_ON_INIT handler.
     */
    private static final String DURATION = "DURATION";
    /**
     * Message what codes; of these, mHandler handles only MSG_ON_INIT, MSG_ON_POSITION and
     * MSG_ON_SEEK, alongside the bare codes 500 for chat and 1000 for the document list.
     */
    interface MSG {
        int MSG_ON_INIT = 1;          //初始化
        int MSG_ON_STOP = 2;          //结束播放
        int MSG_ON_POSITION = 3;      //播放位置，单位为毫秒
        int MSG_ON_VIDEOSIZE = 4;     //视频大小
        int MSG_ON_PAGE = 5;          //对应页面播放的位置
        int MSG_ON_SEEK = 6;          //跳转位置
        int MSG_ON_AUDIOLEVEL = 7;    //音量大小
        int MSG_ON_ERROR = 8;         //错误
        int MSG_ON_PAUSE = 9;         //暂停
        int MSG_ON_RESUME = 10;       //播放
    }

    private FloatingMenuButton fab;
    /**
     * Views come in pairs: mGSDocView goes with mGSVideoView, and mWitcherDocView goes with
     * mWithcerVideoView; the player renders into one pair at a time.
     */
    private GSDocViewGx mGSDocView, mWitcherDocView;
    private GSVideoView mGSVideoView, mWithcerVideoView;
    private VODPlayer mVodPlayer;
    private ImageView mIvBack, mIvSwitch, mIvShrink, mIvAmplifier, mIvPlay, mIvPause;
    private TextView mTvCurrentTime, mTvTotleTime;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ChapterFragment mChapterFragment;
    private LivePagerAdapter mPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private SeekBar mSeekbar;
    private RelativeLayout mLLayoutOne,mRLBottom, mRlayoutContrl;
    private Dialog mDialog, progressDialog,mFeedBackDialog;
    private VodSite vodSite;
    private Button mFeedBack, mColseVideo, mPlayGoOn,mBtFeedbackSend;
    private EditText mEtContent;
    /**
     * Position in milliseconds passed to seekTo once the recording is initialised; onInit resets
     * it to 0 when it lies within the last second of the recording.
     */
    private int lastPostion = 0;
    /**
     * 0 while the player is bound to mWitcherDocView and mWithcerVideoView, 1 while it is bound to
     * mGSDocView and mGSVideoView; the switcher icon toggles it.
     */
    private int flag = 0;
    private String currentTime;
    /**
     * Latest playback position in milliseconds, taken from onPosition or onSeek.
     */
    private int anyPosition;
    /**
     * Recording start timestamp set by onVodDetail and added to each chat message's timestamp; it
     * stays 0 until the detail arrives.
     */
    private long startTime = 0;
    /**
     * Every DocInfo received so far, one per document id, kept in first-seen order.
     */
    private List<DocInfo> mData;
    private List<MyDocInfo> docInfo;
    /**
     * Timestamp of each document's first page, index-aligned with docInfo.
     */
    private List<Integer> timeList;
    private SharedPreferences sp;
    private String name;
    private ImageView mIvClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved pages are restored: the system would make them without this screen's player,
        // and the pager would show them instead of the ones built below.
        super.onCreate(null);
        setContentView(R.layout.activity_replay);
        initView();
        initData();
        setData();
        setListener();

    }
    /**
     * A click on the video view or a single tap on mWitcherDocView shows the control overlay, a
     * click on the overlay hides it, and the remaining icons go to onClick.
     */
    private void setListener() {
        mGSVideoView.setOnClickListener(this);
        mIvAmplifier.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvShrink.setOnClickListener(this);
        mIvSwitch.setOnClickListener(this);
        mRlayoutContrl.setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mWitcherDocView.setOnDocViewClickedListener(new GSDocView.OnDocViewEventListener() {
            @Override
            public boolean onEndHDirection(GSDocView gsDocView, int i, int i1) {
                return false;
            }
            @Override
            public boolean onSingleClicked(GSDocView gsDocView) {
                mRlayoutContrl.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onDoubleClicked(GSDocView gsDocView) {
                return false;
            }
        });
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            // Seeks only when the finger lifts, so dragging issues one seek rather than one per
            // step; progress is in milliseconds because MSG_ON_INIT sets the max to the duration.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mVodPlayer != null) {
                    int pos = seekBar.getProgress();
                    mVodPlayer.seekTo(pos);
                }
            }
        });
    }
    /**
     * Needs mPagerAdapter from initData, so it must run after initData.
     */
    private void setData() {
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Keeps up to two pages on each side alive, so their fragments are not rebuilt when the
        // tab changes.
        mViewPager.setOffscreenPageLimit(2);
    }

    private void initData() {
        mData = new ArrayList<>();
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        // Relies on initView having already run initPlayer, so the fragment receives the created
        // player rather than null.
        mChapterFragment = new ChapterFragment(mVodPlayer);
        mFragments.add(mChapterFragment);
        mTitles.add("章节");
        // Single-tab pager: one fragment and one title, matched by index.
        mPagerAdapter = new LivePagerAdapter(getSupportFragmentManager(),mFragments, mTitles);
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the stored nickname and binds views. It shows the loading dialog before initPlayer
     * starts fetching the recording; getDocInfo dismisses the dialog once a document list arrives.
     */
    private void initView() {
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        name = sp.getString("name", null);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mGSVideoView = (GSVideoView) findViewById(R.id.gsvv_replay_player);
        mGSDocView = (GSDocViewGx) findViewById(R.id.gsdoc_replay_content);
        mWitcherDocView = (GSDocViewGx) findViewById(R.id.gsdoc_replay);
        mWithcerVideoView = (GSVideoView) findViewById(R.id.gsvideo_replay);
        mGSVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        mWithcerVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        mTabLayout = (TabLayout) findViewById(R.id.tl_replay_index);
        mViewPager = (ViewPager) findViewById(R.id.vp_replay_content);
        mLLayoutOne = (RelativeLayout) findViewById(R.id.ll_replay_llone);
        mRlayoutContrl = (RelativeLayout) findViewById(R.id.rl_replay_control);
        mIvBack = (ImageView) findViewById(R.id.iv_replay_back);
        mIvSwitch = (ImageView) findViewById(R.id.iv_replay_switcher);
        mIvShrink = (ImageView) findViewById(R.id.iv_replay_shrink);
        mIvAmplifier = (ImageView) findViewById(R.id.iv_replay_amplification);
        mTvCurrentTime = (TextView) findViewById(R.id.tv_record_currenttime);
        mTvTotleTime = (TextView) findViewById(R.id.tv_record_totletime);
        mIvPlay = (ImageView) findViewById(R.id.iv_record_play);
        mIvPause = (ImageView) findViewById(R.id.iv_record_pause);
        mSeekbar = (SeekBar) findViewById(R.id.seekbar);
        mRLBottom = (RelativeLayout) findViewById(R.id.rl_record_bottom);
        showDialog();
        initPlayer();
        // Keeps the screen on while this window is shown, so a long replay does not let the device
        // sleep.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * Loading dialog; because it is cancelable, back closes it without stopping the load.
     */
    private void showDialog() {
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.login_dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在加载");
        progressDialog.show();

    }
    private void initPlayer() {
        // Global SDK setting, applied before the player and the VodSite are built.
        GenseeConfig.isNeedChatMsg = true;
        /**
         * 播放模块是放在sdk库中的，装载播放器
         */
        if (mVodPlayer == null) {
            // Created only once and first bound to the Witcher pair, which matches flag's starting
            // value of 0.
            mVodPlayer = new VODPlayer();
            mVodPlayer.setGSVideoView(mWithcerVideoView);
            mVodPlayer.setGSDocViewGx(mWitcherDocView);
            mWitcherDocView.showFillView();
        }
        // Login parameters come from the launching Intent's extras plus the stored nickname, which
        // is null if none was saved.
        Intent intent = getIntent();
        InitParam initParam = new InitParam();
        initParam.setDomain("hls.gensee.com");
        initParam.setNickName(name);
        initParam.setServiceType(ServiceType.TRAINING);
        initParam.setNumber(intent.getStringExtra("replay_num"));
        initParam.setLoginPwd(intent.getStringExtra("student_client_token"));        //WEB普通嘉宾直播登录校验
        initParam.setVodPwd(intent.getStringExtra("replay_token"));
        //获取点播上下文对象
        vodSite = new VodSite(this);
        vodSite.setVodListener(this);
        // Asynchronous: the VOD id arrives later in onVodObject, which starts playback.
        vodSite.getVodObject(initParam);
    }
    @Override
    public void onClick(View v) {
        /**
         * 获取屏幕方向
         */
        int  orientation = getRequestedOrientation();

        if(null != v) {
            switch (v.getId()) {
                // The play and pause icons swap visibility, so only the action not currently in
                // effect is shown.
                case R.id.iv_record_play:
                    mVodPlayer.resume();
                    mIvPlay.setVisibility(View.GONE);
                    mIvPause.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_record_pause:
                    mVodPlayer.pause();
                    mIvPlay.setVisibility(View.VISIBLE);
                    mIvPause.setVisibility(View.GONE);
                    break;
                case R.id.gsvv_replay_player:
                    mRlayoutContrl.setVisibility(View.VISIBLE);
                    break;
                case R.id.rl_replay_control:
                    mRlayoutContrl.setVisibility(View.INVISIBLE);
                    break;
                case R.id.iv_replay_back:
                    // In landscape, back first returns to sensor portrait; in portrait it opens
                    // the leave dialog and re-requests the unchanged orientation. Both paths then
                    // drop the full-screen and no-limits layout flags.
                    if (orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    }else {
                        dialogLeave();
                    }
                    setRequestedOrientation(orientation);
                    WindowManager.LayoutParams normalAttrs = getWindow().getAttributes();
                    normalAttrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(normalAttrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    break;
                case R.id.iv_replay_switcher:
                    // Moves the player's output to the other view pair, shows only that pair and
                    // calls showFillView on the doc view that becomes visible.
                    if (0 == flag) {
                        flag = 1;
                        mVodPlayer.setGSDocViewGx(mGSDocView);
                        mVodPlayer.setGSVideoView(mGSVideoView);
                        mGSDocView.setVisibility(View.VISIBLE);
                        mGSDocView.showFillView();
                        mGSVideoView.setVisibility(View.VISIBLE);
                        mWitcherDocView.setVisibility(View.GONE);
                        mWithcerVideoView.setVisibility(View.GONE);
                        break;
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
                case R.id.iv_replay_amplification:
                    // Flips the orientation, enters full screen and binds the player to the
                    // Witcher pair, the same pair videoFullScreen shows after a landscape change.
                    if(orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mGSDocView.setVisibility(View.GONE);
                    mGSVideoView.setVisibility(View.GONE);
                    mWitcherDocView.setVisibility(View.VISIBLE);
                    mWithcerVideoView.setVisibility(View.VISIBLE);
                    mVodPlayer.setGSVideoView(mWithcerVideoView);
                    mVodPlayer.setGSDocViewGx(mWitcherDocView);
                    break;
                case R.id.iv_replay_shrink:
                    // Flips the orientation like the enlarge case, but clears the full-screen
                    // flags instead of setting them.
                    if (orientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    WindowManager.LayoutParams normalAttrs1 = getWindow().getAttributes();
                    normalAttrs1.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(normalAttrs1);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    break;
            }
        }
    }
    /**
     * Leave dialog with three choices: continue only dismisses it, close releases the player and
     * finishes the screen, and feedback replaces it with a feedback form. A touch outside does not
     * close it.
     */
    public void dialogLeave() {
        View view = getLayoutInflater().inflate(R.layout.living_dialog, null);
        mPlayGoOn = (Button) view.findViewById(R.id.bt_living_goon);
        mColseVideo = (Button) view.findViewById(R.id.bt_living_close);
        mFeedBack = (Button) view.findViewById(R.id.bt_living_feedback);
        mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(view);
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
                // Stops and releases the player before finish, so playback ends together with the
                // screen.
                release();
                finish();
            }
        });
        mFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                View viewFb = getLayoutInflater().inflate(R.layout.feedback_dialog, null);
                mEtContent = (EditText) viewFb.findViewById(R.id.et_feedback_content);
                mBtFeedbackSend = (Button) viewFb.findViewById(R.id.bt_feedback_send);
                mIvClose = (ImageView) viewFb.findViewById(R.id.iv_feedback_close);
                mFeedBackDialog = new Dialog(ReplayActivity.this, R.style.Dialog);
                mFeedBackDialog.setContentView(viewFb);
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
                            String etContent = mEtContent.getText().toString().trim();
                            // Text that is blank or only whitespace is refused with a toast and
                            // the form stays open; otherwise the text is posted with the stored
                            // access token in the query.
                            if (!TextUtils.isEmpty(etContent)) {
                                /**
                                 * 请求意见反馈接口
                                 */
                                String access_token = sp.getString("access_token", null);
                                String url = String.format("https://api.feedback.example/api/suggests/submits?access-token=%s", access_token);
                                HttpUtils.feedback(url, etContent);
                                toast("发送成功", 0);
                                mFeedBackDialog.dismiss();
                            } else {
                                toast("反馈信息不能为空", 0);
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
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Landscape takes the full-screen layout, and every other orientation takes the normal
        // one.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoFullScreen();
        } else {
            videoNormalScreen();
        }
    }
    /**
     * Clears the full-screen flags, shows the lower panel mLLayoutOne and offers the enlarge icon
     * instead of shrink.
     */
    private void videoNormalScreen() {
        WindowManager.LayoutParams normalAttrs = getWindow().getAttributes();
        normalAttrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(normalAttrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mLLayoutOne.setVisibility(View.VISIBLE);
        mIvShrink.setVisibility(View.INVISIBLE);
        mIvAmplifier.setVisibility(View.VISIBLE);
    }
    private void videoFullScreen() {
        // Hides mLLayoutOne and the mGS pair and shows the Witcher pair. The player binding is
        // left as it is; the iv_replay_amplification case binds the Witcher pair itself.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLLayoutOne.setVisibility(View.GONE);
        mIvShrink.setVisibility(View.VISIBLE);
        mIvAmplifier.setVisibility(View.INVISIBLE);
        mWitcherDocView.setVisibility(View.VISIBLE);
        mWithcerVideoView.setVisibility(View.VISIBLE);
        mGSDocView.setVisibility(View.GONE);
        mGSVideoView.setVisibility(View.GONE);
        mWitcherDocView.showFillView();
    }

    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {
        Log.d("lkj","onChatHistory vodId = "+s+" "+list);
    }
    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {
    }
    @Override
    public void onVodErr(int arg0) {
        Log.d("TAG", "onVodErr: "+arg0);
    }
    @Override
    public void onVodObject(String arg0) {
        Log.d("lkj","onVodObject");
        // The VOD id both requests the details, which supply startTime, and starts playback with
        // this activity as the play listener.
        vodSite.getVodDetail(arg0);
        mVodPlayer.play(arg0, this, null,false);
    }
    @Override
    public void onVodDetail(VodObject vod) {
        Log.d("lkj","onVodDetailonVodDetailonVodDetailonVodDetail");
        // Only the start timestamp is kept; the other getter calls discard their results.
        if (null != vod) {
            // 获取点播的时长
            vod.getDuration();
            // 点播录制的结束时间戳
            vod.getEndTime();
            // 点播录制的起始时间戳
            vod.getStartTime();
            vod.getStorage();
            startTime = vod.getStartTime();
        }
    }
    @Override
    public void onInit(int videoSize, boolean isLiveing, int duration,
                       List<DocInfo> arg3) {
        // Builds the document list first, then posts MSG_ON_INIT so the seek bar setup and seekTo
        // run on the handler's thread.
        if (null != arg3) {
              getDocInfo(arg3);
        }
        // Example: with duration 60000 and lastPostion 59500, 59500 >= 59000 holds, so playback
        // starts again from 0 instead of at the very end.
        if (lastPostion >= duration - 1000) {
            lastPostion = 0;
        }
        Message msg = new Message();
        msg.what = MSG.MSG_ON_INIT;
        msg.obj = arg3;
        Bundle bundle = new Bundle();
        bundle.putInt(DURATION, duration);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    @Override
    public void onPlayStop() {
    }
    @Override
    public void onPlayPause() {
    }
    @Override
    public void onPlayResume() {
    }
    @Override
    public void onPosition(int arg0) {
        // Positions arrive in milliseconds; mHandler uses them to move the seek bar and the
        // current-time label.
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_POSITION,
                arg0));
    }
    @Override
    public void onVideoSize(int arg0, int arg1, int arg2) {
    }
    @Override
    public void onPageSize(int arg0, int arg1, int arg2) {
    }
    @Override
    public void onSeek(int arg0) {
        // Handled exactly like onPosition, but tagged MSG_ON_SEEK.
        mHandler.sendMessage(mHandler.obtainMessage(MSG.MSG_ON_SEEK,
                arg0));
    }
    @Override
    public void onAudioLevel(int arg0) {
    }
    @Override
    public void onCaching(boolean arg0) {
    }
    @Override
    public void onVideoStart() {
    }
    @Override
    public void onChat(List<ChatMsg> chatMsgs) {
         Log.d("lkj","list========"+chatMsgs);
        // Each message becomes a ChatMessage posted to mHandler under code 500, one Message per
        // chat entry.
        for (int i = 0;i<chatMsgs.size();i++){
            ChatMsg msg = chatMsgs.get(i);
            Log.d("lkj","content==="+msg.getContent());
            msg.getRichText();
            //姓名
            String sender = msg.getSender();
            //用户id
            msg.getSenderId();
            //时间戳
            long timeStamp = msg.getTimeStamp();

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.name = sender;
            chatMessage.content = msg.getContent();
            // Integer division: startTime 5000 and timeStamp 2500 give 7. Before onVodDetail sets
            // startTime, the result is timeStamp alone divided by 1000.
            chatMessage.time = (startTime+timeStamp)/1000;
            Message message = Message.obtain();
            message.obj = chatMessage;
            message.what = 500;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Created with no looper argument while the activity is being constructed, so it uses that
     * thread's looper and every case below runs on the main thread, where touching views is
     * allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG.MSG_ON_INIT:
                    int duration = msg.getData().getInt(DURATION);
                    // The seek bar works in milliseconds and the label in seconds; for example
                    // 3725000 ms gives max 3725000 and the label formatTimes(3725).
                    mSeekbar.setMax(duration);
                    duration = duration / 1000;
                    // Starts from lastPostion only after the length is known, since onInit may
                    // have reset that value.
                    mVodPlayer.seekTo(lastPostion);
                    String allTime = StringUtil.formatTimes(duration);
                    mTvTotleTime.setText(allTime);
                    break;
                case MSG.MSG_ON_POSITION:
                    anyPosition = (Integer) msg.obj;
                    mSeekbar.setProgress(anyPosition);
                    // For example, position 125000 ms shows formatTimes(125) in the current-time
                    // label.
                    currentTime = StringUtil.formatTimes(anyPosition / 1000);
                    mTvCurrentTime.setText(currentTime);
                    break;
                case MSG.MSG_ON_SEEK:
                    anyPosition = (Integer) msg.obj;
                    mSeekbar.setProgress(anyPosition);
                    currentTime = StringUtil.formatTimes(anyPosition / 1000);
                    mTvCurrentTime.setText(currentTime);
                    break;
                case 500:
                    Log.d("lkj","handleMessage");
                    // Re-sends the chat message as a broadcast with action 7tkt.gense.tip and the
                    // serialisable extra chatMsg, for any registered receiver.
                    Intent intent = new Intent();
                    ChatMessage chatMsg = (ChatMessage) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("chatMsg",chatMsg);
                    intent.putExtras(bundle);
                    intent.setAction("7tkt.gense.tip");
                    sendBroadcast(intent);
                    break;

                case 1000:
                    Log.d("ttt", "handleMessage: ");
                    // Broadcasts the document list with action chapterfragment and the extras
                    // docinfo and time. timeList is read from the field when the message is
                    // handled, so it holds the list from the latest getDocInfo call at that
                    // moment.
                    Intent intents = new Intent();
                    List<MyDocInfo>  explantion = (List<MyDocInfo>) msg.obj;
                    Bundle chapterBundle = new Bundle();
                    chapterBundle.putSerializable("time", (Serializable) timeList);
                    chapterBundle.putParcelableArrayList("docinfo", (ArrayList<? extends Parcelable>) explantion);
                    intents.putExtras(chapterBundle);
                    intents.setAction("chapterfragment");
                    sendBroadcast(intents);
                    break;
            }
        }
    };

    @Override
    public void onDocInfo(List<DocInfo> docInfos) {
        // Late document lists are merged the same way as those from onInit.
        getDocInfo(docInfos);
    }

    @Override
    public void onError(int i) {
    }
    /**
     * Merges docInfo1 into mData, rebuilds docInfo and timeList from all of it, posts them under
     * code 1000 and dismisses the loading dialog. With null input, timeList becomes empty and
     * nothing is posted.
     */
    private void getDocInfo(List<DocInfo> docInfo1) {
        Log.d("ttt", "getDocInfo:---> " + (docInfo1 == null ? 0 : docInfo1.size()));
        timeList = new ArrayList<>();
        if (docInfo1 != null) {
            // mData keeps one entry per document id across calls, and docInfo and timeList are
            // rebuilt from all of it each time. A document delivered again replaces its earlier
            // entry.
            for (DocInfo d : docInfo1) {
                int known = -1;
                for (int k = 0; k < mData.size(); k++) {
                    // Ids are compared as strings, so the test works whatever type getDocId
                    // returns. Example: mData [A, B] with input [B', C] becomes [A, B', C].
                    if (String.valueOf(mData.get(k).getDocId()).equals(String.valueOf(d.getDocId()))) {
                        known = k;
                        break;
                    }
                }
                if (known >= 0) {
                    mData.set(known, d);
                } else {
                    mData.add(d);
                }
            }
            // A new list on each call, so a list already sent in an earlier message is left
            // untouched.
            docInfo = new ArrayList<>();
            for (int j = 0; j < mData.size(); j++) {
                MyDocInfo info = new MyDocInfo();
                /**
                 * 文档Id
                 */
                info.setDocId(mData.get(j).getDocId());
                /**
                 * 文档Name
                 */
                info.setDocName(mData.get(j).getDocName());
                /**
                 * 文档页数
                 */
                info.setPageNum(mData.get(j).getPageNum());
                /**
                 * 分页类型
                 */
                info.setType(mData.get(j).getType());
                /**
                 * 分页信息
                 */
                List<PageInfo> pageInfos = mData.get(j).getPages();
                // The pages are copied into an array for MyDocInfo.
                PageInfo[] pageInfo = pageInfos.toArray(new PageInfo[0]);
                // The first page's timestamp is read directly, so each document must have at least
                // one page; it lands in timeList at the same index as the document in docInfo.
                timeList.add(mData.get(j).getPages().get(0).getTimeStamp());
                info.setPages(pageInfo);
                docInfo.add(info);
            }
            Message msg = Message.obtain();
            msg.obj = docInfo;
            msg.what = 1000;
            mHandler.sendMessage(msg);
            progressDialog.dismiss();
        }
    }
    private void stopPlay() {
        if (mVodPlayer != null) {
            mVodPlayer.stop();
        }
    }
    /**
     * Stops the player before releasing it; the close button uses this path before finish.
     */
    private void release() {
        stopPlay();
        if (mVodPlayer != null) {
            mVodPlayer.release();
        }
    }
    /**
     * Back always opens the leave dialog instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        dialogLeave();
    }
    @Override
    public void onPause() {
        // Pauses playback whenever the screen leaves the foreground; onResume resumes it, and both
        // rely on initPlayer having created the player in onCreate.
        mVodPlayer.pause();
        super.onPause();
    }
    @Override
    public void onResume() {
        mVodPlayer.resume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Each doc view is closed, destroyed and set to null, and the null checks keep this to one
        // release per view.
        if (mGSDocView != null) {
            mGSDocView.closeDoc();
            mGSDocView.destroy();
            mGSDocView = null;
        }

        if (mWitcherDocView != null) {
            mWitcherDocView.closeDoc();
            mWitcherDocView.destroy();
            mWitcherDocView = null;
        }
        super.onDestroy();
    }
}
