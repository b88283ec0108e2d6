// Stand-in for the Umeng share SDK's image item (com.umeng.socialize.media.UMImage): keeps the
// drawable resource it is given.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int mResId;

    public UMImage(Context context, int resId) {
        mResId = resId;
    }
}
