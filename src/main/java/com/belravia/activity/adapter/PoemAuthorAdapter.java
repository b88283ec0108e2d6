/*
 * Binds an author's experience entries into list rows: BaseQuickAdapter calls convert for each
 * item, which shows the title in 【】 brackets and the body in an ExpandableTextView. The layout
 * passed as layoutResId must contain both ids.
 */
package com.belravia.activity.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.PoemAuthorBean;
import com.belravia.activity.view.ExpandableTextView;

import java.util.List;

public class PoemAuthorAdapter extends BaseQuickAdapter<PoemAuthorBean.DataBean.ExperienceListBean, BaseViewHolder> {
    public PoemAuthorAdapter(int layoutResId, @Nullable List<PoemAuthorBean.DataBean.ExperienceListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, PoemAuthorBean.DataBean.ExperienceListBean item) {
        viewHolder.setText(R.id.tv_poemdetail_translate, "【" + item.getExperience_title() + "】");
        // The cast requires this id to be an ExpandableTextView in the layout; any other view type
        // throws ClassCastException.
        ExpandableTextView mTranslateContent = (ExpandableTextView) viewHolder.getView(R.id.tv_poemdetail_translatecontent);
        mTranslateContent.setText(item.getExperience_content());
    }
}
