/*
 * Compound row view that inflates the group layout into itself and fills its two images and one
 * label from the MyGroup XML attributes. The attributes are read by index 0, 1 and 2, so their
 * order in the styleable must match.
 */
package com.belravia.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravia.R;

public class MyGroup extends LinearLayout {

    private ImageView ivIcon;
    private ImageView ivMore;
    private TextView tvText;

    public MyGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.group, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyGroup);

        // A missing image attribute yields resource id 0.
        int resourceId0 = typedArray.getResourceId(0,0);
        int resourceId1 = typedArray.getResourceId(1,0);
        String string = typedArray.getString(2);

        ivIcon = (ImageView) v.findViewById(R.id.iv_mine_ic);
        ivMore =(ImageView)v.findViewById(R.id.iv_mine_more);
        tvText =(TextView)v.findViewById(R.id.tv_mine_text);

        ivIcon.setImageResource(resourceId0);
        ivMore.setImageResource(resourceId1);
        tvText.setText(string);
        // The text color is fixed from resources rather than taken from an attribute.
        tvText.setTextColor(ContextCompat.getColor(context,R.color.color3));
    }

}
