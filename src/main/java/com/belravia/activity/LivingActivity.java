/*
 * Joins a live class through the player SDK and shows its video, shared document and a chat tab,
 * with popups for polls, roll calls, leaving and feedback. onCreate binds the views and builds the
 * join parameters from the intent. It then fetches class info over HTTP, and the response adds the
 * key and user id before the first join. Player callbacks reach the screen through mHandler
 * messages or toastMsg. bJoinSuccess controls back handling and release, bParamReady controls
 * rejoining in onResume, and flag records which of two view pairs the player draws into. Published
 * polls go through the handler to showquestions, and the vote adapters report choices back through
 * getPosition and getHashData before the answer is committed.
 */
package com.belravia.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.pdu.GSDocView;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vote.OnVoteListener;
import com.gensee.vote.VotePlayerAnswer;
import com.gensee.vote.VotePlayerGroup;
import com.gensee.vote.VotePlayerQuestion;
import com.belravia.R;
import com.belravia.activity.adapter.LivePagerAdapter;
import com.belravia.activity.adapter.MutiVoteAdapter;
import com.belravia.activity.adapter.VoteAdapter;
import com.belravia.activity.fragment.ChatFragment;
import com.belravia.activity.inter.LivingBeanCallback;
import com.belravia.activity.model.ContentBean;
import com.belravia.activity.model.LivingBean;
import com.belravia.activity.utils.HttpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/*
*
* 直播界面
*
*/

public class LivingActivity extends BaseActivity implements OnClickListener, OnPlayListener,
        VoteAdapter.CallBack, MutiVoteAdapter.MutiCallBack {

    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, the
     * main thread. Player callbacks post here so that the flag and dialog work runs on that
     * thread. Codes with no case, such as CACHING_END, reach default and do nothing.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDlER.SUCCESSJOIN:
                    // The join flag is written here rather than in onJoin, so it only turns true
                    // once this message is handled. onBackPressed and releasePlayer read it.
                    bJoinSuccess = true;
                    break;
                case HANDlER.SUCCESSLEAVE:
                    // Sent only by onLeave for reason 2, so this confirmation appears only when
                    // the user is removed from the room.
                    dialog();
                    break;
                case HANDlER.RECONNECTING:
                    toastMsg("正在重连...");
                    break;
                case HANDlER.CACHING:
                    toastMsg("正在缓冲...");
                    break;
                case HANDlER.PLAYQUESTION:
                    // obj carries the group that onVotePublish attached to the message.
                    VotePlayerGroup group = (VotePlayerGroup) msg.obj;
                    showquestions(group);
                    break;
                case HANDlER.TORIGHT:
                    // Posted 1000 ms after the left-arrow animation starts, matching its duration,
                    // so the arrow is removed only after it has faded out.
                    iv_living_left.setVisibility(View.GONE);
                    break;
                case HANDlER.TOLEFT:
                    // Hides the feedback panel once the 1000 ms slide-out has finished.
                    ll_living_feedback.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Message codes for mHandler. They only need to be distinct from each other within this
     * handler.
     */
    interface HANDlER {
        int USERINCREASE = 1;// 用户增加
        int USERDECREASE = 2;// 用户减少
        int USERUPDATE = 3;// 用户更新 如聊天等
        int SUCCESSJOIN = 4;// 成功加入直播间
        int SUCCESSLEAVE = 5;// 成功退出直播间
        int CACHING = 6;// 正在缓冲
        int CACHING_END = 7;// 缓冲完成
        int RECONNECTING = 8;// 正在重连...
        int PLAYQUESTION = 9;//问卷
        int PUBLISHRESULT = 10;//问卷
        int TORIGHT = 11;
        int TOLEFT = 12;
    }

    /**
     * Filled in two stages: initView sets the number, password, nickname and service type, and the
     * class-info response adds the key and user id. onResume rejoins with the same object.
     */
    private InitParam initParam;
    private Player mPlayer;
    private ImageView mIvBack;
    private ChatFragment mChatFragment;
    private Dialog mDialog;
    private Button mPlayGoOn;
    private Button mColseVideo;
    private Button mFeedBack;

    /**
     * Default view pair the player draws into while flag is 0; it is also the pair shown in both
     * screen layouts.
     */
    private GSVideoView mWithcerVideoView;
    private GSDocViewGx mWitcherDocView;

    /**
     * Alternate view pair the player draws into while flag is 1. It is hidden by the back button
     * in landscape and by either layout change.
     */
    private GSVideoView mGSViedoView;
    private GSDocViewGx mGSViewGx;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private LinearLayout mLLayoutOne;
    private RelativeLayout mRlayoutContrl;
    private ImageView mIvSwitch;
    private ImageView mIvShrink;
    private ImageView mIvAmplifier;
    /**
     * True from the SUCCESSJOIN message until releasePlayer runs. Back asks for confirmation only
     * while it is true.
     */
    private boolean bJoinSuccess = false;
    private Dialog mFeedBackDialog;
    private ImageView mIvClose;
    private Button mBtFeedbackSend;
    private EditText mEtContent;

    /**
     * Both totals are recomputed from zero on every getHashData call and compared when a
     * multi-choice answer is committed.
     */
    private int correctCount = 0;//正确答案总数
    private int selectedCount = 0;//选中答案总数
    private VoteAdapter adapter;
    /**
     * Set by getPosition to the flags of the answer the single-choice adapter reported last; the
     * commit check reads them.
     */
    private boolean m_bChoose;// 选中标记
    private boolean m_bCorrect;// 正确标记

    /**
     * Questions of the most recently published group. Adapter callbacks index into it by question
     * index and answer position.
     */
    private List<VotePlayerQuestion> m_questions;
    private String m_strType;
    /**
     * bt_commit, linearLayout, listView and dialog are reassigned on every pass of the
     * showquestions loop, so they end up holding the views of the last question's dialog.
     */
    private Button bt_commit;
    private LinearLayout linearLayout;
    private Dialog dialog;
    private boolean muti_choose, muti_correct;
    private ListView listView;
    private ImageView iv_living_left, iv_living_right;
    private LinearLayout ll_living_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living);

        // Order matters: initView creates mPlayer, which initData hands to ChatFragment; initData
        // builds the adapter that setData installs; setListener registers on both the views and
        // the player.
        initView();
        initData();
        setData();
        setListener();
    }

    /**
     * Sends clicks from every control to onClick, makes a single tap on the document show the
     * control bar, and turns published polls into handler messages.
     */
    private void setListener() {
        mGSViedoView.setOnClickListener(this);
        mIvAmplifier.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvShrink.setOnClickListener(this);
        mIvSwitch.setOnClickListener(this);
        mRlayoutContrl.setOnClickListener(this);
        ll_living_feedback.setOnClickListener(this);
        iv_living_left.setOnClickListener(this);
        iv_living_right.setOnClickListener(this);
        tv_living_feedback.setOnClickListener(this);
        mWitcherDocView.setOnDocViewClickedListener(new GSDocView.OnDocViewEventListener() {
            @Override
            public boolean onDoubleClicked(GSDocView gsDocView) {
                return false;
            }

            @Override
            public boolean onSingleClicked(GSDocView gsDocView) {
                // Returning true consumes the single tap. The double-click and end-of-direction
                // handlers return false, so those events are not consumed.
                mRlayoutContrl.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onEndHDirection(GSDocView gsDocView, int i, int i1) {
                return false;
            }
        });
        // Of the four vote events, only onVotePublish does anything. It forwards the group so that
        // showquestions builds its dialogs on the handler's thread.
        mPlayer.setOnVoteListener(new OnVoteListener() {
            @Override
            public void onVotePostUrl(String s, long l) {

            }

            @Override
            public void onVotePublish(VotePlayerGroup votePlayerGroup) {
                // Message.obtain takes a message from the platform's pool instead of allocating a
                // new one.
                Message message = Message.obtain();
                message.obj = votePlayerGroup;
                message.what = HANDlER.PLAYQUESTION;
                mHandler.sendMessage(message);
            }

            @Override
            public void onVotePublishResult(VotePlayerGroup votePlayerGroup) {

            }

            @Override
            public void onVoteSubmitRet(int i) {

            }
        });
    }

    /**
     * Builds the tab pages. Only index 0 adds anything, so the pager holds a single page, the chat
     * tab with its title.
     */
    private void initData() {
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                // ChatFragment receives the player created in initView. This is why initView must
                // run first.
                mChatFragment = new ChatFragment(mPlayer);
                mFragments.add(mChatFragment);
                mTitles.add("聊天");
            }
        }
        mPagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mPagerAdapter.notifyDataSetChanged();
    }

    private TextView tv_living_feedback;
    private SharedPreferences sp;
    private String access_token;
    private boolean bParamReady = false;

    /**
     * Binds the views, reads the class item from the intent, creates the player and starts the
     * request whose response triggers the first join.
     */
    private void initView() {
        ll_living_feedback = (LinearLayout) findViewById(R.id.ll_living_feedback);
        iv_living_left = (ImageView) findViewById(R.id.iv_living_left);
        iv_living_right = (ImageView) findViewById(R.id.iv_living_right);
        tv_living_feedback = (TextView) findViewById(R.id.tv_living_feedback);
        Intent intent = getIntent();
        // Requires a bundle extra named "bundle" holding a Serializable "itemsBean". If the bundle
        // is absent, the next call is made on null and throws NullPointerException.
        Bundle bundle = intent.getBundleExtra("bundle");
        ContentBean.ItemsBean itemsBean = (ContentBean.ItemsBean) bundle.getSerializable("itemsBean");
        // The item's desc number becomes the room number and its student client token becomes the
        // join password. The nickname comes from the intent's "name" extra.
        String path = itemsBean.getDesc_number().toString();
        String name = intent.getStringExtra("name");
        String joinPwd = itemsBean.getStudent_client_token().toString();
        // The private preferences file provides the access token here and the student id in the
        // class-info response.
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);

        mWitcherDocView = (GSDocViewGx) findViewById(R.id.gsdoc);
        mWithcerVideoView = (GSVideoView) findViewById(R.id.gsvideo);

        mGSViedoView = (GSVideoView) findViewById(R.id.gsvv_living_player);
        mGSViewGx = (GSDocViewGx) findViewById(R.id.gsdoc_living_content);
        mTabLayout = (TabLayout) findViewById(R.id.tl_living_index);
        mViewPager = (ViewPager) findViewById(R.id.vp_living_content);
        mLLayoutOne = (LinearLayout) findViewById(R.id.ll_living_llone);
        mRlayoutContrl = (RelativeLayout) findViewById(R.id.rl_living_control);
        mIvBack = (ImageView) findViewById(R.id.iv_living_back);
        mIvSwitch = (ImageView) findViewById(R.id.iv_living_switcher);
        mIvShrink = (ImageView) findViewById(R.id.iv_living_shrink);
        mIvAmplifier = (ImageView) findViewById(R.id.iv_living_amplification);


        // The player is bound to the default view pair before any join, which matches flag's
        // initial value of 0.
        mPlayer = new Player();
        mPlayer.setGSDocViewGx(mWitcherDocView);
        mPlayer.setGSVideoView(mWithcerVideoView);
        mWitcherDocView.showFillView();
        initParam = new InitParam();
        initParam.setDomain("hls.gensee.com");
        initParam.setNumber(path);
        initParam.setJoinPwd(joinPwd);
        initParam.setNickName(name);
        initParam.setServiceType(ServiceType.TRAINING);

        int id = itemsBean.getId();
        // The class-info request carries the stored token and the item's integer id. If no token
        // was stored, String.format writes the word null into the query.
        String living_path = String.format("https://api.liveclass.example/api/users/classinfos?access-token=%s&expand=course&id=%d",
                access_token, id);
        OkHttpUtils.get().url(living_path).build().execute(new LivingBeanCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // When the request fails, no join is attempted and bParamReady stays false, so
                // onResume will not join either.
                Toast.makeText(LivingActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(LivingBean response, int i) {
                String key = response.getKey();
                initParam.setK(key);
                // student_id must be stored as decimal text. If it is missing or not a number,
                // Long.parseLong throws NumberFormatException and no join happens.
                String student_id = sp.getString("student_id", null);
                long userId = Long.parseLong(student_id);
                // The join user id is the stored id plus a fixed offset. For example, a student id
                // of 5 gives 1360005443.
                initParam.setUserId(1360005438L + userId);
                // The flag is set before join so that every later onResume rejoins with the now
                // complete initParam.
                bParamReady = true;
                // This activity is passed as the OnPlayListener, so onJoin, onLeave, onErr and the
                // other player events arrive in this class.
                mPlayer.join(LivingActivity.this, initParam, LivingActivity.this);
            }
        });
        // Makes sure the left arrow is shown on entry, so the feedback panel starts closed from
        // the user's point of view.
        if (iv_living_left.getVisibility() != View.VISIBLE) {
            iv_living_left.setVisibility(View.VISIBLE);
        }
        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams
                .FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Links the tabs to the pager. With an offscreen limit of 2, up to two pages on each side of
     * the current one stay alive.
     */
    private void setData() {
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * 0 means the player draws into mWitcherDocView and mWithcerVideoView; 1 means it draws into
     * mGSViewGx and mGSViedoView. The switcher toggles it, and back in landscape resets it to 0.
     */
    private int flag = 0;

    @Override
    public void onClick(View v) {
        // This is the orientation last requested, not the device's physical orientation. Only the
        // two portrait values count as portrait; every other value, including unspecified, takes
        // the non-portrait branches below.
        int screenOrientation = getRequestedOrientation();
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.gsvv_living_player:
                // Tapping the video shows the control bar. Tapping the bar itself hides it again,
                // and INVISIBLE keeps its layout space.
                mRlayoutContrl.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_living_control:
                mRlayoutContrl.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_living_back:
                // Any orientation other than the two portrait values counts as landscape. The
                // first back press only returns to portrait and moves the player back onto the
                // first view pair; only a back press in portrait asks whether to leave.
                if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && screenOrientation !=
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // 横屏时先回到竖屏
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    flag = 0;
                    mPlayer.setGSDocViewGx(mWitcherDocView);
                    mPlayer.setGSVideoView(mWithcerVideoView);
                    mGSViewGx.setVisibility(View.GONE);
                    mGSViedoView.setVisibility(View.GONE);
                    mWitcherDocView.setVisibility(View.VISIBLE);
                    mWithcerVideoView.setVisibility(View.VISIBLE);
                } else {
                    dialogLeave();
                }
                // Runs in both branches. In portrait it requests the current value again, and then
                // fullscreen and no-limits are cleared as they are by the shrink button.
                setRequestedOrientation(screenOrientation);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // AND with the complement removes only the fullscreen bit and keeps the other
                // window flags. setAttributes applies the change.
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(params);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                break;
            case R.id.iv_living_switcher:
                // Each press moves the player to the other view pair and swaps which pair is
                // visible, so only the pair being drawn into is shown.
                if (flag == 0) {
                    flag = 1;
                    mPlayer.setGSDocViewGx(mGSViewGx);
                    mPlayer.setGSVideoView(mGSViedoView);
                    mGSViewGx.setVisibility(View.VISIBLE);
                    mGSViedoView.setVisibility(View.VISIBLE);
                    mWitcherDocView.setVisibility(View.GONE);
                    mWithcerVideoView.setVisibility(View.GONE);
                } else if (1 == flag) {
                    flag = 0;
                    mPlayer.setGSDocViewGx(mWitcherDocView);
                    mPlayer.setGSVideoView(mWithcerVideoView);
                    mGSViewGx.setVisibility(View.GONE);
                    mGSViedoView.setVisibility(View.GONE);
                    mWitcherDocView.setVisibility(View.VISIBLE);
                    mWithcerVideoView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_living_amplification:
                // Toggles the requested orientation: a portrait request becomes sensor landscape,
                // and anything else becomes sensor portrait. Fullscreen is then set regardless of
                // which way it went.
                if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || screenOrientation ==
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                } else {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                }
                setRequestedOrientation(screenOrientation);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);

                break;
            case R.id.iv_living_shrink:
                // Uses the same orientation toggle as the amplifier but clears fullscreen instead.
                // From portrait this requests landscape without fullscreen.
                if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || screenOrientation ==
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                } else {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                }
                setRequestedOrientation(screenOrientation);
                WindowManager.LayoutParams params1 = getWindow().getAttributes();
                params1.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(params1);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                break;
            case R.id.iv_living_left:
                // Over 1000 ms the arrow fades out while sliding 200 px right, and the feedback
                // panel fades in while sliding from 140 px to 0. The panel is made visible first
                // so that its fade-in can be seen.
                AnimatorSet animatorSet = new AnimatorSet();
                ll_living_feedback.setVisibility(View.VISIBLE);
                animatorSet.playTogether(ObjectAnimator.ofFloat(iv_living_left, "alpha", 1.0f, 0.0f), ObjectAnimator
                                .ofFloat(iv_living_left, "translationX", 0, 200),
                        ObjectAnimator.ofFloat(ll_living_feedback, "alpha", 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(ll_living_feedback, "translationX", 140, 0));
                animatorSet.setDuration(1000).start();
                mHandler.sendEmptyMessageDelayed(HANDlER.TORIGHT, 1000);
                break;
            case R.id.iv_living_right:

                // Reverse of the left-arrow animation. The arrow is made visible before it fades
                // in, and the panel is hidden by TOLEFT after the 1000 ms run.
                AnimatorSet animatorSet2 = new AnimatorSet();
                iv_living_left.setVisibility(View.VISIBLE);
                animatorSet2.playTogether(ObjectAnimator.ofFloat(ll_living_feedback, "translationX", 0, 140),
                        ObjectAnimator.ofFloat(ll_living_feedback, "alpha", 1.0f, 0.0f),
                        ObjectAnimator.ofFloat(iv_living_left, "alpha", 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(iv_living_left, "translationX", 200, 0));
                animatorSet2.setDuration(1000).start();
                mHandler.sendEmptyMessageDelayed(HANDlER.TOLEFT, 1000);

                break;
            case R.id.tv_living_feedback:
                feedbackdialog();
                break;


        }
    }

    /**
     * 直播间被踢出时弹出确认对话框
     */
    protected void dialog() {
        // The support AlertDialog cannot be dismissed by touching outside it. Its OK button
        // releases the player before finishing, so the session is left first.
        AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("你已经被踢出");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                releasePlayer();
                finish();
            }
        });
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            videoFullScreen();
        } else {
            videoNormalScreen();
        }
    }

    /**
     * Portrait layout: the first row is shown again, only the amplify control is offered, and the
     * default pair is visible while the alternate pair is removed. flag is not changed here.
     */
    private void videoNormalScreen() {
        mLLayoutOne.setVisibility(View.VISIBLE);
        mIvShrink.setVisibility(View.INVISIBLE);
        mIvAmplifier.setVisibility(View.VISIBLE);
        mWitcherDocView.setVisibility(View.VISIBLE);
        mWithcerVideoView.setVisibility(View.VISIBLE);

        mGSViewGx.setVisibility(View.GONE);
        mGSViedoView.setVisibility(View.GONE);
        mGSViewGx.showFillView();
    }

    /**
     * Landscape layout: hiding mLLayoutOne leaves the space to the player views, and only the
     * shrink control is offered. mGSViedoView keeps whatever visibility it had.
     */
    private void videoFullScreen() {
        mLLayoutOne.setVisibility(View.GONE);
        mIvShrink.setVisibility(View.VISIBLE);
        mIvAmplifier.setVisibility(View.INVISIBLE);
        mWitcherDocView.setVisibility(View.VISIBLE);
        mWithcerVideoView.setVisibility(View.VISIBLE);
        mGSViewGx.setVisibility(View.GONE);
        mWitcherDocView.showFillView();

    }

    /**
     * Null messages are ignored. The toast is posted to the UI thread, so player callbacks can
     * call this method, and it uses the application context.
     */
    private void toastMsg(final String msg) {
        if (null != msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }

            });
        }
    }

    /**
     * Inflates a new dialog on each call and overwrites the button and dialog fields, so the
     * listeners below always refer to the dialog just shown.
     */
    public void dialogLeave() {
        View dialogView = this.getLayoutInflater().inflate(R.layout.living_dialog, null);
        mPlayGoOn = (Button) dialogView.findViewById(R.id.bt_living_goon);
        mColseVideo = (Button) dialogView.findViewById(R.id.bt_living_close);
        mFeedBack = (Button) dialogView.findViewById(R.id.bt_living_feedback);
        mDialog = new Dialog(this, R.style.Dialog);
        mDialog.setContentView(dialogView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mPlayGoOn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mColseVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                // The player is left and released before finishing. When onDestroy calls
                // releasePlayer again, bJoinSuccess is already false and nothing more is done.
                releasePlayer();

                finish();
            }
        });
        mFeedBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The leave dialog is closed first, so only the feedback dialog stays on screen.
                feedbackdialog();
            }
        });
    }

    /**
     * Builds a new feedback dialog on each call. Sending goes to the suggestion endpoint with the
     * stored access token.
     */
    private void feedbackdialog() {
        View feedbackView = this.getLayoutInflater().inflate(R.layout.feedback_dialog, null);
        mEtContent = (EditText) feedbackView.findViewById(R.id.et_feedback_content);
        mBtFeedbackSend = (Button) feedbackView.findViewById(R.id.bt_feedback_send);
        mIvClose = (ImageView) feedbackView.findViewById(R.id.iv_feedback_close);
        mFeedBackDialog = new Dialog(this, R.style.Dialog);
        mFeedBackDialog.setContentView(feedbackView);
        mFeedBackDialog.setCanceledOnTouchOutside(false);
        mFeedBackDialog.show();
        mIvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mFeedBackDialog.dismiss();
            }
        });

        mBtFeedbackSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The text is trimmed, so input made only of whitespace is treated as empty
                    // and rejected.
                    String string = mEtContent.getText().toString().trim();
                    if (!TextUtils.isEmpty(string)) {
                        String feedpath = String.format("https://api.liveclass.example/api/suggests/submits?access-token=%s", access_token);
                        // If feedback throws IOException, the stack trace is printed, no success
                        // toast appears and the dialog stays open for another try.
                        HttpUtils.feedback(feedpath, string);
                        toastMsg("发送成功");
                        mFeedBackDialog.dismiss();
                    } else {
                        Toast.makeText(LivingActivity.this, "反馈信息不能为空", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // While joined, back opens the leave dialog instead of closing the screen. Before the join
        // completes, the default back behaviour finishes the activity.
        if (bJoinSuccess) {
            dialogLeave();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Leaves and releases only while joined, then clears the flag, so repeated calls from the
     * dialogs and onDestroy do the work once.
     */
    private void releasePlayer() {
        if (null != mPlayer && bJoinSuccess) {
            mPlayer.leave();
            mPlayer.release(this);
            bJoinSuccess = false;
        }
    }

    private void showErrorMsg(final String sMsg) {
        // Built on the UI thread so that leave callbacks can call it. OK finishes the activity
        // directly, and onDestroy then releases the player if it is still joined.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                        LivingActivity.this);
                builder.setTitle("提示");
                builder.setMessage(sMsg);
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        LivingActivity.this.finish();
                    }
                });
                android.app.AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }


    @Override
    public void onJoin(int result) {
        String session = null;
        switch (result) {
            case 6:
                session = "加入成功";
                /** 标记加入成功 */
                mHandler.sendEmptyMessage(HANDlER.SUCCESSJOIN);
                break;
            case 7:
                session = "正在加入";
                break;
            case 8:
                session = "连接失败";
                break;
            case 10:
                session = "连接服务器失败";
                break;
            case 11:
                session = "直播还未开始";
                break;
            case 12:
                session = "人数已满";
                break;
            default:
                session = "加入返回错误" + result;
        }
        if (null != session) {
            toastMsg(session);
        }
    }

    @Override
    public void onUserJoin(final UserInfo userInfo) {
    }

    @Override
    public void onUserLeave(final UserInfo userInfo) {
    }

    @Override
    public void onUserUpdate(final UserInfo userInfo) {
    }

    @Override
    public void onRosterTotal(final int total) {
    }

    @Override
    public void onReconnecting() {

        mHandler.sendEmptyMessage(HANDlER.RECONNECTING);
    }

    @Override
    public void onLeave(int reason) {
        String session = null;
        switch (reason) {
            case 1:
                session = "您已经退出直播间";
                break;
            case 2:
                session = "您已被踢出直播间";
                mHandler.sendEmptyMessage(HANDlER.SUCCESSLEAVE);
                break;
            case 3:
                session = "连接超时，您已经退出直播间";
                break;
            case 4:
                session = "直播已经停止";
                break;
            case 5:
                session = "您已退出直播间，请检查网络、直播间等状态";
                break;
        }
         if (null != session) {
             showErrorMsg(session);
         }
    }

    @Override
    public void onCaching(boolean caching) {
        mHandler.sendEmptyMessage(caching ? HANDlER.CACHING : HANDlER.CACHING_END);
        toastMsg(caching ? "正在缓冲" : "缓冲完成");
    }

    @Override
    public void onErr(int errCode) {
        String session = null;
        switch (errCode) {

            case -100:
                session = "域名domain不正确";
                break;
            case 0:
                session = "编号不存在";
                break;
            case 4:
                session = "口令错误";
                break;
            case 5:
                session = "站点登录帐号或登录密码错误";
                break;
            case -101:
                session = "请求超时，稍后重试";
                break;
            case -104:
                session = "网络不可用，请检查网络连接正常后再试";
                break;
            case -108:
                session = "第三方认证失败";
                break;
            case -103:
                session = "站点不可用，请联系客服或相关人员";
                break;
            case -106:
                session = "service  错误，请确认是webcast还是training";
                break;
            case -107:
                session = "initparam参数不全";
                break;
            default:
                session = "错误：errCode = " + errCode;
        }
         if (null != session) {
             toastMsg(session);
         }
    }

    @Override
    public void onDocSwitch(int docId, String docName) {

    }

    @Override
    public void onVideoBegin() {
        toastMsg("视频开始");

    }

    @Override
    public void onVideoEnd() {
        toastMsg("视频已停止");
    }

    @Override
    public void onVideoSize(int w, int h, boolean isLandscape) {

    }

    @Override
    public void onAudioLevel(int level) {

    }

    @Override
    public void onPublish(boolean pub) {

    }

    @Override
    public void onSubject(String subject) {

    }

    @Override
    public void onPageSize(int width, int height, int i1) {

    }

    @Override
    public void onPublicMsg(long sendTime, String content) {
    }

    @Override
    public void onLiveText(String nickName, String content) {

    }

    @Override
    public void onRollcall(final int timeOut) {
        // 点名倒计时，每秒刷新一次对话框
        mHandler.post(new Runnable() {
            // Remaining seconds, copied from timeOut on the first run only.
            private int itimeOut;
            private android.app.AlertDialog dialog = null;

            // Removing this Runnable's pending repost stops the countdown, so one answer is sent
            // either by the button or by the timeout. The result callback toasts whether the
            // check-in or the report of not checking in worked.
            private void rollcallAck(final boolean isAccept) {
                mHandler.removeCallbacks(this);
                mPlayer.rollCallAck(isAccept, new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean isSuccess, int retCode, String arg2) {
                        LivingActivity.this.toastMsg(isSuccess ? (isAccept ? "本次签到成功" : "您本次未签到") : "操作失败");
                    }
                });
            }

            @Override
            public void run() {
                if (dialog == null) {
                    // The dialog cannot be cancelled, so it closes only through the button or the
                    // timeout.
                    itimeOut = timeOut;
                    dialog = new android.app.AlertDialog.Builder(LivingActivity.this)
                            .setMessage("").setPositiveButton("签到", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rollcallAck(true);
                                }
                            }).setCancelable(false).create();
                    dialog.show();
                }
                // For timeOut = 3 the dialog shows 3, 2, 1, 0 one second apart. After showing 0
                // the count becomes -1, and the dialog closes and reports not checked in. So
                // timeOut + 1 values are displayed.
                dialog.setMessage("点名倒计时剩余秒数：" + (itimeOut));
                itimeOut--;
                if (itimeOut < 0) {// 点名超时，回复未签到
                    dialog.dismiss();
                    rollcallAck(false);
                } else {
                    // Reposts the same Runnable one second later, which keeps itimeOut and dialog.
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    public void onLottery(int prizeId, String tillID) {

    }

    @Override
    public void onFileShare(final int fileId, final String filePage, final String fileName) {
    }

    @Override
    public void onFileShareDl(final int ret, final String filePage, final String fileName) {
    }

    @Override
    public void onInvite(int ret, boolean isWritten) {
    }

    @Override
    public void onMicNotify(int ret) {
    }

    @Override
    public void onScreenStatus(boolean isOpen) {
    }

    @Override
    public void onModuleFocus(int flag) {
    }

    @Override
    public void onPause() {
        // Calls the player's release directly, so bJoinSuccess stays true. onResume then joins
        // again once bParamReady is set.
        mPlayer.release(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Every resume after the class info has arrived joins again with the same initParam, so
        // the join result callbacks can arrive more than once in one visit to the screen.
        if (bParamReady) {
            mPlayer.join(this, initParam, LivingActivity.this);
        }
        super.onResume();
    }

    @Override
    public void getPosition(int position, int questionIndex) {
        List<VotePlayerAnswer> m_answers = m_questions.get(questionIndex).getM_answers();
        m_bChoose = m_answers.get(position).isM_bChoose();
        m_bCorrect = m_answers.get(position).isM_bCorrect();
    }

    /**
     * Multi-choice adapter callback. Each call recounts from zero, adds every chosen answer to
     * selectedCount, and adds to correctCount only those that are both chosen and correct.
     */
    @Override
    public void getHashData(HashMap<Integer, Boolean> isSelected, int questionIndex) {
        selectedCount = 0;
        correctCount = 0;
        Set<Integer> keys = isSelected.keySet();
        Iterator<Integer> iterator = keys.iterator();
        while (iterator.hasNext()) {
            // Keys are answer positions within the question and are used directly as list indexes.
            int key = iterator.next();
            List<VotePlayerAnswer> muti_answers = m_questions.get(questionIndex).getM_answers();
            muti_choose = muti_answers.get(key).isM_bChoose();
            muti_correct = muti_answers.get(key).isM_bCorrect();
            if (muti_choose) {
                selectedCount++;
            }
            if (muti_choose && muti_correct){
                correctCount++;
            }
        }

    }

    /**
     * Builds one dialog per question, and each pass dismisses the previous one, so with three
     * questions only the third stays open. The submit listener is attached after the loop to the
     * last dialog's button. m_strType also holds the last question's type.
     */
    public void showquestions(final VotePlayerGroup playergroup) {
        m_questions = playergroup.getM_questions();
        for (int i = 0; i < m_questions.size(); i++) {
            if (dialog != null) {
                dialog.dismiss();
            }
            View view = LayoutInflater.from(this).inflate(R.layout.vote_dialog, null);
            dialog = new Dialog(this, R.style.Dialog);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_vote_close);
            TextView tv_theme = (TextView) view.findViewById(R.id.tv_vote_theme);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_vote_type);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_vote_title);
            bt_commit = (Button) view.findViewById(R.id.bt_vote_commit);
            linearLayout = (LinearLayout) view.findViewById(R.id.ll_vote_empty);
            // The commit button starts disabled and grey. The adapter is given the button along
            // with the group and question index.
            bt_commit.setEnabled(false);
            bt_commit.setBackgroundColor(Color.GRAY);

            tv_title.setText(m_questions.get(i).getM_strText());
            tv_theme.setText(playergroup.getM_strText());
            listView = (ListView) view.findViewById(R.id.lv_vote_content);
            m_strType = m_questions.get(i).getM_strType();
            // Only the types "single" and "multi" get an adapter. Any other type leaves the list
            // empty.
            if ("single".equals(m_strType)) {
                tv_type.setText("[单选]");
                adapter = new VoteAdapter(this, playergroup, bt_commit, i, this);
                listView.setAdapter(adapter);
            } else if ("multi".equals(m_strType)) {
                tv_type.setText("[多选]");
                MutiVoteAdapter mutiAdapter = new MutiVoteAdapter(this, playergroup,i, bt_commit, this);
                listView.setAdapter(mutiAdapter);
            }

            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        bt_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the layout behind ll_vote_empty, submits the whole group, greys out the
                // button and marks the group as submitted before grading.
                linearLayout.setVisibility(View.VISIBLE);
                linearLayout.setEnabled(true);
                mPlayer.voteSubmit(playergroup);
                bt_commit.setEnabled(false);
                bt_commit.setBackgroundColor(Color.GRAY);
                playergroup.setM_bSubmited(true);
                if ("single".equals(m_strType)) {
                    // The single-choice answer is right only when the answer reported last is both
                    // chosen and correct.
                    if (m_bChoose && m_bCorrect) {
                        Toast.makeText(LivingActivity.this, "恭喜你,答对了", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LivingActivity.this, "很遗憾,你答错了", Toast.LENGTH_SHORT).show();
                        // Correct answers are read from the last question, the one whose dialog is
                        // still open. Each correct answer gets its own long toast.
                        List<VotePlayerAnswer> m_answers = m_questions.get(m_questions.size() - 1).getM_answers();
                        for (int j = 0; j < m_answers.size(); j++) {
                            boolean answers = m_answers.get(j).isM_bCorrect();
                            if (answers) {
                                Toast.makeText(LivingActivity.this, "正确答案是:" + m_answers.get(j).getM_strText(), Toast
                                        .LENGTH_LONG).show();
                            }
                        }
                    }
                }else if ("multi".equals(m_strType)){
                    // A multi answer counts as right when every counted selection was chosen and
                    // correct, for example 2 of 2. Totals are recounted on each adapter callback.
                    if (correctCount == selectedCount){
                        Toast.makeText(LivingActivity.this, "恭喜你,答对了", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(LivingActivity.this, "很遗憾,你答错了", Toast.LENGTH_SHORT).show();
                        List<VotePlayerAnswer> m_answers = m_questions.get(m_questions.size() - 1).getM_answers();
                        // Correct answer texts are joined with a trailing comma, for example
                        // answers A and C give "A,C,".
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < m_answers.size(); j++) {
                            boolean answers = m_answers.get(j).isM_bCorrect();
                            if (answers) {
                                sb.append(m_answers.get(j).getM_strText() + ",");
                            }
                        }
                        Toast.makeText(LivingActivity.this, "正确答案是:" + sb, Toast
                                .LENGTH_LONG).show();
                    }
                }


            }
        });

    }
}
