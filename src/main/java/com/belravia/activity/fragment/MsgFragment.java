package com.belravia.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.HomeActivity;
import com.belravia.activity.model.MessageList;
import com.belravia.activity.task.MessageListTask;
import com.belravia.activity.utils.CommonFunc;

import java.text.ParseException;

/**
 * 
 * @function:消息首页fragment;
 *
 */
public class MsgFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private ImageView mSysImg;
	private ImageView mClassImg;
	public TextView mSysTitle;
	public TextView mClassTitle;
	public TextView mSysTime;
	public TextView mClassTime;
	public TextView mSysNum;
	public TextView mClassNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.fragment_message_index, container, false);
		mSysImg = (ImageView)mView.findViewById(R.id.msg_sys_has);
		mClassImg = (ImageView)mView.findViewById(R.id.msg_class_has);
		mSysTime = (TextView)mView.findViewById(R.id.sys_time);
		mClassTime = (TextView)mView.findViewById(R.id.class_time);
		mSysTitle = (TextView)mView.findViewById(R.id.sys_title);
		mClassTitle = (TextView)mView.findViewById(R.id.class_title);
		mSysNum = (TextView)mView.findViewById(R.id.sys_num);
		mClassNum = (TextView)mView.findViewById(R.id.class_num);

		RelativeLayout learn_msg = (RelativeLayout) mView.findViewById(R.id.learn_msg);
		RelativeLayout system_msg = (RelativeLayout) mView.findViewById(R.id.system_msg);

		learn_msg.setOnClickListener(this);
		system_msg.setOnClickListener(this);
		init();

		return mView;
	}

	private void init() {
		// The token is read from the "qtkt" preferences on every call and may be null if it was
		// never saved.
		String url = "https://api.service.example/api/users/pushlists?&access-token="+getActivity().getSharedPreferences("qtkt", 0).getString("access_token",null);
			new MessageListTask() {

				@Override
				public void onCallBack(MessageList msg) {
					Log.d("lkj", "num===" + msg.getClassNum());
					// 设置系统消息时间
					 String classTime2;
					// A time of 0 means there is no message of that kind, and the time text is
					// then left as it is.
					if (msg.getSysTime() != 0) {
						classTime2 = CommonFunc.timeStamp2Date(msg.getSysTime(), "yyyy-MM-dd");
						try {
							// The date is turned into a "yyyy-MM-dd" string first so IsToday and
							// IsYesterday compare whole days; today and yesterday show the hour
							// and minute, older days show "yy/MM/dd".
							if (CommonFunc.IsToday(classTime2)) {
								mSysTime.setText("今日" + CommonFunc.timeStamp2Date(msg.getSysTime(), "HH点mm分"));
							} else if (CommonFunc.IsYesterday(classTime2)) {
								mSysTime.setText("昨日" + CommonFunc.timeStamp2Date(msg.getSysTime(), "HH点mm分"));
							} else {
								mSysTime.setText(CommonFunc.timeStamp2Date(msg.getSysTime(), "yy/MM/dd"));
							}

						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					// 设置上课通知时间
					if (msg.getClassTime() != 0) {
						classTime2 = CommonFunc.timeStamp2Date(msg.getClassTime(), "yyyy-MM-dd");
						try {
							if (CommonFunc.IsToday(classTime2)) {
								mClassTime.setText("今日" + CommonFunc.timeStamp2Date(msg.getClassTime(), "HH点mm分"));
							} else if (CommonFunc.IsYesterday(classTime2)) {
								mClassTime.setText("昨日" + CommonFunc.timeStamp2Date(msg.getClassTime(), "HH点mm分"));
							} else {
								mClassTime.setText(CommonFunc.timeStamp2Date(msg.getClassTime(), "yy/MM/dd"));
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					
					// An empty title keeps the layout's default text.
					if (!msg.getSysTitle().equals("")) {
						mSysTitle.setText(msg.getSysTitle());
					}
					if (!msg.getClassTitle().equals("")) {
						mClassTitle.setText(msg.getClassTitle());
					}
					
					// A badge is only turned on here, never hidden; setNum hides it when the saved
					// count is 0.
					if(msg.getSysNum()!=0)
					{
						mSysImg.setVisibility(View.VISIBLE);
						mSysNum.setText(msg.getSysNum()+"");
					}
					if(msg.getClassNum()!=0)
					{
						mClassImg.setVisibility(View.VISIBLE);
						mClassNum.setText(msg.getClassNum()+"");
					}
					
					// These counts are saved so that setNum and MsgClassFragment can show and
					// clear badges without a network call.
					getActivity().getSharedPreferences("qtkt", 0).edit().putInt("msg_sys", msg.getSysNum()).commit();
					getActivity().getSharedPreferences("qtkt", 0).edit().putInt("msg_class", msg.getClassNum()).commit();
				}
			}.execute(new String[] { url });
	}

	@Override
	public void onClick(View view) {
		FragmentActivity activity = getActivity();
		HomeActivity mainActivity = (HomeActivity) activity;

		switch (view.getId()) {
		case R.id.system_msg:
			// 跳转到系统消息界面
			mainActivity.showAndHide(R.id.fl_home_content, MessageFragment.class);
			break;
		case R.id.learn_msg:
			// 跳转到上课通知界面
			mainActivity.showAndHide(R.id.fl_home_content, MsgClassFragment.class);
			break;
		}

	}
	/**
	 * This redraws both badges from the saved counts, so it shows what MsgClassFragment cleared
	 * while this screen was hidden.
	 */
	public void setNum()
	{
		int nSys = getActivity().getSharedPreferences("qtkt", 0).getInt("msg_sys",0);
		int nClass = getActivity().getSharedPreferences("qtkt", 0).getInt("msg_class",0);
		Log.d("lkj", "nSysnSys===" + nSys);
		Log.d("lkj", "nClass===" + nClass);
		if(nSys==0)
		{
			mSysImg.setVisibility(View.GONE);
			mSysNum.setText("");
		}else
		{
			mSysImg.setVisibility(View.VISIBLE);
			mSysNum.setText(nSys+"");
		}
		if(nClass==0)
		{
			mClassImg.setVisibility(View.GONE);
			mClassNum.setText("");
		}else
		{
			mClassImg.setVisibility(View.VISIBLE);
			mClassNum.setText(nClass+"");
		}
	}
	@Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 按保存的未读数刷新显示
            setNum();
        }
    }
	
	

}
