/*
 * Shows an app update prompt, downloads the new APK to the root of external storage, and then
 * opens the package installer. checkVersion and checkMust both build the same non-cancelable
 * dialog from update_checkout_layout. checkVersion also shows a close icon; checkMust does not,
 * and reads its text and download URL from a Version. On confirm, the network type decides the
 * next step: 0 shows a no-network toast, 3 starts the download at once, and any other value first
 * shows a NetDialog that offers WiFi settings or an immediate update. downLoad clears the saved
 * login state, streams the file through OkHttpUtils while updating a ProgressDialog, and on
 * success opens the file through openFile or a plain file URI.
 */
package com.belravia.activity.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.model.Version;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class CheckVersion {

    /**
     * Shows the optional update dialog with notice as its text; path is the download URL passed to
     * downLoad once the user confirms.
     */
    public static void checkVersion(final Context context, final String path, String notice) {
        final View updateLayout = LayoutInflater.from(context).inflate(R.layout.update_checkout_layout, null);

        TextView mTvSure = (TextView) updateLayout.findViewById(R.id.tv_update_sure);
        TextView mTvMessage = (TextView) updateLayout.findViewById(R.id.tv_update_message);
        ImageView mIvClose = (ImageView) updateLayout.findViewById(R.id.iv_update_cancel);

        final Dialog mDialog = new Dialog(context,R.style.Dialog);
        mDialog.setContentView(updateLayout);
        // Because the dialog is not cancelable, the back key does not close it, so the close icon
        // and the confirm button are the only ways to leave it.
        mDialog.setCancelable(false);
        mDialog.show();

        mTvMessage.setText(notice);
        // Making the close icon visible lets the user skip this update; checkMust leaves the icon
        // as the layout defines it.
        mIvClose.setVisibility(View.VISIBLE);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is closed before the network check, so after the no-network toast no
                // dialog remains and the user must open the update again.
                mDialog.dismiss();
                // The ProgressDialog is created here but not shown; downLoad shows it on the first
                // progress callback, with a max of 100 to match the percentage set there.
                ProgressDialog pDialog = new ProgressDialog(context);
                pDialog.setMax(100);
                // Only 0 and 3 get their own branches; every other value falls through to the
                // non-WiFi confirmation dialog.
                int networkType = NetUtils.getNetworkType(context);
                if (networkType == 0) {
                    Toast.makeText(context, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                } else if (networkType == 3) {
                    downLoad(pDialog, path, context);

                } else {
                    // This replaces the preset message of netDialog; the positive button opens
                    // settings without downloading, and the negative button downloads over the
                    // current connection.
                    InitDialog.netDialog(context).setMessage(
                            "您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4000-000-000")
                            .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        context.startActivity(new Intent(
                                                android.provider.Settings.ACTION_WIFI_SETTINGS));
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        // Reached when the WiFi settings screen can't be started;
                                        // the broader wireless settings screen is opened instead,
                                        // and the dialog stays open in this case.
                                        context.startActivity(new Intent(
                                                android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                                    }
                                }
                            }).setNegativeButton("马上更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downLoad(pDialog, path, context);
                        }
                    }).create().show();
                }
            }
        });
    }

    /**
     * Writes "no" under loginstate in the qtkt preferences; commit() writes synchronously, so the
     * value is stored before the download begins.
     */
    private static void exitState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        preferences.edit().putString("loginstate", "no").commit();
    }

    /**
     * exitState runs first, so the stored login state is cleared even if the download later fails.
     */
    public static void downLoad(final ProgressDialog pDialog, String path, final Context context) {
        exitState(context);
        // The APK is saved under a fixed name at the external storage root, and onResponse opens
        // it again by that same path rather than through the File it receives.
        OkHttpUtils.get().url(path).build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(),
                        "七天课堂.apk") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Title, style and show() are repeated on every callback; progress is a
                        // fraction, so 0.37 becomes 37 of the max of 100.
                        pDialog.setTitle("正在下载");
                        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        pDialog.setProgress((int) (100 * progress));
                        pDialog.show();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // From API 24 on, a file URI given to another app throws, so a
                        // FileProvider content URI is used; older versions get a file URI with the
                        // package-archive MIME type.
                        if (Build.VERSION.SDK_INT >= 24) {
                            openFile(new File(Environment.getExternalStorageDirectory(), "七天课堂.apk"), context);

                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "七天课堂.apk")),
                                    "application/vnd.android.package-archive");
                            // NEW_TASK lets startActivity succeed when context is not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            pDialog.dismiss();
                            context.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Forced-update variant: the close icon is never shown, so confirming is the only way out of
     * the dialog; the text and download URL come from version.notice and version.urlPath.
     */
    public static void checkMust(final Context context, final Version version) {
        final View updateLayout = LayoutInflater.from(context).inflate(R.layout.update_checkout_layout, null);

        TextView mTvSure = (TextView) updateLayout.findViewById(R.id.tv_update_sure);
        TextView mTvMessage = (TextView) updateLayout.findViewById(R.id.tv_update_message);

        final Dialog mDialog = new Dialog(context,R.style.Dialog);
        mDialog.setContentView(updateLayout);
        mDialog.setCancelable(false);
        mDialog.show();

        mTvMessage.setText(version.notice);

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                ProgressDialog pDialog = new ProgressDialog(context);
                pDialog.setMax(100);
                int networkType = NetUtils.getNetworkType(context);
                if (networkType == 0) {
                    Toast.makeText(context, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                } else if (networkType == 3) {
                    downLoad(pDialog, version.urlPath, context);

                } else {
                    InitDialog.netDialog(context).setMessage(
                            "您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4000-000-000")
                            .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        context.startActivity(new Intent(
                                                android.provider.Settings.ACTION_WIFI_SETTINGS));
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        context.startActivity(new Intent(
                                                android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                                    }
                                }
                            }).setNegativeButton("马上更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downLoad(pDialog, version.urlPath, context);
                        }
                    }).create().show();
                }
            }
        });
    }


    // android获取一个用于打开文件的intent
    public static void openFile(File file, Context context) {
        // The authority is the application package name plus ".provider", which must match a
        // FileProvider declared for the app, and the MIME type is whatever that provider reports
        // for the URI. Any exception, including no app able to handle the intent, ends in a
        // printed stack trace and a toast.
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                    file);
            // Grants the receiving app read access to the content URI; without it, the installer
            // could not open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, context.getContentResolver().getType(uri));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }
}
