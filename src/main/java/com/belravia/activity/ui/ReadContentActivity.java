/*
 * Runs a reading-practice screen. It fetches the sentences for the id passed in the Intent, shows
 * one ReadContentFragment per sentence in a ViewPager and plays each sentence's reference audio.
 * The user records their own reading into a per-sentence .amr file, can replay it, and the server
 * is notified when a recording ends. Progress bars, the volume wave, the recording time cap and
 * the popup timeout are driven by UiHandler messages; the progress and volume loops reschedule
 * themselves every 10 ms until stopPlaying, stopRecord, a page change or onStop removes them.
 * Reference and recorded audio both go through the same MPlayerUtil instance.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.fragment.ReadContentFragment;
import com.belravia.activity.inter.ReadContentCallback;
import com.belravia.activity.model.ReadContentBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.MPlayerUtil;
import com.belravia.activity.utils.MediaRecorderUtil;
import com.belravia.activity.view.MyRoundProgressBar;
import com.belravia.activity.view.RecordView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ReadContentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The handler reaches the activity only through a weak reference, so queued delayed messages
     * do not keep a finished activity alive.
     */
    private UiHandler UiHandler = new UiHandler(this);
    private ImageView mBack;
    private ViewPager mViewPager;
    private TextView mIndex;
    private Button mPlayer;
    private Button mTryListener;
    private List<ReadContentBean.DataBean.MorningReadContentListBean> list;
    private ArrayList<Fragment> mFragments;
    private int index = 0;
    private Button mRecord;
    private MediaRecorderUtil mediaRecorderUtil;
    private boolean isRecordering = false;
    private String dataPath;
    private String mSoundData;
    private MPlayerUtil mPlayerUtil;
    private PopupWindow popupWindow;
    /**
     * These are UiHandler codes. UPDATE drives the first progress bar and TRYSEE the second; VOICE
     * feeds the wave view, OVER enforces the recording cap and POPSTATE closes the popup.
     */
    private static final int UPDATE = 0x01;
    private static final int TRYSEE = 0x03;
    private static final int VOICE = 0x04;
    private static final int OVER = 0x05;
    private static final int POPSTATE = 0x06;
    private int totalTime;
    private int currentPosition;
    private MyRoundProgressBar mFirstProgressBar;
    private MyRoundProgressBar mSecondProgressBar;
    private File file;
    private ImageView ivTip;
    private RecordView mRecordView;
    private SharedPreferences sp;
    private String access_token;
    private String id;
    /**
     * This is the last nonzero duration seen while an UPDATE loop runs, and it is used as
     * milliseconds for the recording cap. While it is still 0, the cap delay is 0 ms.
     */
    private int voicetime;
    /**
     * Window attributes are fetched once by changeBack and reused for every later alpha change.
     */
    private WindowManager.LayoutParams lp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_content);

        //除去窗口默认背景
        getWindow().setBackgroundDrawable(null);

        // initView must run first, because loadData reads sp and setListener uses mPlayerUtil, and
        // both are assigned there.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mPlayer.setOnClickListener(this);
        mTryListener.setOnClickListener(this);
        mRecord.setOnClickListener(this);
        //页面选中
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // index is the current page. Play, record, try-listen and loadOver all read it.
                index = position;
                // Page position 0 of 5 shows "1/5".
                mIndex.setText(position + 1 + "/" + mFragments.size());

                // The stored voice value gets its scheme from the "https:" prefix. Selecting a
                // page starts that sentence's reference audio at once.
                String path = "https:" + list.get(position).getMorning_read_content_voice();
                play(path, UPDATE);


                //如果录音停止录音
                if (isRecordering) {
                    stopRecord();
                }
                //移除试听handler消息
                UiHandler.removeMessages(TRYSEE);
                mSecondProgressBar.setProgress(0);
                // Each sentence's recording path is built from its id; id 42 gives dataPath +
                // "42.amr".
                mSoundData = dataPath + list.get(position).getId() + ".amr";
                /**
                 * 切换到新页面后，该句子并没有被录制（没有录音文件），所以该试听按钮置灰，作不可点状态。
                 */
                file = new File(mSoundData);
                // Try-listen is enabled only when the file exists and is non-empty. initDataName
                // creates empty files, so an empty file means nothing was recorded.
                if (!file.exists()) {
                    mTryListener.setBackground(getResources().getDrawable(R.drawable.dot_grey));
                    mTryListener.setClickable(false);
                } else {
                    if (file.length() == 0) {
                        mTryListener.setBackground(getResources().getDrawable(R.drawable.dot_grey));
                        mTryListener.setClickable(false);
                    } else {

                        mTryListener.setBackground(getResources().getDrawable(R.drawable.media_selector));
                        mTryListener.setClickable(true);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置监听end
        mPlayerUtil.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, both progress loops are removed and both bars reset to 0.
                stopPlaying();
            }
        });
    }



    private void play(String url,int what) {
        // Spaces are encoded as %20 before the URL reaches the player. The what code chooses which
        // bar the handler loop updates.
        mPlayerUtil.initMediaPlayer(this,url.replaceAll(" ", "%20"), 2);
        mPlayerUtil.playOrstop();
        UiHandler.sendEmptyMessage(what);
    }

    private void setData() {
        // This keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
    }

    private void initData() {

        mFragments = new ArrayList<>();
        list = new ArrayList<>();
        // This id is sent as morning_read_id in both the fetch and the completion report.
        id = getIntent().getStringExtra("id");
        loadData();

    }

    private void loadData() {
        // The token is read fresh on each request; if it is missing, String.format writes "null"
        // into the URL.
        access_token = sp.getString("access_token", null);
        String path = String.format("https://api.morningread.example/api/mornings/get-morning-info?access-token=%s&morning_read_id=%s", access_token, id);
        HttpUtils.initOkhttp(path, this).execute(new ReadContentCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A 401 is treated as being logged in elsewhere and sends the user back to login.
                if (e.getMessage() != null && e.getMessage().contains("401")){
                    Toast.makeText(getApplicationContext(),"该账号在其他应用设备上已登录,请重新登录",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ReadContentActivity.this,LoginActivity.class));
                    finish();
                }
                else {
                    Toast.makeText(getApplicationContext(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(ReadContentBean response, int id) {
                //判断当前数据是否为空
                if (response != null) {
                    if (response.getData() != null) {
                        // The loaded sentences are appended to list, and one fragment is built per
                        // entry, carrying its bean as the "bean" argument.
                        list.addAll(response.getData().getMorning_read_content_list());
                        for (int i = 0; i < list.size(); i++) {
                            Fragment fragment = new ReadContentFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", (Serializable) list.get(i));
                            fragment.setArguments(bundle);
                            mFragments.add(fragment);

                            mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int position) {
                                    return mFragments.get(position);
                                }

                                @Override
                                public int getCount() {
                                    return mFragments.size();
                                }
                            });

                            // The counter always starts at page 1 after loading.
                            mIndex.setText("1" + "/" + list.size());
                        }
                        /**
                         * 加载完数据后，自动播放第一条
                         */
                        String path = "https:" + list.get(0).getMorning_read_content_voice();
                        // The first sentence plays automatically once the data is loaded. The
                        // try-listen state below follows the same existence and size rule as on a
                        // page change.
                        play(path, UPDATE);
                        mSoundData = dataPath + list.get(index).getId() + ".amr";
                        file = new File(mSoundData);
                        if (!file.exists()) {
                            mTryListener.setBackground(getResources().getDrawable(R.drawable.dot_grey));
                            mTryListener.setClickable(false);
                        } else {
                            if (file.length() == 0) {
                                mTryListener.setBackground(getResources().getDrawable(R.drawable.dot_grey));
                                mTryListener.setClickable(false);
                            } else {

                                mTryListener.setBackground(getResources().getDrawable(R.drawable.media_selector));
                                mTryListener.setClickable(true);
                            }
                        }


                    }

                }
            }
        });
    }

    private void initView() {

        // The "qtkt" preferences supply the access_token for both requests.
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mIndex = (TextView) findViewById(R.id.tv_index);
        mPlayer = (Button) findViewById(R.id.bt_player);
        mTryListener = (Button) findViewById(R.id.bt_trylisten);
        mBack = (ImageView) findViewById(R.id.back);
        mRecord = (Button) findViewById(R.id.bt_record);
        ivTip = (ImageView) findViewById(R.id.iv_tip);
        mRecordView = (RecordView) findViewById(R.id.recordview);
        mRecordView.setModel(RecordView.MODEL_WAVE);
        mFirstProgressBar = (MyRoundProgressBar) findViewById(R.id.progressbar1);
        mSecondProgressBar = (MyRoundProgressBar) findViewById(R.id.progressbar2);

        // The player and recorder are shared singletons obtained from getInstance.
        mPlayerUtil = MPlayerUtil.getInstance();

        //录音工具类
        mediaRecorderUtil = MediaRecorderUtil.getInstance();
        // The sound folder is created before any recording path is built.
        initSoundData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.bt_player:  //播放参考音频
                // All three audio actions do nothing until the sentence list has loaded.
                if (list.isEmpty()) {
                    break;
                }
                String path = "https:" + list.get(index).getMorning_read_content_voice();
                play(path, UPDATE);
                // Starting reference playback ends any recording in progress and cancels the
                // try-listen progress loop.
                if (isRecordering) {
                    stopRecord();
                }
                //移除试听handler消息
                UiHandler.removeMessages(TRYSEE);
                mSecondProgressBar.setProgress(0);

                break;

            case R.id.bt_record: //开始录音
                if (list.isEmpty()) {
                    break;
                }

                // The record button toggles: the first tap starts a recording and the next tap
                // finishes it.
                if (!isRecordering) {
                    if (ivTip.getVisibility() == View.VISIBLE) {
                        ivTip.setVisibility(View.GONE);
                    }

                    // The target file is created before the recorder receives its path. If
                    // initMediaRecorder returns false, no state changes.
                    initDataName();
                    if (!mediaRecorderUtil.initMediaRecorder(mSoundData)) {
                        break;
                    }
                    isRecordering = true;
                    mRecordView.setVisibility(View.VISIBLE);
                    mRecordView.start();
                    mRecord.setBackground(getResources().getDrawable(R.mipmap.recording));
                    // This starts the 10 ms volume loop that feeds the wave view.
                    UiHandler.sendEmptyMessage(VOICE);

                    //录音时长上限为参考音频时长的两倍
                    UiHandler.sendEmptyMessageDelayed(OVER, voicetime * 2);
                    // Any playing audio is stopped while recording starts.
                    if (mPlayerUtil.isPlaying()) {
                        stopPlaying();
                    }
                } else {

                    // On finishing, try-listen is enabled for the new file, a popup is shown and
                    // the server is told the sentence was read.
                    stopRecord();

                    mTryListener.setBackground(getResources().getDrawable(R.drawable.media_selector));
                    mTryListener.setClickable(true);

                    //弹出播报
                    popCup(v);
                    //往服务器传递值
                    loadOver();
                }
                break;

            case R.id.bt_trylisten: //试听刚刚录制的音频
                if (list.isEmpty()) {
                    break;
                }
                // The path is recomputed from index, and the local file plays under TRYSEE, so the
                // second bar tracks it.
                initDataName();
                path = mSoundData;
                play(path, TRYSEE);

                if (isRecordering) {
                    stopRecord();
                }
                //移除播放handler消息
                UiHandler.removeMessages(UPDATE);
                mFirstProgressBar.setProgress(0);
                break;
        }
    }

    private void popCup(View v) {
        //popupwindow弹出 1s钟后消失
        View upView = (LayoutInflater.from(this)).inflate(R.layout.cup_layout, null);
        // A full-screen popup is shown and the window is dimmed to alpha 0.4. POPSTATE, sent 1000
        // ms later, dismisses it and restores alpha 1.0.
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(upView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        changeBack(0.4F);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        UiHandler.sendEmptyMessageDelayed(POPSTATE, 1000);
    }


    private void stopPlaying() {
        UiHandler.removeMessages(UPDATE);
        UiHandler.removeMessages(TRYSEE);
        // This calls stop on the MediaPlayer directly rather than toggling through playOrstop.
        mPlayerUtil.getMediaPlayer().stop();
        mFirstProgressBar.setProgress(0);
        mSecondProgressBar.setProgress(0);

    }

    private void stopRecord() {
        // Removing both VOICE and OVER means a recording stopped by hand is not ended again when
        // the cap fires.
        mediaRecorderUtil.stop();
        isRecordering = false;
        mRecord.setBackground(getResources().getDrawable(R.mipmap.recorder_icon));
        UiHandler.removeMessages(VOICE);
        mRecordView.setVisibility(View.INVISIBLE);
        UiHandler.removeMessages(OVER);
    }


    //往服务器上传 成功录制音频的标识
    private void loadOver() {
        access_token = sp.getString("access_token", null);
        // This reports completion for the current sentence. The response is only logged, and
        // errors are ignored.
        String path = String.format("https://api.morningread.example/api/mornings/student-read-success?access-token=%s&morning_read_id=%s&morning_read_content_id=%s", access_token, id, list.get(index).getId());
        HttpUtils.initOkhttp(path, this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG", "onResponse: " + response);
            }
        });


    }


    /**
     * 切换页面后，设置每次录制的sound名字
     */
    private void initDataName() {
        // The path is built the same way as on a page change, so try-listen and record use the
        // same file.
        mSoundData = dataPath + list.get(index).getId() + ".amr";

        file = new File(mSoundData);
        if (!file.exists()) {
            try {
                // A creation failure is only printed; the recorder still receives the path.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void initSoundData() {
        // Recordings live in a fixed folder under the external storage root.
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AsRecrod/Sounds/";
        File folder = new File(dataPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and consumes the event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){  //返回键退出
             finish();
             return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //异步UI更新

    private static class UiHandler extends Handler {
        private WeakReference<Context> reference;

        private UiHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast relies on the handler being built only from this activity.
            ReadContentActivity context = (ReadContentActivity) reference.get();
            switch (msg.what) {
                //播放
                case UPDATE:
                    context.currentPosition = context.mPlayerUtil.getCurrentPosition();
                    context.totalTime = context.mPlayerUtil.getTotalTime();
                    if (context.totalTime > 0) {
                        // voicetime keeps the last nonzero duration, so a player that is not ready
                        // yet does not clear it.
                        context.voicetime = context.totalTime;
                    }
                    //防止totalTime为0时除以0出错
                    try {
                        // This is an integer percentage: 1500 of 6000 gives 25. A zero total
                        // throws ArithmeticException, which is swallowed, and the loop continues.
                        context.mFirstProgressBar.setProgress((context.currentPosition * 100 / context.totalTime));
                    } catch (Exception e) {
                    }
                    // The loop reschedules itself every 10 ms until UPDATE is removed.
                    context.UiHandler.sendEmptyMessageDelayed(UPDATE, 10);
                    break;
                //试听
                case TRYSEE:
                    context.currentPosition = context.mPlayerUtil.getCurrentPosition();
                    context.totalTime = context.mPlayerUtil.getTotalTime();
                    try {
                        context.mSecondProgressBar.setProgress(context.currentPosition * 100 / context.totalTime);
                    } catch (Exception e) {
                    }
                    context.UiHandler.sendEmptyMessageDelayed(TRYSEE, 10);
                    break;
                //录音
                case VOICE:
                    int ratio = context.mediaRecorderUtil.getVoice();
                    // The level is scaled from 0–32767 to a percentage; 16384 gives 50.
                    context.mRecordView.setVolume(ratio * 100 / 32767);
                    context.UiHandler.sendEmptyMessageDelayed(VOICE, 10);
                    break;
                //录音时间结束
                case OVER:
                    // The cap ends the recording the same way stopRecord does but shows no popup.
                    // It still reports completion and enables try-listen.
                    Toast.makeText(context, "录音时间结束", Toast.LENGTH_SHORT).show();
                    context.UiHandler.removeMessages(VOICE);
                    context.mediaRecorderUtil.stop();
                    context.mRecord.setBackground(context.getResources().getDrawable(R.mipmap.recorder_icon));
                    context.mRecordView.setVisibility(View.INVISIBLE);
                    context.isRecordering = false;
                    //往服务器上传 成功录制音频的标识
                    context.loadOver();
                    context.mTryListener.setBackground(context.getResources().getDrawable(R.drawable.media_selector));
                    context.mTryListener.setClickable(true);
                    break;
                case POPSTATE:
                    // The popup is dismissed and the alpha restored only if it is still showing.
                    if (context.popupWindow != null) {
                        if (context.popupWindow.isShowing()) {
                            context.popupWindow.dismiss();
                            context.changeBack(1.0F);
                        }
                    }

                    break;

            }
        }
    }


    /**
     * 设置背景透明度
     *
     * @param to 0.0下   1.0正常
     */
    public void changeBack(float to) {

        if (lp == null) {
            lp = getWindow().getAttributes();
        }
        lp.alpha = to;
        // FLAG_DIM_BEHIND is added on each call, and the alpha is applied through setAttributes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 停止时移除进度更新，并停止播放和录音
     */
    @Override
    protected void onStop() {

        // The progress loops are cleared here. VOICE and OVER are removed through stopRecord, and
        // only when a recording is active.
        UiHandler.removeMessages(UPDATE);
        UiHandler.removeMessages(TRYSEE);
        mFirstProgressBar.setProgress(0);
        mSecondProgressBar.setProgress(0);

        // playOrstop is called only while audio is playing, so it stops the current playback.
        if (mPlayerUtil.isPlaying()) {
            mPlayerUtil.playOrstop();
        }


        if (isRecordering) {
            stopRecord();
        }

        super.onStop();
    }
}
