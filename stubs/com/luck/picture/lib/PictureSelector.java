// Stands in for com.luck.picture.lib.PictureSelector (PictureSelector 2.x API): starts the system
// image picker and turns its answer (a data Uri or ClipData) into LocalMedia entries backed by
// local copies; with compress(true) each image is re-encoded as a smaller JPEG.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Longest side of a compressed image, in pixels. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    static Context sAppContext;
    static int sSelectionMode = PictureConfig.MULTIPLE;
    static int sMaxSelectNum = 9;
    static boolean sCompress;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sAppContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType);
    }

    /** The picked images of a picker result, at most maxSelectNum of them (one in SINGLE mode). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // The library reads the selection list its gallery put into the result extras; this stub
        // rebuilds it from the picker's data Uri or ClipData. It returns an empty list if data is
        // null or if create was never called, because sAppContext is then null.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || sAppContext == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        // The cap is applied here in pick order: a maxSelectNum of 0 or less means no cap. For
        // example, with 12 picks and the default of 9, the last 3 are dropped.
        int max = sSelectionMode == PictureConfig.SINGLE ? 1 : sMaxSelectNum;
        File dir = PictureFileUtils.getCacheDir(sAppContext);
        for (int i = 0; i < uris.size() && (max <= 0 || result.size() < max); i++) {
            LocalMedia media = toLocalMedia(sAppContext.getContentResolver(), uris.get(i), dir, i);
            if (media != null) {
                result.add(media);
            }
        }
        return result;
    }

    private static LocalMedia toLocalMedia(ContentResolver resolver, Uri uri, File dir, int index) {
        String stamp = System.currentTimeMillis() + "_" + index;
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        // Each pick is copied into the picture_cache folder, so getPath gives the path of that
        // copy; the library gives the path of the picked media file itself. A pick that cannot be
        // opened or copied is skipped.
        File copy = new File(dir, "IMG_" + stamp + "." + (ext == null ? "jpg" : ext));
        try {
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                OutputStream out = new FileOutputStream(copy);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        LocalMedia media = new LocalMedia();
        media.setPath(copy.getAbsolutePath());
        if (sCompress) {
            File compressed = new File(dir, "CMP_" + stamp + ".jpg");
            if (compress(copy, compressed)) {
                media.setCompressed(true);
                media.setCompressPath(compressed.getAbsolutePath());
            }
        }
        return media;
    }

    /** Scales the image down to COMPRESS_MAX_SIDE and writes it as JPEG; false if it is no image. */
    private static boolean compress(File source, File target) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= COMPRESS_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
