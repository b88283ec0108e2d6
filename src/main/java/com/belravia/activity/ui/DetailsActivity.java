/*
 * Shows one reading assignment: it fetches its items over HTTP into a ListView, can play an
 * optional summary clip from a list header, and submits the item-to-file pairing once every item
 * has an uploaded file. The activity passes itself to DetailsAdapter and receives PositionCallback
 * calls: getFileMap and getFilePath accumulate uploaded file ids and local recording paths,
 * getPosition moves the progress bar, and getReposition records the active row. onCreate runs
 * initView before initData, so the player exists when the adapter is built. Submitting or
 * confirming an exit deletes the local files gathered in filePath.
 */
package com.belravia.activity.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.adapter.DetailsAdapter;
import com.belravia.activity.inter.DetailsCallback;
import com.belravia.activity.inter.PositionCallback;
import com.belravia.activity.model.DetailsBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.MPermissionsActivity;
import com.belravia.activity.utils.MediaPlayUtil;
import com.belravia.activity.utils.NetUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends MPermissionsActivity implements View.OnClickListener, PositionCallback {

    private ImageView iv_detail_back;
    private SharedPreferences preferences;
    private TextView tv_detail_summary;
    private TextView tv_detail_currentsubject;
    private TextView tv_detail_help;
    private ListView mListView;
    private FloatingMenuButton fab;
    private ProgressBar progressBar;
    private List<DetailsBean.ReadBean> list;
    private RelativeLayout rl_detail_header_voice;
    private ImageView iv_detail_header_status;
    private ImageView iv_detail_header_image;
    private TextView tv_detail_header_time;
    /**
     * Row index to uploaded file id, merged in by getFileMap; a size equal to total enables
     * submission, and any entry makes exitDetail ask before leaving.
     */
    private Map<Integer, Integer> mapFile;
    private Button bt_detail_commitreading;
    private View headerview;
    /**
     * Id returned by the details response; the submit URL uses it rather than the id extra from
     * the intent.
     */
    private int student_morning_read_id;
    /**
     * Item count reported by the server; the submit check compares mapFile.size() with it, and
     * getPosition divides by it to get a percentage.
     */
    private int total;
    private DetailsAdapter mAdapter;
    private List<Integer> mList;
    /**
     * Row index to local recording path; deleteLocalFile walks it after a submit or a confirmed
     * exit.
     */
    private Map<Integer, String> filePath;
    private ImageView iv_detail_header_image_anim;
    private AnimationDrawable mImageAnim;
    private int subject;
    private Toolbar mToolbar;
    private boolean chendu_tag;
    /**
     * Becomes true after a successful submit; while true, the back icon opens the subject screen
     * instead of going through exitDetail.
     */
    private boolean commit_tag = false;

    private Uri uri;
    private MediaPlayUtil mMediaPlayUtil;
    /**
     * Last row index from getReposition; onClick adds 1 because the header view occupies ListView
     * position 0.
     */
    private int currentPosition;
    private String access_token;

    /**
     * Guide pages that guideWindow shows in sequence; it reads indexes 0 to 4 directly, so five
     * entries are needed.
     */
    private int[] guideResourceId = {
            R.mipmap.cd_shouming01, R.mipmap.cd_shouming02, R.mipmap.cd_shouming03, R.mipmap.cd_shouming04,
            R.mipmap.cd_shouming05
    };

    /**
     * Order matters: initView creates mMediaPlayUtil and starts the load, initData builds the
     * adapter around it, setData attaches it, and setListener wires the clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        initView();

        initData();

        setData();

        setListener();
    }

    private void setData() {
        mListView.setAdapter(mAdapter);
    }

    /**
     * Must run after initView, because mMediaPlayUtil is assigned there and goes into the adapter
     * constructor.
     */
    private void initData() {
        mapFile = new LinkedHashMap<>();
        list = new ArrayList<>();
        mList = new ArrayList<>();
        filePath = new HashMap<>();

        // The adapter holds this same list, so the addAll in onResponse followed by
        // notifyDataSetChanged is enough to show the rows.
        mAdapter = new DetailsAdapter(list, this, this, mMediaPlayUtil);
    }

    /**
     * All four listeners go to onClick, which switches on the view id; rl_detail_header_voice
     * lives inside the header view.
     */
    private void setListener() {
        iv_detail_back.setOnClickListener(this);
        rl_detail_header_voice.setOnClickListener(this);
        bt_detail_commitreading.setOnClickListener(this);
        tv_detail_help.setOnClickListener(this);
    }

    private void initView() {

        requestPermission(new String[]{
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1);

        mToolbar = (Toolbar) findViewById(R.id.tb_detail);
        setSupportActionBar(mToolbar);

        iv_detail_back = (ImageView) findViewById(R.id.iv_detail_back);
        tv_detail_currentsubject = (TextView) findViewById(R.id.tv_detail_currentsubject);
        tv_detail_summary = (TextView) findViewById(R.id.tv_detail_summary);
        tv_detail_help = (TextView) findViewById(R.id.tv_detail_help);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (ListView) findViewById(R.id.lv_detail_content);
        // The header is inflated without a parent and added before setAdapter runs in setData,
        // which older Android versions require for addHeaderView.
        headerview = LayoutInflater.from(this).inflate(R.layout.detail_header_layout, null);
        iv_detail_header_status = (ImageView) headerview.findViewById(R.id.iv_detail_header_status);
        tv_detail_header_time = (TextView) headerview.findViewById(R.id.tv_detail_header_time);
        rl_detail_header_voice = (RelativeLayout) headerview.findViewById(R.id.rl_detail_header_voice);
        iv_detail_header_image = (ImageView) headerview.findViewById(R.id.iv_detail_header_image);
        iv_detail_header_image_anim = (ImageView) headerview.findViewById(R.id.iv_detail_header_image_anim);
        // With the header in place, item row j sits at ListView position j + 1.
        mListView.addHeaderView(headerview);
        mMediaPlayUtil = MediaPlayUtil.getInstance();
        bt_detail_commitreading = (Button) findViewById(R.id.bt_detail_commitreading);

        Intent intent = getIntent();
        // A missing id extra gives 0; subject 0 later opens EnglishActivity and any other value
        // opens ChineseActivity.
        int id = intent.getIntExtra("id", 0);
        access_token = intent.getStringExtra("access_token");
        subject = intent.getIntExtra("subject", 0);
        String path = String.format("https://api.morningread.example/api/user-reads/infos?access-token=%s&student_morning_id=%d",
                access_token, id);

        preferences = getSharedPreferences("qtkt", MODE_PRIVATE);
        chendu_tag = preferences.getBoolean("chendu_tag", true);
        if (chendu_tag) {
            loadData(path);
        } else {
            loadData(path);
        }


        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
    }

    /**
     * Asynchronous; DetailsCallback turns the body into a DetailsBean, and the results land on the
     * shared list and the header views.
     */
    private void loadData(String path) {
        HttpUtils.initOkhttp(path, this).execute(new DetailsCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {

                // An error whose message contains "401" sends the user to LoginActivity; any other
                // error shows a toast. Both paths finish this screen.
                if (e.getMessage() != null && e.getMessage().contains("401")) {
                    toast("该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT);
                    startActivity(new Intent(DetailsActivity.this, LoginActivity.class));
                    finish();
                } else {
                    toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
                    finish();
                }
            }

            @Override
            public void onResponse(DetailsBean response, int id) {
                // Appends without clearing the list, so each successful response adds its rows to
                // whatever is already there.
                list.addAll(response.getRead());
                mAdapter.notifyDataSetChanged();

                student_morning_read_id = response.getStudent_morning_read_id();
                total = response.getTotal();
                // Holds the "/total" half of the counter; getPosition writes the current number
                // into tv_detail_currentsubject.
                tv_detail_summary.setText("/" + total);

                progressBar.setProgress(0);

                String summary_audio = response.getSummary_audio();
                if (summary_audio != null && !summary_audio.equals("")) {
                    String path = "http://" + summary_audio;
                    uri = Uri.parse(path);
                    int duration = mMediaPlayUtil.getDuration(DetailsActivity.this, uri);
                    // Integer division truncates, for example a duration of 12750 ms is shown as
                    // 12 seconds.
                    int second = duration / 1000;
                    tv_detail_header_time.setText(second + "秒");
                } else {
                    // Without summary audio the header is removed, and the voice control inside it
                    // can no longer be tapped.
                    mListView.removeHeaderView(headerview);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_detail_back:
                // After a successful submit, back stops playback, opens the subject screen chosen
                // by subject and clears the flag.
                if (commit_tag) {
                    mMediaPlayUtil.stop();
                    if (subject == 0) {
                        startActivity(new Intent(this, EnglishActivity.class));
                    } else {
                        startActivity(new Intent(this, ChineseActivity.class));
                    }
                    commit_tag = false;
                } else {
                    exitDetail();
                }
                break;

            case R.id.tv_detail_help:

                guideWindow();

                break;

            case R.id.bt_detail_commitreading:
                //检查情况 提交

                if (mapFile.size() == total) {
                    // Walks mapFile in insertion order, which is the order of the uploads.
                    for (Map.Entry<Integer, Integer> entry : mapFile.entrySet()) {
                        mList.add(entry.getValue());
                    }

                    // Confirming builds the JSON, starts the upload and then deletes the local
                    // recordings right away, without waiting for the upload result.
                    InitDialog.readingCommitDialog(this)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                    String json = createJson();
                                    commitRecord(json);

                                    deleteLocalFile();
                                }
                            })
                            .create()
                            .show();
                } else {
                    toast("您还有未完成的晨读，请完成后再点击提交", Toast.LENGTH_SHORT);
                }
                break;

            case R.id.rl_detail_header_voice:
                // NetUtils types -1, 0 and 1 block playback with a toast; every other value lets
                // the header clip play or stop.
                int networkType = NetUtils.getNetworkType(this);
                if (networkType == -1 || networkType == 0 || networkType == 1) {
                    toast("当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT);
                } else {
                    // The header acts as a toggle: while the player is busy, a tap stops it and
                    // resets both the header icons and the active row's play/pause icons.
                    if (mMediaPlayUtil.isPlaying()) {
                        if (mImageAnim != null) {
                            mImageAnim.stop();
                        }
                        mMediaPlayUtil.stop();

                        iv_detail_header_image.setVisibility(View.VISIBLE);
                        iv_detail_header_image_anim.setVisibility(View.GONE);

                        // currentPosition is an item index, so 1 is added to reach its ListView
                        // position past the header.
                        View childAt = getViewByPosition((currentPosition + 1), mListView);

                        Log.d("DeatilActivity", "onClick: " + (currentPosition + 1));
                        ImageView iv_detail_icon_play = (ImageView) childAt.findViewById(R.id.iv_detail_icon_play);
                        ImageView iv_detail_icon_pause = (ImageView) childAt.findViewById(R.id.iv_detail_icon_pause);
                        iv_detail_icon_play.setVisibility(View.VISIBLE);
                        iv_detail_icon_pause.setVisibility(View.GONE);

                    } else {
                        //播放
                        mAdapter.changeProgressFlag();
                        // The animation starts and installs the completion listener before
                        // playUri, so the listener is in place when the clip ends.
                        startAnim();
                        mMediaPlayUtil.playUri(this, uri);
                    }
                }
                break;
        }
    }

    /**
     * The result of File.delete is ignored, and the entries stay in filePath afterwards.
     */
    private void deleteLocalFile() {
        for (Map.Entry<Integer, String> entry : filePath.entrySet()) {
            File file = new File(entry.getValue());
            file.delete();
        }
    }

    /**
     * The JSON string goes into the json query parameter, next to the token and the
     * student_morning_read_id from the details response.
     */
    private void commitRecord(String json) {
        HttpUtils.initOkhttp(
                String.format("https://api.morningread.example/api/user-reads/submits?access-token=%s&student_morning_id=%d&json=%s",
                        access_token, student_morning_read_id, json), this)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed submit only shows an error dialog and leaves the screen open.
                        InitDialog.readingCommitDialogError(DetailsActivity.this)
                                .setNegativeButton("我知道啦", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        toast("提交成功", Toast.LENGTH_SHORT);
                        commit_tag = true;

                        // finish only schedules the close, so the startActivity call that follows
                        // still opens the subject screen.
                        DetailsActivity.this.finish();
                        if (subject == 0) {
                            startActivity(new Intent(DetailsActivity.this, EnglishActivity.class));
                        } else {
                            startActivity(new Intent(DetailsActivity.this, ChineseActivity.class));
                        }
                    }
                });
    }

    //创建josn数据
    private String createJson() {
        // Example: items with ids 31 and 32 and mapFile {0=7, 1=9} give
        // [{"morning_read_content_id":31,"file_id":7},{"morning_read_content_id":32,"file_id":9}].
        // A row with no entry gets null, and org.json drops a key whose value is null, so that
        // object has no file_id.
        JSONArray jsonArray = new JSONArray();
        // Pairs item j of list with the file id that mapFile holds for row j.
        for (int j = 0; j < list.size(); j++) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("morning_read_content_id", list.get(j).getId());
                jsonObject.put("file_id", mapFile.get(j));
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * The header image's background must be an AnimationDrawable for the cast to work; each call
     * replaces the player's completion listener with one that restores the header icons and marks
     * the status image.
     */
    public void startAnim() {
        mImageAnim = (AnimationDrawable) iv_detail_header_image_anim.getBackground();
        iv_detail_header_image_anim.setVisibility(View.VISIBLE);
        iv_detail_header_image.setVisibility(View.INVISIBLE);

        mImageAnim.start();

        mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_detail_header_image.setVisibility(View.VISIBLE);
                iv_detail_header_image_anim.setVisibility(View.GONE);

                iv_detail_header_status.setImageResource(R.mipmap.cd_icon_yida);
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitDetail();
    }

    /**
     * Playback stops first. If any file ids exist, a dialog either discards the local recordings
     * and finishes, or keeps the user here. With none, the screen finishes and the subject screen
     * opens.
     */
    private void exitDetail() {
        mMediaPlayUtil.stop();

        if (mapFile.size() != 0) {
            InitDialog.readingExitDialog(this)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            deleteLocalFile();

                            DetailsActivity.this.finish();
                        }
                    })
                    .setNegativeButton("继续完成", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            finish();
            if (subject == 0) {
                startActivity(new Intent(this, EnglishActivity.class));

            } else {
                startActivity(new Intent(this, ChineseActivity.class));
            }
        }
    }

    /**
     * Every call stops the header animation and restores its icon. The value 99 does only that;
     * any other position also updates the progress bar and the counter.
     */
    @Override
    public void getPosition(int position) {

        if (position == 99) {
            if (mImageAnim != null) {
                mImageAnim.stop();
            }
            iv_detail_header_image.setVisibility(View.VISIBLE);
            iv_detail_header_image_anim.setVisibility(View.GONE);
        } else {

            if (mImageAnim != null) {
                mImageAnim.stop();
            }
            iv_detail_header_image.setVisibility(View.VISIBLE);
            iv_detail_header_image_anim.setVisibility(View.GONE);
            // Multiplying before dividing keeps precision in integer maths: position 3 of total 5
            // gives 300 / 5 = 60, whereas 3 / 5 * 100 would give 0.
            int progress = position * 100 / total;
            progressBar.setProgress(progress);

            tv_detail_currentsubject.setText(position + "");
        }
    }

    @Override
    public void getFileMap(Map<Integer, Integer> map) {
        mapFile.putAll(map);

        if (map.size() == total) {
            bt_detail_commitreading.setBackground(getResources().getDrawable(R.drawable.button_shape));
        }
    }

    @Override
    public void getFilePath(Map<Integer, String> map) {
        filePath.putAll(map);
    }

    @Override
    public void getReposition(int position) {
        currentPosition = position;
    }

    /**
     * Returns the on-screen child when pos is visible. Example: first visible 4 with 6 children
     * makes the last visible 9, so pos 7 maps to child 3. Otherwise the adapter builds a new view
     * that is not attached to the list.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Stacks five full-screen guide images on the FrameLayout that holds this layout's root;
     * tapping each removes it and reveals the next. The five frameLayout variables all refer to
     * that one parent, and nothing is shown if the parent is not a FrameLayout.
     */
    protected void guideWindow() {
        View view = getWindow().getDecorView().findViewById(R.id.activity_details);

        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof FrameLayout) {
                final FrameLayout frameLayout1 = (FrameLayout) viewParent;
                final FrameLayout frameLayout2 = (FrameLayout) viewParent;
                final FrameLayout frameLayout3 = (FrameLayout) viewParent;
                final FrameLayout frameLayout4 = (FrameLayout) viewParent;
                final FrameLayout frameLayout5 = (FrameLayout) viewParent;
                if (guideResourceId.length != 0) {
                    final ImageView iv1 = new ImageView(this);
                    final ImageView iv2 = new ImageView(this);
                    final ImageView iv3 = new ImageView(this);
                    final ImageView iv4 = new ImageView(this);
                    final ImageView iv5 = new ImageView(this);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                    iv1.setLayoutParams(params);
                    iv2.setLayoutParams(params);
                    iv3.setLayoutParams(params);
                    iv4.setLayoutParams(params);
                    iv5.setLayoutParams(params);

                    iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv2.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv3.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv4.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv5.setScaleType(ImageView.ScaleType.FIT_XY);

                    iv1.setImageResource(guideResourceId[0]);
                    iv2.setImageResource(guideResourceId[1]);
                    iv3.setImageResource(guideResourceId[2]);
                    iv4.setImageResource(guideResourceId[3]);
                    iv5.setImageResource(guideResourceId[4]);

                    frameLayout1.addView(iv1);
                    frameLayout2.addView(iv2);
                    frameLayout3.addView(iv3);
                    frameLayout4.addView(iv4);
                    frameLayout5.addView(iv5);
                    // All five images are added at once, and later children draw on top, so pages
                    // 2 to 5 start invisible to leave page 1 showing.
                    iv2.setVisibility(View.INVISIBLE);
                    iv3.setVisibility(View.INVISIBLE);
                    iv4.setVisibility(View.INVISIBLE);
                    iv5.setVisibility(View.INVISIBLE);

                    iv1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each listener removes its own image from the shared parent before
                            // revealing the next page.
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
                            iv5.setVisibility(View.VISIBLE);
                        }
                    });
                    iv5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing the fifth image ends the guide and leaves the screen as it
                            // was.
                            frameLayout1.removeView(iv5);
                        }
                    });
                }
            }
        }
    }
}
