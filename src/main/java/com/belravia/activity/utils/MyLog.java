/*
 * Thin logging helpers that forward to android.util.Log, plus upload. upload posts a file as the
 * multipart field "file" to the upload path under NetConfig.BASE_PATH through OkHttpUtils and
 * deletes the local copy once onResponse runs.
 */
package com.belravia.activity.utils;

import android.util.Log;

import com.belravia.activity.config.NetConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

/**
 * 日志工具类：调试输出和日志文件上传
 */
public class MyLog {

    private static final String UPLOADLOG_PATH = NetConfig.BASE_PATH + "upload/log";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * Converts the int so numeric values can be logged under a tag.
     */
    public static void d(String tag, int msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * 上传日志文件，上传成功后删除本地文件，避免重复上传
     */
    public static void upload(final File file) {
        OkHttpUtils.post()
                .url(UPLOADLOG_PATH)
                .addFile("file", file.getName(), file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("MyLog", "upload " + file.getName() + " failed: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("MyLog", "upload " + file.getName() + ": " + response);
                        // Deletion happens only in onResponse; on error the file is kept and can
                        // be passed to upload again.
                        file.delete();
                    }
                });
    }
}
