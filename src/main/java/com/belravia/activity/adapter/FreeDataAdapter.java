/*
 * Binds a list of document, video and audio entries to list rows and styles each row's button from
 * the login state, the list flag and the entry's download state. A tap while logged in checks the
 * network, may first warn about mobile data, and then calls getData. getData records the access
 * with a POST and then opens an audio player, a replay or recorded-video screen, or a local
 * document. Documents are downloaded by downLoadFile into the folder that initSoundData sets up,
 * checked against that folder by isInDataDir, and handed to an app by initShareIntent. isLogin and
 * flag are fixed when the adapter is built, while dataPath and file are overwritten on each
 * document tap and shared by these methods.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.model.FreeDataBean;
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

/**
 * 免费资料和已购资料的适配器
 */

public class FreeDataAdapter extends MyBaseAdapter<FreeDataBean.ListBean> {
    /**
     * Holds the same list reference that is passed to the superclass, so getView reads rows from
     * the list the base adapter was given.
     */
    private List<FreeDataBean.ListBean> mData;
    private Context mContext;
    private File file;
    private String dataPath;
    private SharedPreferences sp;
    /**
     * Read once in the constructor and never refreshed, so a login that happens after the adapter
     * is created is not seen until a new adapter is built.
     */
    private String isLogin;
    /**
     * 1 selects the free-material styling; any other value is styled as purchased material.
     */
    private int flag;  //是否免费

    public FreeDataAdapter(List<FreeDataBean.ListBean> data, Context context, int flag) {
        super(data);
        mData = data;
        this.flag = flag;
        mContext = context;
        // Both the login state and the access token used later come from the private "qtkt"
        // preferences file.
        sp = mContext.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        // A missing key gives null, which the "yes".equals checks treat as logged out.
        isLogin = sp.getString("loginstate", null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Standard view recycling: a new row is inflated only when there is no view to reuse, and
        // its ViewHolder is stored in the tag so later calls skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_freedata, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FreeDataBean.ListBean listBean = mData.get(position);
        if (!TextUtils.isEmpty(listBean.getData_name())) {
            viewHolder.mTitle.setText(listBean.getData_name());
        }
        // This block sets the colours and state label; for file types other than "2" the button
        // text is replaced afterwards by the file-type block.
        if("yes".equals(isLogin)){  //登录了
            // Any file type other than "2" (a document) is styled here as playable media. The call
            // is made on getFile_type() directly, so it expects a non-null type.
            if(!listBean.getFile_type().equals("2")) {
                if (flag == 1) {    //免费资料
                    if (listBean.getHas_down() == 1) {   //已播放
                        viewHolder.mButton.setBackgroundResource(R.drawable.home_grade_unchecked_shape);
                        viewHolder.mButton.setTextColor(Color.rgb(35, 172, 56));
                        viewHolder.mState.setText("已播放");
                    } else {
                        viewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
                        viewHolder.mButton.setTextColor(Color.WHITE);
                        viewHolder.mState.setText("免费");
                    }
                } else {    //已购资料
                    viewHolder.mButton.setBackgroundResource(R.drawable.home_grade_unchecked_shape);
                    viewHolder.mButton.setTextColor(Color.rgb(35, 172, 56));
                    viewHolder.mState.setText("已播放");
                }
            }else{
                if (flag == 1) {    //免费资料
                    if (listBean.getHas_down() == 1) {   //已下载
                        viewHolder.mButton.setBackgroundResource(R.drawable.home_grade_unchecked_shape);
                        viewHolder.mButton.setTextColor(Color.rgb(35, 172, 56));
                        viewHolder.mState.setText("已下载");
                        viewHolder.mButton.setText("查看");
                    } else {
                        viewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
                        viewHolder.mButton.setTextColor(Color.WHITE);
                        viewHolder.mState.setText("免费");
                        viewHolder.mButton.setText("下载");
                    }
                } else {    //已购资料
                    viewHolder.mButton.setBackgroundResource(R.drawable.home_grade_unchecked_shape);
                    viewHolder.mButton.setTextColor(Color.rgb(35, 172, 56));
                    viewHolder.mButton.setText("查看");
                }
            }
        }else{
            // When logged out, every row gets the same free/download styling, whatever the flag or
            // download state.
            viewHolder.mState.setText("免费");
            viewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
            viewHolder.mButton.setTextColor(Color.WHITE);
            viewHolder.mButton.setText("下载");
        }

        // Runs after the styling block, so for type "1" (video) and any other non-document type
        // the button text becomes the play label, and only documents keep the download/view text
        // set above.
        if (listBean.getFile_type() != null) {
            if ("1".equals(listBean.getFile_type())) {
                viewHolder.mIcon.setImageResource(R.mipmap.icon_video);
                viewHolder.mButton.setText("播放");
                viewHolder.mCount.setText("已观看" + listBean.getDownload_num() + "次");
            } else if ("2".equals(listBean.getFile_type())) {
                viewHolder.mIcon.setImageResource(R.mipmap.icon_document);
                viewHolder.mCount.setText("已下载" + listBean.getDownload_num() + "次");
            } else {
                viewHolder.mIcon.setImageResource(R.mipmap.icon_music);
                viewHolder.mCount.setText("已播放" + listBean.getDownload_num() + "次");
                viewHolder.mButton.setText("播放");
            }
        }

        final ViewHolder finalViewHolder = viewHolder;
        // The listener captures this row's bean and holder, so a recycled view gets a fresh
        // listener that is bound to its current position.
        viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("yes".equals(isLogin)) {
                    // Type 0 shows the no-network toast, and type 3 goes straight to getData. Any
                    // other type shows the mobile-data warning dialog first, unless the row is an
                    // already downloaded document.
                    int networkType = NetUtils.getNetworkType(mContext);
                    if (networkType == 0) {
                        Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }else if(networkType == 3){
                        getData(listBean, finalViewHolder);
                    }else {
                        // The document check compares the button's current text, so it relies on
                        // the view label that getView or downLoadFile last set.
                        if(listBean.getFile_type().equals("2") && finalViewHolder.mButton.getText().equals("查看")){
                            getData(listBean, finalViewHolder);
                        }else {
                            InitDialog.netDialog(mContext).setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 4000-000-000")
                                    .setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // If the Wi-Fi settings screen cannot be started, the
                                            // general wireless settings screen is opened instead.
                                            // The dialog is dismissed only on the first path.
                                            try {
                                                mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                            }
                                        }
                                    }).setNegativeButton("继续", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getData(listBean, finalViewHolder);
                                }
                            }).create().show();
                        }
                    }
                } else {
                    // When logged out, a tap only offers the login screen and never reaches
                    // getData.
                    InitDialog.isLoginDialog(mContext).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    }).create().show();
                }
            }
        });

        return convertView;
    }

    //点击按钮响应事件
    private void getData(final FreeDataBean.ListBean listBean, final FreeDataAdapter.ViewHolder finalViewHolder) {
        String access_token = sp.getString("access_token", null);
        // The access token is placed in the query string. The response body is ignored, and only
        // failures are reported.
        OkHttpUtils.post().url(String.format("https://api.example/api/user-datas/adds?access-token=%s", access_token))
                .addParams("data_id", listBean.getId()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure whose message contains "401" is treated as the session having been
                // taken over: the user gets a toast and the login screen. Every other failure
                // shows the network toast.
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

        if ("1".equals(listBean.getFile_type())) {   //视频
            // file_class_id must be a decimal integer, because Integer.parseInt throws
            // NumberFormatException before any request is made.
            HttpUtils.initOkhttp(String.format("https://api.example/api/users/classinfos?access-token=%s&expand=course&id=%d", access_token, Integer.parseInt(listBean.getFile_class_id())), mContext)
                    .execute(new StringCallback() {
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
                                int video_type = jsonObject.getInt("video_type");
                                // video_type 1 opens ReplayActivity with the three replay fields.
                                // Any other value opens RecordPlayActivity with video_url. Both
                                // screens receive flag 2.
                                if (video_type == 1) {
                                    String replay_num = jsonObject.getString("replay_num");
                                    String student_client_token = jsonObject.getString("student_client_token");
                                    String replay_token = jsonObject.getString("replay_token");
                                    Intent intent = new Intent(mContext, ReplayActivity.class);
                                    intent.putExtra("flag", 2);
                                    intent.putExtra("replay_num", replay_num);
                                    intent.putExtra("student_client_token", student_client_token);
                                    intent.putExtra("replay_token", replay_token);
                                    mContext.startActivity(intent);
                                } else {
                                    String video_url = jsonObject.getString("video_url");
                                    Intent intent = new Intent(mContext, RecordPlayActivity.class);
                                    intent.putExtra("flag", 2);
                                    intent.putExtra("video_url", video_url);
                                    mContext.startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else if("2".equals(listBean.getFile_type())){   //文档
            final String path = "https:" + listBean.getFile_url();
            // Must run before the File is built, because it is what sets dataPath. Otherwise the
            // path would start with "null".
            initSoundData();
            // The URL must contain a dot. Otherwise lastIndexOf returns -1 and substring(-1)
            // throws.
            final String substring = path.substring(path.lastIndexOf("."));
            // The local name is grade plus data name plus extension. For example, grade "G3", name
            // "Notes" and ".pdf" give "G3Notes.pdf". Two entries with the same grade and name
            // share one file.
            String name = listBean.getGrade() + listBean.getData_name() + substring;
            file = new File(dataPath + name);
            // A name that resolves outside the document folder, for example one containing "../",
            // makes the tap return silently with nothing opened or downloaded.
            if (!isInDataDir(file)) {
                return;
            }
            // An existing local file is shared straight away, with no new download, even if the
            // button still shows the download label.
            if (file.exists()) {
                initShareIntent("com.tencent.mobileqq", file);
            } else {
                // A row already labelled as viewable whose file is missing locally asks for
                // confirmation before downloading again. Any other label downloads at once.
                if(finalViewHolder.mButton.getText().equals("查看")){
                    InitDialog.downLoadFileDialog(mContext).setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            downLoadFile(listBean, finalViewHolder, path, substring, file);
                        }
                    }).setNegativeButton("稍后再试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }else {
                    downLoadFile(listBean, finalViewHolder, path, substring, file);
                }
            }
        }else{      //音频
            // Audio passes file_url unchanged, without the "https:" prefix that documents add.
            Intent intent = new Intent(mContext, MusicPlayerActivity.class);
            intent.putExtra("url", listBean.getFile_url());
            intent.putExtra("title", listBean.getData_name());
            mContext.startActivity(intent);
        }
    }

    /**
     * Downloads path into dataPath under the same name getData used to build file, so the saved
     * file and the file argument are the same path. It updates the row's button text and styles
     * while the download runs and when it ends.
     */
    private void downLoadFile(final FreeDataBean.ListBean listBean, final FreeDataAdapter.ViewHolder finalViewHolder, String path, String substring, final File file) {
        // The in-progress label is shown at once and is only replaced by the error or success
        // callback.
        finalViewHolder.mButton.setText("正在下载");
        HttpUtils.initOkhttp(path, mContext).execute(new FileCallBack(dataPath, listBean.getGrade() + listBean.getData_name() + substring) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if(e.getMessage() != null && e.getMessage().contains("401")){
                    Toast.makeText(mContext, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                }else {
                    Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    finalViewHolder.mButton.setText("重新下载");
                    // A non-401 failure deletes whatever was written, so a later tap finds no file
                    // and downloads again rather than sharing a partial one.
                    file.delete();
                }
            }

            @Override
            public void onResponse(File response, int id) {
                // After success the button reads as viewable, so the next tap on a mobile network
                // skips the data warning and goes through getData to the existing file.
                finalViewHolder.mButton.setText("查看");
                finalViewHolder.mState.setText("已下载");
                Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
                // The restyle follows the same login, flag and has_down rules as getView. getData
                // is only reached when isLogin is "yes", so the first branch is the one taken
                // here.
                if(isLogin.equals("yes")){  //登录了
                    if(flag == 1){ //免费资料
                        if(listBean.getHas_down() == 1) {   //已下载
                            finalViewHolder.mButton.setBackgroundResource(R.drawable.home_grade_unchecked_shape);
                            finalViewHolder.mButton.setTextColor(Color.rgb(35, 172, 56));
                        }else{
                            finalViewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
                            finalViewHolder.mButton.setTextColor(Color.WHITE);
                        }
                    }else{  //已购资料
                        finalViewHolder.mButton.setBackgroundResource(R.drawable.home_grade_unchecked_shape);
                        finalViewHolder.mButton.setTextColor(Color.rgb(35, 172, 56));
                    }
                }else{
                    finalViewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
                    finalViewHolder.mButton.setTextColor(Color.WHITE);
                }
            }
        });
    }

    //文档的位置
    public void initSoundData() {
        // Sets the shared dataPath to a fixed folder under external storage, with a trailing slash
        // so that names can be appended directly.
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AsRecrod/document/";
        File doc = new File(dataPath);
        // mkdirs creates any missing parent folders too. Its result is not checked, so a failed
        // create surfaces later as a download error.
        if (!doc.exists()) {
            doc.mkdirs();
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes ".." and symbolic links. The base
     * gets a trailing separator so that a sibling folder whose name only starts with "document"
     * does not match. An IOException counts as outside.
     */
    private boolean isInDataDir(File target) {
        try {
            String base = new File(dataPath).getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Looks for an activity that accepts ACTION_SEND and whose package or class name contains
     * type. If one is found, the intent is sent to it through a chooser with the file attached. If
     * none matches, the not-installed dialog is left showing.
     */
    private void initShareIntent(String type, File file) {
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        // Built before the search so the loop can show it for a non-matching entry and dismiss it
        // again once a match is found.
        NetDialog dialog = InitDialog.downLoadQQDialog(mContext).setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        share.setType("application/pdf,text/plain,application/msword,application/x-zip-compressed");
        List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Matching is by substring on lower-cased names, so type must be given in lower
                // case.
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                } else {
                    // Each non-matching entry before a match shows the dialog only once, because
                    // isShowing is checked first.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }
            // If the query returns no activities at all, the loop is skipped and nothing is shown,
            // not even the dialog.
            if (!found)
                return;
            mContext.startActivity(Intent.createChooser(share, "分享到"));
        }
    }

    /**
     * Caches the five child views of one home_freedata row so that getView and the download
     * callbacks can update them without looking them up again.
     */
    public static class ViewHolder {
        private ImageView mIcon;
        private TextView mTitle;
        private TextView mCount;
        private Button mButton;
        private TextView mState;

        public ViewHolder(View view) {
            mIcon = (ImageView) view.findViewById(R.id.iv_recdata_icon);
            mTitle = (TextView) view.findViewById(R.id.tv_recdata_tilte);
            mCount = (TextView) view.findViewById(R.id.tv_recdata_count);
            mButton = (Button) view.findViewById(R.id.bt_recdata_download);
            mState = (TextView) view.findViewById(R.id.tv_free);
        }
    }
}
