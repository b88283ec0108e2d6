/*
 * Binds each MineBean to a row by copying its icon resource id, title and intro fields straight
 * into the matching views, with no formatting.
 */
package com.belravia.activity.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.MineBean;

import java.util.List;

public class MineAdapter extends BaseQuickAdapter<MineBean, BaseViewHolder> {

    public MineAdapter(@LayoutRes int layoutResId, @Nullable List<MineBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final MineBean item) {

        // item.icon must be a valid drawable resource id because it is passed to setImageResource.
        viewHolder.setImageResource(R.id.iv_mine_icon, item.icon);
        viewHolder.setText(R.id.tv_mine_title, item.title);
        viewHolder.setText(R.id.tv_mine_intro, item.intro);
    }
}
