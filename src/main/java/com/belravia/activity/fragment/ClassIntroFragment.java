/*
 * Shows a course introduction made of an optional 16:9 video cover header and HTML body text whose
 * inline images are downloaded on a background thread. onCreateView reads the arguments and sets
 * up the header. It then starts a thread that runs Html.fromHtml, with an image getter that calls
 * getImageFromNetwork for each image. The resulting Spanned is posted as message 0x101 to
 * mHandler, which was created on the UI thread; it sets the text and hides the spinner, so the
 * spinner stays visible until parsing and all image downloads finish.
 */
package com.belravia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.belravia.R;
import com.belravia.activity.ui.RecordPlayActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ClassIntroFragment extends Fragment {
    private Handler mHandler;
    private String html;
    private TextView mTextView;
    private String video_cover;
    private String video_url;
    private ImageView mIcon;
    private SpinKitView spinKitView;
    private RelativeLayout rl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_intro, container, false);
        mTextView = (TextView) view.findViewById(R.id.textview_html);
        mIcon = (ImageView) view.findViewById(R.id.iv_classintro_cover);
        spinKitView = (SpinKitView) view.findViewById(R.id.spin_kit);
        rl = (RelativeLayout) view.findViewById(R.id.rl_classintro_header);
        spinKitView.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        String content_mobile = bundle.getString("content_mobile", null);
        video_cover = bundle.getString("video_cover");
        video_url = bundle.getString("video_url");
        // The literal string "null" in video_url marks a course without video, and then the whole
        // header is hidden.
        if (video_url.equals("null")){
            rl.setVisibility(View.GONE);
        }else{
            WindowManager wm = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                int width = wm.getDefaultDisplay().getWidth();
                // Integer math gives a 16:9 box: for example, a width of 1080 gives 9720 / 16 =
                // 607.
                int height = width*9/16;
                ViewGroup.LayoutParams params = rl.getLayoutParams();
                params.height = height;
                rl.setLayoutParams(params);
            }
            // The cover argument gets "https:" prepended before Picasso loads it into the header
            // image.
            Picasso.with(getActivity()).load("https:"+video_cover).into(mIcon);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),RecordPlayActivity.class);
                    intent.putExtra("flag",2);
                    intent.putExtra("video_url",video_url);
                    startActivity(intent);
                }
            });
        }

        /**
         * 子线程与主线程通讯
         */
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only code 0x101 from the parsing thread is handled. Returning false lets the
                // Handler's own handleMessage run as well.
                if (msg.what == 0x101) {
                    mTextView.setText((CharSequence) msg.obj);
                    spinKitView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        html = "<html><header></header>" + content_mobile + "</body></html>";
        //实现文本滚动
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // This call replaces the scrolling method set just above, so the view ends up with
        // LinkMovementMethod, which both scrolls and makes links clickable.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        new Thread(new Runnable() {
            // One Message is obtained when the Runnable is built and is sent once, at the end of
            // run.
            Message msg = Message.obtain();

            @Override
            public void run() {

                // fromHtml calls the image getter synchronously for each img tag, so the total
                // time grows with every download.
                Spanned text = Html.fromHtml(html,
                        new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(
                                    String source) {
                                Drawable drawable = null;
                                try {
                                    drawable = getImageFromNetwork(source);
                                    // getActivity() is null once the fragment is detached. That
                                    // exception, like a null drawable from a failed download,
                                    // lands in the catch, and that image comes back as null.
                                    int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                    //图片铺满屏幕宽度，高度按比例缩放
                                    int screenHeigth = screenWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                                    drawable.setBounds(0, 0,
                                            screenWidth,
                                            screenHeigth);
                                } catch (Exception e) {
                                    Log.d("TAG", "Exception: 当前页面已关闭");
                                    drawable = null;
                                }
                                return drawable;
                            }
                        }, null);
                msg.what = 0x101;
                msg.obj = text;
                mHandler.sendMessage(msg);
            }
        }).start();
        return view;
    }

    /**
     * Blocking download that reads the whole response into a Drawable; it has to run off the main
     * thread. IOExceptions are printed and give null.
     */
    public Drawable getImageFromNetwork(String imageUrl){
        Drawable drawable = null;
        URL myFileUrl = null;
        try{
            myFileUrl = new URL(imageUrl);
        }catch (MalformedURLException e){
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // createFromStream returns null when the bytes can't be decoded as an image; the
            // caller then fails on getIntrinsicHeight and falls into its catch.
            drawable = Drawable.createFromStream(is,null);
            is.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return drawable;
    }
}
