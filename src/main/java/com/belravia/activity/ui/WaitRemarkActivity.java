/*
 * Shows the reply details for one record. On creation it requests the details over HTTP, using the
 * id and access token from the launching intent, and fills a ListView through WaitRemarkAdapter.
 * When a summary recording exists, a header row shows its length in seconds, and tapping the
 * header plays or stops it through MediaPlayUtil while swapping a static icon for a frame
 * animation. The PositionCallback methods, for which the adapter is handed this activity, keep the
 * header and the list rows in step. Back navigation stops playback, reopens the English or Chinese
 * screen by subject and stores a position in preferences.
 */
package com.belravia.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.adapter.WaitRemarkAdapter;
import com.belravia.activity.inter.DetailsCallback;
import com.belravia.activity.inter.PositionCallback;
import com.belravia.activity.model.DetailsBean;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.MediaPlayUtil;
import com.belravia.activity.utils.NetUtils;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 已答复/未答复详情
 */

public class WaitRemarkActivity extends BaseActivity implements View.OnClickListener, PositionCallback {
    private Toolbar mToolbar;
    private ImageView iv_detail_back;
    private ListView mListView;
    private ImageView iv_detail_header_status;
    private TextView tv_detail_header_time;
    private TextView tv_detail_help;
    private RelativeLayout rl_detail_header_voice;
    private ImageView iv_detail_header_image;
    private ImageView iv_detail_header_image_anim;
    /**
     * Shared with the adapter as the same instance, so appending to it and notifying the adapter
     * is enough to refresh the rows.
     */
    private List<DetailsBean.ReadBean> list;
    private WaitRemarkAdapter mAdapter;
    private MediaPlayUtil mMediaPlayUtil;
    /**
     * Set only when the response carries a summary recording, and played when the header is
     * tapped.
     */
    private Uri uri;
    /**
     * Stays null until startAnim runs for the first time, which is why every stop call checks it
     * first.
     */
    private AnimationDrawable mImageAnim;
    /**
     * Read from the intent. A value of 0 sends back navigation to EnglishActivity, and any other
     * value to ChineseActivity.
     */
    private int subject;
    private SharedPreferences sp;
    private View headerview;
    private FloatingMenuButton fab;
    /**
     * guideWindow indexes these entries 0 to 4 directly, so the array must keep exactly five
     * images.
     */
    private int[] guideResourceId = {R.mipmap.cd_shouming01,
            R.mipmap.cd_shouming02, R.mipmap.cd_shouming03, R.mipmap.cd_shouming04,
            R.mipmap.cd_shouming05};
    /**
     * Last row position reported through getReposition. onClick adds one to it because the header
     * occupies ListView position 0.
     */
    private int currentPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_remark);
        // initView must run first, because it obtains mMediaPlayUtil, which initData passes into
        // the adapter. setData then attaches that adapter to the list.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        iv_detail_back.setOnClickListener(this);
        rl_detail_header_voice.setOnClickListener(this);
        tv_detail_help.setOnClickListener(this);
    }

    private void setData() {
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        list = new ArrayList<>();


        mAdapter = new WaitRemarkAdapter(list, this, this, mMediaPlayUtil);
    }

    private void initView() {
        // The same "qtkt" preferences file is written with the key "position" on every back
        // navigation.
        sp = getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mToolbar = (Toolbar) findViewById(R.id.tb_detail);
        setSupportActionBar(mToolbar);
        iv_detail_back = (ImageView) findViewById(R.id.iv_detail_back);
        tv_detail_help = (TextView) findViewById(R.id.tv_detail_help);
        mListView = (ListView) findViewById(R.id.lv_detail_content);

        //定义header view的控件
        headerview = LayoutInflater.from(this).inflate(R.layout.detail_header_layout, null);
        iv_detail_header_status = (ImageView) headerview.findViewById(R.id.iv_detail_header_status);
        // Starts with the same status icon that the completion listener in startAnim restores.
        iv_detail_header_status.setImageResource(R.mipmap.cd_icon_yida);
        tv_detail_header_time = (TextView) headerview.findViewById(R.id.tv_detail_header_time);
        rl_detail_header_voice = (RelativeLayout) headerview.findViewById(R.id.rl_detail_header_voice);
        iv_detail_header_image = (ImageView) headerview.findViewById(R.id.iv_detail_header_image);
        iv_detail_header_image_anim = (ImageView) headerview.findViewById(R.id.iv_detail_header_image_anim);
        // Adding the header shifts every adapter row down by one ListView position.
        mListView.addHeaderView(headerview);

        mMediaPlayUtil = MediaPlayUtil.getInstance();


        Intent intent = getIntent();
        // A missing "id" or "subject" extra defaults to 0.
        int id = intent.getIntExtra("id", 0);
        String access_token = intent.getStringExtra("access_token");
        subject = intent.getIntExtra("subject", 0);
        // The access token and record id are formatted straight into the request URL with %s and
        // %d.
        String path = String.format("https://learn-api.example/api/user-reads/infos?access-token=%s&student_morning_id=%d", access_token, id);
        HttpUtils.initOkhttp(path, this).execute(new DetailsCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On any request failure the screen shows a network toast and closes, so it never
                // shows an empty detail view.
                toast("当前网络不可用，请检查您的网络后再尝试", 0);
                finish();
            }

            @Override
            public void onResponse(DetailsBean response, int id) {
                // Uses list and mAdapter, which initData creates after initView has started this
                // request.
                list.addAll(response.getRead());
                mAdapter.notifyDataSetChanged();
                String summary_audio = response.getSummary_audio();

                // Null and empty strings are treated alike: both remove the header, so the header
                // is only clickable when uri has been set.
                if (summary_audio != null && !summary_audio.equals("") ) {
                    String path = "http://" + summary_audio;
                    uri = Uri.parse(path);
                    // The duration comes back in milliseconds and integer division drops the
                    // remainder, so 12750 ms shows as "12秒".
                    int duration = mMediaPlayUtil.getDuration(WaitRemarkActivity.this, uri);
                    int second = duration / 1000;
                    tv_detail_header_time.setText(second + "秒");
                } else {
                    mListView.removeHeaderView(headerview);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back button, help link and header voice area are the only views that register this
        // listener.
        if (v != null)
            switch (v.getId()) {
                case R.id.iv_detail_back:
                    // Playback is stopped before leaving so audio does not keep running after the
                    // screen finishes.
                    mMediaPlayUtil.stop();
                    if (subject == 0) {
                        startActivity(new Intent(WaitRemarkActivity.this, EnglishActivity.class));
                        // commit writes synchronously, so the value is stored before the next
                        // screen reads it.
                        sp.edit().putInt("position", 1).commit();
                        finish();
                    } else {
                        startActivity(new Intent(WaitRemarkActivity.this, ChineseActivity.class));
                        sp.edit().putInt("position", 1).commit();
                        finish();
                    }
                    break;
                case R.id.tv_detail_help:
                    guideWindow();
                    break;
                case R.id.rl_detail_header_voice:
                    int networkType = NetUtils.getNetworkType(this);
                    // Playback is allowed only when NetUtils.getNetworkType returns a value other
                    // than -1, 0 or 1. Every other value shows the toast instead.
                    if (networkType != -1 && networkType != 0 && networkType != 1) {
                        // Tapping while audio plays acts as stop: the header icon is reset, and
                        // the last reported list row gets its play icon back and its pause icon
                        // hidden.
                        if(mMediaPlayUtil.isPlaying()) {
                            if (mImageAnim != null) {
                                mImageAnim.stop();
                            }
                            mMediaPlayUtil.stop();
                            iv_detail_header_image.setVisibility(View.VISIBLE);
                            iv_detail_header_image_anim.setVisibility(View.GONE);

                            // currentPosition counts adapter rows, and the header makes ListView
                            // position equal to adapter row plus one.
                            View childAt = getViewByPosition(currentPosition + 1, mListView);
                            ImageView icon_play = (ImageView) childAt.findViewById(R.id.iv_detail_icon_play);
                            ImageView icon_pause = (ImageView) childAt.findViewById(R.id.iv_detail_icon_pause);
                            icon_play.setVisibility(View.VISIBLE);
                            icon_pause.setVisibility(View.GONE);

                        }else{
                            mAdapter.changeProgressFlag();
                            startAnim();
                            // The animation is started before playback so that startAnim can
                            // install the completion listener that resets the header.
                            mMediaPlayUtil.playUri(this, uri);
                        }

                    } else {
                        toast("当前网络不可用，请检查您的网络后再尝试", 0);
                    }


                    break;
            }

    }

    /**
     * Returns the on-screen child when pos is visible. For example, with the first visible
     * position 3 and 4 children, pos 5 maps to child index 2.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Positions outside the visible range get a freshly built view from the adapter with no
        // recycled view. Changes to such a view are not shown on screen.
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public void startAnim() {
        // The cast requires the background of the animation image to be an AnimationDrawable. The
        // field keeps it so later taps and callbacks can stop it.
        mImageAnim = (AnimationDrawable) iv_detail_header_image_anim.getBackground();
        iv_detail_header_image_anim.setVisibility(View.VISIBLE);
        iv_detail_header_image.setVisibility(View.INVISIBLE);
        mImageAnim.start();
        // Replaces the player's completion listener, so the header icons reset when the summary
        // audio ends on its own.
        mMediaPlayUtil.setPlayOnCompleteListener( new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                iv_detail_header_image.setVisibility(View.VISIBLE);
                iv_detail_header_image_anim.setVisibility(View.GONE);
                iv_detail_header_status.setImageResource(R.mipmap.cd_icon_yida);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-button branch in onClick and does not call super, so navigation always
        // goes to the subject screen.
        mMediaPlayUtil.stop();
        if (subject == 0) {
            startActivity(new Intent(WaitRemarkActivity.this, EnglishActivity.class));
            sp.edit().putInt("position", 1).commit();
            finish();
        } else {
            startActivity(new Intent(WaitRemarkActivity.this, ChineseActivity.class));
            sp.edit().putInt("position", 1).commit();
            finish();
        }
    }

    /**
     * Required by PositionCallback. This screen ignores the map.
     */
    @Override
    public void getFilePath(Map<Integer, String> map) {
    }

    @Override
    public void getPosition(int position) {
        // Called through PositionCallback. If header audio had been animated, it stops the
        // animation and restores the static icon. Before any header playback there is nothing to
        // reset.
        if(mImageAnim!=null){
            mImageAnim.stop();
            iv_detail_header_image.setVisibility(View.VISIBLE);
            iv_detail_header_image_anim.setVisibility(View.GONE);
        }
    }

    @Override
    public void getFileMap(Map<Integer, Integer> map) {
    }

    @Override
    public void getReposition(int position) {
        // Only records the position. onClick uses it later to find the row whose icons need
        // resetting.
        currentPosition = position;
    }
    /**
     * 引导页
     */
    protected void guideWindow() {
        // 1. 获取到activity的根布局
        final View rootFrameLayout = getWindow().getDecorView().findViewById(R.id.activity_wait_remark);
        // Returns silently if the layout root is not found, so the help link then does nothing.
        if (rootFrameLayout == null) {
            return;
        }

        // 2. 获取根布局的父布局
        final ViewParent parent = rootFrameLayout.getParent();
        // The overlays are added to the parent of the root layout, which must be a FrameLayout so
        // they can cover the whole screen.
        if (parent == null || !(parent instanceof FrameLayout)) {
            return;
        }

        // 3. 取出设计好的引导页资源列表
        if (guideResourceId.length == 0) {
            return;
        }

        // 4.定义新的view并设置样式
        final FrameLayout parentLayout1 = (FrameLayout) parent;
        // All five variables refer to the same parent, so every overlay sits in one FrameLayout.
        final FrameLayout parentLayout2 = (FrameLayout) parent;
        final FrameLayout parentLayout3 = (FrameLayout) parent;
        final FrameLayout parentLayout4 = (FrameLayout) parent;
        final FrameLayout parentLayout5 = (FrameLayout) parent;

        final ImageView imageView1 = new ImageView(this);
        final ImageView imageView2 = new ImageView(this);
        final ImageView imageView3 = new ImageView(this);
        final ImageView imageView4 = new ImageView(this);
        final ImageView imageView5 = new ImageView(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView1.setLayoutParams(params);
        imageView2.setLayoutParams(params);
        imageView3.setLayoutParams(params);
        imageView4.setLayoutParams(params);
        imageView5.setLayoutParams(params);

        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView5.setScaleType(ImageView.ScaleType.FIT_XY);

        //5.设置资源图片
        imageView1.setImageResource(guideResourceId[0]);
        imageView2.setImageResource(guideResourceId[1]);
        imageView3.setImageResource(guideResourceId[2]);
        imageView4.setImageResource(guideResourceId[3]);
        imageView5.setImageResource(guideResourceId[4]);

        //6.添加到父布局中
        parentLayout1.addView(imageView1);
        parentLayout2.addView(imageView2);
        parentLayout3.addView(imageView3);
        parentLayout4.addView(imageView4);
        parentLayout5.addView(imageView5);

        //7.隐藏不显示的图片
        imageView2.setVisibility(View.INVISIBLE);
        imageView3.setVisibility(View.INVISIBLE);
        imageView4.setVisibility(View.INVISIBLE);
        imageView5.setVisibility(View.INVISIBLE);
        //8. 添加监听器,点击切换图片
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               parentLayout1.removeView(imageView1);
               imageView2.setVisibility(View.VISIBLE);
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentLayout1.removeView(imageView2);
                imageView3.setVisibility(View.VISIBLE);
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentLayout1.removeView(imageView3);
                imageView4.setVisibility(View.VISIBLE);
            }
        });
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentLayout1.removeView(imageView4);
                imageView5.setVisibility(View.VISIBLE);
            }
        });
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last tap removes the final overlay and reveals nothing else, which leaves
                // the screen uncovered.
                parentLayout1.removeView(imageView5);
            }
        });

    }
}
