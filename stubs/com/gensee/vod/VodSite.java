// Stand-in for the Gensee SDK replay lookup (com.gensee.vod.VodSite). No Gensee site can be reached:
// getVodObject reports on the main thread onVodObject with the recording number it was given as
// the recording id, or onVodErr(-107) when the parameters lack a domain or number; getVodDetail
// reports an empty recording (start, end and size 0).
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;

import java.util.List;

public class VodSite {

    public interface OnVodListener {
        void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more);

        void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more);

        void onVodErr(int errCode);

        void onVodObject(String vodId);

        void onVodDetail(VodObject vodObject);
    }

    private static final int ERR_PARAM = -107;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnVodListener mListener;

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        mListener = listener;
    }

    public void getVodObject(InitParam param) {
        final String vodId = param == null || TextUtils.isEmpty(param.getDomain()) ? null : param.getNumber();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(vodId)) {
                    mListener.onVodErr(ERR_PARAM);
                } else {
                    mListener.onVodObject(vodId);
                }
            }
        });
    }

    public void getVodDetail(String vodId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onVodDetail(new VodObject(0, 0, 0));
                }
            }
        });
    }
}
