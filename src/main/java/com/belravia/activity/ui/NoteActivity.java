/*
 * Hosts two tab pages, my notes and upload notes, in a ViewPager tied to a TabLayout. It relays
 * activity results to the fragments through the default EventBus: results from the picture
 * selector and from the full-size image page are wrapped in a MessageEvent and posted. An incoming
 * MessageEvent whose jump is "minenote" switches to the first tab. The activity stays registered
 * on the bus from onCreate until onDestroy.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.belravia.R;
import com.belravia.activity.adapter.LivePagerAdapter;
import com.belravia.activity.fragment.MineNoteFragment;
import com.belravia.activity.fragment.UpLoadFragment;
import com.belravia.activity.model.MessageEvent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：笔记，两个标签页：我的笔记、上传笔记。
 * 图片选择结果和大图页删除后剩余的图片通过EventBus转给UpLoadFragment。
 */
public class NoteActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<String> mTitles;
    private List<Fragment> mFragments;
    private LivePagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        EventBus.getDefault().register(this);
        mBack = (ImageView) findViewById(R.id.iv_note_back);
        mViewPager = (ViewPager) findViewById(R.id.vp_note_content);
        mTabLayout = (TabLayout) findViewById(R.id.tl_note_index);
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        // Fragments and titles are added in pairs, so index 0 is my notes and index 1 is upload
        // notes; onMessageEvent relies on index 0.
        mFragments.add(new MineNoteFragment());
        mTitles.add("我的笔记");
        mFragments.add(new UpLoadFragment());
        mTitles.add("上传笔记");
        mPagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mPagerAdapter);
        // With a limit of 2, both pages stay created whichever tab is shown, so the upload page
        // still exists when an event for it is posted.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * 上传成功后切换到我的笔记
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if ("minenote".equals(event.jump)) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored, so no empty event is posted.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        MessageEvent event = new MessageEvent();
        // Each branch fills a different field of the same event type, so a receiver tells the
        // cases apart by which field is set. Request codes other than these two post nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 选中并已压缩的图片
            event.list = PictureSelector.obtainMultipleResult(data);
            EventBus.getDefault().post(event);
        } else if (requestCode == 10) {
            // 大图页删除后剩余的图片
            event.toDeletePicList = data.getStringArrayListExtra("img_list");
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
