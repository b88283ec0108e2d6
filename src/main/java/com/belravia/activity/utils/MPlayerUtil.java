/*
 * Lazily created singleton around one MediaPlayer that tracks whether the current source is
 * prepared and whether a play was asked for before preparation finished. initMediaPlayer resets
 * the player and starts asynchronous preparation from an asset or a path. playOrstop then starts
 * playback, defers it until onPrepared, or stops and re-prepares the same source so the next press
 * plays from the beginning. The loading dialog from showDialog is closed by the prepared and error
 * listeners, and release frees the player and clears the singleton so getInstance builds a new
 * one.
 */
package com.belravia.activity.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belravia.R;

/**
 * 每日一句、晨读音频播放工具类（单例），release后再次getInstance会重新创建
 */
public class MPlayerUtil {

    /**
     * initMediaPlayer的type：assets中的文件名
     */
    private static final int TYPE_ASSETS = 1;
    /**
     * initMediaPlayer的type：网络地址或本地文件路径
     */
    private static final int TYPE_PATH = 2;

    /**
     * Null until the first getInstance call and again after release.
     */
    private static MPlayerUtil mPlayerUtil;
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next reset, stop, error or new source; it gates both
     * start and getDuration.
     */
    private boolean isPrepared;
    //准备完成后是否开始播放
    private boolean playWhenPrepared;
    /**
     * Holds at most one dialog; dismissDialog closes it and sets it to null.
     */
    private Dialog progressDialog;

    private MPlayerUtil() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set regardless of playWhenPrepared, so getTotalTime returns the real duration
                // even when playback was not requested.
                isPrepared = true;
                dismissDialog();
                if (playWhenPrepared) {
                    // Cleared before start, so the re-prepare after a later stop does not start
                    // playback on its own.
                    playWhenPrepared = false;
                    mp.start();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                dismissDialog();
                isPrepared = false;
                playWhenPrepared = false;
                // Returning true marks the error as handled; reset puts the player back to idle,
                // and initMediaPlayer must be called again before it can play.
                mp.reset();
                return true;
            }
        });
    }

    //单例模式,获取单例对象
    public static MPlayerUtil getInstance() {
        if (mPlayerUtil == null) {
            mPlayerUtil = new MPlayerUtil();
        }
        return mPlayerUtil;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * 设置音频并开始异步准备
     *
     * @param path 音频地址
     * @param type TYPE_ASSETS 或 TYPE_PATH
     */
    public void initMediaPlayer(Context context, String path, int type) {
        try {
            mediaPlayer.reset();
            isPrepared = false;
            playWhenPrepared = false;
            // Any type other than TYPE_ASSETS is treated as a path or URL.
            if (type == TYPE_ASSETS) {
                AssetFileDescriptor fd = context.getAssets().openFd(path);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 音频准备期间显示加载框，准备完成或出错后关闭
     */
    public void showDialog(FragmentActivity activity) {
        // A prepared player gets no dialog, because no onPrepared would arrive to close it.
        if (isPrepared) {
            return;
        }
        // Closes any earlier dialog first so only one is tracked.
        dismissDialog();
        progressDialog = new Dialog(activity, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.login_dialog);
        // Cancelable, so the user can close it with back while preparation continues.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setVisibility(View.GONE);
        progressDialog.show();
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * 正在播放则停止，否则开始播放（尚未准备完成时在准备完成后播放）
     */
    public void playOrstop() {
        if (mediaPlayer.isPlaying()) {
            // stop followed by prepareAsync reloads the same source; isPrepared stays false until
            // onPrepared fires again, and playback does not restart on its own.
            mediaPlayer.stop();
            isPrepared = false;
            mediaPlayer.prepareAsync();
        } else if (isPrepared) {
            mediaPlayer.start();
        } else {
            // A press before preparation only records the request; onPrepared starts playback.
            playWhenPrepared = true;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * 音频总时长(毫秒)，未准备完成时为0
     */
    public int getTotalTime() {
        // Avoids calling getDuration on a player that is not prepared.
        return isPrepared ? mediaPlayer.getDuration() : 0;
    }

    /**
     * Keeps the MediaPlayer and the singleton; only a new initMediaPlayer call makes it playable
     * again.
     */
    public void reset() {
        dismissDialog();
        isPrepared = false;
        playWhenPrepared = false;
        mediaPlayer.reset();
    }

    public void release() {
        dismissDialog();
        mediaPlayer.release();
        // The released MediaPlayer cannot be used again; callers must call getInstance again
        // rather than keep the old object or the result of getMediaPlayer.
        mPlayerUtil = null;
    }
}
