// Stands in for com.luck.picture.lib.config.PictureMimeType (PictureSelector 2.x API): which media
// the gallery offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** The MIME filter handed to the system picker for a media type. */
    public static String pickerType(int mimeType) {
        // The type argument is ignored, so only images can be picked, even for a request meant for
        // other media.
        return "image/*";
    }
}
