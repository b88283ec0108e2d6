/*
 * Lists reading items that expand one at a time, and plays two kinds of audio through one
 * MediaPlayUtil shared by all rows: the item's reference audio (play button) and the student's
 * recording (playback button). currentItem holds the expanded row, and tapping a row's text area
 * toggles it and redraws the list. While audio plays, flagbofang and flaghuifang record which
 * source is on. A tap on the same button stops it, and a tap on the other button switches sources.
 * Each start launches a thread that polls the player every 50 ms to fill a round progress bar;
 * progressRun ends older threads and changeProgressFlag ends all of them.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.belravia.activity.utils.MediaPlayUtil;
import com.belravia.activity.utils.NetUtils;
import com.belravia.activity.view.MyRoundProgressBar;

import java.util.List;

public class CommentAdapter extends MyBaseAdapter<DetailsBean.ReadBean> {
    /**
     * Index of the expanded row; -1 means every row is collapsed.
     */
    private int currentItem = -1;
    private MediaPlayUtil mMediaPlayUtil;
    private Uri uri;
    /**
     * Shared stop switch for all progress threads: each start sets it true and changeProgressFlag
     * sets it false.
     */
    private boolean flagprogress = true;
    /**
     * Run counter. Each progress thread keeps the value it started with and quits once any stop,
     * completion or new start increments it. It is volatile so those threads see increments made
     * on the UI thread.
     */
    private volatile int progressRun;
    private int tag;
    /**
     * Set to 1 while the reference audio plays, so a playback tap switches to the recording
     * instead of stopping. It is read only while the player reports playing, and it belongs to the
     * adapter, not to a row.
     */
    private int flaghuifang = 0;
    /**
     * Set to 1 while the student recording plays, so a play tap switches to the reference audio
     * instead of stopping.
     */
    private int flagbofang = 0;
    private List<DetailsBean.ReadBean> mData;
    private Context mContext;
    private int networkType;
    /**
     * Gets the row position when a row opens, stops or switches audio, and on every bind of the
     * expanded row.
     */
    private PositionCallback mCallback;

    public CommentAdapter(List<DetailsBean.ReadBean> data, Context context, MediaPlayUtil util , PositionCallback callback) {
        super(data);
        mData = data;
        mContext = context;
        mMediaPlayUtil = util;
        mCallback = callback;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.details_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled views may still show another row's state, so the status icon and both button
        // backgrounds are reset on every bind.
        viewHolder.iv_detail_status.setImageResource(R.mipmap.cd_icon_yida);
        viewHolder.rl_detail_luyin.setBackground(mContext.getResources().getDrawable(R.drawable.luyin_shape));
        viewHolder.rl_detail_huifang.setBackground(mContext.getResources().getDrawable(R.drawable.bofang_shape));
        final DetailsBean.ReadBean readBean = mData.get(position);
        viewHolder.tv_detail_count.setText("(" + (position + 1) + ")");
        viewHolder.tv_detail_english.setText(readBean.getContent());

        // The tag holds the position this view is bound to now, and the click handler reads it
        // back.
        viewHolder.ll_detail_showarea.setTag(position);
        // Only the expanded row shows the record panel with its three hint icons hidden, and the
        // callback runs again each time that row is redrawn.
        if (currentItem == position) {
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            mCallback.getPosition(position);
            viewHolder.iv_detail_adapter_tixing01.setVisibility(View.GONE);
            viewHolder.iv_detail_adapter_tixing02.setVisibility(View.GONE);
            viewHolder.iv_detail_adapter_tixing03.setVisibility(View.GONE);
        } else {
            viewHolder.relativeLayout.setVisibility(View.GONE);
        }

        final ViewHolder clickViewHolder = viewHolder;
        viewHolder.ll_detail_showarea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tag = (Integer) view.getTag();
                // Tapping the open row closes it, e.g. currentItem 3 becomes -1. Tapping another
                // row opens it, stops any playback and puts the play icon back on this view.
                if (tag == currentItem) { //为选中状态则关闭
                    currentItem = -1;
                } else { //为非选中状态则打开
                    currentItem = tag;
                    clickViewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                    clickViewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                    clickViewHolder.progressbar_bofang.setVisibility(View.GONE);
                    mMediaPlayUtil.stop();
                    mCallback.getPosition(position);
                }
                // The redraw applies the new currentItem to every visible row.
                notifyDataSetChanged();
            }
        });
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.rl_detail_bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkType = NetUtils.getNetworkType(mContext);
                // Network types -1, 0 and 1 only show a toast and start nothing.
                if (networkType==-1||networkType==0||networkType==1){
                    Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }else {
                    if (mMediaPlayUtil.isPlaying()) {
                        // With flagbofang 0 the reference audio is the one playing, so this tap
                        // stops it and bumps progressRun to end its progress thread.
                        if (flagbofang == 0) {
                            mMediaPlayUtil.stop();
                            progressRun++;
                            finalViewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            finalViewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            finalViewHolder.progressbar_bofang.setVisibility(View.GONE);
                            mCallback.getPosition(position);
                            flaghuifang = 0;
                        } else if (flagbofang == 1) {
                            flagbofang = 0;
                            flaghuifang = 1;
                            mMediaPlayUtil.stop();
                            finalViewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            finalViewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            finalViewHolder.progressbar_bofang.setVisibility(View.GONE);
                            mCallback.getPosition(position);
                            finalViewHolder.iv_detail_icon_play.setVisibility(View.GONE);
                            finalViewHolder.iv_detail_icon_pause.setVisibility(View.VISIBLE);
                            finalViewHolder.progressbar_bofang.setVisibility(View.VISIBLE);
                            finalViewHolder.progressbar_huifang.setVisibility(View.GONE);
                            String path = "https://" + readBean.getAudio();
                            uri = Uri.parse(path);
                            // The duration is read before playback and used as the divisor for
                            // progress. A duration of 0 makes the division throw. That exception
                            // is caught inside the loop, and the thread keeps polling.
                            final int duration = mMediaPlayUtil.getDuration(mContext, uri);
                            mMediaPlayUtil.playUri(mContext, uri);
                            flagprogress = true;
                            // The increment gives this thread a number no earlier thread holds, so
                            // every older loop fails its check and exits.
                            final int progressId = ++progressRun;
                            new Thread() {
                                @Override
                                public void run() {
                                    // The thread polls every 50 ms until flagprogress is false
                                    // or a later start, stop or completion ends this run.
                                    while (flagprogress && progressId == progressRun) {
                                        try {
                                            Thread.sleep(50);
                                            int currentPosition = mMediaPlayUtil.getCurrentPosition();
                                            // Progress is a percentage, e.g. position 1500 with
                                            // duration 6000 gives 25.
                                            int progress = (currentPosition * 100) / duration;
                                            finalViewHolder.progressbar_bofang.setProgress(progress);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }.start();
                        }
                    } else {
                        // Nothing is playing, so the reference audio starts at once; flaghuifang 1
                        // lets a later playback tap switch to the recording.
                        finalViewHolder.iv_detail_icon_play.setVisibility(View.GONE);
                        finalViewHolder.iv_detail_icon_pause.setVisibility(View.VISIBLE);
                        finalViewHolder.progressbar_bofang.setVisibility(View.VISIBLE);
                        finalViewHolder.progressbar_huifang.setVisibility(View.GONE);
                        flaghuifang = 1;
                        flagbofang = 0;
                        String path = "https://" + readBean.getAudio();
                        uri = Uri.parse(path);
                        final int duration = mMediaPlayUtil.getDuration(mContext, uri);
                        mMediaPlayUtil.playUri(mContext, uri);
                        flagprogress = true;
                        final int progressId = ++progressRun;
                        new Thread() {
                            @Override
                            public void run() {
                                while (flagprogress && progressId == progressRun) {
                                    try {
                                        Thread.sleep(50);
                                        int currentPosition = mMediaPlayUtil.getCurrentPosition();
                                        int progress = (currentPosition * 100) / duration;
                                        finalViewHolder.progressbar_bofang.setProgress(progress);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    }
                }
                // This runs after every tap, the toast branch included, so the last tap decides
                // which completion handler the player uses. Here completion restores the play icon
                // and bumps progressRun to stop the play thread.
                mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finalViewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                        finalViewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                        finalViewHolder.progressbar_bofang.setProgress(8);
                        progressRun++;
                    }
                });
            }
        });

        viewHolder.rl_detail_huifang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                networkType = NetUtils.getNetworkType(mContext);
                if (networkType==-1||networkType==0||networkType==1){
                    Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }else {
                    if (mMediaPlayUtil.isPlaying()) {
                        // With flaghuifang 0 the student recording is the one playing, so this tap
                        // stops it, hides its ring and ends its thread.
                        if (flaghuifang == 0) {
                            mMediaPlayUtil.stop();
                            progressRun++;
                            finalViewHolder.progressbar_huifang.setVisibility(View.GONE);
                            finalViewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            finalViewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            finalViewHolder.progressbar_bofang.setProgress(8);
                            mCallback.getPosition(position);
                            flagbofang = 0;
                        } else if (flaghuifang == 1) {
                            flaghuifang = 0;
                            flagbofang = 1;
                            mMediaPlayUtil.stop();
                            finalViewHolder.progressbar_huifang.setVisibility(View.GONE);
                            finalViewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            finalViewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            finalViewHolder.progressbar_bofang.setProgress(8);
                            mCallback.getPosition(position);
                            String audio = readBean.getStudent_audio();
                            String path = "https://" + audio;
                            uri = Uri.parse(path);
                            final int duration = mMediaPlayUtil.getDuration(mContext, uri);
                            finalViewHolder.progressbar_huifang.setVisibility(View.VISIBLE);
                            finalViewHolder.progressbar_bofang.setVisibility(View.GONE);
                            flagprogress = true;
                            mMediaPlayUtil.playUri(mContext, uri);
                            final int progressId = ++progressRun;
                            new Thread() {
                                @Override
                                public void run() {
                                    while (flagprogress && progressId == progressRun) {
                                        try {
                                            Thread.sleep(50);
                                            int currentPosition = mMediaPlayUtil.getCurrentPosition();
                                            int progress = (currentPosition * 100) / duration;
                                            finalViewHolder.progressbar_huifang.setProgress(progress);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }.start();
                        }
                    } else {
                        // Nothing is playing, so the student recording starts; flagbofang 1 lets a
                        // later play tap switch back to the reference audio.
                        flagbofang = 1;
                        flaghuifang = 0;
                        String audio = readBean.getStudent_audio();
                        String path = "https://" + audio;
                        uri = Uri.parse(path);
                        final int duration = mMediaPlayUtil.getDuration(mContext, uri);
                        finalViewHolder.progressbar_huifang.setVisibility(View.VISIBLE);
                        finalViewHolder.progressbar_bofang.setVisibility(View.GONE);
                        flagprogress = true;
                        mMediaPlayUtil.playUri(mContext, uri);
                        final int progressId = ++progressRun;
                        new Thread() {
                            @Override
                            public void run() {
                                while (flagprogress && progressId == progressRun) {
                                    try {
                                        Thread.sleep(50);
                                        int currentPosition = mMediaPlayUtil.getCurrentPosition();
                                        int progress = (currentPosition * 100) / duration;
                                        finalViewHolder.progressbar_huifang.setProgress(progress);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    }
                }
                // This replaces any completion listener set by the play button. When this row's
                // recording ends, its ring is hidden and its progress thread ends.
                mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finalViewHolder.progressbar_huifang.setVisibility(View.GONE);
                        progressRun++;

                    }
                });
            }
        });

        viewHolder.rl_detail_luyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record button only shows a toast; no recording starts.
                Toast.makeText(mContext, "已提交晨读暂不提供录音", Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }

    /**
     * Makes every running progress loop exit on its next check; the next start turns it back on.
     */
    public void changeProgressFlag() {
        flagprogress = false;
    }

    /**
     * Holds the row's views, looked up once per inflated layout and reused while the row is
     * recycled.
     */
    public static class ViewHolder {
        private TextView tv_detail_count;
        private TextView tv_detail_english;
        private ImageView iv_detail_status;
        private RelativeLayout relativeLayout;
        private LinearLayout ll_detail_showarea;
        private RelativeLayout rl_detail_bofang;//语音播放
        private RelativeLayout rl_detail_luyin;//录音
        private RelativeLayout rl_detail_huifang;//回放
        private MyRoundProgressBar progressbar_bofang;//播放进度条
        private MyRoundProgressBar progressbar_huifang;//回放进度条
        private ImageView iv_detail_icon_play;//播放标志
        private ImageView iv_detail_icon_pause;//暂停标志
        private ImageView iv_detail_adapter_tixing01;//非评测提醒
        private ImageView iv_detail_adapter_tixing02;//评测重点;
        private ImageView iv_detail_adapter_tixing03;//评测结果
        public ViewHolder(View view) {
            tv_detail_count = (TextView) view.findViewById(R.id.tv_detail_count);
            tv_detail_english = (TextView) view.findViewById(R.id.tv_detail_english);
            iv_detail_status = (ImageView) view.findViewById(R.id.iv_detail_status);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_detail_record);
            ll_detail_showarea = (LinearLayout) view.findViewById(R.id.ll_detail_showarea);
            rl_detail_bofang = (RelativeLayout) view.findViewById(R.id.rl_detail_bofang);
            rl_detail_luyin = (RelativeLayout) view.findViewById(R.id.rl_detail_luyin);
            rl_detail_huifang = (RelativeLayout) view.findViewById(R.id.rl_detail_huifang);
            progressbar_bofang = (MyRoundProgressBar) view.findViewById(R.id.progressbar1);
            progressbar_huifang = (MyRoundProgressBar) view.findViewById(R.id.progressbar3);
            iv_detail_icon_play = (ImageView) view.findViewById(R.id.iv_detail_icon_play);
            iv_detail_icon_pause = (ImageView) view.findViewById(R.id.iv_detail_icon_pause);
            iv_detail_adapter_tixing01 = (ImageView) view.findViewById(R.id.iv_detail_adapter_tixing01);
            iv_detail_adapter_tixing02 = (ImageView) view.findViewById(R.id.iv_detail_adapter_tixing02);
            iv_detail_adapter_tixing03 = (ImageView) view.findViewById(R.id.iv_detail_adapter_tixing03);
        }
    }
}
