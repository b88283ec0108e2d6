// Stand-in for the Gensee SDK video view (com.gensee.view.GSVideoView): a plain empty View, since
// no video is ever streamed here; it keeps the render mode it is given.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {

    public enum RenderMode {
        RM_FILL_XY
    }

    private RenderMode mRenderMode;

    public GSVideoView(Context context) {
        super(context);
    }

    public GSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(RenderMode renderMode) {
        mRenderMode = renderMode;
    }
}
