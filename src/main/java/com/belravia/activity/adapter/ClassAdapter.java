/*
 * Fills one class card per list entry: a divider above the first card, a subject icon, the class
 * name, a term icon, an optional trial label and an optional notice with its time. Every branch
 * sets the view state both ways, because recycled holders keep whatever the previous item left.
 */
package com.belravia.activity.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.ClassBean;

import java.util.List;

//班级fragment的recyclerview的适配器
public class ClassAdapter extends BaseQuickAdapter<ClassBean.DataBean.ClassListBean.ListBean, BaseViewHolder> {


    public ClassAdapter(@LayoutRes int layoutResId, @Nullable List<ClassBean.DataBean.ClassListBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ClassBean.DataBean.ClassListBean.ListBean item) {
        int layoutPosition = viewHolder.getLayoutPosition();

        //让第一条item条顶部有一个条线做装饰
        if (layoutPosition==0) {
            viewHolder.setVisible(R.id.view,true);
        }else{
            viewHolder.setVisible(R.id.view,false);
        }

        //班级科目
        if (item.getSubject().equals("1")){
            // Subject codes are compared as strings: "1" and "2" pick their own icons, and any
            // other value, including an empty one, falls to the third icon.
            viewHolder.setImageResource(R.id.iv_classitem_subject,R.mipmap.class_cn_icon);
        }else if (item.getSubject().equals("2")) {
            viewHolder.setImageResource(R.id.iv_classitem_subject,R.mipmap.class_en_icon);
        }else{
            viewHolder.setImageResource(R.id.iv_classitem_subject,R.mipmap.class_math_icon);
        }
        //班级名
        viewHolder.setText(R.id.tv_classitem_title, item.getClass_name());
        //学期
        if (item.getClass_term().equals("1")) {
            // Term codes "1" to "4" map to the spring, summer, autumn and winter images; anything
            // else sets resource 0, which clears the image left by a recycled card.
            viewHolder.setImageResource(R.id.iv_classitem_term,R.mipmap.spring);
        }else if (item.getClass_term().equals("2")) {
            viewHolder.setImageResource(R.id.iv_classitem_term,R.mipmap.summer);
        }else if (item.getClass_term().equals("3")) {
            viewHolder.setImageResource(R.id.iv_classitem_term,R.mipmap.autumn);
        }else if (item.getClass_term().equals("4")) {
            viewHolder.setImageResource(R.id.iv_classitem_term,R.mipmap.winter);
        }else{
            viewHolder.setImageResource(R.id.iv_classitem_term,0);
        }
        //是否显示试听字样
        if (item.getClass_state().equals("3")){
            // State "3" alone shows the trial label; every other state hides it.
            viewHolder.setVisible(R.id.tv_classitem_content, true);
        }else{
            viewHolder.setVisible(R.id.tv_classitem_content, false);
        }
        //是否显示公告及内容

        if (item.getNotice().equals("false")){
            // The notice field holds the literal text "false" when there is no notice; any other
            // value, even an empty string, shows the prefixed notice and its time.
            viewHolder.setVisible(R.id.tv_classitem_date,false);
            viewHolder.setVisible(R.id.tv_classitem_message,false);
        }else {
            viewHolder.setVisible(R.id.tv_classitem_message,true);
            viewHolder.setText(R.id.tv_classitem_message, "公告："+item.getNotice());
            viewHolder.setVisible(R.id.tv_classitem_date,true);
            viewHolder.setText(R.id.tv_classitem_date, item.getNotice_time());
        }
    }
}
