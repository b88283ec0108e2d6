package com.belravia.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.ReadListBean;

import java.util.List;

public class ReadListAdapter extends BaseQuickAdapter<ReadListBean.DataBean.ListBean, BaseViewHolder> {
    /**
     * Built once in the constructor and shared by every bind: the reading_bg image shows while
     * loading and after a failure, and the image is fit-centered.
     */
    private final RequestOptions options;
    private Context context;

    public ReadListAdapter(int layoutResId, @Nullable List<ReadListBean.DataBean.ListBean> data) {
        super(layoutResId, data);
        //初始化Option
        options = new RequestOptions()
                .placeholder(R.mipmap.reading_bg) //图片加载出来前，显示的图片
                .error(R.mipmap.reading_bg) //图片加载失败后，显示的图片
                .fitCenter();
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadListBean.DataBean.ListBean item) {
        // The context is taken from the bound row each time and is used for the window service,
        // Glide and resources.
        context = helper.itemView.getContext();
        ImageView iv = helper.getView(R.id.iv);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // The width is a third of the display width, and the height keeps a 21:23 ratio with
            // integer division; for example, a 1080 display gives 360 by 394 (8280 / 21 = 394.28).
            // Without a window service the layout's own size is kept.
            int width = wm.getDefaultDisplay().getWidth() / 3;
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width * 23 / 21;
            iv.setLayoutParams(layoutParams);
        }
        // Only the scheme is prefixed, so the image value must be a scheme-relative address.
        Glide.with(context)
                .load("https:" + item.getMorning_read_image())
                .apply(options)
                .into(iv);
        /**
         * 1 未完成 2 进行中 3 已完成
         */
        if (1 == item.getMorning_state()) {
            // A state other than 1, 2 or 3 matches no branch and leaves the label with the
            // background, color and text the recycled row last had.
            helper.setBackgroundColor(R.id.tv, Color.parseColor("#E6666666"));
            helper.setTextColor(R.id.tv, context.getResources().getColor(R.color.white));
            helper.setText(R.id.tv, "未完成");
        } else if (2 == item.getMorning_state()) {
            helper.setBackgroundColor(R.id.tv, Color.parseColor("#E630b282"));
            helper.setTextColor(R.id.tv, context.getResources().getColor(R.color.white));
            helper.setText(R.id.tv, "进行中");
        } else if (3 == item.getMorning_state()) {
            helper.setBackgroundColor(R.id.tv, context.getResources().getColor(R.color.color_grey_cccccc));
            helper.setTextColor(R.id.tv, context.getResources().getColor(R.color.font_en));
            helper.setText(R.id.tv, "已完成");
        }
    }
}
