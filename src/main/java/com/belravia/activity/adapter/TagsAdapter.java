/*
 * Lists note tags as single-choice radio rows and tracks the checked position in a map keyed by
 * the position's decimal string. A click clears every stored key, stores the clicked button's
 * checked state, redraws the list and reports the position to the OnSelectListener. getView then
 * sets each button from the map.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.NoteInfoBean;

import java.util.HashMap;
import java.util.List;

public class TagsAdapter extends MyBaseAdapter<NoteInfoBean.NoteTagBean> {
    private List<NoteInfoBean.NoteTagBean> mData;
    private Context mContext;
    /**
     * getView adds a false entry for every position it renders, so a click can clear them all. For
     * example, with 3 tags and initial position 1, the map is {0:false, 1:true, 2:false} after the
     * first render.
     */
    private final HashMap<String, Boolean> states;

    public TagsAdapter(List<NoteInfoBean.NoteTagBean> data , Context context,int position) {
        super(data);
        this.mData = data;
        this.mContext = context;
        states = new HashMap<>();
        states.put(position+"",true);//默认选中
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {


        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NoteInfoBean.NoteTagBean noteTagBean= mData.get(position);
        holder.mTitle.setText(noteTagBean.getTag_name());
        final ViewHolder finalHolder = holder;
        // The listener is dereferenced without a null check, so setOnSelectListener must be called
        // before any tap.
        holder.mRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (String key : states.keySet()) {
                    states.put(key,false);
                }
                states.put(String.valueOf(position), finalHolder.mRadioButton.isChecked());
                notifyDataSetChanged();
                listener.getPosition(position);
            }
        });

        boolean res = false;
        if (states.get(String.valueOf(position)) == null|| states.get(String.valueOf(position)) == false){
            res = false;
            states.put(String.valueOf(position), false);
        }
        else
            res = true;
        holder.mRadioButton.setChecked(res);
        return convertView;
    }
    public static class ViewHolder {
        private RadioButton mRadioButton;
        private TextView mTitle;

        public ViewHolder(View view) {
            mRadioButton = (RadioButton) view.findViewById(R.id.rb_dialog_select);
            mTitle = (TextView) view.findViewById(R.id.tv_dialog_coupon);
        }
    }

    public interface OnSelectListener {
        // 回调函数，向调用方法
        public void getPosition(int positon);
    }

    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

}
