/*
 * Shows the details of one read entry: a list of read items, an optional header for a summary
 * recording, and a separate control for a review recording. initView builds the views, gets the
 * shared MediaPlayUtil and requests the details by the id passed in the intent. The reply fills
 * list and sets the audio URIs and their durations. Taps on the two voice controls toggle playback
 * through MediaPlayUtil and swap each control's static image for its frame animation. The adapter
 * is given this activity as its PositionCallback, and getPosition stops both animations and
 * records the row to reset when playback is later stopped.
 */
package com.belravia.activity.ui;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.adapter.CommentAdapter;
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

public class CommentActivity extends BaseActivity implements View.OnClickListener,PositionCallback{

    private ImageView iv_commentactivity_back;
    private TextView tv_commentactivity_help;
    private Toolbar mToolbar;
    private RelativeLayout rl_detail_header_voice;
    private ImageView iv_comment_image;
    private ImageView iv_comment_image_anim;
    private ImageView iv_detail_header_image;
    private ImageView iv_detail_header_image_anim;
    /**
     * Null until the header audio is first played, which is why the code below checks it before
     * stopping.
     */
    private AnimationDrawable mImageAnim;
    /**
     * Null until the review audio is first played, and checked the same way.
     */
    private AnimationDrawable mImageReviewAnim;
    private ListView mListView;
    private CommentAdapter mAdapter;
    private List<DetailsBean.ReadBean> list;
    private FloatingMenuButton fab;
    private TextView tv_detail_header_time;
    /**
     * Summary audio address. It is set only when the reply has one, and it is played from the
     * header.
     */
    private Uri uri;
    private MediaPlayUtil mMediaPlayUtil;
    private View headerview;
    private RelativeLayout rl_comment_voice;
    private ImageView iv_detail_header_status;
    private TextView tv_comment_time;
    private SharedPreferences sp;
    private int networkType;
    private LinearLayout ll_comment;
    /**
     * Review audio address. It is set only when the reply has one.
     */
    private Uri review_uri;
    /**
     * 0, which is also the default when the extra is missing, returns to EnglishActivity. Any
     * other value returns to ChineseActivity.
     */
    private int subject;
    /**
     * Adapter position from the last getPosition call. The matching list view position is one
     * higher because the header sits at position 0.
     */
    private int currentPosition;
    private Button bt_comment_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // initView must run before initData because it assigns mMediaPlayUtil, which initData
        // passes to the adapter.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setListener() {
        // Every control routes to this activity's onClick, which dispatches on the view id.
        iv_commentactivity_back.setOnClickListener(this);
        rl_detail_header_voice.setOnClickListener(this);
        rl_comment_voice.setOnClickListener(this);
        tv_commentactivity_help.setOnClickListener(this);
        bt_comment_commit.setOnClickListener(this);
        mListView.setSelected(true);
    }

    private void setData() {
        // The header was added in initView before this setAdapter call, the order that older
        // ListView versions require for header views.
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        list = new ArrayList<>();
        mAdapter = new CommentAdapter(list,this,mMediaPlayUtil,this);
    }

    private void initView() {
        sp = getSharedPreferences("qtkt", 0);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.tb_commentactivity);
        setSupportActionBar(mToolbar);
        mListView = (ListView) findViewById(R.id.lv_detail_content);
        iv_commentactivity_back = (ImageView) findViewById(R.id.iv_commentactivity_back);
        tv_commentactivity_help = (TextView) findViewById(R.id.tv_commentactivity_help);
        bt_comment_commit = (Button) findViewById(R.id.bt_comment_commit);
        rl_comment_voice = (RelativeLayout) findViewById(R.id.rl_comment_voice);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        iv_comment_image = (ImageView) findViewById(R.id.iv_comment_image);
        iv_comment_image_anim = (ImageView) findViewById(R.id.iv_comment_image_anim);
        tv_comment_time = (TextView) findViewById(R.id.tv_comment_time);

        // Inflated without a parent and added as the list header. It holds the summary audio
        // control and its duration text.
        headerview = LayoutInflater.from(this).inflate(R.layout.detail_header_layout, null);
        tv_detail_header_time = (TextView) headerview.findViewById(R.id.tv_detail_header_time);
        rl_detail_header_voice = (RelativeLayout) headerview.findViewById(R.id.rl_detail_header_voice);
        iv_detail_header_image = (ImageView) headerview.findViewById(R.id.iv_detail_header_image);
        iv_detail_header_status = (ImageView) headerview.findViewById(R.id.iv_detail_header_status);
        iv_detail_header_image_anim = (ImageView) headerview.findViewById(R.id.iv_detail_header_image_anim);
        mListView.addHeaderView(headerview);

        mMediaPlayUtil = MediaPlayUtil.getInstance();

        Intent intent = getIntent();
        // Missing extras default to id 0 and subject 0. The token comes from the intent here, not
        // from preferences.
        int id = intent.getIntExtra("id", 0);
        String access_token = intent.getStringExtra("access_token");
        subject = intent.getIntExtra("subject", 0);
        String path = String.format("https://api.school.example/api/user-reads/infos?access-token=%s&student_morning_id=%d", access_token, id);
        // Any request error shows a toast and closes the screen, so it does not stay open without
        // data.
        HttpUtils.initOkhttp(path, this).execute(new DetailsCallback(this) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CommentActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onResponse(DetailsBean response, int id) {
                // The reply's read items are appended to the list the adapter shares, then the
                // adapter is notified.
                list.addAll(response.getRead());
                mAdapter.notifyDataSetChanged();
                String review_audio = response.getReview_audio();
                // Without review audio, both the review voice control and the comment block are
                // hidden, and review_uri stays null.
                if (review_audio == null || review_audio.equals("")) {
                    rl_comment_voice.setVisibility(View.GONE);
                    ll_comment.setVisibility(View.GONE);
                } else {
                    String review_path = "http://" + review_audio;
                    review_uri = Uri.parse(review_path);
                    int duration = mMediaPlayUtil.getDuration(CommentActivity.this, review_uri);
                    // getDuration gives milliseconds here, and integer division truncates: a 4500
                    // ms recording shows 4 seconds.
                    int second = duration / 1000;
                    tv_comment_time.setText(second+"秒");
                }
                String summary_audio = response.getSummary_audio();
                if (summary_audio == null || summary_audio.equals("")) {
                    // Without summary audio, the whole header, including its voice control, is
                    // removed from the list.
                    mListView.removeHeaderView(headerview);
                } else {
                    String path = "http://" + summary_audio;
                    uri = Uri.parse(path);
                    int duration = mMediaPlayUtil.getDuration(CommentActivity.this, uri);
                    int second = duration / 1000;
                    tv_detail_header_time.setText(second + "秒");
                }
            }
        });
    }

    /**
     * 播放动画
     */
    public void startAnim() {
        // The frame animation is the background drawable of the anim view. The static image is
        // hidden while the animation runs.
        mImageAnim = (AnimationDrawable) iv_detail_header_image_anim.getBackground();
        iv_detail_header_image_anim.setVisibility(View.VISIBLE);
        iv_detail_header_image.setVisibility(View.INVISIBLE);
        mImageAnim.start();

        // On completion the static image comes back, the anim view is hidden, and the status icon
        // is switched to another image.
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
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_commentactivity_back:
                    // Playback stops before leaving so that the audio does not keep playing after
                    // this screen closes.
                    mMediaPlayUtil.stop();
                    if (subject == 0) {
                        startActivity(new Intent(this, EnglishActivity.class));
                        // commit writes synchronously, so the value is stored before finish runs.
                        sp.edit().putInt("position", 2).commit();
                        finish();
                    } else {
                        startActivity(new Intent(this, ChineseActivity.class));
                        sp.edit().putInt("position", 2).commit();
                        finish();
                    }

                    break;
                case R.id.tv_commentactivity_help:
                    guideWindow();
                    break;
                case R.id.rl_comment_voice:
                    networkType = NetUtils.getNetworkType(this);
                    // Network types -1, 0 and 1 from NetUtils are treated as no usable network,
                    // and only a toast is shown.
                    if (networkType == -1 ||
                            networkType == 0 ||
                            networkType == 1) {
                        toast("当前网络不可用，请检查您的网络后再尝试", 0);
                    } else if (mMediaPlayUtil.isPlaying()) {
                        mMediaPlayUtil.stop();
                        //点评语音动画
                        if (mImageReviewAnim != null) {
                            mImageReviewAnim.stop();
                        }
                        // 听读动画
                        if (mImageAnim != null) {
                            mImageAnim.stop();
                            iv_detail_header_image.setVisibility(View.VISIBLE);
                            iv_detail_header_image_anim.setVisibility(View.GONE);
                        }

                        iv_comment_image.setVisibility(View.VISIBLE);
                        iv_comment_image_anim.setVisibility(View.GONE);
                       try{
                           // The +1 skips the header at list position 0. Any exception while
                           // resetting that row's play and pause icons is ignored, so the stop
                           // still completes.
                           View childAt = getViewByPosition(currentPosition+1,mListView);
                           ImageView iv_detail_icon_play = (ImageView) childAt.findViewById(R.id.iv_detail_icon_play);
                           ImageView iv_detail_icon_pause = (ImageView) childAt.findViewById(R.id.iv_detail_icon_pause);
                           iv_detail_icon_play.setVisibility(View.VISIBLE);
                           iv_detail_icon_pause.setVisibility(View.GONE);
                       }catch(Exception e) {

                       }
                    } else {
                        mAdapter.changeProgressFlag();
                        startAnimReview();
                        // Plays review_uri, which is set in onResponse only when the reply had
                        // review audio.
                        mMediaPlayUtil.playUri(this, review_uri);
                    }
                    break;
                case R.id.bt_comment_commit:
                    // The submit button only shows a toast that points to the review audio.
                    toast("老师已点评，请点击点评语音播放", 0);
                    break;
                case R.id.rl_detail_header_voice:
                    networkType = NetUtils.getNetworkType(this);
                    if (networkType == -1 ||
                            networkType == 0 ||
                            networkType == 1) {
                        toast("当前网络不可用，请检查您的网络后再尝试", 0);
                    } else if (mMediaPlayUtil.isPlaying()) {
                        // A stop from the header also resets the review control if its animation
                        // was ever started, but it leaves row icons as they are.
                        mMediaPlayUtil.stop();
                        if (mImageAnim != null) {
                            mImageAnim.stop();
                        }
                        if (mImageReviewAnim != null) {
                            mImageReviewAnim.stop();
                            iv_comment_image.setVisibility(View.VISIBLE);
                            iv_comment_image_anim.setVisibility(View.GONE);
                        }
                        iv_detail_header_image.setVisibility(View.VISIBLE);
                        iv_detail_header_image_anim.setVisibility(View.GONE);

                    } else {
                        mAdapter.changeProgressFlag();
                        startAnim();
                        // Plays uri, which is set in onResponse only when the reply had summary
                        // audio.
                        mMediaPlayUtil.playUri(this, uri);
                    }
                    break;
            }
        }
    }

    /**
     * 播放
     */
    private void startAnimReview() {
        // Follows the same steps as startAnim for the review control. Its completion listener only
        // restores the images and changes no status icon.
        mImageReviewAnim = (AnimationDrawable) iv_comment_image_anim.getBackground();
        iv_comment_image_anim.setVisibility(View.VISIBLE);
        iv_comment_image.setVisibility(View.INVISIBLE);
        mImageReviewAnim.start();
        mMediaPlayUtil.setPlayOnCompleteListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_comment_image.setVisibility(View.VISIBLE);
                iv_comment_image_anim.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the row position for later icon resets, and stops the header and review animations
     * and restores their images so that neither control still looks active.
     */
    @Override
    public void getPosition(int position) {
        currentPosition = position;
        if (mImageAnim != null) {
            mImageAnim.stop();
            iv_detail_header_image.setVisibility(View.VISIBLE);
            iv_detail_header_image_anim.setVisibility(View.GONE);
        }

        if (mImageReviewAnim != null) {
            mImageReviewAnim.stop();
            iv_comment_image.setVisibility(View.VISIBLE);
            iv_comment_image_anim.setVisibility(View.GONE);
        }
    }

    @Override
    public void getFileMap(Map<Integer, Integer> map) {

    }

    @Override
    public void getFilePath(Map<Integer, String> map) {

    }


    @Override
    public void getReposition(int position) {

    }

    /**
     * Does the same as the back icon: stops playback, opens the subject's screen, stores position
     * 2 and finishes itself instead of calling super.
     */
    @Override
    public void onBackPressed() {
        mMediaPlayUtil.stop();
        if (subject == 0) {
            startActivity(new Intent(this, EnglishActivity.class));
            sp.edit().putInt("position", 2).commit();
            finish();
        } else {
            startActivity(new Intent(this, ChineseActivity.class));
            sp.edit().putInt("position", 2).commit();
            finish();
        }
    }

    /**
     * Returns the row view at the given list position; rows that are off screen
     * are built from the adapter instead.
     */
    public View getViewByPosition(int pos, ListView listView) {
        // Example: with first visible position 3 and 5 children the last is 7, so position 5 maps
        // to child index 2. Position 9 is built by the adapter with no recycled view and is not
        // attached to the list.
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
     * Guide images, shown in this order. guideWindow reads indexes 0 to 4, so the array must hold
     * at least five ids.
     */
    private int[] guideResourceId = {R.mipmap.cd_shouming01, R.mipmap.cd_shouming02, R.mipmap.cd_shouming03,
            R.mipmap.cd_shouming04, R.mipmap.cd_shouming05};

    /**
     * Overlays the guide images on the FrameLayout that holds the activity root. Nothing happens
     * if that root is missing or if its parent is not a FrameLayout.
     */
    protected void guideWindow() {
        View decor = getWindow().getDecorView();
        View view = decor.findViewById(R.id.activity_comment);
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof FrameLayout) {
                // All five layout variables refer to the same parent FrameLayout.
                final FrameLayout layout = (FrameLayout) parent;
                final FrameLayout layout2 = (FrameLayout) parent;
                final FrameLayout layout3 = (FrameLayout) parent;
                final FrameLayout layout4 = (FrameLayout) parent;
                final FrameLayout layout5 = (FrameLayout) parent;
                if (guideResourceId.length != 0) {

                    final ImageView imageView1 = new ImageView(this);
                    final ImageView imageView2 = new ImageView(this);
                    final ImageView imageView3 = new ImageView(this);
                    final ImageView imageView4 = new ImageView(this);
                    final ImageView imageView5 = new ImageView(this);

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);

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

                    imageView1.setImageResource(guideResourceId[0]);
                    imageView2.setImageResource(guideResourceId[1]);
                    imageView3.setImageResource(guideResourceId[2]);
                    imageView4.setImageResource(guideResourceId[3]);
                    imageView5.setImageResource(guideResourceId[4]);

                    // Each added view sits above the previous one, but the later four are
                    // invisible and take no touches, so the first image is the one that is seen
                    // and tapped.
                    layout.addView(imageView1);
                    layout2.addView(imageView2);
                    layout3.addView(imageView3);
                    layout4.addView(imageView4);
                    layout5.addView(imageView5);

                    imageView2.setVisibility(View.INVISIBLE);
                    imageView3.setVisibility(View.INVISIBLE);
                    imageView4.setVisibility(View.INVISIBLE);
                    imageView5.setVisibility(View.INVISIBLE);

                    // Each tap removes the current image and reveals the next one. The fifth tap
                    // removes the last image, and the screen underneath shows again.
                    imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout.removeView(imageView1);
                            imageView2.setVisibility(View.VISIBLE);
                        }
                    });
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout.removeView(imageView2);
                            imageView3.setVisibility(View.VISIBLE);
                        }
                    });
                    imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout.removeView(imageView3);
                            imageView4.setVisibility(View.VISIBLE);
                        }
                    });
                    imageView4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout.removeView(imageView4);
                            imageView5.setVisibility(View.VISIBLE);
                        }
                    });
                    imageView5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout.removeView(imageView5);
                        }
                    });
                }
            }
        }
    }

}
