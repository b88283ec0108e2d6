/*
 * Plays one audio track streamed from a URL given in the launching Intent, and shows its title, a
 * rotating cover image, the elapsed and total time, and a seek bar. initView binds the views and
 * calls initPlayer, which starts asynchronous preparation. Once the player is prepared, playback,
 * the rotation and a self-repeating UPDATE message all start. The UPDATE loop on UIHandler
 * refreshes the labels and the seek bar every 500 ms. The pause, drag, completion, onPause and
 * onDestroy paths each remove pending UPDATE messages to halt it. currentPosition is shared
 * between the loop and the onPause/onResume pair, which uses it to resume from the saved point.
 */
package com.belravia.activity.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belravia.R;

import java.io.IOException;

public class MusicPlayerActivity  extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private ImageView mControl;
    private TextView mTitle;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private SeekBar mSeekbar;
    private ImageView mImageView;
    private MediaPlayer mPlayer;
    /**
     * Track length in milliseconds, as last read by the UPDATE loop.
     */
    private int totalduration;
    private ObjectAnimator mRotateAnimation;
    public static final int UPDATE = 1;
    /**
     * Playback position in milliseconds. It is written by the UPDATE loop and by onPause, and
     * onResume reads it to decide whether to restart playback.
     */
    private int currentPosition;
    /**
     * Created with no Looper argument while the activity is being constructed, so it runs on the
     * main thread's looper and handleMessage may touch views directly.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE){
                // Position and duration both come back in milliseconds; they are divided by 1000
                // for the labels but kept in milliseconds for the seek bar. For example, 65000 ms
                // shows as "01:05".
                currentPosition = mPlayer.getCurrentPosition();
                totalduration = mPlayer.getDuration();
                updateTextViewWithTimeFormat(mCurrentTime,currentPosition/1000);//更新当前时间文本
                updateTextViewWithTimeFormat(mTotalTime,totalduration/1000);
                // The max is set to the duration in milliseconds, so progress values and seekTo
                // positions share one unit.
                mSeekbar.setMax(totalduration);
                mSeekbar.setProgress(currentPosition);
                // Reposting itself keeps the refresh loop alive until some path calls
                // removeMessages(UPDATE).
                UIHandler.sendEmptyMessageDelayed(UPDATE,500);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        initView();
        setListener();
    }

    private void setListener() {
        mBack.setOnClickListener(this);
    }

    private void initView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        mBack = (ImageView) findViewById(R.id.bt_music_back);
        mControl = (ImageView) findViewById(R.id.bt_music_control);
        mTitle = (TextView) findViewById(R.id.tv_music_title);
        mCurrentTime = (TextView) findViewById(R.id.tv_music_currenttime);
        mTotalTime = (TextView) findViewById(R.id.tv_music_totletime);
        mSeekbar = (SeekBar) findViewById(R.id.seekbar_music);
        mImageView = (ImageView) findViewById(R.id.iv_music_background);
        // Keeps the display on for as long as this activity's window is showing, so playback is
        // not interrupted by the screen timing out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mTitle.setText(title);
        initPlayer(url);
        setPlayerEvent();
    }

    private void setPlayerEvent() {
        //控制按钮点击事件
        mControl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A single button toggles between pause and play, and its icon always shows the
                // opposite action: play_icon while paused, stop_icon while playing.
                if (mPlayer.isPlaying()){
                    mControl.setImageResource(R.mipmap.play_icon);
                    mPlayer.pause();
                    // Animator.pause and resume exist from API 19 on. On older versions the
                    // rotation is cancelled here and restarted from 0 degrees on the next play.
                    if (Build.VERSION.SDK_INT >= 19) {
                        mRotateAnimation.pause();
                    } else {
                        mRotateAnimation.cancel();
                    }
                    UIHandler.removeMessages(UPDATE);//如果暂停就停止UI更新
                } else {
                    mControl.setImageResource(R.mipmap.stop_icon);
                    mPlayer.start();
                    if (Build.VERSION.SDK_INT >= 19) {
                        mRotateAnimation.resume();
                    } else {
                        mRotateAnimation.start();
                    }
                    UIHandler.sendEmptyMessage(UPDATE);
                }
            }
        });
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for user drags and for the loop's setProgress alike, so the time
                // label follows the thumb during a drag while the loop is stopped.
                updateTextViewWithTimeFormat(mCurrentTime,progress/1000);//更新当前时间
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                UIHandler.removeMessages(UPDATE);//手动拖动进度条的时候停止UI更新
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = mSeekbar.getProgress();
                // Progress is already in milliseconds, so it is passed straight to seekTo.
                mPlayer.seekTo(progress);
                UIHandler.sendEmptyMessage(UPDATE);//手动拖动进度条结束的时候开始UI更新
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { //音乐播放结束
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the track, the icon goes back to play, the refresh loop stops and
                // the rotation is cancelled.
                mControl.setImageResource(R.mipmap.play_icon);
                UIHandler.removeMessages(UPDATE);
                mRotateAnimation.cancel();
            }
        });
    }

    private void initPlayer(String url) {
        //唱片封面从0度匀速旋转到3600度
        mRotateAnimation = ObjectAnimator.ofFloat(mImageView, "rotation", 0.0F, 3600.0F);
        mRotateAnimation.setInterpolator(new LinearInterpolator());//匀速执行
        mPlayer = new MediaPlayer();
        try {
            // "https:" is prepended, so the url extra is expected in scheme-relative form,
            // beginning with "//". An IOException here is only printed.
            mPlayer.setDataSource(this, Uri.parse("https:"+url));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The player cannot be started until onPrepared runs, which is why playback, the animation
        // and the refresh loop all begin inside that callback.
        mPlayer.prepareAsync(); //异步准备
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer.start();//开始播放
                mRotateAnimation.start();//播放唱片封面动画
                // The duration of one 0-to-3600-degree run is set to the track length in
                // milliseconds.
                mRotateAnimation.setDuration(mPlayer.getDuration());
                UIHandler.sendEmptyMessage(UPDATE);//开始每500毫秒更新UI
            }
        });
    }
    /**
     * Takes seconds. The hour part is dropped by the % 3600, so 59 gives "00:59", 125 gives
     * "02:05", and 3725 also gives "02:05".
     */
    public static String formatTimes(long time) {//将秒数换算为"分:秒"字符串
        String min = String.format("%02d",time%3600/60); //"02"表示不足两位的在左边补"0",后面同理
        String sec = String.format("%02d",time%3600%60);
        return min+":"+sec;
    }
    private void updateTextViewWithTimeFormat(TextView textView, long time) {//修改时间
        textView.setText(formatTimes(time)); //将格式化后的字符串设置给控件
    }
    @Override
    public void onClick(View v) {
        // Only mBack is registered with this listener, so any other id falls through the switch
        // without doing anything.
        if (v == null){
            return;
        }
        switch (v.getId()){
            case R.id.bt_music_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The position is non-zero only when onPause caught the player while it was playing. A
        // track that was paused by the user stays paused, and the rotation restarts from 0
        // degrees.
        if (mPlayer != null && currentPosition != 0){
            mPlayer.seekTo(currentPosition);
            mControl.setImageResource(R.mipmap.stop_icon);
            UIHandler.sendEmptyMessage(UPDATE);
            mPlayer.start();
            mRotateAnimation.start();
        }
    }

    @Override
    public void onPause() {
        if (mPlayer != null && mPlayer.isPlaying()){
            mControl.setImageResource(R.mipmap.play_icon);
            currentPosition = mPlayer.getCurrentPosition(); // 保存当前播放位置
            mPlayer.pause();
            mRotateAnimation.cancel();
        } else {
            // Resetting to 0 stops onResume from starting playback the user had paused or that had
            // already finished.
            currentPosition = 0;
        }
        if (UIHandler.hasMessages(UPDATE)){
            UIHandler.removeMessages(UPDATE);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The loop is stopped before release so that a queued UPDATE never queries a released
        // player.
        UIHandler.removeMessages(UPDATE);
        if (mPlayer != null){
            if (mPlayer.isPlaying()){
                mPlayer.stop();
            }
            mPlayer.release();
            mRotateAnimation.cancel();
        }
        super.onDestroy();
    }


}
