/*
 * Fills one row per class file with its name, formatted upload time, size in megabytes, a pin
 * label and an icon picked by file extension.
 */
package com.belravia.activity.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.ClassDataBean;
import com.belravia.activity.utils.CommonFunc;

import java.text.DecimalFormat;
import java.util.List;

public class ClassDatasAdapter extends BaseQuickAdapter<ClassDataBean.DataBean.ListBean, BaseViewHolder> {
    public ClassDatasAdapter(@LayoutRes int layoutResId, @Nullable List<ClassDataBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, ClassDataBean.DataBean.ListBean item) {
        viewHolder.setText(R.id.tv_classdata_title, item.getFile_name());
        // upload_time is parsed as a long and formatted by CommonFunc; a non-numeric value throws.
        viewHolder.setText(R.id.tv_classdata_date, CommonFunc.getCurrentMillis2(Long.parseLong(item.getUpload_time())));
        // Size is divided by 1,000,000 and printed with at most two decimals and no forced leading
        // zero: 2345678 gives 2.35M, and 500000 gives .5M.
        float size = Float.parseFloat(item.getFile_size()) / 1000000;
        DecimalFormat df = new DecimalFormat("#.##");
        viewHolder.setText(R.id.tv_classdata_size, df.format(size) + "M");
        // Only is_top "2" shows the corner label; the else branch hides it again on recycled rows.
        if (item.getIs_top().equals("2")){
            viewHolder.setVisible(R.id.labelview,true);
        }else {
            viewHolder.setVisible(R.id.labelview,false);
        }
        // Extensions are matched exactly and case-sensitively, so PDF or MP3 fall through to the
        // last icon along with any other type.
        if (item.getFile_type().equals("mp3")) {
            viewHolder.setImageResource(R.id.iv_classdata_type, R.mipmap.classdata_music);
        } else if (item.getFile_type().equals("pdf")) {
            viewHolder.setImageResource(R.id.iv_classdata_type, R.mipmap.classdata_pdf);
        } else if (item.getFile_type().equals("mp4")) {
            viewHolder.setImageResource(R.id.iv_classdata_type, R.mipmap.classdata_video);
        } else if (item.getFile_type().equals("zip") || item.getFile_type().equals("rar")) {
            viewHolder.setImageResource(R.id.iv_classdata_type, R.mipmap.classdata_zip);
        } else {
            viewHolder.setImageResource(R.id.iv_classdata_type, R.mipmap.classdata_wps);
        }
    }
}
