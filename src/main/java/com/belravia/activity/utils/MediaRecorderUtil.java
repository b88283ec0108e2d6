/*
 * Records microphone audio to an AMR narrowband file through one MediaRecorder held by a lazily
 * created single instance. Callers start recording with initMediaRecorder, poll getVoice for the
 * level, then call stop and release.
 */
package com.belravia.activity.utils;

import android.media.MediaRecorder;

import java.io.IOException;

public class MediaRecorderUtil {

    private static MediaRecorderUtil mediaRecorderUtil;
    private MediaRecorder mediaRecorder;

    private MediaRecorderUtil() {
        mediaRecorder = new MediaRecorder();
    }

    //单例模式,获取单例对象
    public static MediaRecorderUtil getInstance() {
        if (mediaRecorderUtil == null) {
            mediaRecorderUtil = new MediaRecorderUtil();
        }
        return mediaRecorderUtil;
    }

    /** Starts recording into the file; false when the recorder could not start (nothing records). */
    public boolean initMediaRecorder(String saveVoicePath) {
        try {
            // reset returns the reused recorder to its idle state so it can be configured again
            // after an earlier recording.
            mediaRecorder.reset();
            //设置录音的来源麦克风
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录音保存的格式,这里保存为AMR
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置录音编码格式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //设置录音保存的路径
            mediaRecorder.setOutputFile(saveVoicePath);
            // MediaRecorder requires the source, then the format, then the encoder and file before
            // prepare, and prepare before start.
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getVoice() {
        int voice = 0;
        if (mediaRecorder != null) {
            //获取麦克风音量大小,这个返回的是一个0-32767的数字
            voice = mediaRecorder.getMaxAmplitude();

        }
        return voice;
    }

    //停止录音
    public void stop() {
        // stop finalizes the file, and initMediaRecorder must run again before the next recording.
        mediaRecorder.stop();
    }


    public void release() {
        mediaRecorder.release();
    }

}
