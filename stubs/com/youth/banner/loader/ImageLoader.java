// Stands in for com.youth.banner.loader.ImageLoader (youth Banner 1.4.x API): an image loader whose
// pages are plain ImageViews; subclasses fill them in displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
