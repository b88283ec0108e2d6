/*
 * Displays the image of one morning-read content item passed in as the "bean" argument, loading it
 * through Glide into the layout's ImageView.
 */
package com.belravia.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belravia.R;
import com.belravia.activity.model.ReadContentBean;

@SuppressWarnings({"unused", "LineEndSerialVersionUID"})
public class ReadContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_content, container, false);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        Bundle bundle = getArguments();
        ReadContentBean.DataBean.MorningReadContentListBean bean = (ReadContentBean.DataBean.MorningReadContentListBean) bundle.getSerializable("bean");
        String imagUrl = bean.getMorning_read_content_image().replaceAll(" ", "%20");
        Glide.with(getActivity()).load("https:" + imagUrl).into(iv);
        return view;
    }

}
