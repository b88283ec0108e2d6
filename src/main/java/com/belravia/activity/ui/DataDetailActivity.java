/*
 * Shows one class-material item passed in through the launching intent and lets the user view,
 * download or share it. onCreate binds the views, reads the saved access token and the item,
 * prepares the local document folder, then fills in the name, size, type icon and button label.
 * The ProgressButton's label doubles as its state: one label means the file can be opened now, and
 * the other starts a download into the document folder whose progress drives the button. When the
 * button reports it has finished, the label switches to the open state and a download count is
 * sent to the server. Documents are opened or shared through other installed apps chosen by
 * package name, with an app-store fallback.
 */
package com.belravia.activity.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.model.ClassDataBean;
import com.belravia.activity.utils.AppExit;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.view.ProgressButton;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;

public class DataDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private ImageView mType;
    private TextView mName;
    private TextView mSize;
    private Button mShare;
    private String access_token;
    private SharedPreferences sp;
    /**
     * Item shown by this screen, read from the intent in initData; every later method takes its
     * name, type, size, url and id from it.
     */
    private ClassDataBean.DataBean.ListBean listbean;
    /**
     * Local folder for downloaded files, set by initSoundData; it ends with a separator so a file
     * name can be appended directly.
     */
    private String dataPath;
    private ProgressButton progressButton;
    /**
     * Local copy of the current item; only assigned in setData for pdf, doc, docx, zip and rar, so
     * it stays null for other types.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must bind the widgets before setData writes to them, and
        // initData must set listbean and dataPath before setData builds the local path from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_detail);
        getWindow().setBackgroundDrawable(null);
        initView();
        initData();
        setData();
        setListener();

    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        progressButton.setOnClickListener(this);
        // Called by the ProgressButton when its download display completes; it re-enables clicks,
        // switches the label to the one onClick treats as openable, and reports the download.
        progressButton.setOnFinishListener(new ProgressButton.OnFinishListener() {
            @Override
            public void onFinish() {
                progressButton.setText("点击查看");
                progressButton.setClickable(true);
                addDownloadNum();
            }
        });
    }

    private void addDownloadNum() {
        // Tells the server this item was downloaded, sending its data_id with the stored token;
        // the reply body is not read, and only errors are handled.
        HttpUtils.initOkhttp(String.format("https://api.school.example/api/classes/ct?data_id=%s&access-token=%s",
                listbean.getData_id(), access_token), this).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    // The 401 check relies on the status appearing in the exception message.
                    if (e.getMessage() != null && e.getMessage().contains("401")) {
                        Toast.makeText(DataDetailActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(DataDetailActivity.this,LoginActivity.class ));
                        // finish removes this screen, so going back from the login screen does not
                        // return here.
                        finish();
                    } else {
                        Toast.makeText(DataDetailActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ee){}
            }

            @Override
            public void onResponse(String response, int id) {
            }

        });

    }

    private void setData() {
        mName.setText(listbean.getFile_name());
        // file_size is a byte count held as a string and is divided by 1,000,000 to get megabytes;
        // for example "2500000" gives 2.5, and "1234567" gives 1.234567, which the two-decimal
        // pattern shows as "1.23M". The string must parse as a float.
        float size = Float.parseFloat(listbean.getFile_size()) / (1000 * 1000);
        DecimalFormat df = new DecimalFormat("#.##");
        mSize.setText(df.format(size) + "M");
        // The icon is chosen by exact, case-sensitive extension match; anything not listed,
        // including doc and docx, gets the last icon.
        if (listbean.getFile_type().equals("mp3")) {
            mType.setImageResource(R.mipmap.classdata_music);
        } else if (listbean.getFile_type().equals("pdf")) {
            mType.setImageResource(R.mipmap.classdata_pdf);
        } else if (listbean.getFile_type().equals("mp4")) {
            mType.setImageResource(R.mipmap.classdata_video);
        } else if (listbean.getFile_type().equals("zip") || listbean.getFile_type().equals("rar")) {
            mType.setImageResource(R.mipmap.classdata_zip);
        } else {
            mType.setImageResource(R.mipmap.classdata_wps);
        }
        // 判断本地是否已有该文件,若有则显示查看,若无则显示下载
        if (listbean.getFile_type().equals("pdf") || listbean.getFile_type().equals("doc") || listbean.getFile_type().equals("docx") || listbean.getFile_type().equals("zip") || listbean.getFile_type().equals("rar")) {
            // dataPath already ends with a separator, so a name "notes" of type "pdf" gives
            // .../AsRecrod/document/notes.pdf.
            String filePath = dataPath + listbean.getFile_name() + "." + listbean.getFile_type();
            file = new File(filePath);
            // The containment check runs first, so a name that resolves outside the folder is
            // never treated as already downloaded.
            if (isInDataFolder(listbean.getFile_name() + "." + listbean.getFile_type()) && file.exists()) {
                progressButton.setText("点击查看");
            } else {
                progressButton.setText("立即下载");
            }
        }else{
            // Other types, such as mp3 and mp4, are played from their url, so they need no local
            // copy and start in the open state.
            progressButton.setText("点击查看");
        }
    }

    private void initData() {
        sp = getSharedPreferences("qtkt", MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        // Precondition: the launching intent must carry a Bundle extra named "bundle" holding a
        // serializable "listbean"; if it is missing, the chained calls throw.
        listbean = (ClassDataBean.DataBean.ListBean) getIntent().getBundleExtra("bundle").getSerializable("listbean");
        initSoundData();
    }

    private void initView() {
        progressButton = ((ProgressButton) findViewById(R.id.progressbutton));
        mBack = ((ImageView) findViewById(R.id.iv_datadetail_back));
        mType = ((ImageView) findViewById(R.id.iv_datadetail_type));
        mName = ((TextView) findViewById(R.id.tv_datadetail_name));
        mSize = ((TextView) findViewById(R.id.tv_datadetail_size));
        mShare = ((Button) findViewById(R.id.bt_datadetail_share));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_datadetail_back:
                finish();
                break;
            case R.id.progressbutton:
                // The label text is the state: a match with the open label opens the item by type,
                // and anything else starts a download.
                if (progressButton.getText().equals("点击查看")) {
                    // mp3 and mp4 are handed to player screens by remote url; documents and
                    // archives use the local file set in setData.
                    if (listbean.getFile_type().equals("mp3")) {
                        Intent intent = new Intent(DataDetailActivity.this, MusicPlayerActivity.class);
                        intent.putExtra("url",listbean.getFile_url());
                        intent.putExtra("title", listbean.getFile_name());
                        startActivity(intent);
                    } else if (listbean.getFile_type().equals("pdf") || listbean.getFile_type().equals("doc") || listbean.getFile_type().equals("docx")) {
                        shareToWPS();
                    } else if (listbean.getFile_type().equals("mp4")) {
                        Intent intent = new Intent(DataDetailActivity.this, RecordPlayActivity.class);
                        intent.putExtra("flag", 2);
                        intent.putExtra("video_url", listbean.getFile_url());
                        startActivity(intent);
                    }else if(listbean.getFile_type().equals("zip") || listbean.getFile_type().equals("rar")){
                        shareToQQ();
                    }
                } else {
                    // Clicks are disabled for the whole download and re-enabled by the button's
                    // finish listener or when the download fails.
                    progressButton.setClickable(false);
                    progressButton.drawInit();
                    downLoad(listbean.getFile_url());
                }
                break;
            case R.id.bt_datadetail_share:
                // Sharing needs the local file, so for an item not yet downloaded shareToQQ only
                // shows a message.
                shareToQQ();
                break;
        }
    }

    private void shareToWPS() {
        // When this package is installed, the file opens in it directly; otherwise a dialog offers
        // a generic pdf viewer or the store page for that package.
        if (AppExit.isAppAvilible(DataDetailActivity.this, "cn.wps.moffice_eng")) {
            openWPS(file);
        } else {
            InitDialog.isDownWPS(DataDetailActivity.this).setNegativeButton("其他软件打开", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // getPdfFileIntent declares the data as application/pdf, so the system chooses
                    // among apps that accept that type.
                    Intent intent = getPdfFileIntent(file);
                    startActivity(intent);
                }
            }).setPositiveButton("应用商店下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    openApplicationMarket("cn.wps.moffice_eng");
                }
            }).create().show();
        }
    }

    //打开WPS
    private void openWPS(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // setPackage limits resolution to that single app, so startActivity throws
        // ActivityNotFoundException if the app has no activity for this intent.
        intent.setPackage("cn.wps.moffice_eng");
        intent.setData(Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void shareToQQ() {
        // The checks run in order: the target app must be installed first, then the local file
        // must exist; each failure shows its own message.
        if (AppExit.isAppAvilible(DataDetailActivity.this, "com.tencent.mobileqq")) {
            if(file != null && file.exists()) {
                initShareIntent("com.tencent.mobileqq", file);
            }else{
                Toast.makeText(DataDetailActivity.this, "资料不存在，请点击下载", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DataDetailActivity.this, "未安装QQ应用", Toast.LENGTH_SHORT).show();
        }
    }

    //此段代码最终是跳转到了应用商店的app详情页面
    private void openApplicationMarket(String packageName) {
        String str = null;
        try {
            // A market: uri is handled by whatever store app is installed; if none is,
            // startActivity throws, and the catch shows a message and opens a web page in the
            // browser instead.
            str = "market://details?id=" + packageName;
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "打开应用商店失败", Toast.LENGTH_SHORT).show();
            str = "http://app.mi.com/detail/163525?ref=search";
            openLinkBySystem(str);
        }
    }

    private void openLinkBySystem(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Resolves fileName against dataPath and compares canonical paths, so a name whose .. segments
     * or links lead outside the folder returns false; for example "../x.pdf" resolves into the
     * parent and fails the prefix test. The trailing separator on base stops a sibling such as
     * document2 from matching, and any IOException also counts as outside.
     */
    private boolean isInDataFolder(String fileName) {
        try {
            String base = new File(dataPath).getCanonicalPath() + File.separator;
            return new File(dataPath, fileName).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void downLoad(String file_url) {
        // The same name-plus-extension that setData checks, so a finished download is found there
        // on the next visit.
        String fileName = listbean.getFile_name() + "." + listbean.getFile_type();
        // Refusing here keeps FileCallBack from writing anywhere but inside dataPath.
        if (!isInDataFolder(fileName)) {
            Toast.makeText(DataDetailActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // file_url is prefixed with https:, so it is expected in scheme-relative form such as
        // //host/path.
        HttpUtils.initOkhttp("https:" + file_url, this).execute(new FileCallBack(dataPath, fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Re-enables the button so the user can retry; the label is unchanged and still
                // starts a download.
                progressButton.setClickable(true);
                Toast.makeText(DataDetailActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File response, int id) {

            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // progress arrives as a fraction and the button takes a whole percentage: 0.456
                // becomes 45 because the int cast truncates.
                progressButton.setProgress((int) (progress * 100));
            }
        });
    }

    //设置目录
    public void initSoundData() {
        //设置文件保存的路径
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AsRecrod/document/";
        // mkdirs also creates any missing parent folders of dataPath.
        File folder = new File(dataPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    //分享到指定应用
    private void initShareIntent(String type,File file) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf,text/plain,application/msword,application/x-zip-compressed");
        // Lists activities that accept a send of this type; when none match, nothing happens and
        // no message is shown.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            boolean  found = false;
            for (ResolveInfo info : resInfo) {
                // type is a package name here; it is matched as a substring of the lowercased
                // package or activity name, and the first hit wins.
                if (info.activityInfo.packageName.toLowerCase().contains(type) ||
                        info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            // The chooser is built around an intent already pinned to one package, so the share
            // goes to that app.
            startActivity(Intent.createChooser(share, "分享到"));
        }
    }

    /**
     * Builds a view intent for the file as a file: uri typed application/pdf; shareToWPS also uses
     * it as its fallback for doc and docx files.
     */
    public Intent getPdfFileIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

}
