package com.belravia.netease.viewholder.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belravia.R;
import com.belravia.netease.DemoCache;
import com.belravia.netease.viewholder.fragment.ChatRoomMessageFragment;
import com.belravia.netease.viewholder.viewpager.PagerSlidingTabStrip;

/**
 * 直播页聊天室的标签页。每页是一个带固定 id 的容器，页面的 Fragment 直接加到宿主的 FragmentManager
 * 的这个容器里，所以宿主可以用 findFragmentById(R.id.chat_room_message_fragment) 拿到聊天 Fragment
 * （页面创建后才加入，宿主需要等它出现）。
 * 页面切换和标签点击由宿主和 PagerSlidingTabStrip 转发进来，交给对应的 Fragment。
 */
public class ChatRoomTabPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.OnTabClickListener,
        PagerSlidingTabStrip.OnTabDoubleTapListener {

    private static final String[] TITLES = {"聊天"};
    private static final int[] CONTAINER_IDS = {R.id.chat_room_message_fragment};

    private FragmentManager mFragmentManager;
    private Context mContext;
    private FrameLayout[] mPages = new FrameLayout[TITLES.length];
    private int mLastPosition = -1;

    public ChatRoomTabPagerAdapter(FragmentManager fm, Context context, ViewPager pager) {
        this.mFragmentManager = fm;
        this.mContext = context;
        // 云信登录成功后 Preferences 用它保存账号
        DemoCache.setContext(context);
    }

    /**
     * 需要常驻内存的页面数（全部页面）
     */
    public int getCacheCount() {
        return TITLES.length;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mPages[position] == null) {
            FrameLayout page = new FrameLayout(mContext);
            page.setId(CONTAINER_IDS[position]);
            mPages[position] = page;
        }
        FrameLayout page = mPages[position];
        if (page.getParent() == null) {
            container.addView(page);
        }
        if (mFragmentManager.findFragmentById(CONTAINER_IDS[position]) == null) {
            mFragmentManager.beginTransaction()
                    .add(CONTAINER_IDS[position], createFragment(position))
                    .commitAllowingStateLoss();
        }
        return page;
    }

    private Fragment createFragment(int position) {
        return new ChatRoomMessageFragment();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 只移走页面，Fragment 和它的内容留着，下次回到这页原样显示
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 页面开始滑动时，原来停留的那一页收起输入法
     */
    public void onPageScrolled(int position) {
        if (mLastPosition >= 0) {
            ChatRoomMessageFragment fragment = getMessageFragment(mLastPosition);
            if (fragment != null) {
                fragment.onLeave();
            }
        }
    }

    /**
     * 停在某一页时，该页显示最新内容
     */
    public void onPageSelected(int position) {
        ChatRoomMessageFragment fragment = getMessageFragment(position);
        if (fragment != null) {
            fragment.scrollToBottom();
        }
        mLastPosition = position;
    }

    @Override
    public void onCurrentTabClicked(int position) {
        ChatRoomMessageFragment fragment = getMessageFragment(position);
        if (fragment != null) {
            fragment.scrollToBottom();
        }
    }

    @Override
    public void onCurrentTabDoubleTap(int position) {
        ChatRoomMessageFragment fragment = getMessageFragment(position);
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    private ChatRoomMessageFragment getMessageFragment(int position) {
        if (position < 0 || position >= CONTAINER_IDS.length) {
            return null;
        }
        Fragment fragment = mFragmentManager.findFragmentById(CONTAINER_IDS[position]);
        return fragment instanceof ChatRoomMessageFragment ? (ChatRoomMessageFragment) fragment : null;
    }
}
