/*
 * Measures to the size its parent allows and ignores the video's own dimensions; the constructors
 * only pass through to VideoView.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 录播视频播放控件：VideoView 默认按视频比例缩小自己，这里总是铺满布局给的大小，
 * 横竖屏切换后画面都占满播放区域。
 */
public class CosVideoView extends VideoView {

    public CosVideoView(Context context) {
        super(context);
    }

    public CosVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CosVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize returns the spec size for EXACTLY and AT_MOST and 0
        // for UNSPECIFIED, so wrap_content takes all available space and the video's aspect ratio
        // plays no part in the result.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
