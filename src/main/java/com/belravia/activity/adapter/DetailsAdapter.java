/*
 * Binds a list of reading items to rows that show each item's number and text, and expands the
 * selected row into three controls. The controls play the item's reference audio from the network,
 * record the user's voice into an AMR file on external storage, and replay that recording. A
 * recording ends on a second tap or after about a minute. It is then Base64-encoded into map, its
 * path is reported through the callback, and it is uploaded; a code-200 reply marks the row
 * answered and reports the server id. All rows share one MediaPlayUtil, one MediaRecorder and
 * several flags, so a tap on one control has to stop what another control started. A generation
 * counter, progressRun, ends stale progress threads.
 */
package com.belravia.activity.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.inter.PositionCallback;
import com.belravia.activity.model.DetailsBean;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.MediaPlayUtil;
import com.belravia.activity.utils.NetUtils;
import com.belravia.activity.utils.StringUtil;
import com.belravia.activity.view.MyRoundProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same list is given to MyBaseAdapter and kept in mData, which getView indexes by row
 * position.
 */
public class DetailsAdapter extends MyBaseAdapter<DetailsBean.ReadBean> {

    private List<DetailsBean.ReadBean> mData;
    private Context mContext;
    /**
     * Receives the row that starts reference audio, the count of recorded rows, the row-to-path
     * map and the row-to-server-id map.
     */
    private PositionCallback mCallback;
    /**
     * Position of the expanded row; it starts at 0, so the first row opens expanded, and -1
     * collapses every row because no position matches.
     */
    private int currentItem = 0;
    private int tag;
    /**
     * Path of the latest recording of any row; replay reads its file duration, and the encode and
     * upload steps read this file.
     */
    private String mSoundData = "";
    /**
     * True means the next record tap starts a recording; false means it stops the one in progress
     * and uploads it.
     */
    private boolean luyin_tag = true;
    private MediaPlayUtil mMediaPlayUtil;
    /**
     * Cleared by changeProgressFlag to end every playback progress loop; each new playback sets it
     * back to true.
     */
    private boolean flagprogress = true;
    /**
     * Generation counter for playback progress threads: each thread keeps the value it incremented
     * and loops only while it still matches, so any later start, stop, completion or row change
     * ends it. It is volatile so those threads see the increment.
     */
    private volatile int progressRun;
    private Uri uri;
    /**
     * The one-second recording check; stopRecord removes it from mHandler.
     */
    private Runnable runnable;
    /**
     * Whole seconds since the current recording started; the timer writes it and the recording
     * progress thread reads it.
     */
    private int time;
    private String voiceData;
    /**
     * Row position to Base64 text of that row's recording; replay decodes it, and its size is
     * reported after an upload succeeds.
     */
    private final Map<Integer, String> map;
    /**
     * Row position to the id returned by the upload; insertion order is kept.
     */
    private Map<Integer, Integer> fileMap;
    /**
     * Row position to recording file path; the whole map goes to the callback after each
     * recording.
     */
    private Map<Integer,String> filePath;
    private String dataPath;
    /**
     * One recorder shared by all rows; stopRecord sets it to null after release, so the next start
     * builds a new one.
     */
    private MediaRecorder mRecorder;
    /**
     * Upload dialog; each showUpLoadDialog replaces it, and the upload callbacks dismiss it.
     */
    private Dialog progressDialog;
    /**
     * One uploaded flag per row position; getView picks the answered or unanswered style from it.
     */
    private List<Boolean> list;
    /**
     * Decides a replay tap while sound plays: 0 only stops the sound, 1 stops the reference audio
     * and starts the replay. It becomes 1 when reference audio starts.
     */
    private int flaghuifang = 0;
    /**
     * Decides a play tap while sound plays: 0 only stops the sound, 1 stops the replay and starts
     * the reference audio. It becomes 1 when a replay starts.
     */
    private int flagbofang = 0;
    /**
     * Set once a recording starts; play and replay taps stop the recorder first while it is set,
     * and the stop tap of the record button clears it.
     */
    private boolean isRecording = false;
    /**
     * Set on row change; the first replay stop or completion afterwards shows hint 04 and clears
     * both this flag and isFirst.
     */
    private boolean reRecord = true;
    /**
     * While true, stopping a recording shows hint 03; once a replay has ended for the row, hint 03
     * stays hidden.
     */
    private boolean isFirst = true;
    private int progress;
    private long mStartTime;
    private SharedPreferences preferences;
    /**
     * Read from the "qtkt" preferences on every bind, defaulting to true; when false, the hint
     * images are gone and the handlers leave them alone.
     */
    private boolean chendu_tag;
/**
 * Keeps the recording progress thread looping; the stop tap clears it.
 */
private boolean biaozhi = true;

    /**
     * mediaplayutil is the single player used for both the reference audio and the replays of
     * every row.
     */
    public DetailsAdapter(List<DetailsBean.ReadBean> data, Context context, PositionCallback callback, MediaPlayUtil mediaplayutil) {
        super(data);
        mData = data;
        mContext = context;
        mCallback = callback;
        mMediaPlayUtil = mediaplayutil;
        map = new HashMap<>();
        fileMap = new LinkedHashMap<>();
        filePath = new HashMap<>();
        list = new ArrayList<>();
        // Twenty false entries are created up front; getView adds more when a later row is bound,
        // and the upload callback sets entries by row position.
        for (int i = 0; i < 20; i++) {
            list.add(false);
        }

    }

    /**
     * Rebuilds the row at position i on each call. It reuses the holder stored on a recycled view,
     * applies the uploaded and expanded state, and attaches fresh listeners that capture i and
     * this holder. As a result, a recycled view always acts for the position it was last bound to.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        // Reading the preference here means a changed setting shows on the next redraw without
        // rebuilding the adapter.
        preferences = mContext.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        chendu_tag = preferences.getBoolean("chendu_tag", true);
        Log.d("TAG", "getView: " + i);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.details_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        final DetailsBean.ReadBean readBean = mData.get(i);
        // Positions are zero-based, so row 0 shows "(1)" and row 4 shows "(5)".
        viewHolder.tv_detail_count.setText("(" + (i + 1) + ")");
        viewHolder.tv_detail_english.setText(readBean.getContent());
        // The tap handler reads the position back from this tag to decide whether to expand or
        // collapse.
        viewHolder.ll_detail_showarea.setTag(i);
        // list holds one uploaded flag per row; it starts with twenty entries from the
        // constructor and grows here for later rows; true shows the answered style set
        // after a successful upload.
        while (list.size() <= i) {
            list.add(false);
        }
        if (list.get(i)) {
            viewHolder.rl_detail_huifang.setBackground(mContext.getResources().getDrawable(R.drawable.bofang_shape));
            viewHolder.iv_detail_status.setImageResource(R.mipmap.cd_icon_yida);
        } else {
            viewHolder.rl_detail_huifang.setBackground(mContext.getResources().getDrawable(R.drawable.luyin_shape));
            viewHolder.iv_detail_status.setImageResource(R.mipmap.cd_icon_weida);
        }
        // Only the row equal to currentItem gets the visible control area and green text; each
        // other row is collapsed and black. With chendu_tag set, the expanded row starts on hint
        // 01.
        if (currentItem == i) {
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.tv_detail_english.setTextColor(ContextCompat.getColor(mContext, R.color.greenline_30b282));
            if (chendu_tag) {
                viewHolder.iv_detail_adapter_tixing01.setVisibility(View.VISIBLE);
                viewHolder.iv_detail_adapter_tixing02.setVisibility(View.INVISIBLE);
                viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);
                viewHolder.iv_detail_adapter_tixing04.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.iv_detail_adapter_tixing01.setVisibility(View.GONE);
                viewHolder.iv_detail_adapter_tixing02.setVisibility(View.GONE);
                viewHolder.iv_detail_adapter_tixing03.setVisibility(View.GONE);
                viewHolder.iv_detail_adapter_tixing04.setVisibility(View.GONE);
            }
        } else {
            viewHolder.relativeLayout.setVisibility(View.GONE);
            viewHolder.tv_detail_english.setTextColor(Color.BLACK);
        }
        // Tapping the row text either collapses the expanded row or moves the selection here. In
        // both cases every row is then rebound.
        viewHolder.ll_detail_showarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tag = (int) view.getTag();
                if (tag == currentItem) {
                    // Tapping the already expanded row sets -1, which matches no position, so
                    // after the rebind no row is expanded.
                    currentItem = -1;
                } else {
                    currentItem = tag;
                    viewHolder.tv_detail_english.setTextColor(Color.rgb(80, 197, 65));
                    viewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                    viewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                    viewHolder.progressbar_bofang.setVisibility(View.GONE);
                    // Stopping the player and bumping progressRun ends any progress thread left
                    // from the previous row.
                    mMediaPlayUtil.stop();
                    progressRun++;
                    viewHolder.iv_detail_adapter_tixing01.setVisibility(View.VISIBLE);
                    viewHolder.iv_detail_adapter_tixing02.setVisibility(View.INVISIBLE);
                    viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);
                    viewHolder.iv_detail_adapter_tixing04.setVisibility(View.INVISIBLE);
                    // Resetting these lets the hint sequence start over for the newly selected
                    // row.
                    reRecord = true;
                    isFirst = true;
                    // Stops any recording and puts the record button back in its start state;
                    // luyin_tag true makes the next record tap begin a new file.
                    if (voiceData == null || voiceData != null) {
                        stopRecord();
                        viewHolder.iv_detail_icon_luyin.setVisibility(View.VISIBLE);
                        viewHolder.tv_detail_complish.setVisibility(View.GONE);
                        viewHolder.progressbar_luyin.setVisibility(View.GONE);
                        luyin_tag = true;
                    }

                }
                // The rebind applies the new currentItem to every visible row, collapsing the old
                // one.
                notifyDataSetChanged();
            }
        });
        // Play button: an active recording is stopped first, then the network type is checked.
        // After that, a tap either stops the sound, swaps a replay for the reference audio, or
        // starts the reference audio when nothing is playing.
        viewHolder.rl_detail_bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isRecording) {
                    stopRecord();
                    viewHolder.progressbar_luyin.setVisibility(View.GONE);
                    viewHolder.iv_detail_icon_luyin.setVisibility(View.VISIBLE);
                    viewHolder.tv_detail_complish.setVisibility(View.GONE);
                }
                // NetUtils types -1, 0 and 1 get a toast only, and nothing plays.
                int netState = NetUtils.getNetworkType(mContext);
                if (netState == -1 || netState == 0 || netState == 1) {
                    Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                } else {
                    if (mMediaPlayUtil.isPlaying()) {
                        // flagbofang is 0 after reference audio started and 1 after a replay
                        // started, so 0 stops the current sound and 1 swaps the replay for the
                        // reference audio.
                        if (flagbofang == 0) {
                            mMediaPlayUtil.stop();
                            progressRun++;
                            viewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            viewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            viewHolder.progressbar_bofang.setVisibility(View.GONE);
                            if (chendu_tag) {
                                viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                                viewHolder.iv_detail_adapter_tixing02.setVisibility(View.VISIBLE);
                                viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);
                                viewHolder.iv_detail_adapter_tixing04.setVisibility(View.INVISIBLE);
                            }
                            mCallback.getPosition(99);
                            flaghuifang = 0;
                        } else if (flagbofang == 1) {
                            flagbofang = 0;
                            // With flaghuifang 1, a replay tap while this reference audio plays
                            // stops it and starts the replay.
                            flaghuifang = 1;
                            mMediaPlayUtil.stop();
                            viewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            viewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            viewHolder.progressbar_bofang.setVisibility(View.GONE);
                            if (chendu_tag) {
                                viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                                viewHolder.iv_detail_adapter_tixing02.setVisibility(View.VISIBLE);
                                viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);
                                viewHolder.iv_detail_adapter_tixing04.setVisibility(View.INVISIBLE);
                            }
                            mCallback.getPosition(99);
                            // The play icons set just above are replaced at once by the pause icon
                            // and progress ring, because the reference audio starts right after.
                            viewHolder.iv_detail_icon_play.setVisibility(View.GONE);
                            viewHolder.iv_detail_icon_pause.setVisibility(View.VISIBLE);
                            viewHolder.progressbar_bofang.setVisibility(View.VISIBLE);
                            viewHolder.progressbar_huifang.setVisibility(View.GONE);
                            String strAudio = "https://" + readBean.getAudio();
                            uri = Uri.parse(strAudio);

                            // The duration is read before playback and is the divisor for the
                            // percentage in the progress loop.
                            final int duration = mMediaPlayUtil.getDuration(mContext, uri);
                            mMediaPlayUtil.playUri(mContext, uri);
                            flagprogress = true;
                            // Incrementing progressRun makes every older progress thread's id
                            // stale, so only this thread keeps updating the ring.
                            final int progressId = ++progressRun;
                            new Thread() {
                                @Override
                                public void run() {
                                    while (flagprogress && progressId == progressRun) {
                                        try {
                                            int progress = mMediaPlayUtil.getCurrentPosition();
                                            // Playback progress is a percentage of the clip
                                            // length, for example a position of 1500 ms in a 3000
                                            // ms clip gives 1500 * 100 / 3000 = 50; the loop runs
                                            // until changeProgressFlag or a later start, stop or
                                            // completion.
                                            int percent = progress * 100 / duration;
                                            viewHolder.progressbar_bofang.setProgress(percent);
                                            Thread.sleep(50);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }.start();
                        }
                    } else {
                        // Reports the row whose reference audio starts from the idle state.
                        mCallback.getReposition(i);
                        flaghuifang = 1;
                        flagbofang = 0;
                        viewHolder.iv_detail_icon_play.setVisibility(View.GONE);
                        viewHolder.iv_detail_icon_pause.setVisibility(View.VISIBLE);
                        viewHolder.progressbar_bofang.setVisibility(View.VISIBLE);
                        viewHolder.progressbar_huifang.setVisibility(View.GONE);
                        // Hint 02 keeps whatever visibility it had; hints 01, 03 and 04 are
                        // hidden.
                        if (chendu_tag) {
                            viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                            viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);
                            viewHolder.iv_detail_adapter_tixing04.setVisibility(View.INVISIBLE);
                        }
                        String strAudio = "https://" + readBean.getAudio();
                        uri = Uri.parse(strAudio);

                        final int duration = mMediaPlayUtil.getDuration(mContext, uri);
                        mMediaPlayUtil.playUri(mContext, uri);
                        flagprogress = true;
                        final int progressId = ++progressRun;
                        new Thread() {
                            @Override
                            public void run() {
                                while (flagprogress && progressId == progressRun) {
                                    try {
                                        int progress = mMediaPlayUtil.getCurrentPosition();
                                        int percent = progress * 100 / duration;
                                        viewHolder.progressbar_bofang.setProgress(percent);
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }.start();
                    }
                    // Installed on the shared player after each play tap, replacing any listener
                    // the replay button set. On completion it restores the play icon, ends the
                    // progress thread through progressRun and shows hint 02.
                    mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            viewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            viewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            viewHolder.progressbar_bofang.setProgress(8);
                            progressRun++;
                            if (chendu_tag) {
                                viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                                viewHolder.iv_detail_adapter_tixing02.setVisibility(View.VISIBLE);
                                viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);
                                viewHolder.iv_detail_adapter_tixing04.setVisibility(View.INVISIBLE);
                            }

                        }
                    });
                }
            }
        });
        // Record button: any playing sound is paused. luyin_tag then picks between starting a new
        // recording and stopping the current one for upload.
        viewHolder.rl_detail_luyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayUtil.isPlaying()) {
                    mMediaPlayUtil.pause();
                    viewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                    viewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                    viewHolder.progressbar_bofang.setVisibility(View.GONE);
                }
                if (luyin_tag) {
                    // The directory must exist before the file path is built and handed to the
                    // recorder.
                    initSoundData();
                    // The file name comes from StringUtil.getRandomFileName with the one-based row
                    // number, so row 0 passes 1. A file already at that path is deleted first.
                    mSoundData = dataPath + StringUtil.getRandomFileName(i + 1);
                    File file = new File(mSoundData);
                    if (file.exists()) {
                        file.delete();
                    }
                    // A recorder still held is reset for reuse; after stopRecord the field is null
                    // and a new one is built.
                    if (mRecorder != null) {
                        mRecorder.reset();
                    } else {
                        mRecorder = new MediaRecorder();
                    }
                    try {
                        // MediaRecorder needs this order: source, output format, output file,
                        // encoder, then prepare and start. Any failure lands in the catch below.
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        mRecorder.setOutputFile(mSoundData);
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        mRecorder.prepare();
                        mRecorder.start();
                        isRecording = true;
                        if (chendu_tag) {
                            viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                            viewHolder.iv_detail_adapter_tixing02.setVisibility(View.INVISIBLE);
                            viewHolder.iv_detail_adapter_tixing04.setVisibility(View.INVISIBLE);
                            // Hint 03 is hidden only after the row has had a replay; on the first
                            // recording it keeps its state.
                            if (!isFirst){
                           viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);}
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Nothing records, so the row stays as it was and the next tap starts again.
                        return;
                    }
                    // Timing starts only after start succeeded, so the timer and the recording
                    // progress count from a live recording.
                    mStartTime = System.currentTimeMillis();
                    viewHolder.iv_detail_icon_luyin.setVisibility(View.GONE);
                    viewHolder.tv_detail_complish.setVisibility(View.VISIBLE);
                    viewHolder.progressbar_luyin.setVisibility(View.VISIBLE);

                    // Checks the elapsed time every second and stops the recording after a minute
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                long endTime = System.currentTimeMillis();
                                // Elapsed milliseconds are truncated to whole seconds; for
                                // example, 60400 ms gives 60, which is over 59 and stops the
                                // recording. With checks a second apart, the stop comes between 60
                                // and 61 seconds.
                                time = (int) ((endTime - mStartTime) / 1000);
                                if (time > 59) {
                                    stopRecord();
                                    mHandler.sendEmptyMessage(1);
                                    Toast.makeText(mContext, "时间过长", Toast.LENGTH_SHORT).show();
                                    viewHolder.iv_detail_icon_luyin.setVisibility(View.VISIBLE);
                                    viewHolder.tv_detail_complish.setVisibility(View.GONE);
                                    viewHolder.progressbar_luyin.setVisibility(View.GONE);
                                    if (chendu_tag) {
                                        viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                                        viewHolder.iv_detail_adapter_tixing02.setVisibility(View.INVISIBLE);
                                        viewHolder.iv_detail_adapter_tixing04.setVisibility(View.INVISIBLE);
                                        if (isFirst){
                                        viewHolder.iv_detail_adapter_tixing03.setVisibility(View.VISIBLE);}
                                       else { viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);}
                                    }
                                    // The record button goes back to its start state before
                                    // encoding, so a failed encode or upload does not leave it on
                                    // the stop path.
                                    luyin_tag = true;
                                    try {
                                        // The whole file is stored as Base64 text for this row,
                                        // the path map goes to the callback, and then the same
                                        // file is uploaded.
                                        voiceData = StringUtil.encodeBase64File(mSoundData);
                                        map.put(i, voiceData);
                                        filePath.put(i,mSoundData);
                                        mCallback.getFilePath(filePath);
                                        File file = new File(mSoundData);
                                        upRecordFile(file, i, viewHolder);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Until the limit is reached, the check re-posts itself a
                                    // second later on mHandler; stopRecord removes it.
                                    mHandler.postDelayed(this, 1000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // The first check runs at once, with time still at its previous value until
                    // computed.
                    mHandler.post(runnable);
                    biaozhi = true;
                    new Thread() {
                        @Override
                        public void run() {
                            while (biaozhi) {
                                try {

                                    // Seconds map onto a 60-second scale, for example 30 s gives
                                    // 30 * 100 / 60 = 50 and 60 s gives 100. The loop has no sleep
                                    // and runs until biaozhi is cleared.
                                    progress = time * 100 / 60;
                                    viewHolder.progressbar_luyin.setProgress(progress);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }.start();

                    // Set last: only a recording that started puts the next tap on the stop path.
                    luyin_tag = false;
                } else {
                    // Clearing biaozhi ends the recording progress thread before the recorder is
                    // stopped.
                    biaozhi = false;
                    viewHolder.progressbar_luyin.setVisibility(View.GONE);
                    viewHolder.iv_detail_icon_luyin.setVisibility(View.VISIBLE);
                    viewHolder.tv_detail_complish.setVisibility(View.GONE);
                    stopRecord();
                    isRecording = false;
                    if (chendu_tag) {
                        viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                        viewHolder.iv_detail_adapter_tixing02.setVisibility(View.INVISIBLE);
                        viewHolder.iv_detail_adapter_tixing04.setVisibility(View.INVISIBLE);
                        // After the row's first recording, hint 03 is shown; once a replay has
                        // ended for the row, it stays hidden.
                        if (isFirst){
                        viewHolder.iv_detail_adapter_tixing03.setVisibility(View.VISIBLE);}
                       else { viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);}
                    }

                    try {
                        Log.d("TAG", "item" + i);


                        luyin_tag = true;

                        // Same steps as the one-minute stop: encode, store by row, report paths,
                        // upload.
                        voiceData = StringUtil.encodeBase64File(mSoundData);
                        map.put(i, voiceData);
                        filePath.put(i,mSoundData);
                        mCallback.getFilePath(filePath);
                        File file = new File(mSoundData);

                        upRecordFile(file, i, viewHolder);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Replay button: while sound plays, flaghuifang picks between stopping it and swapping the
        // reference audio for the replay. When idle, any recording is stopped and this row's
        // recording is played.
        viewHolder.rl_detail_huifang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayUtil.isPlaying()) {
                    // flaghuifang is 1 after reference audio started and 0 after a replay started
                    // or a stop, so 1 means the reference audio gives way to the replay.
                    if (flaghuifang == 0) {
                        mMediaPlayUtil.stop();
                        progressRun++;
                        viewHolder.progressbar_huifang.setVisibility(View.GONE);
                        viewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                        viewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                        viewHolder.progressbar_bofang.setProgress(8);
                        if (chendu_tag) {
                            viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                            viewHolder.iv_detail_adapter_tixing02.setVisibility(View.INVISIBLE);
                            viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);
                            // Only the first stop after a row change shows hint 04 and clears
                            // reRecord and isFirst; later stops leave the hints hidden.
                            if (reRecord) {
                                reRecord = false;
                                isFirst = false;
                                viewHolder.iv_detail_adapter_tixing04.setVisibility(View.VISIBLE);
                            }

                        }
                        flagbofang = 0;
                    } else if (flaghuifang == 1) {
                        flaghuifang = 0;
                        flagbofang = 1;
                        mMediaPlayUtil.stop();
                        viewHolder.progressbar_huifang.setVisibility(View.GONE);
                        viewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                        viewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                        viewHolder.progressbar_bofang.setProgress(8);
                        if (chendu_tag) {
                            viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                            viewHolder.iv_detail_adapter_tixing02.setVisibility(View.INVISIBLE);
                            viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);
                            if (reRecord) {
                                reRecord = false;
                                isFirst = false;
                                viewHolder.iv_detail_adapter_tixing04.setVisibility(View.VISIBLE);
                            }
                        }
                        // The file at mSoundData gives the divisor for the replay percentage.
                        int fileDuration = mMediaPlayUtil.getFileDuration(mSoundData);
                        viewHolder.progressbar_huifang.setVisibility(View.VISIBLE);
                        viewHolder.progressbar_bofang.setVisibility(View.GONE);
                        // A row with no stored recording gets a toast and plays nothing.
                        if (map.get(i) != null) {
                            // The row's Base64 text is decoded back into a file, keyed by the row
                            // position, and that file is played.
                            mMediaPlayUtil.play(StringUtil.decoderBase64File(map.get(i), i));
                            final int finalFileDuration = fileDuration;
                            flagprogress = true;
                            final int progressId = ++progressRun;
                            new Thread() {
                                @Override
                                public void run() {
                                    while (flagprogress && progressId == progressRun) {
                                        try {
                                            int progress = mMediaPlayUtil.getCurrentPosition();
                                            int percent = progress * 100 / finalFileDuration;
                                            viewHolder.progressbar_huifang.setProgress(percent);
                                            Thread.sleep(50);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }.start();
                        } else {
                            Toast.makeText(mContext, "您还没有录音，暂无法回放，请录音后再点击回放", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // flagbofang 1 makes a play tap during this replay switch to the reference
                    // audio.
                    flagbofang = 1;
                    flaghuifang = 0;
                    if (isRecording) {
                        stopRecord();
                        viewHolder.progressbar_luyin.setVisibility(View.GONE);
                        viewHolder.iv_detail_icon_luyin.setVisibility(View.VISIBLE);
                        viewHolder.tv_detail_complish.setVisibility(View.GONE);
                    }
                    if (chendu_tag) {
                        viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                        viewHolder.iv_detail_adapter_tixing02.setVisibility(View.INVISIBLE);
                        viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);
                    }
                    int fileDuration = mMediaPlayUtil.getFileDuration(mSoundData);
                    viewHolder.progressbar_huifang.setVisibility(View.VISIBLE);
                    viewHolder.progressbar_bofang.setVisibility(View.GONE);
                    if (map.get(i) != null) {
                        mMediaPlayUtil.play(StringUtil.decoderBase64File(map.get(i), i));
                        final int finalFileDuration1 = fileDuration;
                        flagprogress = true;
                        final int progressId = ++progressRun;
                        new Thread() {
                            @Override
                            public void run() {
                                while (flagprogress && progressId == progressRun) {
                                    try {
                                        int progress = mMediaPlayUtil.getCurrentPosition();
                                        int percent = progress * 100 / finalFileDuration1;
                                        viewHolder.progressbar_huifang.setProgress(percent);
                                        Thread.sleep(50);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }.start();
                    } else {
                        Toast.makeText(mContext, "您还没有录音，暂无法回放，请录音后再点击回放", Toast.LENGTH_LONG).show();
                    }
                }
                // Installed on the shared player after every replay tap. On completion it hides
                // the replay ring, ends the progress thread and, the first time after a row
                // change, shows hint 04.
                mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        viewHolder.progressbar_huifang.setVisibility(View.GONE);
                        progressRun++;
                        if (chendu_tag) {
                            viewHolder.iv_detail_adapter_tixing01.setVisibility(View.INVISIBLE);
                            viewHolder.iv_detail_adapter_tixing02.setVisibility(View.INVISIBLE);
                            viewHolder.iv_detail_adapter_tixing03.setVisibility(View.INVISIBLE);
                            if (reRecord) {
                                reRecord = false;
                                isFirst = false;
                                viewHolder.iv_detail_adapter_tixing04.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });

            }
        });


        return convertView;
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter. The recording timer runs on it, and handleMessage adds nothing to the default
     * handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Shows the upload dialog, then posts the file as multipart field "audio" named "title" plus
     * the row, so row 2 sends "title2.amr". Both callbacks dismiss the dialog.
     */
    private void upRecordFile(File file, final int i, final ViewHolder finalViewHolder) {
        showUpLoadDialog();
        OkHttpUtils.post()
                .url("https://api.example/api/upload/audio")
                .addFile("audio", "title" + i + ".amr", file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport error the dialog closes and a failure dialog opens, whose
                        // single button only dismisses it; the row keeps its unanswered style.
                        progressDialog.dismiss();
                        InitDialog.commitRecordFail(mContext).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonobject = new JSONObject(response);
                            // Only code 200 shows the row as answered, counts it and records the
                            // returned id for the row; fileMap keeps rows in upload order.
                            if (jsonobject.getInt("code") == 200) {
                                finalViewHolder.rl_detail_huifang.setBackground(mContext.getResources().getDrawable(R.drawable.bofang_shape));
                                finalViewHolder.iv_detail_status.setImageResource(R.mipmap.cd_icon_yida);
                                list.set(i, true);
                                // map.size() counts rows holding a recording; for example,
                                // recordings on rows 0 and 3 report 2.
                                mCallback.getPosition(map.size());
                                // The id comes from the "data" object of the reply; a missing key
                                // throws JSONException, which the catch handles.
                                int recode = jsonobject.getJSONObject("data").getInt("id");
                                fileMap.put(i, recode);
                                mCallback.getFileMap(fileMap);
                                Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Holds the row's views, looked up once per inflated view and stored as its tag, so recycled
     * rows skip the lookups.
     */
    public static class ViewHolder {


        private TextView tv_detail_count;
        private TextView tv_detail_english;
        private ImageView iv_detail_status;
        private LinearLayout ll_detail_showarea;
        private RelativeLayout relativeLayout;
        private RelativeLayout rl_detail_bofang;
        private RelativeLayout rl_detail_luyin;
        private RelativeLayout rl_detail_huifang;
        private MyRoundProgressBar progressbar_bofang;
        private MyRoundProgressBar progressbar_luyin;
        private MyRoundProgressBar progressbar_huifang;
        private ImageView iv_detail_icon_play;
        private ImageView iv_detail_icon_pause;
        private TextView tv_detail_complish;
        private ImageView iv_detail_icon_luyin;
        private ImageView iv_detail_adapter_tixing01;
        private ImageView iv_detail_adapter_tixing02;
        private ImageView iv_detail_adapter_tixing03;
        private ImageView iv_detail_adapter_tixing04;

        public ViewHolder(View view) {
            tv_detail_count = (TextView) view.findViewById(R.id.tv_detail_count);
            tv_detail_english = (TextView) view.findViewById(R.id.tv_detail_english);
            iv_detail_status = (ImageView) view.findViewById(R.id.iv_detail_status);
            // The control area with the play, record and replay buttons; only the expanded row
            // shows it.
            relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_detail_record);
            ll_detail_showarea = (LinearLayout) view.findViewById(R.id.ll_detail_showarea);
            rl_detail_bofang = (RelativeLayout) view.findViewById(R.id.rl_detail_bofang);
            rl_detail_luyin = (RelativeLayout) view.findViewById(R.id.rl_detail_luyin);
            rl_detail_huifang = (RelativeLayout) view.findViewById(R.id.rl_detail_huifang);
            // Rings 1, 2 and 3 track playback of the reference audio, the recording time and the
            // replay.
            progressbar_bofang = (MyRoundProgressBar) view.findViewById(R.id.progressbar1);
            progressbar_luyin = (MyRoundProgressBar) view.findViewById(R.id.progressbar2);
            progressbar_huifang = (MyRoundProgressBar) view.findViewById(R.id.progressbar3);
            iv_detail_icon_play = (ImageView) view.findViewById(R.id.iv_detail_icon_play);
            iv_detail_icon_pause = (ImageView) view.findViewById(R.id.iv_detail_icon_pause);
            tv_detail_complish = (TextView) view.findViewById(R.id.tv_detail_complish);
            iv_detail_icon_luyin = (ImageView) view.findViewById(R.id.iv_detail_icon_luyin);
            iv_detail_adapter_tixing01 = (ImageView) view.findViewById(R.id.iv_detail_adapter_tixing01);
            iv_detail_adapter_tixing02 = (ImageView) view.findViewById(R.id.iv_detail_adapter_tixing02);
            iv_detail_adapter_tixing03 = (ImageView) view.findViewById(R.id.iv_detail_adapter_tixing03);
            iv_detail_adapter_tixing04 = (ImageView) view.findViewById(R.id.iv_detail_adapter_tixing04);
        }
    }

    /**
     * Ends every running playback progress loop; the recording progress thread uses biaozhi and is
     * not affected.
     */
    public void changeProgressFlag() {
        flagprogress = false;
    }

    /**
     * Can be called with no recorder: then it only removes the timer. If stop throws, the
     * exception is printed and reset and release are skipped; the timer is removed and the field
     * cleared either way.
     */
    public void stopRecord() {
        try {
            if (mRecorder != null) {
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing the pending check stops the one-minute timer from firing for a recording
        // already ended.
        mHandler.removeCallbacks(runnable);
        if (mRecorder != null) {
            // The released recorder is dropped so the next start creates a new MediaRecorder
            // instead of resetting this one.
            mRecorder = null;
        }
    }

    /**
     * Sets dataPath to a folder under external storage and creates it with any missing parents; a
     * folder that exists is left as is.
     */
    public void initSoundData() {
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AsRecrod/Sounds/";
        File folder = new File(dataPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Each call builds a new dialog and keeps only the newest in progressDialog.
     */
    public void showUpLoadDialog() {
        progressDialog = new Dialog(mContext, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.login_dialog);
        // Not cancelable, so only the upload callbacks close it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在上传");
        progressDialog.show();
    }

}
