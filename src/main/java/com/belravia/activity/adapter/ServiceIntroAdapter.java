/*
 * Lists the services of a product. Each TradeBean.ProductServiceBean fills one row of
 * R.layout.item_service_intro with its name and introduction. A ViewHolder stored in the row's tag
 * keeps the two TextViews across recycled rows.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.TradeBean;

import java.util.List;

/**
 * 课程详情"服务"弹窗列表：服务名称和服务介绍
 */
public class ServiceIntroAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports an empty list.
     */
    private List<TradeBean.ProductServiceBean> mList;
    private Context mContext;

    public ServiceIntroAdapter(List<TradeBean.ProductServiceBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No null or range check; use it only for positions below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is created and tagged only for a newly inflated row; recycled rows read it back
        // from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_service_intro, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps text from an earlier
        // service.
        TradeBean.ProductServiceBean serviceBean = mList.get(position);
        holder.mName.setText(serviceBean.getService_name());
        holder.mIntroduce.setText(serviceBean.getService_introduce());
        return convertView;
    }

    /**
     * Holds the name and introduction TextViews of one row.
     */
    static class ViewHolder {
        TextView mName;
        TextView mIntroduce;

        ViewHolder(View view) {
            mName = (TextView) view.findViewById(R.id.tv_service_name);
            mIntroduce = (TextView) view.findViewById(R.id.tv_service_introduce);
        }
    }
}
