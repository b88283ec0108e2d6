/*
 * Shows an order's coupons as a single-choice list of radio buttons. A map from row position, kept
 * as a string, to checked state is shared by all rows. The constructor preselects one position,
 * and each click clears every entry, stores the clicked row's state, redraws the list and passes
 * the clicked position to the callback. getView reads the map to set each button, so the map, not
 * the recycled view, decides what is checked.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.OrderSureBean;
import com.belravia.activity.utils.CommonFunc;

import java.util.HashMap;
import java.util.List;

public class SelectCouponAdapter extends MyBaseAdapter<OrderSureBean.CouponsBean> {

  private List<OrderSureBean.CouponsBean> mData;
  private Context mContext;
  /**
   * 用于记录每个RadioButton的状态，并保证只可选一个
   */
  private final HashMap<String, Boolean> states;

  private CallBack mCallback;

  /**
   * position is the row checked when the list first appears; a position with no matching row
   * simply never shows as checked.
   */
  public SelectCouponAdapter(List<OrderSureBean.CouponsBean> data, Context context, CallBack callback, int position) {
    super(data);
    mData = data;
    mContext = context;
    mCallback = callback;
    states = new HashMap<>();
    states.put("" + position, true);
  }

  @Override
  public View getView(int i, View view, ViewGroup viewGroup) {
    ViewHolder holder;
    if (view == null) {
      view = LayoutInflater.from(mContext).inflate(R.layout.coupon_layout, null);
      holder = new ViewHolder(view);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    OrderSureBean.CouponsBean couponsBean = mData.get(i);

    String start_time = CommonFunc.getCurrentMillis5(couponsBean.getStart_time());
    String end_time = CommonFunc.getCurrentMillis5(couponsBean.getEnd_time());
    holder.mTitle.setText(couponsBean.getShow_price() + "元课程优惠券" + "(" + start_time + "-" + end_time + ")");

    // A final copy of the holder lets the click listener read this row's button.
    final ViewHolder finalHolder = holder;
    holder.mRadioButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Every known entry is set to false before the clicked row is stored, so at most one entry
        // stays true.
        for (String key : states.keySet()) {
          states.put(key, false);
        }
        states.put(String.valueOf(i), finalHolder.mRadioButton.isChecked());
        SelectCouponAdapter.this.notifyDataSetChanged();
        mCallback.getPosition(i);
      }
    });
    boolean res = false;
    // A row with no entry yet counts as unchecked and gets a false entry, so later clicks clear it
    // along with the rest.
    if (states.get(String.valueOf(i)) == null || states.get(String.valueOf(i)) == false) {
      res = false;
      states.put(String.valueOf(i), false);
    } else
      res = true;
    holder.mRadioButton.setChecked(res);

    return view;
  }

  public interface CallBack{
    void getPosition(int position);
  }

  public static class ViewHolder {
    private RadioButton mRadioButton;
    private TextView mTitle;

    public ViewHolder(View view) {
      mRadioButton = view.findViewById(R.id.rb_dialog_select);
      mTitle = view.findViewById(R.id.tv_dialog_coupon);
    }
  }
}
