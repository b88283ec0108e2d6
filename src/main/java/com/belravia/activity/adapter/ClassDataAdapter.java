/*
 * Lists class materials as rows with a two-digit index, a type icon, a title and a get button, and
 * turns a tap on that button into a fetch. The tap checks the stored access token and the network
 * type and may ask before using mobile data. It then calls getData, which records the fetch on the
 * server and, by file type, opens a video screen, downloads or shares a document, or opens the
 * audio player. The preferences, the document directory in dataPath and the current file are held
 * in fields that getData, initSoundData, downLoadFile and initShareIntent all read.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.model.TradeBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.MusicPlayerActivity;
import com.belravia.activity.ui.RecordPlayActivity;
import com.belravia.activity.ui.ReplayActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.NetUtils;
import com.belravia.activity.view.NetDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The list passed in, kept as given; a null list shows zero rows.
     */
    private List<TradeBean.DatasBean> mData;
    /**
     * Document directory with a trailing slash; it is null until initSoundData runs, which getData
     * does before building any document path.
     */
    private String dataPath;
    /**
     * Target file of the most recent document request; it is overwritten on every document tap.
     */
    private File file;
    private SharedPreferences sp;
    /**
     * Student grade, part of every downloaded document's file name; a missing value becomes the
     * text null in that name.
     */
    private String grade;

    public ClassDataAdapter(Context context, List<TradeBean.DatasBean> data) {
        mContext = context;
        mData = data;
        // The grade is read once here; the click check reads the token fresh, so a login after
        // construction is seen.
        sp = mContext.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        grade = sp.getString("student_grade", null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout's own layout_ attributes are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.classdata_item, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        // Indexes are one-based and padded to two digits: position 3 shows 资料04, while position 9
        // and later show 资料10, 资料11 and so on.
        if (position > 8) {
            ((MyViewHolder) holder).mIndex.setText("资料" + (position + 1));
        } else {
            ((MyViewHolder) holder).mIndex.setText("资料0" + (position + 1));
        }

        // A null type sets no icon; any non-null value other than "1" or "2" shows the audio icon.
        if (mData.get(position).getFile_type() != null) {
            if ("1".equals(mData.get(position).getFile_type())) {
                ((MyViewHolder) holder).mIcon.setImageResource(R.mipmap.icon_video);//视频资料
            } else if ("2".equals(mData.get(position).getFile_type())) {
                ((MyViewHolder) holder).mIcon.setImageResource(R.mipmap.icon_document);//文档资料
            } else {
                ((MyViewHolder) holder).mIcon.setImageResource(R.mipmap.icon_music);//音频资料
            }
        }
        ((MyViewHolder) holder).mTitle.setText(mData.get(position).getData_name());
        ((MyViewHolder) holder).mGetData.setOnClickListener(new View.OnClickListener() {
            // The listener captures position and holder at bind time, so getData works on the row
            // this holder was bound for.
            @Override
            public void onClick(View view) {
                // With no token, a dialog offers to dismiss or to open the login screen, and
                // nothing is fetched.
                if (TextUtils.isEmpty(sp.getString("access_token", null))) {
                    InitDialog.isLoginDialog(mContext).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    }).create().show();
                } else {
                    // Type 0 stops with a toast, and type 3 fetches at once; any other type either
                    // fetches a ready document directly or first shows the data-charge prompt.
                    int networkType = NetUtils.getNetworkType(mContext);
                    if (networkType == 0) {
                        Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    } else {
                        if (networkType == 3) {
                            getData(position, (MyViewHolder) holder);
                        } else {
                            //文档资料且处于可获取状态时直接获取，其余情况先提示流量费用
                            if ("2".equals(mData.get(position).getFile_type()) && ((MyViewHolder) holder).mGetData.getText().equals("免费获取")) {
                                // The label reads 免费获取 only after downLoadFile has finished, so
                                // this shortcut applies to documents already on disk.
                                getData(position, (MyViewHolder) holder);
                            } else {
                                InitDialog.netDialog(mContext)
                                        .setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4000-000-000")
                                        .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // If opening the Wi-Fi settings screen throws, the
                                                // general wireless settings screen is opened instead
                                                // and the dialog stays up.
                                                try {
                                                    mContext.startActivity(new Intent(
                                                            Settings.ACTION_WIFI_SETTINGS));
                                                    dialogInterface.dismiss();
                                                } catch (Exception e) {
                                                    mContext.startActivity(new Intent(
                                                            Settings.ACTION_WIRELESS_SETTINGS));
                                                }
                                            }
                                        }).setNegativeButton("继续", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // Continue dismisses the prompt and fetches over the
                                        // current connection.
                                        getData(position, (MyViewHolder) holder);
                                    }
                                }).create().show();
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Sends a POST of data_id that records the fetch and ignores its successful reply, then starts
     * a type-specific step without waiting for it. A failed record call therefore does not stop
     * the video, document or audio step. Both requests treat a 401 in the exception message by
     * opening the login screen.
     */
    private void getData(final int position, final MyViewHolder holder) {
        String access_token = sp.getString("access_token", null);
        String replayUrl = String.format("https://api.learning.example/api/user-datas/adds?access-token=%s", access_token);

        OkHttpUtils.post()
                .url(replayUrl).addParams("data_id", mData.get(position).getId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(mContext, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {

            }
        });

        if ("1".equals(mData.get(position).getFile_type())) {
            // The class id is parsed to an int for %d, so a non-numeric id throws here before the
            // request is sent.
            String api = String.format("https://api.learning.example/api/users/classinfos?access-token=%s&expand=course&id=%d", access_token, Integer.parseInt(mData.get(position).getFile_class_id()));
            HttpUtils.initOkhttp(api, mContext).execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (e.getMessage() != null && e.getMessage().contains("401")) {
                        Toast.makeText(mContext, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    } else {
                        Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // time_type 1 opens the replay screen; otherwise video_type 1 opens the
                        // same screen with the same extras, and any other video_type opens the
                        // record player with video_url.
                        int time_type = jsonObject.getInt("time_type");//回播或者直播的标识
                        if (time_type == 1) {//有回播
                            //进入回播界面
                            String replay_num = jsonObject.getString("replay_num");
                            String student_client_token = jsonObject.getString("student_client_token");
                            String replay_token = jsonObject.getString("replay_token");//回播token
                            Intent intent = new Intent(mContext, ReplayActivity.class);
                            intent.putExtra("flag", 2);
                            intent.putExtra("replay_num", replay_num);
                            intent.putExtra("student_client_token", student_client_token);
                            intent.putExtra("replay_token", replay_token);
                            mContext.startActivity(intent);

                        } else {
                            int video_type = jsonObject.getInt("video_type");
                            if (video_type == 1) {
                                //这里表示平台提供视频，传来给学生的是room_id(回播视频的id)
                                String replay_num = jsonObject.getString("replay_num");
                                String student_client_token = jsonObject.getString("student_client_token");
                                String replay_token = jsonObject.getString("replay_token");//回播token
                                Intent intent = new Intent(mContext, ReplayActivity.class);
                                intent.putExtra("flag", 2);
                                intent.putExtra("replay_num", replay_num);
                                intent.putExtra("student_client_token", student_client_token);
                                intent.putExtra("replay_token", replay_token);
                                mContext.startActivity(intent);
                            } else {
                                //这里表示第三方提供视频，传来给学生的是video_url(回播视频的链接和)是由第三方生成
                                String video_url = jsonObject.getString("video_url");
                                Intent intent = new Intent(mContext, RecordPlayActivity.class);
                                intent.putExtra("flag", 2);
                                intent.putExtra("video_url", video_url);
                                mContext.startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
                        // A missing key or a body that is not JSON ends here, so no screen opens.
                        e.printStackTrace();
                    }
                }
            });
        } else if ("2".equals(mData.get(position).getFile_type())) {
            // File URLs carry no scheme, so https: is prepended; the extension is everything from
            // the last dot, so a URL ending in notes.pdf gives .pdf.
            final String path = "https:" + mData.get(position).getFile_url();
            // This must run first because it sets dataPath, which the local path below and the
            // download both use.
            initSoundData();
            final String substring = path.substring(path.lastIndexOf("."));//.zip  .doc  .pdf  后缀名
            // The local name joins id, grade, title and extension, so id 12, grade 3, title notes
            // and .pdf give dataPath plus 123notes.pdf.
            final String filePath = dataPath + mData.get(position).getId() + grade + mData.get(position).getData_name() + substring;


            file = new File(filePath);
            // If the joined name resolves outside the document directory, for example through ..
            // segments, the request ends here without a message; so does one whose path cannot be
            // resolved.
            if (!isInsideDir(new File(dataPath), file)) {
                return;
            }
            // An existing file is offered for sharing instead of being downloaded again; otherwise
            // it is downloaded, and a later tap shares it.
            if (file.exists()) {
                //执行分享操作
                initShareIntent("com.tencent.mobileqq", file);
            } else {
                downLoadFile(path, substring, file, holder, position);
            }
        } else {
            Intent intent = new Intent(mContext, MusicPlayerActivity.class);
            intent.putExtra("url", mData.get(position).getFile_url());
            intent.putExtra("title", mData.get(position).getData_name());
            mContext.startActivity(intent);

        }
    }

    /**
     * Compares canonical paths, which resolve . and .. segments; the trailing separator keeps a
     * sibling such as documentX from matching document. An IOException counts as outside.
     */
    private boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads into dataPath under the same name getData built, so the saved file is the one
     * getData finds with exists on the next tap. The button label tracks the state: 正在下载 while
     * running, 免费获取 on success and 重新下载 after a non-401 error.
     */
    private void downLoadFile(String path, final String substring, final File file, final MyViewHolder holder, final int position) {
        //开始下载并设置状态为正在下载并重命名
        holder.mGetData.setText("正在下载");
        HttpUtils.initOkhttp(path, mContext).execute(new FileCallBack(dataPath, mData.get(position).getId() + grade + mData.get(position).getData_name() + substring) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A 401 in the message only opens login and leaves the label and any partial file
                // as they are; other errors delete the partial file, so a retry downloads afresh.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    Toast.makeText(mContext, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    holder.mGetData.setText("重新下载");
                    file.delete();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                //当下载成功后设置状态为免费获取，用户点击分享
                holder.mGetData.setText("免费获取");
                Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
            }

            // Progress is passed to the base class only; no view shows it.
            @Override
            public void inProgress(final float progress, final long total, final int id) {
                super.inProgress(progress, total, id);
            }
        });
    }

    /**
     * Builds the document directory under external storage and, when it is absent, creates it
     * together with any missing parents.
     */
    public void initSoundData() {
        //创建文件夹保存文档
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AsRecrod/document/";
        File mAudioAddress = new File(dataPath);
        if (!mAudioAddress.exists()) {
            mAudioAddress.mkdirs();
        }
    }

    /**
     * Looks among the activities that accept ACTION_SEND for one whose package or activity name
     * contains type, then opens a chooser limited to that package with the file attached. The
     * notice dialog is shown while non-matching entries are scanned and dismissed once a match is
     * found, so it stays up only when nothing matches. With no match, or with no handlers at all,
     * nothing is shared.
     */
    private void initShareIntent(String type, File file) {
        boolean found = false;

        final NetDialog netDialog = InitDialog.downLoadQQDialog(mContext).setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

            }
        }).create();
        //调用第三方程序分享
        Intent share = new Intent(Intent.ACTION_SEND);
        // The whole comma-joined string is set as one MIME type, and the query below runs against
        // that string.
        share.setType("application/pdf,text/plain,application/msword,application/x-zip-compressed");
        // 得到所有可以接收该类型数据的(第三方)组件
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Names are lowercased before the check, so type must be given in lower case to
                // match.
                if (info.activityInfo.packageName.toLowerCase().contains(type) ||
                        info.activityInfo.name.toLowerCase().contains(type)) {
                    // The file is passed as a file URI.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    if (netDialog.isShowing()) {
                        netDialog.dismiss();
                    }
                    break;
                } else {
                    if (!netDialog.isShowing()) {
                        netDialog.show();
                    }
                }
            }
        }
        if (!found) {
            return;
        }
        mContext.startActivity(Intent.createChooser(share, "分享到"));
    }

    /**
     * Holds the four views of classdata_item, looked up once for each inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mIndex, mTitle, mGetData;
        private ImageView mIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIndex = (TextView) itemView.findViewById(R.id.tv_classdata_index);
            mTitle = (TextView) itemView.findViewById(R.id.tv_classdata_title);
            mGetData = (TextView) itemView.findViewById(R.id.tv_classdata_get);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_classdata_icon);
        }
    }

}
