/*
 * Hosts a homework web page in a WebView and serves it through six named JavaScript bridges: guide
 * overlays, image viewing, voice recording and playback, submit or exit, and back or result
 * navigation. onCreate picks the page URL from the intent's fromwhichactivity mode and the stored
 * student id, then configures the WebView, registers the bridges and loads the page. Bridge calls
 * that change views or start an upload are passed to mHandler, which runs them on the main thread.
 * A take started by voiceStart is uploaded one second after voiceEnd, and the server's id goes
 * back to the page's uploadAudio(). File inputs on the page open a camera-or-gallery chooser,
 * whose result is handed to the pending WebView callback.
 */
package com.belravia.activity.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.belravia.R;
import com.belravia.activity.inter.JSBridge;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.utils.FileUtils;
import com.belravia.activity.utils.InitDialog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared between onCreate's bridges, the handler and the lifecycle callbacks. Fields set
 * by one bridge call (file, viewFrameLayout, mRecorder) are read by later ones, so the order in
 * which the page calls the bridges matters.
 */
public class HomeworkActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Pending callback for the older single-Uri openFileChooser path. It is set before upload()
     * runs and cleared once onActivityResult has handed it a value.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for onShowFileChooser. onActivityResultAboveL always hands it a value,
     * possibly an empty array, and then clears it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request code for the chooser started in upload(). onActivityResult ignores every other code.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Where the camera is asked to write its photo. Each upload() picks a new one, and it becomes
     * the answer when the result carries no data.
     */
    private Uri imageUri;
    private String type;
    private String sort;
    /**
     * Read from the qtkt preferences. It is the first segment of every page URL built in onCreate.
     */
    private String studentId;
    private SharedPreferences sp;

    //做作业
    private MP3Recorder mRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * Recording folder, ending in a separator and set by initSoundData. File names are appended to
     * it directly.
     */
    private String dataPath;
    /**
     * Target of the latest started take. upRecordFile uploads whatever this points to when the
     * delayed message arrives, so it belongs to the last initRecorder that passed the folder
     * check.
     */
    private File file;
    /**
     * Full path for the current take. For example, num "2" gives <dataPath>voice2.mp3.
     */
    private String mSoundData;
    private Dialog progressDialog;
    /**
     * URL loaded by onCreate. It is left unassigned when the intent's mode or state matches none
     * of the branches.
     */
    private String uripath;
    /**
     * Caller tag from the intent. workSubmit and exit choose what to do next by comparing it with
     * LearnFragment and TabInfoFragment.
     */
    private String fromwhich;

    //做作业的返回
    private int state;
    /**
     * These two, together with state, come from the intent only in mode 3, and mode 4 sets
     * work_student_id alone. In the other modes state keeps 0, so doBack and the back key only
     * finish.
     */
    private String class_time_id;
    private String work_student_id;
    /**
     * Starts as the launching intent. doBack, goResult and the back key overwrite it with the next
     * screen's intent.
     */
    private Intent intent;
    /**
     * Set by guideWindow and read by modify. The modify overlay therefore appears only after
     * guideWindow has found the homework view.
     */
    private View viewFrameLayout;
    /**
     * All five end up pointing at the same parent FrameLayout. That is why removing any guide
     * image through frameLayout1 works.
     */
    private FrameLayout frameLayout1, frameLayout2, frameLayout3, frameLayout4, frameLayout5;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;
    private ImageView iv4;
    private ImageView iv5;
    /**
     * guideWindow reads four entries here, one for each step of the tap-through guide.
     */
    private int[] guideResourceId = {
            R.mipmap.help_flow_01, R.mipmap.help_flow_02,
            R.mipmap.help_flow_03, R.mipmap.help_flow_04};
    /**
     * Single image for the modify overlay.
     */
    private int[] guideModify = {R.mipmap.help_flow_05};

    /**
     * Created along with the activity on the main thread, so its messages run there. Bridge
     * methods post to it instead of touching views or starting uploads themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 shows the four-step guide, 2 shows the modify overlay, and 3 uploads the
            // recording whose num is in obj.
            switch (msg.what) {
                case 1:
                    // All four images go into the one parent, and later additions draw on top.
                    // Hiding iv2 to iv4 leaves iv1 as the only visible step.
                    frameLayout1.addView(iv1);
                    frameLayout2.addView(iv2);
                    frameLayout3.addView(iv3);
                    frameLayout4.addView(iv4);
                    iv2.setVisibility(View.INVISIBLE);
                    iv3.setVisibility(View.INVISIBLE);
                    iv4.setVisibility(View.INVISIBLE);

                    // Each tap removes the current image and reveals the next one, so after four
                    // taps no overlay is left.
                    iv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout1.removeView(iv1);
                            iv2.setVisibility(View.VISIBLE);
                        }
                    });
                    iv2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout1.removeView(iv2);
                            iv3.setVisibility(View.VISIBLE);
                        }
                    });
                    iv3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout1.removeView(iv3);
                            iv4.setVisibility(View.VISIBLE);
                        }
                    });
                    iv4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout1.removeView(iv4);
                        }
                    });
                    break;
                case 2:
                    // A single tap removes the modify overlay.
                    frameLayout5.addView(iv5);

                    iv5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            frameLayout5.removeView(iv5);
                        }
                    });
                    break;
                case 3:
                    // Sent by voiceEnd one second after the recorder stops.
                    upRecordFile((String) msg.obj);
                    break;
            }
        }
    };


    /**
     * Builds the page URL from the intent, configures the WebView, registers the bridges and loads
     * the page. The storage permission request runs alongside this, and its outcome only produces
     * a toast.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);

        mWebView = (WebView) findViewById(R.id.webView01);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        studentId = sp.getString("student_id","");

        //如果是自助练习模块，根据intent的两个参数实时更新url,
        // 如果是新课探索定课旧课三个模块，根据state  class_time_id work_student_id三个参数更新url
        intent = getIntent();
        fromwhich = intent.getStringExtra("fromwhich");

        //获取之后的activity传过来的intent
        if(intent.getIntExtra("fromwhichactivity",1) == 1){
            // Mode 1 is also the default when the extra is missing. It opens the list page for
            // type and sort, e.g. student 12, type a and sort b give w-12-a-b-list.html.
            type = intent.getStringExtra("type");
            sort = intent.getStringExtra("sort");
            uripath = String.format("https://www.school.example/w-%s-%s-%s-list.html", studentId, type, sort);
        }else if (intent.getIntExtra("fromwhichactivity",1) == 2){
            type = intent.getStringExtra("type");
            sort = intent.getStringExtra("sort");
            String classid = intent.getStringExtra("classid");
            // A class id adds a fourth segment, e.g. w-12-a-b-7-list.html. An empty or absent one
            // falls back to the mode 1 URL.
            if (TextUtils.isEmpty(classid)) {
                uripath = String.format("https://www.school.example/w-%s-%s-%s-list.html", studentId, type, sort);
            } else {
                uripath = String.format("https://www.school.example/w-%s-%s-%s-%s-list.html", studentId, type, sort, classid);
            }
        }else if (intent.getIntExtra("fromwhichactivity",1) == 3){
            // Mode 3 picks the page by state. 1 starts the work (make page, third segment 0,
            // work_start=1), 2 shows an answer by its answer id, and 3 opens the update page. Any
            // other state sets no URL.
            state = intent.getIntExtra("state", 1);
            class_time_id = intent.getStringExtra("class_time_id");
            work_student_id = intent.getStringExtra("work_student_id");
            if (state == 1) {
                uripath = String.format("https://www.school.example/w-%s-%s-%s-make.html?plat=mobile&work_start=1", studentId, work_student_id, Integer.valueOf(0));
            } else if (state == 2) {
                String work_student_answer_id = intent.getStringExtra("work_student_answer_id");
                uripath = String.format("https://www.school.example/w-%s-%s-%s-answer.html?plat=mobile", studentId, work_student_id, work_student_answer_id);
            } else if (state == 3) {
                uripath = String.format("https://www.school.example/w-%s-%s-%s-update.html?plat=mobile", studentId, work_student_id, Integer.valueOf(0));
            }
        }else if (intent.getIntExtra("fromwhichactivity",1) == 4){
            // Mode 4 always opens the make page, like mode 3 with state 1, but leaves state at 0.
            work_student_id = intent.getStringExtra("work_student_id");
            uripath = String.format("https://www.school.example/w-%s-%s-%s-make.html?plat=mobile&work_start=1", studentId, work_student_id, Integer.valueOf(0));
        }
        Log.d("TAG", "onCreate: " + uripath);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mProgressBar.setMax(100);
        mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
        // Request code 1 is matched in onRequestPermissionsResult. The page loads whether or not
        // the grant arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Wide viewport with overview mode makes the page follow its viewport width and start
        // zoomed out to fit the screen. LOAD_NO_CACHE makes each load fetch from the network.
        WebSettings settings = mWebView.getSettings();
        //设置wenview 的initial-scale
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //对缓存的控制
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用JavaScript
        settings.setJavaScriptEnabled(true);
        //设置支持缩放
        settings.setSupportZoom(true);
        // SINGLE_COLUMN reflows content to the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //指导流程
        mWebView.addJavascriptInterface(new JSBridge() {

            @Override
            public void Callback() {

            }

            // Exposed to the page as android.guideWindow(). It builds the four guide images here
            // and leaves adding them to the handler. Nothing happens if the homework view is
            // missing or its parent is not a FrameLayout.
            @JavascriptInterface
            public void guideWindow() {
                viewFrameLayout = getWindow().getDecorView().findViewById(R.id.homework);

                if (viewFrameLayout != null) {
                    ViewParent viewParent = viewFrameLayout.getParent();
                    if (viewParent instanceof FrameLayout) {
                        frameLayout1 = (FrameLayout) viewParent;
                        frameLayout2 = (FrameLayout) viewParent;
                        frameLayout3 = (FrameLayout) viewParent;
                        frameLayout4 = (FrameLayout) viewParent;

                        if (guideResourceId.length != 0) {
                            iv1 = new ImageView(HomeworkActivity.this);
                            iv2 = new ImageView(HomeworkActivity.this);
                            iv3 = new ImageView(HomeworkActivity.this);
                            iv4 = new ImageView(HomeworkActivity.this);

                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            iv1.setLayoutParams(params);
                            iv2.setLayoutParams(params);
                            iv3.setLayoutParams(params);
                            iv4.setLayoutParams(params);

                            iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv2.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv3.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv4.setScaleType(ImageView.ScaleType.FIT_XY);

                            iv1.setImageResource(guideResourceId[0]);
                            iv2.setImageResource(guideResourceId[1]);
                            iv3.setImageResource(guideResourceId[2]);
                            iv4.setImageResource(guideResourceId[3]);
                            mHandler.sendEmptyMessage(1);
                        }
                    }
                }
            }

        }, "android");

        //修改答案指导
        mWebView.addJavascriptInterface(new JSBridge() {

            @Override
            public void Callback() {

            }

            // Exposed as make.modify(). It depends on viewFrameLayout from an earlier guideWindow
            // call and does nothing without it.
            @JavascriptInterface
            public void modify() {
                if (viewFrameLayout != null) {
                    ViewParent viewParent = viewFrameLayout.getParent();
                    if (viewParent instanceof FrameLayout) {
                        frameLayout5 = (FrameLayout) viewParent;

                        if (guideModify.length != 0) {
                            iv5 = new ImageView(HomeworkActivity.this);

                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            iv5.setLayoutParams(params);
                            iv5.setScaleType(ImageView.ScaleType.FIT_XY);
                            iv5.setImageResource(guideModify[0]);
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                }
            }

        }, "make");

        //图片查看
        mWebView.addJavascriptInterface(new JSBridge() {

            @Override
            public void Callback() {

            }

            // images.scale(path) opens ImageActivity, passing the page-supplied path under
            // imagePath.
            @JavascriptInterface
            public void scale(String path) {
                Intent intent = new Intent(HomeworkActivity.this, ImageActivity.class);
                intent.putExtra("imagePath", path);
                startActivity(intent);
            }
        }, "images");

        //开始做作业
        mWebView.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {

            }

            // voice.voiceStart(num) starts a take stored as voice<num>.mp3. The num later passed
            // to voiceEnd only names the upload; the file sent is the one started by the last
            // voiceStart.
            @JavascriptInterface
            public void voiceStart(String num) {
                initRecorder(num);
            }

            // Stops and drops the recorder at once, then waits a second before posting the upload
            // message. The page gets the result through uploadAudio().
            @JavascriptInterface
            public void voiceEnd(final String num) {
                if (mRecorder != null) {
                    mRecorder.stop();
                    mRecorder = null;
                }
                Message message = Message.obtain();
                message.what = 3;
                message.obj = num;
                mHandler.sendMessageDelayed(message,1000);
            }

            // The player is prepared asynchronously, and playback starts only when onPrepared
            // fires.
            @JavascriptInterface
            public void voicePlay(final String num, final String url) {
                initPlayer(num, url);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When playback completes, the page is told through its autoStop()
                        // function, on the UI thread: the player was made on the bridge thread and
                        // reports there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl("javascript:autoStop()");
                            }
                        });
                    }
                });

            }

            @JavascriptInterface
            public void voiceStop(int num) {
                // Before any voicePlay there is no player to stop. The num argument is not used.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
            }
        }, "voice");

        //作业
        mWebView.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {

            }

            // Both paths finish the activity. Only a LearnFragment caller gets an event, tagged
            // learnCenter.
            @JavascriptInterface
            public void workSubmit() {
                if ("LearnFragment".equals(fromwhich)) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.workSubmit = "learnCenter";
                    EventBus.getDefault().post(messageEvent);
                } else if ("TabInfoFragment".equals(fromwhich)) {
                    startActivity(new Intent(HomeworkActivity.this, ScheduleInfoActivity.class));
                }
                finish();
            }

            // Unlike workSubmit, this always posts an event. Its workSubmit stays unset when
            // fromwhich matches neither caller.
            @JavascriptInterface
            public void exit() {
                MessageEvent messageEvent = new MessageEvent();
                if ("LearnFragment".equals(fromwhich)) {
                    messageEvent.workSubmit = "learnCenter";
                } else if ("TabInfoFragment".equals(fromwhich)) {
                    startActivity(new Intent(HomeworkActivity.this, ScheduleInfoActivity.class));
                    messageEvent.workSubmit = "TabInfoFragment";
                }
                EventBus.getDefault().post(messageEvent);
                finish();
            }

        }, "homework");

        //返回与查看结果
        mWebView.addJavascriptInterface(new JSBridge() {
            @Override
            public void Callback() {

            }

            // State 1 returns to HwListActivity and records work_state 1 in the preferences. State
            // 3 opens HwResultActivity with work_state 3. Any other state only finishes.
            @JavascriptInterface
            public void doBack() {
                if (state == 1) {
                    intent = new Intent(HomeworkActivity.this, HwListActivity.class);
                    intent.putExtra("class_time_id", class_time_id);
                    sp.edit().putString("work_state", "1").apply();
                    startActivity(intent);
                } else if (state == 3) {
                    intent = new Intent(HomeworkActivity.this, HwResultActivity.class);
                    intent.putExtra("work_student_id", work_student_id);
                    intent.putExtra("class_time_id", class_time_id);
                    intent.putExtra("work_state", 3);
                    startActivity(intent);
                }
                finish();
            }

            // Opens the result screen with the stored ids, whatever the state.
            @JavascriptInterface
            public void goResult() {
                intent = new Intent(HomeworkActivity.this, HwResultActivity.class);
                intent.putExtra("work_student_id", work_student_id);
                intent.putExtra("class_time_id", class_time_id);
                startActivity(intent);
                finish();
            }

        }, "helpCenter");
        // The page loads once JavaScript and the bridges above are in place.
        mWebView.loadUrl(uripath);

        // 设置WebViewClient对象
        mWebView.setWebViewClient(new WebViewClient() {
            // Any certificate error cancels the load instead of proceeding.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }


            // Every navigation stops playback and recording, so audio from the previous page does
            // not carry over. The recorder field is not cleared here; initRecorder stops any
            // remaining recorder before it makes a new one.
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                }
                if (mRecorder != null) {
                    mRecorder.stop();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                Log.d("TAG", "onPageFinished: " + webView.getUrl());
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            // newProgress runs from 0 to 100. The bar shows while the page loads and hides at 100.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (mProgressBar != null && newProgress != 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            // Returning true means the app now owns filePathCallback and must answer it, which
            // onActivityResultAboveL does.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                upload();
                return true;
            }

            // Overloads for the older single-Uri file chooser. Each one stores the callback and
            // opens the same chooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadMessage = valueCallback;
                upload();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadMessage = valueCallback;
                upload();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                upload();
            }

        });

    }


    //上传录音的进度条
    public void showUpLoadDialog() {
        // The dialog cannot be cancelled, so it stays until upRecordFile's response or error
        // callback dismisses it.
        progressDialog = new Dialog(HomeworkActivity.this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.login_dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在上传");
        progressDialog.show();
    }

    //开始录音
    private void initRecorder(String num) {
        // Sets dataPath first, because mSoundData is built from it.
        initSoundData();
        mSoundData = dataPath + "voice" + num + ".mp3";
        File target = new File(mSoundData);
        // A num that climbs out of the folder ends the call with no recorder started and file left
        // unchanged. For example, "/../../x" resolves to .../AsRecrod/x.mp3.
        if (!isInDirectory(new File(dataPath), target)) {
            return;
        }
        file = target;
        // Removes an earlier take with the same num, so the new one starts from an empty file.
        if (file.exists()) file.delete();
        // A recorder left from an earlier take (a page reload or no voiceEnd) is stopped, and
        // each take gets a recorder bound to its own file.
        if (mRecorder != null)
            mRecorder.stop();
        mRecorder = new MP3Recorder(file);
        // A start failure is only logged. mRecorder stays assigned, and voiceEnd still stops it
        // and schedules the upload.
        try {
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //存储到sd卡
    public void initSoundData() {
        // Fixed folder under the external storage root. mkdirs creates missing parents, and its
        // result is not checked.
        dataPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/AsRecrod/Sounds/";
        File file = new File(dataPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Tests containment by canonical path, which resolves ".." and symbolic links. The added
     * separator stops a sibling such as Sounds2 from matching Sounds. Any IOException counts as
     * outside.
     */
    private static boolean isInDirectory(File dir, File f) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //播放录音
    private void initPlayer(String num, String url) {
        Log.d("TAG", "initPlayer: " + url);
        try {
            // One player is kept and reused. reset returns it to the idle state so that a new data
            // source can be set.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.reset();
            // A non-empty url is treated as scheme-relative and gets "https:" in front, for
            // example "//host/a.mp3". Otherwise the local recording for num is played, from the
            // same folder and with the same directory check as recording.
            if (!TextUtils.isEmpty(url) && !url.equals("")) {
                mediaPlayer.setDataSource(this, Uri.parse("https:" + url));
            } else {
                initSoundData();
                String localPath = dataPath + "voice" + num + ".mp3";
                if (!isInDirectory(new File(dataPath), new File(localPath))) {
                    return;
                }
                mediaPlayer.setDataSource(this, Uri.parse(localPath));
            }

            // Preparation runs in the background, and the onPrepared listener set by voicePlay
            // starts playback.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //上传录音到服务器
    private void upRecordFile(String num) {
        // The dialog is shown before the request so that both callbacks can dismiss it.
        showUpLoadDialog();
        // Multipart POST with the recording in the field audio, named title<num>.mp3 (num 3 gives
        // title3.mp3). The body comes from file, the last started take.
        OkHttpUtils
                .post()
                .url("https://www.school.example/api/upload/audio")
                .addFile("audio", "title" + num + ".mp3", file)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures and unreadable responses both end here: the dialog is
                        // dismissed and the user is told the upload failed.
                        Log.d("TAG", "onError: " + e.getMessage());
                        progressDialog.dismiss();
                        InitDialog.commitRecordFail(HomeworkActivity.this).setPositiveButton(
                                "我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Example: {"data":{"id":57}} makes the page run uploadAudio('57').
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's data.id is handed back to the page as the reference for
                            // the upload. An answer without it ends as a failed upload.
                            int recode = jsonObject.getJSONObject("data").getInt("id");
                            mWebView.loadUrl("javascript:uploadAudio('" + recode + "')");
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reuses the error path with no Call object, so the failure dialog
                            // also shows for bad responses.
                            onError(null, e, id);
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request (code 1) is handled here. A denial only shows a toast.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "没有写入功能权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Returns early for other request codes, or when no chooser callback is waiting, so a
        // stray result changes nothing.
        if (requestCode != FILECHOOSER_RESULTCODE || (mUploadMessage == null && mUploadCallbackAboveL == null)) {
            return;
        }
        Uri result = null;
        // Only an OK result contributes data; a cancel leaves result null.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            result = intent.getData();
        }

        Log.d("lkj", "mUploadCallbackAboveL" + mUploadCallbackAboveL);
        // The newer callback takes precedence and gets the raw intent, so it can read multiple
        // selections.
        if (mUploadCallbackAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, intent);
        } else if (mUploadMessage != null) {
            if (result != null) {
                // A picked content Uri is turned into a file path and passed on as a file Uri.
                // With no data, as after a camera shot or a cancel, imageUri is handed over
                // instead.
                String path = FileUtils.getPath(getApplicationContext(), result);
                Log.d("lkj", "path===" + path);
                Uri uri = Uri.fromFile(new File(path));
                mUploadMessage.onReceiveValue(uri);
            } else {
                mUploadMessage.onReceiveValue(imageUri);
            }
            // Cleared so that the next chooser request starts without a stale callback.
            mUploadMessage = null;
        }
    }

    @TargetApi(1)
    private void onActivityResultAboveL(int requestCode, int resultCode,
                                        Intent intent) {
        // Repeats the caller's guard for any direct call.
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;

        Log.d("lkj", "imageUri=" + imageUri);
        // An OK result with no intent, or one without data or clip, means the camera wrote to
        // imageUri. When the intent has both a clip set and a data string, the single data URI
        // replaces the clip list.
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null || (intent.getData() == null && intent.getClipData() == null)) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    // Example: three picked images with no data string give an array of three
                    // URIs.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }

                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback always receives a value, an empty array when nothing was chosen, and is
        // then cleared.
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = new Uri[0];
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }

        return;
    }

    private void upload() {
        // Each call names a new photo file by the current time, Pictures/MyApp/IMG_<millis>.jpg,
        // so earlier shots are not overwritten.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }
        Log.d("lkj", "imageStorageDir" + imageStorageDir);
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        // Up to API 23 the camera gets a file Uri. Above that it gets a FileProvider Uri with the
        // authority <package>.provider.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = FileProvider.getUriForFile(HomeworkActivity.this, getPackageName() + ".provider", file);
        }
        final List<Intent> cameraIntents = new ArrayList<Intent>();

        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        // One capture intent is built for each installed camera activity. Each is pointed at
        // imageUri, so any of them writes to the same target.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent i = new Intent(captureIntent);
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            i.setPackage(packageName);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cameraIntents.add(i);

        }

        // The gallery picker is the chooser's main intent, with the camera intents listed beside
        // it. The result returns to onActivityResult with FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, "选择图片");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending guide and upload messages so that none of them runs against a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            // The WebView is detached from its parent before it is destroyed, and both view fields
            // are then nulled.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
            mProgressBar = null;
        }
        // The recorder is stopped only if it is still recording; the player is released outright.
        if (mRecorder != null) {
            if (mRecorder.isRecording()) {
                mRecorder.stop();
            }
            mRecorder = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs the same exit as doBack and finishes the activity.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (state == 1) {
            intent = new Intent(HomeworkActivity.this, HwListActivity.class);
            intent.putExtra("class_time_id", class_time_id);
            sp.edit().putString("work_state", "1").apply();
            startActivity(intent);
        } else if (state == 3) {
            intent = new Intent(HomeworkActivity.this, HwResultActivity.class);
            intent.putExtra("work_student_id", work_student_id);
            intent.putExtra("class_time_id", class_time_id);
            intent.putExtra("work_state", 3);
            startActivity(intent);
        }
        finish();
        // After finish, the back key is still passed on to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
