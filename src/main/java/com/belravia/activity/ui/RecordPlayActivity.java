/*
 * Plays one video full screen, with play/pause, a percent-based seek bar and orientation
 * switching. initView chooses the source from the intent's "flag" extra. setData hands that URI to
 * the CosVideoView, and setListener wires the controls. Three fields carry playback state between
 * callbacks: duration in ms, set once the player is prepared; currentPosition in ms, where play
 * resumes after pause, seek or onPause; and a Handler loop driven by message 0 that refreshes the
 * time labels and seek bar until that message is removed. onConfigurationChanged swaps the visible
 * bars, while onPause/onResume save and restore the position.
 */
package com.belravia.activity.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.RecordClassBean;
import com.belravia.activity.utils.StringUtil;
import com.belravia.activity.view.CosVideoView;

public class RecordPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Target time in ms, recomputed on every seek-bar change and applied only when the drag ends.
     */
    private int seekPosition;
    private Dialog dialog;
    private TextView tv_dialog_totletime;
    private TextView tv_dialog_currenttime;
    private TextView tv_dialog_current;
    private CosVideoView mVideoView;
    private ProgressBar mProgressBar;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private ImageView mIvShrink;
    private ImageView mIvAmplifier;
    private TextView mTvCurrentTime;
    private TextView mTvTotleTime;
    private SeekBar mSeekbar;
    private ImageView mIvPlay;
    private ImageView mIvPause;
    /**
     * Total length in ms; stays 0 until onPrepared or the first refresh that reads it.
     */
    private int duration;
    private RelativeLayout mRLTop;
    private RelativeLayout mRLBottom;
    private Uri uri;
    /**
     * Resume point in ms, written on pause, at the end of a seek and in onPause, and read by the
     * play button and onResume.
     */
    private int currentPosition = 0;
    private RelativeLayout mRLTopControl;
    private LinearLayout mRLBottomControl;
    private RelativeLayout rl_record_rlone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_play);
        initView();
        setData();
        setListener();
    }

    private void setListener() {
        rl_record_rlone.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvAmplifier.setOnClickListener(this);
        mIvShrink.setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps percent to ms; with duration 200000 and progress 25 this gives 50000, shown
                // as 50 seconds in the dialog.
                seekPosition = duration * progress / 100;
                tv_dialog_currenttime.setText(StringUtil.formatTimes(seekPosition / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The time dialog stays up for the whole drag and is dismissed in
                // onStopTrackingTouch.
                dialog.show();


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dialog.dismiss();
                // Stored so that a later play click or onResume restarts from the dropped
                // position, not the old one.
                currentPosition = seekPosition;
                mVideoView.seekTo(seekPosition);
                mIvPlay.setVisibility(View.GONE);
                mIvPause.setVisibility(View.VISIBLE);
                playVideo();

            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The length is known only once the player is prepared; the dialog's total label
                // gets a leading slash to read as current/total.
                duration = mVideoView.getDuration();
                String totleTime = StringUtil.formatTimes(duration / 1000);
                mTvTotleTime.setText(totleTime);
                tv_dialog_totletime.setText("/" + totleTime);
                playVideo();
                dialog.dismiss();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mIvPlay.setVisibility(View.VISIBLE);
                mIvPause.setVisibility(View.GONE);
            }
        });
    }

    private void setData() {
        mVideoView.setVideoURI(uri);
    }

    private void playVideo() {
        mVideoView.start();
        // Starts the refresh loop; pausing, onPause and onDestroy stop it by removing message 0.
        mHandler.sendEmptyMessage(0);
    }

    // Refreshes the time labels and seek bar, re-posting itself while active
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Positions are in ms, and formatTimes is given whole seconds.
            String currentTime = StringUtil.formatTimes(mVideoView.getCurrentPosition() / 1000);
            mTvCurrentTime.setText(currentTime);
            tv_dialog_current.setText(currentTime);
            if (duration != 0) {
                // Progress is a percentage, e.g. position 50000 with duration 200000 gives 25.
                mSeekbar.setProgress(mVideoView.getCurrentPosition() * 100 / duration);
            } else {
                // Covers refreshes that run before onPrepared has stored the duration.
                duration = mVideoView.getDuration();
                mSeekbar.setProgress(mVideoView.getCurrentPosition() * 100 / duration);
            }
            // Re-queued with no delay, so the labels refresh on every pass of the main looper
            // while the loop runs.
            mHandler.sendEmptyMessage(0);
            if (mVideoView.isPlaying()) {
                // The spinner made visible in initView is hidden as soon as playback is reported
                // running.
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };


    private void initView() {
        mVideoView = ((CosVideoView) findViewById(R.id.videoview));
        mIvBack = ((ImageView) findViewById(R.id.iv_record_back));
        mIvShrink = ((ImageView) findViewById(R.id.iv_record_shrink));
        mIvAmplifier = ((ImageView) findViewById(R.id.iv_record_amplification));
        mTvTitle = ((TextView) findViewById(R.id.tv_record_title));
        mTvCurrentTime = ((TextView) findViewById(R.id.tv_record_currenttime));
        mTvTotleTime = ((TextView) findViewById(R.id.tv_record_totletime));
        mIvPlay = ((ImageView) findViewById(R.id.iv_record_play));
        mIvPause = (ImageView) findViewById(R.id.iv_record_pause);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        mRLTop = ((RelativeLayout) findViewById(R.id.rl_record_top));
        mRLBottom = ((RelativeLayout) findViewById(R.id.rl_record_bottom));
        mRLTopControl = ((RelativeLayout) findViewById(R.id.rl_record_control_top));
        mRLBottomControl = ((LinearLayout) findViewById(R.id.ll_record_control_bottom));
        rl_record_rlone = (RelativeLayout) findViewById(R.id.rl_record_rlone);

        mSeekbar = ((SeekBar) findViewById(R.id.seekbar));
        // A max of 100 makes progress a percentage, which the seek listener and the refresh loop
        // both assume.
        mSeekbar.setMax(100);
        // Starts in the full-screen arrangement: bars and the enlarge button hidden, the shrink
        // button shown.
        mRLTop.setVisibility(View.GONE);
        mRLBottom.setVisibility(View.GONE);
        mIvAmplifier.setVisibility(View.GONE);
        mIvShrink.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();

        // A missing extra counts as 1, which needs a "bundle" extra holding a serializable
        // "itemsbean".
        int flag = intent.getIntExtra("flag", 1);
        if (flag == 1) {
            Bundle bundle = intent.getBundleExtra("bundle");
            RecordClassBean.ItemsBean itemsbean = (RecordClassBean.ItemsBean) bundle.getSerializable("itemsbean");
            mTvTitle.setText(itemsbean.getTitle());
            // The stored path is joined after "https:", so it has to begin with the host part for
            // the URI to be complete.
            uri = Uri.parse("https:" + itemsbean.getUpyun_path());
        } else if (flag==2) {
            String video_url = intent.getStringExtra("video_url");
            uri = Uri.parse("https:" + video_url);
        } else {
            // Any flag other than 1 or 2 takes the "url" extra as a full URI, unchanged.
            String urlpath = intent.getStringExtra("url");
            uri = Uri.parse(urlpath);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Has to run before setListener and before the player prepares, since those callbacks
        // write to the dialog's text views.
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(this, R.style.progress_dialog);
        dialog.setContentView(R.layout.time_dialog);
        tv_dialog_currenttime = (TextView) dialog.findViewById(R.id.tv_dialog_currenttime);
        tv_dialog_current = (TextView) dialog.findViewById(R.id.tv_dialog_current);
        tv_dialog_totletime = (TextView) dialog.findViewById(R.id.tv_dialog_totletime);
    }

    @Override
    public void onClick(View v) {
        // This is the requested orientation, not the current one, so it can be unspecified and
        // fall into the else branches.
        int ot = getRequestedOrientation();
        if (v != null) {
            switch (v.getId()) {
                // Both branches end in finish(); before that, the window is asked for portrait and
                // its full-screen and no-limits flags are cleared.
                case R.id.iv_record_back:
                    if (ot == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || ot == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        finish();
                    } else {
                        ot = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    }
                    setRequestedOrientation(ot);
                    WindowManager.LayoutParams attr = getWindow().getAttributes();
                    attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attr);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    finish();
                    break;
                case R.id.rl_record_rlone:
                    // Both panels toggle together; if only one is visible, the tap shows both.
                    if (mRLTopControl.getVisibility() == View.VISIBLE && mRLBottomControl.getVisibility() == View.VISIBLE) {
                        mRLTopControl.setVisibility(View.GONE);
                        mRLBottomControl.setVisibility(View.GONE);
                    } else {
                        // 显示相应的控制面板
                        mRLTopControl.setVisibility(View.VISIBLE);
                        mRLBottomControl.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.iv_record_play:
                    mVideoView.seekTo(currentPosition);
                    mIvPlay.setVisibility(View.GONE);
                    mIvPause.setVisibility(View.VISIBLE);
                    playVideo();
                    break;
                case R.id.iv_record_pause:
                    // Acts only while playing, so a second tap does not overwrite the saved
                    // position.
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        currentPosition = mVideoView.getCurrentPosition();
                        mIvPlay.setVisibility(View.VISIBLE);
                        mIvPause.setVisibility(View.GONE);
                        mHandler.removeMessages(0);
                    }
                    break;
                // Flips the requested orientation the same way as the shrink button, but sets the
                // full-screen flag.
                case R.id.iv_record_amplification:
                    if (ot == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || ot == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        ot = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    } else {
                        ot = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    }
                    setRequestedOrientation(ot);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case R.id.iv_record_shrink:
                    if (ot == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || ot == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        ot = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    } else {
                        ot = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                    }
                    setRequestedOrientation(ot);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // Clearing the full-screen and no-limits flags brings back the status bar.
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the top and bottom bars and the enlarge button; any other orientation
        // shows them.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 点击全屏
            videoFullScreen();
        } else {
            // 点击恢复
            videoNormalScreen();
        }
    }

    private void videoNormalScreen() {
        mRLTop.setVisibility(View.VISIBLE);
        mRLBottom.setVisibility(View.VISIBLE);
        mIvAmplifier.setVisibility(View.VISIBLE);
        mIvShrink.setVisibility(View.GONE);
    }

    private void videoFullScreen() {
        mRLTop.setVisibility(View.GONE);
        mRLBottom.setVisibility(View.GONE);
        mIvAmplifier.setVisibility(View.GONE);
        mIvShrink.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending refresh so the loop cannot touch views after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mVideoView != null) {
            mVideoView.suspend();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView.isPlaying()) {
            // Read before pause() so the resume point matches the frame where playback stopped.
            currentPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
            mIvPlay.setVisibility(View.VISIBLE);
            mIvPause.setVisibility(View.GONE);
        }
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after the first onCreate, while currentPosition is still 0;
        // onPrepared then calls playVideo again.
        mVideoView.seekTo(currentPosition);
        mIvPlay.setVisibility(View.GONE);
        mIvPause.setVisibility(View.VISIBLE);
        playVideo();
    }
}
