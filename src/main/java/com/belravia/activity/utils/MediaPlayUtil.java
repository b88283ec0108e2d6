/*
 * Lazily created singleton that owns one MediaPlayer. play and playUri reset it, set a source and
 * prepare asynchronously, and the prepared listener starts playback unless stop ran in between.
 * Because there is one shared player, a new play call cuts off whatever was playing. getDuration
 * and getFileDuration each use their own temporary player, so measuring a length does not disturb
 * current playback.
 */
package com.belravia.activity.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 晨读音频播放工具类（单例），同一时间只播放一段音频
 */
public class MediaPlayUtil {

    private static MediaPlayUtil mMediaPlayUtil;
    private MediaPlayer mMediaPlayer;
    //准备完成后是否开始播放，stop后置为false
    private boolean mPlayWhenPrepared;

    private MediaPlayUtil() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Checked only here: if stop ran during preparation, the source ends up prepared
                // but silent.
                if (mPlayWhenPrepared) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //出错后回到初始状态，以便下次播放
                mPlayWhenPrepared = false;
                mp.reset();
                return true;
            }
        });
    }

    //单例模式,获取单例对象
    public static MediaPlayUtil getInstance() {
        if (mMediaPlayUtil == null) {
            mMediaPlayUtil = new MediaPlayUtil();
        }
        return mMediaPlayUtil;
    }

    /**
     * Passed straight to the shared player; setting another listener replaces it.
     */
    public void setPlayOnCompleteListener(MediaPlayer.OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(listener);
    }

    /**
     * 播放本地文件
     */
    public void play(String path) {
        try {
            // reset first so a player that is playing or prepared is back in the idle state where
            // setDataSource is allowed.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            // If setDataSource throws, both this flag and prepareAsync are skipped and the player
            // stays idle.
            mPlayWhenPrepared = true;
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放网络或本地Uri
     */
    public void playUri(Context context, Uri uri) {
        try {
            mMediaPlayer.reset();
            // The Context overload accepts content, file and network Uris.
            mMediaPlayer.setDataSource(context, uri);
            mPlayWhenPrepared = true;
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        if (mMediaPlayer.isPlaying()) {
            // Guarded so pause is only called while actually playing.
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        // Clearing the flag first also cancels a start that is still waiting on preparation.
        mPlayWhenPrepared = false;
        if (mMediaPlayer.isPlaying()) {
            // After stop the player cannot start again until play or playUri sets a source.
            mMediaPlayer.stop();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * 获取Uri对应音频的时长(毫秒)，获取失败返回0
     */
    public int getDuration(Context context, Uri uri) {
        // create prepares synchronously, blocking the caller, and returns null on failure.
        MediaPlayer player = MediaPlayer.create(context, uri);
        if (player == null) {
            return 0;
        }
        int duration = player.getDuration();
        // Released at once; only the duration is kept.
        player.release();
        return duration;
    }

    /**
     * 获取本地音频文件的时长(毫秒)，获取失败返回0
     */
    public int getFileDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        int duration = 0;
        try {
            player.setDataSource(path);
            // Synchronous prepare blocks the caller; the player is released in finally on both
            // paths, and 0 is returned on failure.
            player.prepare();
            duration = player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            player.release();
        }
        return duration;
    }
}
