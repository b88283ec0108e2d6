// Stand-in for the Gensee SDK live-class player (com.gensee.player.Player). Nothing is streamed:
// join reports on the main thread onJoin(6) (joined) when the parameters name a domain and a room
// number, else onErr(-107) (parameters incomplete); leave reports onLeave(1) (left normally).
// release drops the listener, so nothing is reported after it.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.InitParam;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vote.OnVoteListener;
import com.gensee.vote.VotePlayerGroup;

public class Player {
    private static final int JOIN_OK = 6;
    private static final int LEAVE_NORMAL = 1;
    private static final int ERR_PARAM = -107;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GSDocViewGx mDocView;
    private GSVideoView mVideoView;
    private OnPlayListener mListener;
    private OnVoteListener mVoteListener;
    private boolean mJoined;

    public void setGSDocViewGx(GSDocViewGx docView) {
        mDocView = docView;
    }

    public void setGSVideoView(GSVideoView videoView) {
        mVideoView = videoView;
    }

    public void setOnVoteListener(OnVoteListener listener) {
        mVoteListener = listener;
    }

    public void join(Context context, InitParam param, OnPlayListener listener) {
        mListener = listener;
        final boolean complete = param != null && !TextUtils.isEmpty(param.getDomain())
                && !TextUtils.isEmpty(param.getNumber()) && param.getServiceType() != null;
        mJoined = complete;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (complete) {
                    mListener.onJoin(JOIN_OK);
                } else {
                    mListener.onErr(ERR_PARAM);
                }
            }
        });
    }

    public void leave() {
        if (!mJoined) {
            return;
        }
        mJoined = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onLeave(LEAVE_NORMAL);
                }
            }
        });
    }

    public void release(Context context) {
        mJoined = false;
        mListener = null;
        mDocView = null;
        mVideoView = null;
    }

    /** Answers the roll call; it counts as done only while joined. */
    public void rollCallAck(boolean accept, final OnTaskRet ret) {
        final boolean ok = mJoined;
        if (ret == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(ok, 0, "");
            }
        });
    }

    /** The answers stay in the group itself; there is no class to send them to. */
    public void voteSubmit(VotePlayerGroup group) {
    }
}
