/*
 * Shows a list of image paths full screen, one per ViewPager page, with an "n/total" position
 * label. position tracks the page on screen and is the index removed on delete, and each deletion
 * rebuilds every page. When deleting is allowed, any exit goes through back(), which returns the
 * remaining list as "img_list" with RESULT_OK. That covers the back icon, the system back key and
 * deleting the last image.
 */
package com.belravia.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravia.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 功能：全屏查看图片，可删除。
 * 从笔记详情（where为"note"）进入只能查看；从上传笔记进入时，返回后把剩下的图片列表（"img_list"）带回。
 */
public class PlusImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mPosition;
    private TextView mDelete;
    private ViewPager mViewPager;
    private ArrayList<String> mList;
    private int position;
    private boolean canDelete;
    private PagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus_image);
        Intent intent = getIntent();
        mList = intent.getStringArrayListExtra("img_list");
        position = intent.getIntExtra("position", 0);
        // Deleting is allowed whenever "where" is not "note", including when the extra is missing.
        canDelete = !"note".equals(intent.getStringExtra("where"));

        mBack = (ImageView) findViewById(R.id.iv_plusimage_back);
        mPosition = (TextView) findViewById(R.id.tv_plusimage_position);
        mDelete = (TextView) findViewById(R.id.tv_plusimage_delete);
        mViewPager = (ViewPager) findViewById(R.id.vp_plusimage_content);
        mDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        mBack.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PlusImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Each page builds a new ImageView, which Glide fills from the path at that index.
                Glide.with(PlusImageActivity.this).load(mList.get(position)).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // 删除后所有页重新生成
                return POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mAdapter);
        // setCurrentItem runs before the listener is added, so the label for the starting page
        // comes from the direct showPosition call below.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                showPosition();
            }
        });
        showPosition();
    }

    private void showPosition() {
        // position is zero-based, so the second of three images reads "2/3".
        mPosition.setText((position + 1) + "/" + mList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_plusimage_back:
                back();
                break;
            case R.id.tv_plusimage_delete:
                // Removes the current page's image from mList, which is the same list that back()
                // returns.
                mList.remove(position);
                if (mList.size() == 0) {
                    back();
                } else {
                    // Example: with three images and the last one shown (position 2), deleting
                    // leaves two images, position is clamped to 1 and the label reads "2/2".
                    // Deleting the only image leaves the list empty and closes the page.
                    if (position >= mList.size()) {
                        position = mList.size() - 1;
                    }
                    // Because getItemPosition returns POSITION_NONE, this call destroys and
                    // rebuilds every page against the shortened list.
                    mAdapter.notifyDataSetChanged();
                    mViewPager.setCurrentItem(position);
                    showPosition();
                }
                break;
        }
    }

    /**
     * 把剩下的图片带回上传笔记页
     */
    private void back() {
        // Coming from the note view, no result is set, so the caller sees the default cancelled
        // result.
        if (canDelete) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("img_list", mList);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
