/*
 * A banner image loader that fades the view in over one second and loads the image with Picasso,
 * putting "https:" in front of the path, so a path such as //host/a.png becomes an https URL.
 */
package com.belravia.activity.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        AlphaAnimation animation = new AlphaAnimation(0,1);
        animation.setDuration(1000);
        imageView.startAnimation(animation);
        Picasso.with(context.getApplicationContext()).load("https:"+path).into(imageView);
    }
}
