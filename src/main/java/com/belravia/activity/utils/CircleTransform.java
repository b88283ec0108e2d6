/*
 * Picasso transformation that redraws each bitmap with corners rounded by radius pixels; for
 * example, a square image with radius equal to half its side becomes a circle.
 */
package com.belravia.activity.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso圆角图片变换，radius为圆角半径(px)
 */
public class CircleTransform implements Transformation {

    private int radius;

    public CircleTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Some bitmaps report no config, so ARGB_8888 is used, which keeps the area outside the
        // rounded corners transparent.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // Picasso expects the source to be recycled whenever a transformation returns a new
        // bitmap.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso includes this key in its cache key, so each radius is cached separately.
        return "circle(radius=" + radius + ")";
    }
}
