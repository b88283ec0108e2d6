// Stand-in for the Gensee SDK replay player (com.gensee.media.VODPlayer). Nothing is streamed: play
// reports on the main thread onInit for an empty recording (no video, length 0, no documents), or
// onError(-1) without a recording id; seekTo reports onSeek clamped to that length; pause, resume
// and stop report while a recording is open. release drops the listener.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.ArrayList;
import java.util.List;

public class VODPlayer {

    public interface OnVodPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int position, int width, int height);

        void onPageSize(int position, int width, int height);

        void onSeek(int position);

        void onAudioLevel(int level);

        void onCaching(boolean caching);

        void onVideoStart();

        void onChat(List<ChatMsg> chatMsgs);

        void onDocInfo(List<DocInfo> docInfos);

        void onError(int errCode);
    }

    private static final int ERR_NO_VOD = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GSVideoView mVideoView;
    private GSDocViewGx mDocView;
    private OnVodPlayListener mListener;
    private boolean mOpen;
    private int mDuration;

    public void setGSVideoView(GSVideoView videoView) {
        mVideoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        mDocView = docView;
    }

    /**
     * Only whether vodId is empty matters here; localPath and decode are ignored, and nothing is
     * ever drawn into the views given to setGSVideoView and setGSDocViewGx, unlike the SDK player,
     * which plays the recording into them.
     */
    public void play(String vodId, OnVodPlayListener listener, String localPath, boolean decode) {
        mListener = listener;
        mOpen = !TextUtils.isEmpty(vodId);
        mDuration = 0;
        final boolean open = mOpen;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (open) {
                    mListener.onInit(0, false, mDuration, new ArrayList<DocInfo>());
                } else {
                    mListener.onError(ERR_NO_VOD);
                }
            }
        });
    }

    public void seekTo(int position) {
        if (!mOpen) {
            return;
        }
        final int pos = Math.max(0, Math.min(position, mDuration));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onSeek(pos);
                }
            }
        });
    }

    public void pause() {
        if (!mOpen) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayPause();
                }
            }
        });
    }

    public void resume() {
        if (!mOpen) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayResume();
                }
            }
        });
    }

    public void stop() {
        if (!mOpen) {
            return;
        }
        mOpen = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayStop();
                }
            }
        });
    }

    public void release() {
        mOpen = false;
        mListener = null;
        mVideoView = null;
        mDocView = null;
    }
}
