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

public class WaitRemarkAdapter extends MyBaseAdapter<DetailsBean.ReadBean> {

    private List<DetailsBean.ReadBean> mData;
    private Context mContext;
    /**
     * -1 means no row is expanded; any other value is the position whose panel getView shows.
     */
    private int currentItem = -1;// 当前展开的位置
    /**
     * Position read back from the tapped row's tag in the expand listener.
     */
    private int tag;
    /**
     * Shared by every progress thread; changeProgressFlag clears it and ends them all.
     */
    private boolean flagprogress = true;
    /** Counts starts, stops and completions: a progress thread runs only while no later one came. */
    private volatile int progressRun;
    private PositionCallback mCallback;
    private MediaPlayUtil mMediaPlayUtil;
    /**
     * Address most recently passed to playUri.
     */
    private Uri uri;
    /**
     * Set to 1 when the reference audio starts, so a replay tap during it switches to the student
     * recording. At 0, a replay tap during playback just stops it.
     */
    private int flaghuifang = 0;
    /**
     * Set to 1 when the student recording starts, so a play tap during it switches to the
     * reference audio. At 0, a play tap during playback just stops it.
     */
    private int flagbofang = 0;
    /**
     * Latest value from NetUtils.getNetworkType. Both playback buttons act only when it is not -1,
     * 0 or 1; otherwise they show a toast.
     */
    private int networkType;


    public WaitRemarkAdapter(List<DetailsBean.ReadBean> mData, Context mContext, PositionCallback callback, MediaPlayUtil mediaPlayUtil) {
        super(mData);
        this.mData = mData;
        this.mContext = mContext;
        this.mCallback = callback;
        this.mMediaPlayUtil = mediaPlayUtil;

    }

    /**
     * Binds the row's number and text and resets its status icon and button backgrounds on every
     * bind. It then attaches fresh listeners that capture this position, its bean and its holder.
     */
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

        viewHolder.iv_detail_status.setImageResource(R.mipmap.cd_icon_yida);
        viewHolder.rl_detail_luyin.setBackground(mContext.getResources().getDrawable(R.drawable.luyin_shape));
        viewHolder.rl_detail_huifang.setBackground(mContext.getResources().getDrawable(R.drawable.bofang_shape));

        final DetailsBean.ReadBean readbean = mData.get(position);

        // The shown number is one-based: position 0 shows "(1)".
        viewHolder.tv_detail_count.setText("(" + (position + 1) + ")");
        viewHolder.tv_detail_english.setText(readbean.getContent());
        // The tag carries the position into the expand listener, which reads it from the clicked
        // view.
        viewHolder.ll_detail_showarea.setTag(position);

        // Rebinding the expanded row calls back its position again, so the callback fires on each
        // redraw of that row as well as on the tap.
        if (currentItem == position) {  //展开当前选中的item

            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            mCallback.getPosition(position);
        } else {  //折叠其他的item
            viewHolder.relativeLayout.setVisibility(View.GONE);

        }

        final ViewHolder finalViewHolder1 = viewHolder;
        viewHolder.ll_detail_showarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag = (int) view.getTag();
                // Tapping the open row collapses it by resetting currentItem to -1; tapping
                // another row opens that one instead. E.g. with row 2 open, a tap on row 2 leaves
                // none open. A tap on row 4 opens row 4, and the redraw closes row 2.
                if (tag == currentItem) {
                    currentItem = -1;
                } else {
                    currentItem = tag;

                    // 展开一个需要停止播放的音频  图标恢复原状
                    finalViewHolder1.iv_detail_icon_play.setVisibility(View.VISIBLE);
                    // Only the tapped row's holder is reset here; other rows keep their icons
                    // until they are rebound.
                    finalViewHolder1.iv_detail_icon_pause.setVisibility(View.GONE);
                    finalViewHolder1.progressbar_bofang.setVisibility(View.GONE);
                    finalViewHolder1.iv_detail_adapter_tixing01.setVisibility(View.GONE);
                    finalViewHolder1.iv_detail_adapter_tixing02.setVisibility(View.GONE);
                    finalViewHolder1.iv_detail_adapter_tixing03.setVisibility(View.GONE);
                    mMediaPlayUtil.stop();  //停止播放音频
                    mCallback.getPosition(position);
                }
                // The redraw applies the new currentItem to every visible row through the check
                // above.
                notifyDataSetChanged();
            }
        });

        // 播放（试听）操作
        // 点击 播放 按钮，播放原音频  按钮变成暂停
        // 再次点击，停止播放音频  按钮变成播放
        final ViewHolder finalViewHolder = viewHolder;
        // Each tap re-reads the network type, then takes one of three paths. If audio is playing
        // and flagbofang is 0, the tap stops it. If audio is playing and flagbofang is 1, the tap
        // stops the student recording and starts the reference audio. If nothing is playing, the
        // tap starts the reference audio.
        viewHolder.rl_detail_bofang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkType = NetUtils.getNetworkType(mContext);

                if (networkType != -1 && networkType != 0 && networkType != 1) {
                    if (mMediaPlayUtil.isPlaying()) {
                        if (flagbofang == 0) {
                            //当前正在播放原音频，点击则停止
                            // 恢复显示播放图标

                            mMediaPlayUtil.stop();  //停止播放音频
                            // Bumping progressRun makes the running progress thread see a newer id
                            // and leave its loop at the next check.
                            progressRun++;

                            finalViewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            finalViewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            finalViewHolder.progressbar_bofang.setVisibility(View.GONE);

                            mCallback.getPosition(position);

                            // Cleared so that a replay tap, if audio is started again elsewhere,
                            // is not read as a switch from the reference audio.
                            flaghuifang = 0;

                        } else if (flagbofang == 1) {
                            //去播放原音频

                            flagbofang = 0;
                            flaghuifang = 1;

                            mMediaPlayUtil.stop();  //停止播放音频

                            // 显示播放图标

                            finalViewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            finalViewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            finalViewHolder.progressbar_bofang.setVisibility(View.GONE);

                            mCallback.getPosition(position);

                            // 切换到暂停图标
                            finalViewHolder.iv_detail_icon_play.setVisibility(View.GONE);
                            finalViewHolder.iv_detail_icon_pause.setVisibility(View.VISIBLE);
                            finalViewHolder.progressbar_bofang.setVisibility(View.VISIBLE);
                            finalViewHolder.progressbar_huifang.setVisibility(View.GONE);

                            String musicPath = "https://" + readbean.getAudio(); //在线地址
                            uri = Uri.parse(musicPath);
                            // The duration is read before playback starts and becomes the divisor
                            // for the percentage. E.g. 1250 ms played of 5000 ms gives 1250 * 100
                            // / 5000 = 25. A duration of 0 makes the division throw; the catch
                            // prints it and the loop goes on.
                            final int duration = mMediaPlayUtil.getDuration(mContext, uri);
                            mMediaPlayUtil.playUri(mContext, uri);
                            // Setting flagprogress back to true undoes an earlier
                            // changeProgressFlag, so the new thread can run.
                            flagprogress = true;
                            // This thread sets the progress bar straight from the worker thread
                            // every 50 ms until flagprogress is cleared or a later start, stop or
                            // completion ends this run.
                            final int progressId = ++progressRun;
                            new Thread() {
                                public void run() {
                                    while (flagprogress && progressId == progressRun) { //播放过程中一直监听 进度在变化
                                        try {
                                            Thread.sleep(50);
                                            final int current = mMediaPlayUtil.getCurrentPosition();
                                            final int num = current * 100 / duration;
                                            finalViewHolder.progressbar_bofang.setProgress(num);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }.start();
                        }

                    } else {

                        //当前没有播放音频，点击则播放

                        // 切换到暂停图标
                        finalViewHolder.iv_detail_icon_play.setVisibility(View.GONE);
                        finalViewHolder.iv_detail_icon_pause.setVisibility(View.VISIBLE);
                        finalViewHolder.progressbar_bofang.setVisibility(View.VISIBLE);
                        finalViewHolder.progressbar_huifang.setVisibility(View.GONE);

                        // flaghuifang 1 lets a following replay tap switch to the student
                        // recording rather than stop playback.
                        flaghuifang = 1;
                        flagbofang = 0;

                        String musicPath = "https://" + readbean.getAudio(); //在线地址
                        uri = Uri.parse(musicPath);
                        final int duration = mMediaPlayUtil.getDuration(mContext, uri);
                        mMediaPlayUtil.playUri(mContext, uri);
                        flagprogress = true;
                        final int progressId = ++progressRun;
                        new Thread() {
                            public void run() {
                                while (flagprogress && progressId == progressRun) { //播放过程中一直监听 进度在变化
                                    try {
                                        Thread.sleep(50);
                                        final int current = mMediaPlayUtil.getCurrentPosition();
                                        final int num = current * 100 / duration;
                                        finalViewHolder.progressbar_bofang.setProgress(num);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }.start();

                    }
                } else {
                    // No player call happens on this path; the completion listener below is still
                    // set.
                    Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
                // 播放完成后回调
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

        // 回放操作
        // 点击 回放 按钮，开始播放学生的音频  播放进度随着音频的播放开始色彩填充
        viewHolder.rl_detail_huifang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                networkType = NetUtils.getNetworkType(mContext);

                if (networkType != -1 && networkType != 0 && networkType != 1) {
                    // 判断是否正在播放
                    if (mMediaPlayUtil.isPlaying()) {
                        // Reached while the student recording plays, or whenever flaghuifang was
                        // cleared, so the tap only stops playback and ends the progress thread.
                        if (flaghuifang == 0) {
                            mMediaPlayUtil.stop();  //停止播放音频
                            progressRun++;
                            finalViewHolder.progressbar_huifang.setVisibility(View.GONE);
                            finalViewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            finalViewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            finalViewHolder.progressbar_bofang.setProgress(8);

                            mCallback.getPosition(position);
                            // Cleared so a later play tap during fresh playback stops rather than
                            // switches.
                            flagbofang = 0;
                        } else if (flaghuifang == 1) {
                            flaghuifang = 0;
                            flagbofang = 1;

                            mMediaPlayUtil.stop();  //停止播放音频

                            finalViewHolder.progressbar_huifang.setVisibility(View.GONE);
                            finalViewHolder.iv_detail_icon_play.setVisibility(View.VISIBLE);
                            finalViewHolder.iv_detail_icon_pause.setVisibility(View.GONE);
                            finalViewHolder.progressbar_bofang.setProgress(8);
                            mCallback.getPosition(position);

                            final String voiceStr = readbean.getStudent_audio();
                            String player_voice = "https://" + voiceStr;

                            uri = Uri.parse(player_voice); //在线地址
                            // Read before playUri, like the play button's duration, and used as
                            // the divisor for the replay bar's percentage.
                            final int fileDuration = mMediaPlayUtil.getDuration(mContext, uri);

                            finalViewHolder.progressbar_huifang.setVisibility(View.VISIBLE);
                            finalViewHolder.progressbar_bofang.setVisibility(View.GONE);
                            // Set before playUri here, whereas the play button sets it after;
                            // either way it is true before the thread starts.
                            flagprogress = true;

                            mMediaPlayUtil.playUri(mContext, uri);
                            // Same id scheme as the play thread, so starting the recording also
                            // ends any reference-audio thread.
                            final int progressId = ++progressRun;
                            new Thread() {
                                public void run() {
                                    while (flagprogress && progressId == progressRun) { //播放过程中一直监听 进度在变化
                                        try {
                                            Thread.sleep(50);
                                            final int current2 = mMediaPlayUtil.getCurrentPosition();
                                            final int num2 = current2 * 100 / fileDuration;
                                            finalViewHolder.progressbar_huifang.setProgress(num2);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }.start();
                        }
                    } else {
                        // flagbofang 1 lets a following play tap switch back to the reference
                        // audio.
                        flagbofang = 1;
                        flaghuifang = 0;

                        final String voiceStr = readbean.getStudent_audio();
                        String player_voice = "https://" + voiceStr;

                        uri = Uri.parse(player_voice); //在线地址
                        final int fileDuration = mMediaPlayUtil.getDuration(mContext, uri);

                        finalViewHolder.progressbar_huifang.setVisibility(View.VISIBLE);
                        finalViewHolder.progressbar_bofang.setVisibility(View.GONE);
                        flagprogress = true;

                        mMediaPlayUtil.playUri(mContext, uri);
                        final int progressId = ++progressRun;
                        new Thread() {
                            public void run() {
                                while (flagprogress && progressId == progressRun) { //播放过程中一直监听 进度在变化
                                    try {
                                        Thread.sleep(50);
                                        final int current2 = mMediaPlayUtil.getCurrentPosition();
                                        final int num2 = current2 * 100 / fileDuration;
                                        finalViewHolder.progressbar_huifang.setProgress(num2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }.start();
                    }
                } else {
                    Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
                // 播放完成后回调
                mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finalViewHolder.progressbar_huifang.setVisibility(View.GONE);
                        progressRun++;
                    }
                });
            }
        });

        // 录音操作：已提交的晨读不提供录音
        viewHolder.rl_detail_luyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "已提交晨读暂不提供录音", Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }

    /**
     * Looks up every child view once per inflated row, so rebinding a recycled row reuses them.
     * The ids progressbar1 and progressbar3 back the play and replay bars.
     */
    public static class ViewHolder {
        private TextView tv_detail_count;
        private TextView tv_detail_english;
        private ImageView iv_detail_status;
        private RelativeLayout relativeLayout;
        private LinearLayout ll_detail_showarea;
        private RelativeLayout rl_detail_bofang;
        private RelativeLayout rl_detail_luyin;  // 录音布局
        private RelativeLayout rl_detail_huifang;  // 回放布局
        private MyRoundProgressBar progressbar_bofang; // 播放进度条
        private MyRoundProgressBar progressbar_huifang; // 回放进度条
        private ImageView iv_detail_icon_play; // 播放
        private ImageView iv_detail_icon_pause; // 暂停
        private ImageView iv_detail_adapter_tixing01;
        private ImageView iv_detail_adapter_tixing02;
        private ImageView iv_detail_adapter_tixing03;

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

    // 更改标记的值，以停止进度更新线程
    public void changeProgressFlag() {
        // Clearing the flag ends every progress thread at its next check, whatever its id. The
        // next playback start sets the flag to true again.
        flagprogress = false;
    }
}
