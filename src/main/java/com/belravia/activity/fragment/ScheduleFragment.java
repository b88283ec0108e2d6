/*
 * Runs a schedule screen with three jobs: a radio group that switches between two child fragments
 * in one container, a query button that opens a date picker and starts a result screen, and a help
 * button that lays a sequence of full-screen guide images over the window. onCreateView binds the
 * views, then runs initData, then sets the listeners. initData sets up the child manager and shows
 * the first child before any radio change can reach showAndHide. mCurrentFragment is the state
 * showAndHide reads and updates, so that at most one child it added is visible.
 */
package com.belravia.activity.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.QueryResultActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleFragment extends Fragment {

	private RadioGroup mRadioGroup;
	private android.support.v4.app.FragmentManager mManager;
	private TextView mSearchText;
	/**
	 * Kept as a field so the date callback can dismiss the same dialog that opened it.
	 */
	private DatePickerDialog dlg;
	/**
	 * Seconds since the epoch for local midnight of the picked date, as passed to the query
	 * screen.
	 */
	private long selectTime;
	private Intent intent;
	private TextView mHelp;
	/**
	 * Null until the first showAndHide call, which then always points it at the child just shown
	 * or added.
	 */
	private Fragment mCurrentFragment;

	//辅助层图片的资源ID
	private int[] guideResourceId = {R.mipmap.mask01, R.mipmap.mask02, R.mipmap.mask03, R.mipmap.mask04};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes false because the fragment framework attaches the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.fragment_schedule, container, false);
		initView(view);
		initData();
		setListenner();
		return view;
	}

	private void initView(View view) {
		mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_schedule_index);
		mSearchText = (TextView) view.findViewById(R.id.tv_schedule_query);
		mHelp = (TextView) view.findViewById(R.id.tv_schedule_help);
	}

	private void setListenner() {
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Only the two known button ids set a class; any other id leaves it null.
				Class<? extends Fragment> clazz = null;
				switch (i) {
					case R.id.rb_schedule_waitclass:
						clazz = WaitClassFragment.class;//等待上课
						break;
					case R.id.rb_schedule_replay:
						clazz = ReplayFragment.class;//课程回放
						break;
				}
				showAndHide(R.id.fl_schedule_classify, clazz);
			}
		});
		mSearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads today's year, month and day so the picker opens on the current date.
				Calendar d = Calendar.getInstance(Locale.CHINA);
				Date myDate = new Date();
				d.setTime(myDate);
				int year = d.get(Calendar.YEAR);
				int month = d.get(Calendar.MONTH);
				int day = d.get(Calendar.DAY_OF_MONTH);
				dlg = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						// The picker's month is zero-based, so index 0 becomes 1; SimpleDateFormat
						// still parses unpadded fields such as a single-digit month against "MM".
						String time = year + "-" + (month + 1) + "-" + dayOfMonth;
						try {
							Date date = format.parse(time);
							// Date.getTime is in milliseconds; dividing by 1000 keeps whole
							// seconds.
							selectTime = date.getTime() / 1000;
							intent = new Intent(getActivity(), QueryResultActivity.class);
							// Sends a readable date label for display together with the numeric
							// seconds value.
							intent.putExtra("time", year + "年" + (month + 1) + "月" + dayOfMonth + "日课表数据");
							intent.putExtra("selectTime", selectTime);
							dlg.dismiss();
							startActivity(intent);
						} catch (ParseException e) {
							// On a parse failure no screen is started and the dialog stays open.
							e.printStackTrace();
						}
					}
				}, year, month, day);
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();
			}
		});
		mHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//通过Activity获取到最外层的视图层
				View view = getActivity().getWindow().getDecorView().findViewById(R.id.activity_home);
				// If the home root view is not found, the help click does nothing.
				if (view != null) {
					//通过该控件的父容器来添加辅助层图片
					ViewParent p = view.getParent();
					// The guide images are stacked over the content only when its parent is a
					// FrameLayout.
					if (p instanceof FrameLayout) {
						// All four variables point to the same parent container.
						final FrameLayout frameLayout1 = (FrameLayout) p;
						final FrameLayout frameLayout2 = (FrameLayout) p;
						final FrameLayout frameLayout3 = (FrameLayout) p;
						final FrameLayout frameLayout4 = (FrameLayout) p;

						if (guideResourceId.length != 0) {
							final ImageView iv1 = new ImageView(getActivity());
							final ImageView iv2 = new ImageView(getActivity());
							final ImageView iv3 = new ImageView(getActivity());
							final ImageView iv4 = new ImageView(getActivity());
							// One MATCH_PARENT params object is shared, so each image covers the
							// whole parent.
							FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							iv1.setLayoutParams(params);
							iv2.setLayoutParams(params);
							iv3.setLayoutParams(params);
							iv4.setLayoutParams(params);
							//使图片填充屏幕，但其宽高比不一定一直，可能变形，但能看到全局
							iv1.setScaleType(ImageView.ScaleType.FIT_XY);
							iv2.setScaleType(ImageView.ScaleType.FIT_XY);
							iv3.setScaleType(ImageView.ScaleType.FIT_XY);
							iv4.setScaleType(ImageView.ScaleType.FIT_XY);
							//为此ImageView添加背景图片
							iv1.setImageResource(guideResourceId[0]);
							iv2.setImageResource(guideResourceId[1]);
							iv3.setImageResource(guideResourceId[2]);
							iv4.setImageResource(guideResourceId[3]);
							//将此ImageView添加到父容器中
							frameLayout1.addView(iv1);
							frameLayout2.addView(iv2);
							frameLayout3.addView(iv3);
							frameLayout4.addView(iv4);
							// Images added later sit on top, but an invisible view receives no
							// touches, so the visible first image takes the first tap.
							iv2.setVisibility(View.INVISIBLE);
							iv3.setVisibility(View.INVISIBLE);
							iv4.setVisibility(View.INVISIBLE);
							//点击图片的监听
							iv1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//移除iv1后，显示iv2
									frameLayout1.removeView(iv1);
									iv2.setVisibility(View.VISIBLE);
								}
							});
							iv2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//移除iv2后，显示iv3
									frameLayout1.removeView(iv2);
									iv3.setVisibility(View.VISIBLE);
								}
							});
							iv3.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//移除iv3后，显示iv4
									frameLayout1.removeView(iv3);
									iv4.setVisibility(View.VISIBLE);
								}
							});
							// Removing the last image leaves the screen as it was before help was
							// opened.
							iv4.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//移除iv4
									frameLayout1.removeView(iv4);
								}
							});
						}
					}
				}
			}
		});
	}

	private void initData(){

		// The child manager places these fragments inside this fragment's own view hierarchy.
		mManager = getChildFragmentManager();
		//初始显示等待上课Fragment
		showAndHide(R.id.fl_schedule_classify, WaitClassFragment.class);
	}

	/**
	 * Each child is tagged with its class's simple name, so an earlier instance is found again and
	 * reused. For example, choosing Replay while WaitClass is shown adds a ReplayFragment and
	 * hides WaitClass; choosing WaitClass again finds it by tag, shows it and hides Replay.
	 */
	private void showAndHide(int contentId, Class<? extends Fragment> clazz) {
		//默认WaitClassFragment获得焦点时,点击该WaitClassFragment不执行替换操作,其他页面相同
		if (mCurrentFragment == null || !mCurrentFragment.getClass().getSimpleName().equals(clazz.getSimpleName())) {
			FragmentTransaction transaction = mManager.beginTransaction();
			try {
				Fragment fragmentByTag = mManager.findFragmentByTag(clazz.getSimpleName());
				if (fragmentByTag != null) {
					//当选择的Fragment已经存在的情况下显示该Fragment,并隐藏当前显示的Fragment
					transaction.show(fragmentByTag);
					if (mCurrentFragment != null) {
						transaction.hide(mCurrentFragment);
					}
					mCurrentFragment = fragmentByTag;    //将当前获得焦点的Fragment设置为显示
				} else {
					//当选择的Fragment不存在时向transaction中加入该Fragment,并隐藏当前显示的Fragment
					Fragment fragment = clazz.newInstance();
					transaction.add(contentId, fragment, clazz.getSimpleName());
					if (mCurrentFragment != null) {
						transaction.hide(mCurrentFragment);
					}
					mCurrentFragment = fragment;    //将当前获得焦点的Fragment设置为显示
				}
				//提交事务
				transaction.commit();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
	}


}
