package com.belravia.activity.utils;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * 图片选择配置管理类
 */
public class PictureSelectorConfig {

    /**
     * 初始化配置 多张图片的相关配置初始化
     *
     * @param activity 选择图片的类
     * @param count    选择图片的总数
     */
    public static void initMultiConfig(Activity activity, int count) {
        // Opens a multi-select image-only gallery from the camera or the library and returns the
        // result to the activity's onActivityResult with request code CHOOSE_REQUEST. Cropping is
        // off and compression is on, so each picked image is only compressed.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())// 只选择图片
                .imageSpanCount(3)// 每行多少张图片
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否预览图片
                .previewVideo(false)// 是否预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glide加载宽高
                .isGif(false)// 是否显示gif
                .minSelectNum(0)// 最小选择数量
                .maxSelectNum(count) // 最大可选数量
                .circleDimmedLayer(false)// 是否圆形头像裁剪
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 初始化配置 单张图片的相关配置初始化
     *
     * @param activity 选择图片的类
     */
    public static void initSingleConfig(Activity activity) {
        // Opens a single-select picker that also returns with CHOOSE_REQUEST, so a caller using
        // both methods cannot tell them apart by request code alone. Each image goes through a
        // fixed circular crop without a frame or grid, with rotation and scaling allowed, before
        // compression.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())// 只选择图片
                .imageSpanCount(3)// 每行多少张图片
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否预览图片
                .previewVideo(false)// 是否预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .hideBottomControls(true)// 是否隐藏uCrop底部工具栏
                .compress(true)// 是否压缩
                .glideOverride(130, 130)// int glide加载宽高
                .isGif(false)// 是否显示gif
                .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形头像裁剪
                .showCropFrame(false) // 是否显示裁剪框
                .showCropGrid(false) // 是否显示裁剪框网格
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
