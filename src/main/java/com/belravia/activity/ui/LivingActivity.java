/*
 * Runs a live class screen. It fetches the class details over HTTP, joins the live stream through
 * the Player using an InitParam built from that response, then logs into the chat service and
 * enters the class's chat room, whose messages show in a tabbed ViewPager. Player callbacks for
 * join, leave, errors, votes and roll calls are routed through mHandler or runOnUiThread, where
 * they show toasts, quiz dialogs and a countdown sign-in dialog. Quiz state (group, questionIndex,
 * m_questions and the choice flags) is shared by the handler, showquestions and the adapter
 * callbacks getPosition and getHashData. onCreate must run initView before setListener, because
 * setListener registers the vote listener on the mPlayer that initView creates.
 */
package com.belravia.activity.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.udesk.UdeskSDKManager;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.PingEntity;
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
import com.belravia.activity.adapter.MutiVoteAdapter;
import com.belravia.activity.adapter.VoteAdapter;
import com.belravia.activity.inter.LivingBeanCallback;
import com.belravia.activity.model.LivingBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.MyLog;
import com.belravia.activity.utils.NetUtils;
import com.belravia.activity.view.NetDialog;
import com.belravia.activity.view.floatbutton.animation.enumerators.AnimationType;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.belravia.activity.view.floatbutton.floatingmenubutton.subbutton.FloatingSubButton;
import com.belravia.netease.DemoCache;
import com.belravia.netease.Preferences;
import com.belravia.netease.viewholder.adapter.ChatRoomTabPagerAdapter;
import com.belravia.netease.viewholder.fragment.ChatRoomMessageFragment;
import com.belravia.netease.viewholder.helper.ChatRoomMemberCache;
import com.belravia.netease.viewholder.viewpager.FadeInOutPageTransformer;
import com.belravia.netease.viewholder.viewpager.PagerSlidingTabStrip;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the Player's OnPlayListener, as the callback for both vote adapters and as the
 * ViewPager's page listener, so those components all call back into this one instance.
 */
public class LivingActivity extends UI implements View.OnClickListener, OnPlayListener, VoteAdapter.CallBack, MutiVoteAdapter.MutiCallBack, ViewPager.OnPageChangeListener {
/**
 * Chat login token. join sets it from the class-info response and loginChatroom reads it, so it is
 * null until that response has arrived.
 */
private String netEaseToken;
    private ChatRoomMessageFragment messageFragment;
    private Dialog dialog;
    private Dialog progressDialog;
    private Dialog mDialog;
    private Dialog mFeedBackDialog;
    private Player mPlayer;
    private GSDocViewGx mWitcherDocView;
    private GSVideoView mWithcerVideoView;
    private GSVideoView mGSViedoView;
    private GSDocViewGx mGSViewGx;
    /**
     * 0 while the player renders into the gsdoc/gsvideo pair and 1 while it renders into the
     * living_content pair. Only the switcher button toggles it, and it has nothing to do with the
     * local orientation variable also named flag in onClick.
     */
    private int flag = 0;
    private RelativeLayout mLLayoutOne;
    private RelativeLayout mRlayoutContrl;
    private ImageView mIvBack;
    private ImageView mIvSwitch;
    private ImageView mIvShrink;
    private ImageView mIvAmplifier;
    private FloatingMenuButton fab;
    /**
     * Domain and service type are set in initView; number, join password, nickname, key and user
     * id are filled in later by join, before mPlayer.join is called.
     */
    private InitParam initParam;
    private String joinPwd;
    private String path;
    private Button mPlayGoOn;
    private Button mColseVideo;
    private Button mFeedBack;
    private SharedPreferences sp;
    private EditText mEtContent;
    private ImageView mIvClose;
    private Button mBtFeedbackSend;
    private String access_token;
    private String mobile;
    private String name;
    private String student_id;
    /**
     * Forced-answer mode copied from the vote group. While it is true, the quiz close icon refuses
     * to dismiss; the commit handler clears it on the last question.
     */
    private boolean m_bForce;
    /**
     * The most recent vote group delivered through PLAYQUESTION. The commit handler and
     * NEXT_QUESTION read its question count.
     */
    private VotePlayerGroup group;
    private int id;
    private String living_path;
    private FloatingSubButton mSubFab;
    /**
     * Set when SUCCESSJOIN is handled and cleared by onLeave and releasePlayer. It decides whether
     * the watchdog shows a timeout, whether releasePlayer leaves the room, and what the back key
     * does.
     */
    private boolean bJoinSuccess = false;
    /**
     * True only between a successful chat-room entry and the next enterRoom call. It gates the
     * error-code query on UNLOGIN.
     */
    private boolean hasEnterSuccess = false;
    private PagerSlidingTabStrip tabs;
    /**
     * Last ViewPager scroll state; selectPage notifies the adapter only when this is idle.
     */
    private int scrollState;
    private ViewPager mViewPager;
    private ChatRoomTabPagerAdapter mPagerAdapter;
    /**
     * Server time from the timestamp request, compared with start_time by the watchdog thread. It
     * stays 0 if that request fails or has not yet answered.
     */
    private long systemTime;
    private long start_time;
    private String roomId;
    private Thread thread;
    private AbortableFuture<EnterChatRoomResultData> enterRequest;
    private ChatRoomInfo roomInfo;
    private TextView tv_sign_time;
    private String m_strType;
    /**
     * Questions of the group currently on screen, replaced on every showquestions call.
     */
    private List<VotePlayerQuestion> m_questions;
    private Button bt_commit;
    /**
     * Choose and correct flags of the last tapped single-choice answer, written by getPosition and
     * read by the commit handler.
     */
    private boolean m_bChoose;
    private boolean m_bCorrect;
    private LinearLayout ll_living_feedback;
    private ImageView iv_living_left;
    private ImageView iv_living_right;
    private TextView tv_living_feedback;
    private TextView tv_result;
    private VoteAdapter adapter;
    private MutiVoteAdapter mutiAdapter;
    /**
     * Result of the last multi-choice grading in getHashData, read by the commit handler.
     */
    private boolean muticorrect = false;
    private int selectedCorrectCount = 0;
    private int correctAnswerCount = 0;
    private int selectedAnswerCount = 0;
    private ListView listView;
    private List<VotePlayerAnswer> muti_answers;

    /**
     * Records the flags of the answer at position in the given question, so that the commit
     * handler can grade a single-choice question from the last tap.
     */
    @Override
    public void getPosition(int position, int questionIndex) {
        // 回调返回position的值
        List<VotePlayerAnswer> m_answers = m_questions.get(questionIndex).getM_answers();
        m_bChoose = m_answers.get(position).isM_bChoose();
        m_bCorrect = m_answers.get(position).isM_bCorrect();
    }

    /**
     * Grades a multi-choice question from the answers' own choose flags; the isSelected map is not
     * read. For example, with A correct and chosen, B correct and chosen, and C wrong and chosen:
     * correctAnswerCount=2 and selectedCorrectCount=2, which match, but selectedAnswerCount=3, so
     * muticorrect ends up false.
     */
    @Override
    public void getHashData(HashMap<Integer, Boolean> isSelected, int questionIndex) {
        // Counters are reset on every call because the adapter calls this again after each change
        // to the selection.
        selectedCorrectCount = 0;
        correctAnswerCount = 0;
        selectedAnswerCount = 0;
        muticorrect=false;
        muti_answers = m_questions.get(questionIndex).getM_answers();
        // First pass counts how many answers are marked correct.
        for (int k = 0; k < muti_answers.size(); k++) {
            boolean m_bCorrect = muti_answers.get(k).isM_bCorrect();
            if (m_bCorrect) {
                correctAnswerCount++;
            }
        }
        // Second pass counts chosen answers that are also correct.
        for (int k = 0; k < muti_answers.size(); k++) {
            boolean m_bChoose = muti_answers.get(k).isM_bChoose();
            if (m_bChoose) {
                boolean m_bCorrect1 = muti_answers.get(k).isM_bCorrect();
                if (m_bCorrect1) {
                    selectedCorrectCount++;
                }
            }
        }
        // All correct answers are chosen; a third count of every chosen answer then rejects extra
        // wrong picks.
        if(correctAnswerCount==selectedCorrectCount){
            for (int k = 0; k < muti_answers.size(); k++) {
                boolean m_bChoose = muti_answers.get(k).isM_bChoose();
                if (m_bChoose) {
                    selectedAnswerCount++;
                }
            }
            if(selectedAnswerCount==correctAnswerCount){
                muticorrect=true;
            }else{
                muticorrect=false;
            }
        }else {
            muticorrect=false;
        }
    }
    /**
     * Index, within group, of the question shown now. It is reset to 0 when a group is published
     * and advanced by the commit button's next or close press.
     */
    private int questionIndex =0;
    /**
     * True when the current question has at least one answer marked correct, so it can be graded
     * on the device. When it is false, the result text asks the student to wait for the teacher.
     */
    private boolean hasOnlyCorrect=false;
    /**
     * Message codes for mHandler. USERINCREASE and NEXT_QUESTION share the value 1, so any message
     * with what == 1 is handled as NEXT_QUESTION, including the message the commit button sends.
     */
    interface HANDlER {
        int USERINCREASE = 1;
        int NEXT_QUESTION = 1;
        int USERDECREASE = 2;
        int USERUPDATE = 3;
        int SUCCESSJOIN = 4;
        int SUCCESSLEAVE = 5;
        int CACHING = 6;
        int RECONNECTING = 8;
        int PLAYQUESTION = 9;
        int PUBLISHRESULT = 10;
        int TORIGHT = 11;
        int TOLEFT = 12;
        int KEYSURE=13;
        int FAILED=14;
    }

    /**
     * Builds and shows a fresh dialog for question index of playergroup, picking the single- or
     * multi-choice adapter by type. It also reloads m_questions and m_bForce from the group on
     * each call.
     */
    public void showquestions(VotePlayerGroup playergroup, int index) {
        m_questions = playergroup.getM_questions();
        m_bForce = playergroup.isM_bForce();
        // Counts the answers flagged correct. For example, 0 correct answers makes hasOnlyCorrect
        // false, and any count of 1 or more makes it true.
        int correct=0;
        for (int m = 0; m <m_questions.get(index).getM_answers().size() ; m++) {
            if(m_questions.get(index).getM_answers().get(m).isM_bCorrect()){
                correct+=1;
            }
        }
        if (correct!=0) {
            hasOnlyCorrect=true;
        }else{
            hasOnlyCorrect=false;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.vote_dialog, null);
        // Each call creates a new Dialog and stores it in the dialog field, so PLAYQUESTION can
        // dismiss whichever one is showing.
        dialog = new Dialog(this, R.style.DialogQues);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_vote_close);

        TextView tv_type = (TextView) view.findViewById(R.id.tv_vote_type);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_vote_title);
        bt_commit = (Button) view.findViewById(R.id.bt_vote_commit);
        tv_result = (TextView) view.findViewById(R.id.tv_vote_result);
        // Commit starts disabled; both adapters receive bt_commit, so they can enable it.
        bt_commit.setEnabled(false);
        tv_title.setText(m_questions.get(index).getM_strText());
        listView = (ListView) view.findViewById(R.id.lv_vote_content);
        m_strType = m_questions.get(index).getM_strType();
            // A type other than single or multi leaves the list without an adapter and the type
            // label unchanged.
            if ("single".equals(m_strType)) {
            tv_type.setText("单选题");
            adapter = new VoteAdapter(LivingActivity.this, playergroup, bt_commit, index, this);
            listView.setAdapter(adapter);
        } else if ("multi".equals(m_strType)) {
            tv_type.setText("多选题");
            mutiAdapter = new MutiVoteAdapter(LivingActivity.this, playergroup, index, bt_commit, this);
            listView.setAdapter(mutiAdapter);
        }
        // The close icon honours forced mode and only dismisses when m_bForce is false.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_bForce) {
                    Toast.makeText(LivingActivity.this, "当前为强制答题，请提交答案后在关闭", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        // The button has two states. While its text is the submit label it submits and grades;
        // after that its text is next or close, and a press dismisses the dialog and advances.
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the last question, forced mode is lifted so the close icon works after
                // submitting.
                if((group.getM_questions()).size() - 1==questionIndex){
                    m_bForce=false;
                }
                if (bt_commit.getText().equals("提交")) {
                    // Submits the whole group to the player and marks it submitted.
                    mPlayer.voteSubmit(playergroup);
                    bt_commit.setEnabled(true);
                    playergroup.setM_bSubmited(true);
                    // A single-choice answer counts as correct only when the last tapped answer is
                    // both chosen and correct.
                    if ("single".equals(m_strType)) {
                        if (hasOnlyCorrect) {
                            if (m_bChoose && m_bCorrect) {
                            tv_result.setTextColor(Color.rgb(153, 195, 33));
                            tv_result.setText("您表现太棒了！");
                            // The label depends on whether questions remain. With 3 questions,
                            // index 0 or 1 gives next, and index 2 gives close.
                            if (questionIndex < (group.getM_questions()).size() - 1) {
                                bt_commit.setText("下一题");
                            } else {
                                bt_commit.setText("关闭");
                            }
                            adapter.disableAllItemChoser(true, 0);
                        } else {
                            tv_result.setTextColor(Color.rgb(221, 0, 0));
                            tv_result.setText("不要灰心，再接再厉！");
                            if (questionIndex < (group.getM_questions()).size() - 1) {
                                bt_commit.setText("下一题");
                            } else {
                                bt_commit.setText("关闭");
                            }
                            adapter.disableAllItemChoser(false, 0);
                        }
                        } else {
                            tv_result.setText("请等待老师公布答案！");
                            if (questionIndex < (group.getM_questions()).size() - 1) {
                                bt_commit.setText("下一题");
                            } else {
                                bt_commit.setText("关闭");
                            }
                            adapter.disableAllItemChoser(false, 1);
                        }
                    } else if ("multi".equals(m_strType)) {
                        if (!hasOnlyCorrect) {
                            tv_result.setText("请等待老师公布答案！");
                            if (questionIndex < (group.getM_questions()).size() - 1) {
                                bt_commit.setText("下一题");
                            } else {
                                bt_commit.setText("关闭");
                            }
                            mutiAdapter.disableAllItemChoser(true);
                        } else if(muticorrect){
                            tv_result.setTextColor(Color.rgb(153, 195, 33));
                            tv_result.setText("您表现太棒了！");
                            if (questionIndex < (group.getM_questions()).size() - 1) {
                                bt_commit.setText("下一题");
                            } else {
                                bt_commit.setText("关闭");
                            }
                            mutiAdapter.disableAllItemChoser(true);
                        }else{
                            tv_result.setTextColor(Color.rgb(221, 0, 0));
                            tv_result.setText("不要灰心，再接再厉！");
                            if (questionIndex < (group.getM_questions()).size() - 1) {
                                bt_commit.setText("下一题");
                            } else {
                                bt_commit.setText("关闭");
                            }
                            mutiAdapter.disableAllItemChoser(false);
                        }
                    }
                } else {

                    dialog.dismiss();
                    questionIndex++;
                    mHandler.sendEmptyMessage(HANDlER.NEXT_QUESTION);
                }
            }
        });

    }

    /**
     * Created as a field on the UI thread, so its messages run on the main looper. Player
     * callbacks post here to touch views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDlER.NEXT_QUESTION:
                    // Shows the next question only while the index is inside the group.
                    if (questionIndex < (group.getM_questions()).size()) {
                        showquestions(group, questionIndex);
                    }
                    break;
                case HANDlER.SUCCESSJOIN:
                    bJoinSuccess = true;
                    // The loading dialog is dismissed only while the activity is not finishing.
                    if(!isFinishing()){
                        progressDialog.dismiss();
                    }
                    break;
                case HANDlER.CACHING:
                    toastMsg("正在缓冲...");
                    break;
                case HANDlER.RECONNECTING:
                    toastMsg("正在重连...");
                    break;
                // TOLEFT and TORIGHT are posted with a 1000 ms delay, matching the slide
                // animations, so the view is hidden only after it has faded out.
                case HANDlER.TOLEFT:
                    ll_living_feedback.setVisibility(View.GONE);
                    break;
                case HANDlER.TORIGHT:
                    iv_living_left.setVisibility(View.GONE);
                    break;
                // A newly published group replaces the current one. Any open quiz dialog is
                // closed, and the first question is shown only when neither the result has been
                // published nor the deadline has passed.
                case HANDlER.PLAYQUESTION:
                    group = (VotePlayerGroup) msg.obj;
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    if (!(group.isM_bPublishResult()) && !(group.isM_bDeadline())) {
                        questionIndex = 0;
                        if (questionIndex < (group.getM_questions()).size()) {
                            MyLog.d("HANDlER.PLAYQUESTION", student_id + "--" + group.getM_questions().get(questionIndex).getM_strText());
                            showquestions(group, questionIndex);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Layout must be set before initView looks up views; initView also starts the room join, and
     * setData then builds the chat pager and registers chat observers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_living);
        initView();
        setData();
        setListener();
    }

    /**
     * Relies on initView having created mPlayer and found every view.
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
        // A single tap on the small document view brings back the control bar; returning true
        // consumes the tap.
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
        // Published votes are passed as message objects to mHandler, so the quiz dialog is built
        // on the main thread.
        mPlayer.setOnVoteListener(new OnVoteListener() {
            @Override
            public void onVotePublish(VotePlayerGroup votePlayerGroup) {

                Message message = Message.obtain();
                message.obj = votePlayerGroup;
                message.what = HANDlER.PLAYQUESTION;
                mHandler.sendMessage(message);
            }

            @Override
            public void onVotePublishResult(VotePlayerGroup votePlayerGroup) {

            }

            @Override
            public void onVotePostUrl(String s, long l) {

            }

            @Override
            public void onVoteSubmitRet(int i) {
            }
        });
    }

    /**
     * Reads the class id and start time from the launching Intent and the stored login fields from
     * the "qtkt" preferences. It then wires the player and starts joining when the network allows.
     */
    private void initView() {
        ll_living_feedback = (LinearLayout) findViewById(R.id.ll_living_feedback);
        iv_living_left = (ImageView) findViewById(R.id.iv_living_left);
        iv_living_right = (ImageView) findViewById(R.id.iv_living_right);
        tv_living_feedback = (TextView) findViewById(R.id.tv_living_feedback);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        Intent intent = getIntent();
        id = intent.getIntExtra("id",0);
        start_time = intent.getLongExtra("start_time",0L);
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        mobile = sp.getString("mobile", null);
        student_id = sp.getString("student_id", null);
        access_token = sp.getString("access_token", null);
        name = sp.getString("name", null);
        mWitcherDocView = (GSDocViewGx) findViewById(R.id.gsdoc);
        mWithcerVideoView = (GSVideoView) findViewById(R.id.gsvideo);
        mGSViedoView = (GSVideoView) findViewById(R.id.gsvv_living_player);
        mGSViewGx = (GSDocViewGx) findViewById(R.id.gsdoc_living_content);
        mGSViedoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        mWithcerVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tl_living_index);
        mViewPager = (ViewPager) findViewById(R.id.vp_living_content);
        mLLayoutOne = (RelativeLayout) findViewById(R.id.ll_living_llone);
        mRlayoutContrl = (RelativeLayout) findViewById(R.id.rl_living_control);
        mIvBack = (ImageView) findViewById(R.id.iv_living_back);
        mIvSwitch = (ImageView) findViewById(R.id.iv_living_switcher);
        mIvShrink = (ImageView) findViewById(R.id.iv_living_shrink);
        mIvAmplifier = (ImageView) findViewById(R.id.iv_living_amplification);

        // The player is first bound to the gsdoc/gsvideo pair, which matches flag=0.
        mPlayer = new Player();
        mPlayer.setGSDocViewGx(mWitcherDocView);

        mPlayer.setGSVideoView(mWithcerVideoView);
        mWitcherDocView.showFillView();

        initParam = new InitParam();
        initParam.setDomain("hls.gensee.com");
        initParam.setServiceType(ServiceType.TRAINING);
        living_path = String.format("https://api.example/api/users/classinfos?access-token=%s&expand=course&id=%d", access_token, id);
        // Network types -1, 0 and 1 count as no usable network; the join is skipped and only a
        // toast is shown.
        int networkType = NetUtils.getNetworkType(this);
        if (networkType == -1 || networkType == 0 || networkType == 1) {
            Toast.makeText(this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
        } else {//网络可用
            joinLivingRoom(living_path);
        }
        // Makes sure the collapsed feedback handle is visible when the screen opens.
        if (iv_living_left.getVisibility() != View.VISIBLE) {
            iv_living_left.setVisibility(View.VISIBLE);
        }
        // Keeps the screen on for the whole class.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Sets up the floating button as a full-circle radial menu that fades and scales. Its sub
     * button opens the customer-service chat.
     */
    private void pressButton(FloatingMenuButton fab) {
        fab.setStartAngle(0).setEndAngle(360).setAnimationType(AnimationType.RADIAL).setAnchored(false);
        fab.getAnimationHandler().setOpeningAnimationDuration(500).setClosingAnimationDuration(200).setLagBetweenItems(0).setOpeningInterpolator(new FastOutSlowInInterpolator()).setClosingInterpolator(new FastOutLinearInInterpolator()).shouldFade(true).shouldScale(true).shouldRotate(false);
        mSubFab = (FloatingSubButton) findViewById(R.id.fab_sub);
        mSubFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login state "yes" identifies the user by mobile; otherwise the user is a guest
                // keyed by sdktoken.
                SharedPreferences sp = getSharedPreferences("qtkt", MODE_PRIVATE);
                String isLogin = sp.getString("loginstate", "no");
                // When no push registration ID is available, a random UUID is used. That value is
                // new on every tap, so a guest gets a different key each time.
                String sdktoken= JPushInterface.getRegistrationID(getApplicationContext());
                // 如果没有获取到token的值，可以考虑赋默认值，如果没有这个需求，跳过这段代码
                if(TextUtils.isEmpty(sdktoken)){
                    /**
                     * android 自己生成的一个唯一码 作为token值
                     */
                    sdktoken= UUID.randomUUID().toString();
                }
                Map<String, String> info = new HashMap<String, String>();
                info.put("sdk_token",sdktoken);
                if (isLogin.equals("yes")) {
                    String mobile = sp.getString("mobile", null);
                    String name = sp.getString("name", null);
                    info.put("nick_name", name);
                    info.put("cellphone", mobile);
                    UdeskSDKManager.getInstance().setUserInfo(getApplicationContext(), mobile, info);
                    UdeskSDKManager.getInstance().setRegisterId(LivingActivity.this, mobile);
                } else {
                    info.put("nick_name", "游客");
                    info.put("cellphone", "未知");
                    UdeskSDKManager.getInstance().setUserInfo(getApplicationContext(), sdktoken, info);
                    UdeskSDKManager.getInstance().setRegisterId(LivingActivity.this, sdktoken);
                }
                UdeskSDKManager.getInstance().entryChat(LivingActivity.this);
            }
        });
    }

    /**
     * Shows the loading dialog and starts a 15 s watchdog. Because toastMsg also dismisses the
     * loading dialog, any status toast ends the loading state early.
     */
    private void showDialog() {
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.login_dialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在加载");
        progressDialog.show();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15000);
                    // After 15 s without a join, the watchdog picks its message by time. For
                    // example, with systemTime=1000 and start_time=2000 the class is reported as
                    // not started; with both still 0 it reports a timeout.
                    if (!bJoinSuccess) {
                        if (systemTime < start_time) {
                            toastMsg("直播间未开始，请稍后重试");
                        } else {
                            toastMsg("连接超时，请重试");
                        }
                    }
                } catch (InterruptedException e) {
                    // onDestroy interrupts the sleep, which lands here and ends the thread without
                    // a toast.
                    e.printStackTrace();
                }
            }
        });
        thread.start();


    }

    /**
     * Fires the server-time request and the class-info request without waiting for either one.
     * systemTime is only needed later by the watchdog.
     */
    private void joinLivingRoom(final String living_path) {
        showDialog();
        String path = String.format("https://api.example/api/work-exams/ts?access-token=%s", access_token);
        HttpUtils.initOkhttp(path, this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The server time is the long in the "data" field of the response.
                    systemTime = jsonObject.getLong("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        join(living_path);
    }

    /**
     * Loads the class record, fills initParam from it, joins the player and then logs into chat.
     * Errors from the request are ignored.
     */
    private void join(String living_path) {
        HttpUtils.initOkhttp(living_path, this).execute(new LivingBeanCallback(this) {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(LivingBean livingBean, int i) {
                String key = livingBean.getKey();
                joinPwd = livingBean.getStudent_client_token();
                path = livingBean.getDesc_number();
                initParam.setNumber(path);
                initParam.setJoinPwd(joinPwd);
                roomId=String.valueOf(livingBean.getRoom_id());//设置房间号
                netEaseToken= livingBean.getNetEaseToken();//设置云信登录token
                // The nickname is set here and then overwritten by the is_free branch below.
                initParam.setNickName(name);
                initParam.setK(key);
                // is_free "0" keeps the plain name; any other value appends "E".
                if (livingBean.getIs_free().equals("0")) {
                    initParam.setNickName(name);
                } else {
                    initParam.setNickName(name + "E");
                }
                // Reads the stored student id again; parseLong throws if it is missing or not
                // numeric.
                String student_id = sp.getString("student_id", null);
                long userId = Long.parseLong(student_id);
                // The player user id is a fixed offset plus the student id; for example, student
                // 25 gives 1360005463.
                initParam.setUserId(1360005438L+userId);
                // The join result arrives asynchronously through onJoin, while the chat login
                // below runs in parallel.
                mPlayer.join(LivingActivity.this, initParam, LivingActivity.this);
                loginChatroom();
                // Stores the related member list in preferences under "num" as a string set, so
                // duplicate entries collapse.
                ArrayList<String> talk_relate_member = (ArrayList<String>) livingBean.getTalk_relate_member();
                HashSet<String> set=new HashSet<>();
                set.clear();
                for (int j = 0; j < talk_relate_member.size(); j++) {
                    set.add(talk_relate_member.get(j));
                }
                sp.edit().putStringSet("num",set).apply();
            }
        });
    }
    /**
     * 登录
     */
    private void loginChatroom() {

        LoginInfo info = new LoginInfo(mobile, netEaseToken);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        DemoCache.setAccount(mobile);
                        Preferences.saveUserAccount(mobile);
                        Preferences.saveUserToken(netEaseToken);
                        enterRoom();
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.d("TAG", "onFailed: "+code);

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    /**
     * setupPager must run before setupTabs, because the tabs attach to the pager and use its
     * adapter as their click listener.
     */
    private void setData() {
        setupPager();
        setupTabs();
        registerObservers(true);
        // The offscreen limit ends at 2, overriding the cache count that setupPager applied.
        mViewPager.setOffscreenPageLimit(2);
    }

    private void setupTabs() {
        tabs.setOnCustomTabListener(new PagerSlidingTabStrip.OnCustomTabListener() {
            @Override
            public int getTabLayoutResId(int position) {
                return R.layout.chat_room_tab_layout;
            }

            @Override
            public boolean screenAdaptation() {
                return true;
            }
        });
        mViewPager.setOffscreenPageLimit(2);
        tabs.setViewPager(mViewPager);
        tabs.setOnTabClickListener(mPagerAdapter);
        tabs.setOnTabDoubleTapListener(mPagerAdapter);
    }

    private void setupPager() {
        mPagerAdapter = new ChatRoomTabPagerAdapter(getSupportFragmentManager(), this, mViewPager);
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCacheCount());
        mViewPager.setPageTransformer(true, new FadeInOutPageTransformer());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * Local flag holds the requested orientation and hides the field flag inside this method; the
     * switcher case uses this.flag explicitly.
     */
    @Override
    public void onClick(View v) {
        int flag = getRequestedOrientation();
        if (v != null) {
            switch (v.getId()) {
                // In portrait, back opens the leave dialog and requests the same orientation
                // again. In any other orientation it requests sensor portrait instead. Both paths
                // clear fullscreen.
                case R.id.iv_living_back:
                    switch (flag) {
                        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                            dialogLeave();
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                            dialogLeave();
                            break;
                        default:
                            flag = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                            break;
                    }
                    setRequestedOrientation(flag);
                    WindowManager.LayoutParams attrs1 = getWindow().getAttributes();
                    attrs1.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs1);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    break;
                // Moves the player's doc and video output to the other view pair and swaps their
                // visibility, based on the field flag.
                case R.id.iv_living_switcher:
                    if (this.flag == 0) {
                        this.flag = 1;
                        mPlayer.setGSDocViewGx(mGSViewGx);
                        mPlayer.setGSVideoView(mGSViedoView);
                        mGSViewGx.setVisibility(View.VISIBLE);
                        mGSViedoView.setVisibility(View.VISIBLE);
                        mWitcherDocView.setVisibility(View.GONE);
                        mWithcerVideoView.setVisibility(View.GONE);
                    } else if (1 == this.flag) {
                        this.flag = 0;
                        mPlayer.setGSDocViewGx(mWitcherDocView);
                        mPlayer.setGSVideoView(mWithcerVideoView);
                        mGSViewGx.setVisibility(View.GONE);
                        mGSViedoView.setVisibility(View.GONE);
                        mWitcherDocView.setVisibility(View.VISIBLE);
                        mWithcerVideoView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Portrait, sensor or fixed, becomes sensor landscape and anything else becomes
                // sensor portrait; fullscreen is set either way.
                case R.id.iv_living_amplification:
                    switch (flag) {
                        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                            flag = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                            flag = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            break;
                        default:
                            flag = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                            break;
                    }

                    setRequestedOrientation(flag);
                    getWindow().setFlags(
                           WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                // Uses the same orientation mapping as the amplify button but clears fullscreen
                // instead of setting it.
                case R.id.iv_living_shrink:
                    switch (flag) {
                        case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                            flag = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                            flag = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                            break;
                        default:
                            flag = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                            break;
                    }

                    setRequestedOrientation(flag);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    break;
                case R.id.gsvv_living_player:
                    mRlayoutContrl.setVisibility(View.VISIBLE);
                    break;
                case R.id.rl_living_control:
                    mRlayoutContrl.setVisibility(View.INVISIBLE);
                    break;
                // Slides the feedback panel out and the handle in over 1 s; TOLEFT hides the panel
                // afterwards.
                case R.id.iv_living_right:
                    AnimatorSet set2 = new AnimatorSet();
                    iv_living_left.setVisibility(View.VISIBLE);
                    set2.playTogether(
                            ObjectAnimator.ofFloat(ll_living_feedback, "translationX", 0f,140f),
                            ObjectAnimator.ofFloat(ll_living_feedback, "alpha", 1f, 0f),
                            ObjectAnimator.ofFloat(iv_living_left, "alpha", 0f, 1f),
                            ObjectAnimator.ofFloat(iv_living_left, "translationX", 200f,0f)
                    );
                    set2.setDuration(1000).start();
                    mHandler.sendEmptyMessageDelayed(HANDlER.TOLEFT, 1000);
                    break;
                // The reverse slide: the handle goes out, the panel comes in, and TORIGHT hides
                // the handle after 1 s.
                case R.id.iv_living_left:
                    AnimatorSet set = new AnimatorSet();
                    ll_living_feedback.setVisibility(View.VISIBLE);
                    set.playTogether(
                            ObjectAnimator.ofFloat(iv_living_left, "alpha", 1f, 0f),
                            ObjectAnimator.ofFloat(iv_living_left, "translationX", 0f,200f),
                            ObjectAnimator.ofFloat(ll_living_feedback, "alpha", 0f, 1f),
                            ObjectAnimator.ofFloat(ll_living_feedback, "translationX", 140f,0f)
                    );
                    set.setDuration(1000).start();
                    mHandler.sendEmptyMessageDelayed(HANDlER.TORIGHT, 1000);
                    break;
                case R.id.tv_living_feedback:
                    feedbackdialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Android calls this instead of recreating the activity only for changes the manifest lets it
     * handle. The layout follows the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            videoFullScreen();
        } else {
            videoNormalScreen();
        }
    }

    /**
     * Portrait layout: fullscreen is cleared, the lower area is shown and only the amplify button
     * is visible.
     */
    private void videoNormalScreen() {
        Log.d("横竖屏切换", "videoNormalScreen: 竖屏");
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mLLayoutOne.setVisibility(View.VISIBLE);
        mIvShrink.setVisibility(View.INVISIBLE);
        mIvAmplifier.setVisibility(View.VISIBLE);
    }

    /**
     * Landscape layout: fullscreen is set, the lower area is hidden, the gsdoc/gsvideo pair is
     * made visible and the other pair is hidden.
     */
    private void videoFullScreen() {
        Log.d("横竖屏切换", "videoNormalScreen: 横屏");
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mLLayoutOne.setVisibility(View.GONE);
        mIvShrink.setVisibility(View.VISIBLE);
        mIvAmplifier.setVisibility(View.INVISIBLE);
        mWitcherDocView.setVisibility(View.VISIBLE);
        mWithcerVideoView.setVisibility(View.VISIBLE);
        mGSViewGx.setVisibility(View.GONE);
        mGSViedoView.setVisibility(View.GONE);
        mWitcherDocView.showFillView();
    }

    /**
     * Can be called from worker threads because the toast is posted with runOnUiThread. It also
     * dismisses the loading dialog if one is showing.
     */
    private void toastMsg(final String msg) {
        if (msg != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Offers three choices: keep watching, close (finishes the activity) or open the feedback
     * dialog.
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
        mPlayGoOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mColseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                finish();
            }
        });
        mFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                feedbackdialog();
            }
        });
    }

    /**
     * Sends trimmed feedback text with the current access token and rejects empty input. The
     * success toast is shown as soon as HttpUtils.feedback returns without an IOException.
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
                    String content = mEtContent.getText().toString().trim();
                    if (!TextUtils.isEmpty(content)) {
                        String access_token = sp.getString("access_token", null);
                        String feedback_path = String.format("https://api.example/api/suggests/submits?access-token=%s", access_token);
                        HttpUtils.feedback(feedback_path, content);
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

    /**
     * Leaves and releases only after a successful join. Clearing bJoinSuccess makes a second call
     * do nothing.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            if (bJoinSuccess) {
                mPlayer.leave();
                mPlayer.release(this);
                bJoinSuccess = false;
            }
        }
    }


    /**
     * Shows a modal message whose OK button releases the player, exits the chat room and finishes
     * the activity.
     */
    private void showErrorMsg(final String sMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NetDialog.Builder builder = new NetDialog.Builder(LivingActivity.this);
                builder.setMessage(sMsg);
                builder.setTitle("提醒");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        releasePlayer();
                        logoutChatRoom();
                        finish();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Turns join result codes into a toast; only code 6 counts as success and sends SUCCESSJOIN.
     * Every code, including 7, produces a toast and so dismisses the loading dialog.
     */
    @Override
    public void onJoin(int result) {
        String msg = null;
        MyLog.d("onJoin", student_id + "--" + result);
        switch (result) {
            case 6:
                msg = "欢迎您进入课堂";
                mHandler.sendEmptyMessage(HANDlER.SUCCESSJOIN);
                break;
            case 7:
                msg = "正在加入";
                break;
            case 8:
                msg = "连接失败";
                break;
            case 10:
                msg = "连接服务器失败";
                break;
            case 11:
                msg = "直接间还未开始，请稍后重试";
                break;
            case 12:
                msg = "人数已满";
                break;
            default:
                msg = "加入返回错误" + result;
                break;
        }
        if (msg != null) {
            toastMsg(msg);
        }
    }

    @Override
    public void onUserJoin(UserInfo userInfo) {

    }

    @Override
    public void onUserLeave(UserInfo userInfo) {

    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
    }

    @Override
    public void onRosterTotal(int i) {

    }

    /**
     * Passed to the handler, which shows the reconnecting toast on the main thread.
     */
    @Override
    public void onReconnecting() {

        mHandler.sendEmptyMessage(HANDlER.RECONNECTING);
    }

    /**
     * Clears the joined flag first, so the releasePlayer run by the error dialog does not call
     * leave again. Reasons without a case show nothing.
     */
    @Override
    public void onLeave(int reason) {
        bJoinSuccess = false;
        MyLog.d("onLeave", student_id + "--" + reason);
        String msg = null;
        switch (reason) {
            case 14:
                msg = "您的账号在其他设备上登录，您被迫下线无法参与直播。如有有疑问，请联系班主任4001234567";
                break;
            case 1:
                msg = "您已经退出直播间";
                break;
            case 2:
                msg = "您已被请出直播活动，无法参与直播。如有疑问，请联系班主任4001234567";
                break;
            case 3:
                msg = "连接超时，您已经退出直播间";
                break;
            case 4:
                msg = "直播已经停止";
                break;
            case 5:
                msg = "您已退出直播间，请检查网络、直播间等状态";
                break;
            default:
                break;
        }
        if (msg != null) {
            showErrorMsg(msg);
        }
    }

    @Override
    public void onCaching(boolean b) {
    }

    /**
     * Maps player error codes to a toast. The default case builds a message for every other code,
     * so each error ends in toastMsg.
     */
    @Override
    public void onErr(int errorCode) {
        String msg;
        MyLog.d("onErr", student_id + "--" + errorCode);
        switch (errorCode) {
            case -106:
                msg = "service  错误，请确认是webcast还是training";
                break;
            case -107:
                msg = "initparam参数不全";
                break;
            case -108:
                msg = "第三方认证失败";
                break;
            case 4:
                msg = "口令错误";
                break;
            case 0:
                msg = "编号不存在";
                break;
            case 5:
                msg = "站点登录帐号或登录密码错误";
                break;
            case -101:
                msg = "请求超时，稍后重试";
                break;
            case -103:
                msg = "站点不可用，请联系客服或相关人员";
                break;
            case -100:
                msg = "域名domain不正确";
                break;
            case -104:
                msg = "网络不可用，请检查网络连接正常后再试";
                break;
            case 6:
                msg = "直接间还未开始，请稍后重试";
                break;
            default:
                msg = "错误：errCode = " + errorCode;
                break;
        }

        if (msg != null) {
            toastMsg(msg);
        }else{
            final String finalMsg1 = msg;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                        Message message=Message.obtain();
                        message.what=HANDlER.KEYSURE;
                        message.obj= finalMsg1;
                        mHandler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void onDocSwitch(int i, String s) {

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
    public void onVideoSize(int televideowidth, int televiedoheight, boolean b) {
        Log.d("Living", "视频的宽"+televideowidth+",文档的高"+televiedoheight);
    }

    @Override
    public void onAudioLevel(int i) {
    }

    @Override
    public void onPublish(boolean b) {
    }

    @Override
    public void onSubject(String s) {
    }

    @Override
    public void onPageSize(int i, int i1, int i2) {
        Log.d("Living", "文档的宽"+i1+",文档的高"+i2);
    }

    @Override
    public void onPublicMsg(long l, String s) {
    }

    @Override
    public void onLiveText(String s, String s1) {
    }

    /**
     * Runs a sign-in countdown on mHandler. With inumber=3 the dialog shows 3s, 2s, 1s and 0s one
     * second apart; the next decrement reaches -1, which closes the dialog and declines.
     */
    @Override
    public void onRollcall(final int inumber) {
        mHandler.post(new Runnable() {
            // Per-roll-call state kept inside the Runnable, so each roll call counts down on its
            // own.
            private int itimeOut= inumber;
            private Dialog dialog_sign = null;
            // Removes this Runnable's pending ticks before answering, so signing in stops the
            // countdown.
            private void rollcallAck(final boolean isAccept) {
                mHandler.removeCallbacks(this);
                mPlayer.rollCallAck(isAccept, new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean arg0, int arg1, String arg2) {
                        toastMsg(arg0 ? (isAccept ? "本次签到成功" : "您本次未签到") : "操作失败");
                    }
                });
            }

            @Override
            public void run() {
                // The dialog is built on the first tick only; later ticks only update the time
                // text.
                if (dialog_sign == null) {
                    View view = LayoutInflater.from(LivingActivity.this).inflate(R.layout.sign_layout, null);
                    dialog_sign = new Dialog(LivingActivity.this, R.style.Dialog);
                    Button bt_sign = (Button) view.findViewById(R.id.bt_sign);
                    ImageView iv_sign_close = (ImageView) view.findViewById(R.id.iv_sign_close);
                    tv_sign_time = (TextView) view.findViewById(R.id.tv_sign_time);
                    dialog_sign.setContentView(view);
                    dialog_sign.setCanceledOnTouchOutside(false);
                    Window dialogWindow = dialog_sign.getWindow();
                    WindowManager m = getWindowManager();

                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

                    WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
                    // The dialog is sized to 30% of the screen height and 80% of its width.
                    p.height = (int) (d.getHeight() * 0.3);   //高度设置为屏幕的0.3
                    p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
                    dialogWindow.setAttributes(p);
                    dialog_sign.show();
                    bt_sign.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rollcallAck(true);
                            dialog_sign.dismiss();
                        }
                    });
                    // Closing only hides the dialog. The countdown keeps running and declines when
                    // it runs out.
                    iv_sign_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_sign.dismiss();
                        }
                    });
                }
                // Shows the remaining seconds, then decrements; a negative count ends the
                // countdown, and anything else schedules the next tick 1 s later.
                tv_sign_time.setText(itimeOut + "s");
                itimeOut--;
                if (itimeOut < 0) {
                    dialog_sign.dismiss();
                    rollcallAck(false);
                } else {
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    public void onLottery(int i, String s) {

    }

    @Override
    public void onFileShare(int i, String s, String s1) {

    }

    @Override
    public void onFileShareDl(int i, String s, String s1) {

    }

    @Override
    public void onInvite(int i, boolean b) {

    }

    @Override
    public void onMicNotify(int i) {

    }

    @Override
    public void onScreenStatus(boolean b) {

    }

    @Override
    public void onModuleFocus(int i) {

    }

    @Override
    public void onIdcList(List<PingEntity> list) {

    }

    /**
     * Releases the player whenever the screen leaves the foreground; onRestart joins again.
     */
    @Override
    public void onPause() {
        mPlayer.release(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rejoins from scratch with a new loading dialog and watchdog, and puts the output back on the
     * gsdoc/gsvideo pair.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        joinLivingRoom(living_path);
        mPlayer.setGSDocViewGx(mWitcherDocView);
        mPlayer.setGSVideoView(mWithcerVideoView);
        mGSViewGx.setVisibility(View.GONE);
        mGSViedoView.setVisibility(View.GONE);
        mWitcherDocView.setVisibility(View.VISIBLE);
        mWithcerVideoView.setVisibility(View.VISIBLE);
        mWitcherDocView.showFillView();

    }

    /**
     * Enters the chat room with roomId, adding the stored head image as an avatar with "https:"
     * prefixed when one exists. Success caches this member, starts the message fragment and marks
     * entry done.
     */
    private void enterRoom() {
        hasEnterSuccess = false;
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        String student_head_image = sp.getString("student_head_image", "");
        if(!student_head_image.equals("")){
            data.setAvatar("https:"+student_head_image);
        }
        enterRequest = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1);
        enterRequest.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                onLoginDone();
                roomInfo = result.getRoomInfo();
                ChatRoomMember member = result.getMember();
                member.setRoomId(roomInfo.getRoomId());
                ChatRoomMemberCache.getInstance().saveMyMember(member);
                initMessageFragment();
                hasEnterSuccess = true;
            }

            @Override
            public void onFailed(int code) {
                LogUtil.ui("enter chat room failed, callback code=" + code);
                onLoginDone();
                // Codes 13003 and 404 get their own messages; any other code shows the raw code.
                if (code == 13003) {
                    Toast.makeText(LivingActivity.this, "你已被拉入黑名单，不能再进入", Toast.LENGTH_SHORT).show();
                } else if (code == 404) {
                    Toast.makeText(LivingActivity.this, "聊天室不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LivingActivity.this, "enter chat room failed, code=" + code, Toast.LENGTH_SHORT).show();
                }
            }

            // An exception while entering closes the whole screen, unlike onFailed.
            @Override
            public void onException(Throwable exception) {
                onLoginDone();
                Toast.makeText(LivingActivity.this, "enter chat room exception, e=" + exception.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Pass true to register and false to unregister, so onDestroy can undo what setData did.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }

    /**
     * 注销聊天室
     */
    private void logoutChatRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        clearChatRoom();
    }

    /**
     * Ignores status events for other rooms and updates the loading text while connecting or
     * logging in.
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {

        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            if (chatRoomStatusChangeData.roomId.equals(roomId)) {
                if (chatRoomStatusChangeData.status == StatusCode.CONNECTING) {
                    DialogMaker.updateLoadingMessage("连接中...");
                } else if (chatRoomStatusChangeData.status == StatusCode.LOGINING) {
                    DialogMaker.updateLoadingMessage("登录中...");
                } else if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {
                    // 已登录，无需处理
                } else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {
                    // The enter error code is queried only after a successful entry.
                    if (hasEnterSuccess) {
                        NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                    }
                } else if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {
                    // A broken network shows the error dialog, whose OK button ends the class
                    // screen.
                    showErrorMsg("当前网络不可用");
                }
            }
        }
    };

    /**
     * 被踢出聊天室
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            Toast.makeText(LivingActivity.this, "被踢出聊天室，原因:" + chatRoomKickOutEvent.getReason(), Toast.LENGTH_SHORT).show();
            clearChatRoom();
        }
    };

    public void clearChatRoom() {
        ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
        finish();
    }

    /**
     * Page events are forwarded to the tab strip so its indicator follows the pager.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
        mPagerAdapter.onPageScrolled(position);
    }

    @Override
    public void onPageSelected(int position) {
        tabs.onPageSelected(position);
        selectPage(position);
    }

    /**
     * Stores the new state before selectPage, so selectPage sees whether scrolling has stopped.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        tabs.onPageScrollStateChanged(state);
        scrollState = state;
        selectPage(mViewPager.getCurrentItem());
    }

    /**
     * Notifies the adapter of the pager's current item only once scrolling is idle.
     */
    private void selectPage(int page) {
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            mPagerAdapter.onPageSelected(mViewPager.getCurrentItem());
        }
    }

    /**
     * Stops observers and the player, destroys both doc views, drops pending handler work
     * including roll-call ticks, then leaves the chat room.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        releasePlayer();
        if (mGSViewGx != null) {
            mGSViewGx.closeDoc();
            mGSViewGx.destroy();
            mGSViewGx = null;
        }
        if (mWitcherDocView != null) {
            mWitcherDocView.closeDoc();
            mWitcherDocView.destroy();
            mWitcherDocView = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        logoutChatRoom();
        // Interrupts a still-sleeping watchdog, so it does not toast after the screen is gone.
        if (thread != null) {
            if (thread.isAlive()) {
                thread.interrupt();
                thread = null;
            }
        }
    }

    /**
     * After a successful join, back asks through the leave dialog; otherwise it behaves as normal.
     */
    @Override
    public void onBackPressed() {
        if (bJoinSuccess) {
            dialogLeave();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * The fragment may not be attached yet, so this retries every 50 ms until findFragmentById
     * returns it, then gives it the room id.
     */
    private void initMessageFragment() {
        messageFragment = (ChatRoomMessageFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_message_fragment);
        if (messageFragment != null) {
            messageFragment.init(roomId);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMessageFragment();
                }
            }, 50);
        }
    }

    /**
     * Drops the finished enter request and closes the shared progress dialog; it is called on
     * every outcome of enterRoom.
     */
    private void onLoginDone() {
        enterRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Null until a chat-room entry succeeds.
     */
    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
