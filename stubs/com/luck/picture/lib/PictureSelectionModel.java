// Stands in for com.luck.picture.lib.PictureSelectionModel (PictureSelector 2.x API): collects the
// gallery options and opens the system image picker for a result. Options the system picker cannot
// honour (grid size, preview, camera button, crop UI, sounds) are kept but have no effect.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

public class PictureSelectionModel {

    private final Activity mActivity;
    private final int mMimeType;

    PictureSelectionModel(Activity activity, int mimeType) {
        mActivity = activity;
        mMimeType = mimeType;
        PictureSelector.sSelectionMode = PictureConfig.MULTIPLE;
        PictureSelector.sMaxSelectNum = 9;
        PictureSelector.sCompress = false;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        PictureSelector.sSelectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel enablePreviewAudio(boolean enablePreview) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean hideBottomControls) {
        return this;
    }

    public PictureSelectionModel compress(boolean isCompress) {
        PictureSelector.sCompress = isCompress;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel isGif(boolean isGif) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    /**
     * Ignored here, since the system picker has no minimum; the library's own gallery keeps the
     * user from confirming fewer than minSelectNum images.
     */
    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        PictureSelector.sMaxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel rotateEnabled(boolean rotateEnabled) {
        return this;
    }

    public PictureSelectionModel scaleEnabled(boolean scaleEnabled) {
        return this;
    }

    /** Opens the system picker; its answer comes back to onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(PictureMimeType.pickerType(mMimeType));
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The system picker cannot cap how many images are picked, so maxSelectNum is only applied
        // afterwards by obtainMultipleResult, which drops extra picks without telling the user.
        if (PictureSelector.sSelectionMode == PictureConfig.MULTIPLE && PictureSelector.sMaxSelectNum != 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // Starts the system ACTION_GET_CONTENT picker, not the library's own gallery activity, so
        // its result has no selection list in the extras.
        mActivity.startActivityForResult(intent, requestCode);
    }
}
