/*
 * Shows class notices in a list where only the row at layout position 0 shows its notice body, and
 * every row shows a load-more bar. The bar reads "已加载全部" when the adapter's list and the second
 * list have the same size, and "查看历史公告" otherwise. Clicks on the bar go to the item-child click
 * listener.
 */
package com.belravia.activity.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.MineClassBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MineClassAdapter extends BaseQuickAdapter<MineClassBean.DataBean.NoticeBean.ListBean, BaseViewHolder> {
    /**
     * Same reference given to the superclass; its size is compared with list to decide whether
     * everything has been loaded.
     */
    private List<MineClassBean.DataBean.NoticeBean.ListBean> data;
    private List<MineClassBean.DataBean.NoticeBean.ListBean> list;

    public MineClassAdapter(@LayoutRes int layoutResId, @Nullable List<MineClassBean.DataBean.NoticeBean.ListBean> data, List<MineClassBean.DataBean.NoticeBean.ListBean> list) {
        super(layoutResId, data);
        this.list = list;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MineClassBean.DataBean.NoticeBean.ListBean item) {
        int postion = viewHolder.getLayoutPosition();
        TextView tv = viewHolder.getView(R.id.tv_mineclass_loadmore);
        // getLayoutPosition counts from the top of the RecyclerView, so any header views change
        // which item lands at position 0.
        if (postion == 0) {
            //是第一个item就显示出来
            viewHolder.setVisible(R.id.ll_mineclass_item, true);
        } else {
            //不是就隐藏
            viewHolder.setVisible(R.id.ll_mineclass_item, false);
        }
        //头像
        Picasso.with(mContext).load("https:" + item.getHead_image())
                .into((ImageView) viewHolder.getView(R.id.iv_mineclass_item_icon));
        //老师昵称
        viewHolder.setText(R.id.tv_mineclass_item_teacher, item.getReal_name());
        //内容
        viewHolder.setText(R.id.tv_mineclass_item_content, item.getContent());
        //时间
        viewHolder.setText(R.id.tv_mineclass_item_date, item.getUpdate_time())
                .addOnClickListener(R.id.rl_mineclass_loadmore);
        //已加载全部时的判断
        if (data.size() == list.size()) {
            // Clears the drawables around the load-more text once every notice is loaded.
            tv.setCompoundDrawables(null, null, null, null);
            viewHolder.setText(R.id.tv_mineclass_loadmore, "已加载全部");

        } else {
            viewHolder.setText(R.id.tv_mineclass_loadmore, "查看历史公告");
        }
        // The load-more bar is made visible on every row, whatever its position.
        viewHolder.setVisible(R.id.rl_mineclass_loadmore, true);
    }
}
