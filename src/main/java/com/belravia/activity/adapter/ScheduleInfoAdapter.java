/*
 * Binds each TabBean to one tab of the schedule's scrolling tab strip, showing its text, a marker
 * icon only while the item is incomplete, and a background for the selected tab. Taps on the text
 * are registered as child clicks, so the owner's item-child click listener handles the tab.
 */
package com.belravia.activity.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.TabBean;

import java.util.List;

/**
 * <p>
 * 课程表滑动标签条
 */

public class ScheduleInfoAdapter extends BaseQuickAdapter<TabBean, BaseViewHolder> {
  public ScheduleInfoAdapter(@LayoutRes int layoutResId, @Nullable List<TabBean> data) {
    super(layoutResId, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, TabBean item) {
    helper.addOnClickListener(R.id.tv_scroll);
    helper.setText(R.id.tv_scroll, item.text);
    if (item.unComplete) {
      helper.setVisible(R.id.iv_scroll, true);
    } else {
      helper.setVisible(R.id.iv_scroll, false);
    }

    // Both branches set a background, so a recycled tab never keeps another tab's selection look.
    if (item.isSelect) {
      helper.setBackgroundRes(R.id.tv_scroll, R.mipmap.bg_scheduledetail_yes);
    } else {
      helper.setBackgroundRes(R.id.tv_scroll, R.mipmap.bg_scheduledetail_no);
    }
  }
}
