// Stands in for com.youth.banner.loader.ImageLoaderInterface (youth Banner 1.4.x API): makes a page
// view and fills it from an image path.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
