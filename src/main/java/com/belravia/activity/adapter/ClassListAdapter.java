/*
 * Shows class names with a radio button each and keeps the choice in a map from row position, as a
 * string, to checked state, where at most one entry is true. A click clears every stored entry,
 * stores the clicked row, redraws the list and reports the position to OnSelectListener. getView
 * then sets each button from the map.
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

public class ClassListAdapter extends MyBaseAdapter<NoteInfoBean.ClassListBean> {
    private List<NoteInfoBean.ClassListBean> mData;
    private Context mContext;
    /**
     * Keys are positions written as decimal strings, e.g. "3"; a missing key reads as unchecked.
     */
    private final HashMap<String, Boolean> states;
    private OnSelectListener listener;

    public ClassListAdapter(List<NoteInfoBean.ClassListBean> data, Context context, int position) {
        super(data);
        mData = data;
        mContext = context;
        states = new HashMap<String,Boolean>();
        // Marks the starting row before anything is drawn, e.g. position 2 gives {"2": true}.
        states.put(position+"",true);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.coupon_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NoteInfoBean.ClassListBean noteTagBean = mData.get(position);
        viewHolder.mTitle.setText(noteTagBean.getClass_name());
        final ViewHolder holder = viewHolder;
        viewHolder.mRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only keys already in the map are cleared, which covers every row drawn so far
                // because getView stores false for each of them.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf( position), holder.mRadioButton.isChecked());
                ClassListAdapter.this.notifyDataSetChanged();
                // The listener must be set before a row is clicked, since it is called here
                // directly.
                listener.getPosition(position);
            }
        });
        boolean res  = false;
        // A missing or false entry is written back as false, so this row becomes a key that the
        // next click will clear.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            res = false;
            states.put(String.valueOf(position), false);
        } else
            res = true;
        viewHolder.mRadioButton.setChecked(res);
        return convertView;
    }

    public void setOnSelectListener(OnSelectListener listener){
        this.listener = listener;
    }
    public interface OnSelectListener{
        void getPosition(int position);
    }
    public static class ViewHolder {
        private TextView mTitle;
        private RadioButton mRadioButton;
        public ViewHolder(View view) {
            mRadioButton = (RadioButton) view.findViewById(R.id.rb_dialog_select);
            mTitle = (TextView) view.findViewById(R.id.tv_dialog_coupon);
        }
    }
}
