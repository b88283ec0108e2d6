/*
 * Shows a list of free learning materials (video for file_type "1", document for "2", audio for
 * anything else) and handles each row's action button. The row's look depends on the access token
 * saved in the "qtkt" preferences and on the item's has_down flag. A click without a token asks
 * the user to log in. With a token it checks the network and may warn about mobile data first,
 * then calls getData. getData records the use on the server, then opens a player, downloads or
 * shares a document in external storage, or starts the music player. dataPath and file are shared
 * fields that are set during a document click, so initSoundData must run before isInDataPath or
 * downLoadFile read dataPath.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.model.DataBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.MusicPlayerActivity;
import com.belravia.activity.ui.RecordPlayActivity;
import com.belravia.activity.ui.ReplayActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.utils.NetUtils;
import com.belravia.activity.view.NetDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds DataBean rows; mData is the same list handed to the base adapter, so positions match.
 */
public class DataAdapter extends MyBaseAdapter<DataBean> {
	private List<DataBean> mData;
	private Context mContext;
	private SharedPreferences sp;
	/**
	 * Read once in the constructor, so a login or logout after the adapter is built only shows up
	 * in a new adapter.
	 */
	private final String access_token;
	/**
	 * Shared by every row and overwritten on each document click; downLoadFile receives its own
	 * reference as a parameter.
	 */
	private File file;
	/**
	 * Null until initSoundData runs on the first document click.
	 */
	private String dataPath;
	public DataAdapter(List<DataBean> data, Context context) {
		super(data);
		this.mData = data;
		this.mContext = context;
		sp=mContext.getSharedPreferences("qtkt",Context.MODE_PRIVATE);
		access_token=sp.getString("access_token",null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated once per recycled view; the holder stored in the tag avoids repeated
			// findViewById calls.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_freedata, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		final DataBean dataBean = mData.get(position);
		if (!TextUtils.isEmpty(dataBean.data_name))
			viewHolder.mTitle.setText(dataBean.data_name);
		// With a token, has_down == 1 gives the green outlined button; otherwise the filled button
		// with white text is used.
		if (!TextUtils.isEmpty(access_token)){
			if (!dataBean.file_type.equals("2")){
				if (dataBean.has_down==1){
					viewHolder.mButton.setBackgroundResource(R.drawable.home_grade_unchecked_shape);
					viewHolder.mButton.setTextColor(Color.rgb(35, 172, 56));
					viewHolder.mState.setText("已播放");
				}else {
					viewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
					viewHolder.mButton.setTextColor(Color.WHITE);
					viewHolder.mState.setText("免费");
				}
			}else{
				// Only documents set their button text here, choosing between view ("查看") and
				// download ("下载"); the click handler later reads this label to decide what to do.
				if (dataBean.has_down==1){
					viewHolder.mButton.setBackgroundResource(R.drawable.home_grade_unchecked_shape);
					viewHolder.mButton.setTextColor(Color.rgb(35, 172, 56));
					viewHolder.mState.setText("已下载");
					viewHolder.mButton.setText("查看");
				}else {
					viewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
					viewHolder.mButton.setTextColor(Color.WHITE);
					viewHolder.mState.setText("免费");
					viewHolder.mButton.setText("下载");
				}
			}
		}else{
			// Without a token every row looks free and downloadable whatever has_down says; video
			// and audio rows then get a play label in the block below.
			viewHolder.mState.setText("免费");
			viewHolder.mButton.setText("下载");
			viewHolder.mButton.setTextColor(Color.WHITE);
			viewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
		}

			// Runs after the token block and overrides the button text for video and audio, while
			// documents keep the label chosen above; the count line always shows download_num,
			// worded per type.
			if (dataBean.file_type != null) {
				if ("1".equals(dataBean.file_type)) {
					viewHolder.mIcon.setImageResource(R.mipmap.icon_video);
					viewHolder.mButton.setText("播放");
					viewHolder.mCount.setText("已观看" + dataBean.download_num + "次");
				} else if ("2".equals(dataBean.file_type)) {
					viewHolder.mIcon.setImageResource(R.mipmap.icon_document);
					viewHolder.mCount.setText("已下载" + dataBean.download_num + "次");
				} else {
					viewHolder.mIcon.setImageResource(R.mipmap.icon_music);
					viewHolder.mCount.setText("已播放" + dataBean.download_num + "次");
					viewHolder.mButton.setText("播放");
				}
			}

		// Final copy so the listener and its network callbacks can update this row's views.
		final ViewHolder finalViewHolder = viewHolder;
		viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(access_token)){
					int networkType = NetUtils.getNetworkType(mContext);
					// Type 0 is treated as no network. Type 3 goes straight to getData. Any other
					// type shows the data-cost dialog unless an already-downloaded document is
					// being opened.
					if (networkType == 0){
						Toast.makeText(mContext,"当前网络不可用，请检查您的网络后再尝试",Toast.LENGTH_SHORT).show();
					}else{
						if (networkType==3){
							getData();
						}else{
							if (dataBean.file_type.equals("2")&&finalViewHolder.mButton.getText().equals("查看")){
								getData();
							}else{
								InitDialog.netDialog(mContext)
										.setMessage("您正在使用非wifi网络,播放将产生流量费用.您可开启wifi网络再进行播放.如有疑问请联系: 400-000-0000")
										.setPositiveButton("去开启WIFI", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												try {
													mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
													dialog.dismiss();
												} catch (Exception e) {
													// If the Wi-Fi settings screen cannot be started,
													// the general wireless settings screen is opened
													// instead.
													mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
												}
											}
										}).setNegativeButton("继续", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										getData();
									}
								}).create().show();
							}
						}
					}
				}else{
					InitDialog.isLoginDialog(mContext)
							.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							mContext.startActivity(new Intent(mContext, LoginActivity.class));
						}
					}).create().show();

				}
			}

			// Sends the data_id to record the use. The reply is ignored, and the file_type
			// dispatch below starts without waiting for it, so both requests run at the same time.
			private void getData() {
				OkHttpUtils.post()
						.url(String.format("https://api.edu-service.example/api/user-datas/adds?access-token=%s",access_token))
						.addParams("data_id",dataBean.id)
						.build()
						.execute(new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int id) {
								// A "401" in the message is read as the session being taken by
								// another device.
								if (e.getMessage() != null && e.getMessage().contains("401")){
									Toast.makeText(mContext, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
									mContext.startActivity(new Intent(mContext,LoginActivity.class));
								}else
									Toast.makeText(mContext,"当前网络不可用，请检查您的网络后再尝试",Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onResponse(String response, int id) {
							}
						});
				if ("1".equals(dataBean.file_type)){
					// file_class_id must be a decimal integer string because it is parsed and
					// inserted with %d; the request asks for the class info expanded with its
					// course.
					HttpUtils.initOkhttp(String.format("https://api.edu-service.example/api/users/classinfos?access-token=%s&expand=course&id=%d", access_token, Integer.parseInt(dataBean.file_class_id)), mContext)
							.execute(new StringCallback() {
								@Override
								public void onError(Call call, Exception e, int id) {
									if (e.getMessage() != null && e.getMessage().contains("401")){
										Toast.makeText(mContext, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
										mContext.startActivity(new Intent(mContext,LoginActivity.class));
									}else
										Toast.makeText(mContext,"当前网络不可用，请检查您的网络后再尝试",Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onResponse(String response, int id) {
									try {
										JSONObject jsonObject = new JSONObject(response);
										int time_type = jsonObject.getInt("time_type");
										// Nothing is opened when time_type is 1. Otherwise
										// video_type 1 opens ReplayActivity with the replay number
										// and two tokens, and any other value opens
										// RecordPlayActivity with video_url. Both get flag 2.
										if (time_type!=1) {
											int video_type = jsonObject.getInt("video_type");
											if (video_type!=1){
												String video_url = jsonObject.getString("video_url");
												Intent intent = new Intent(mContext, RecordPlayActivity.class);
												intent.putExtra("flag", 2);
												intent.putExtra("video_url", video_url);
												mContext.startActivity(intent);
											}else {
												String replay_num = jsonObject.getString("replay_num");
												String student_client_token = jsonObject.getString("student_client_token");
												String replay_token = jsonObject.getString("replay_token");
												Intent intent = new Intent(mContext, ReplayActivity.class);
												intent.putExtra("flag",2);
												intent.putExtra("replay_num",replay_num);
												intent.putExtra("student_client_token",student_client_token);
												intent.putExtra("replay_token",replay_token);
												mContext.startActivity(intent);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}else if ("2".equals(dataBean.file_type)){
					// file_url is used without a scheme, so "https:" is prepended. Example:
					// "//host/a/notes.pdf" gives the extension ".pdf", and the local path becomes
					// dataPath + grade + data_name + ".pdf".
					final String  path="https:"+dataBean.file_url;
					initSoundData();
					final String substring=path.substring(path.lastIndexOf("."));
					final String filePath=dataPath+dataBean.grade+dataBean.data_name+substring;
					file = new File(filePath);
					// grade and data_name come from the server and form part of the file name, so
					// the canonical check rejects names such as "../x" that would resolve outside
					// the document folder.
					if (!isInDataPath(file)){
						Toast.makeText(mContext,"文件名无效",Toast.LENGTH_SHORT).show();
						return;
					}
					if (!file.exists()){
						// A view label with no local file means the server marks it downloaded but
						// the copy is gone, so the user confirms before it is fetched again;
						// otherwise the download starts immediately.
						if (finalViewHolder.mButton.getText().equals("查看")){
							InitDialog.downLoadFileDialog(mContext)
									.setPositiveButton("去下载", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											downLoadFile(path, substring, file);
										}
									}).setNegativeButton("稍后再试", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
						}else {
							downLoadFile(path, substring, file);
						}
					}else {
						// An existing local file is handed to the app whose package name is passed
						// here, through initShareIntent.
						initShareIntent("com.tencent.mobileqq",file);
					}
				}else {
					Intent intent = new Intent(mContext, MusicPlayerActivity.class);
					intent.putExtra("url",dataBean.file_url);
					intent.putExtra("title",dataBean.data_name);
					mContext.startActivity(intent);
				}
			}

			// FileCallBack saves into dataPath under the same name used to build file, so the
			// parameter points at the file being written. A 401 sends the user to log in; any
			// other error deletes the partial file and sets the label to retry.
			private void downLoadFile(String path, String substring, final File file) {
				finalViewHolder.mButton.setText("正在下载");
				HttpUtils.initOkhttp(path, mContext).execute(new FileCallBack(dataPath,dataBean.grade+dataBean.data_name+substring) {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (e.getMessage() != null && e.getMessage().contains("401")){
							Toast.makeText(mContext, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
							mContext.startActivity(new Intent(mContext,LoginActivity.class));
						}else{
							Toast.makeText(mContext,"当前网络不可用，请检查您的网络后再尝试",Toast.LENGTH_SHORT).show();
							finalViewHolder.mButton.setText("重新下载");
							file.delete();
						}
					}

					@Override
					public void onResponse(File response, int id) {
						// Success sets the view label, so the next click takes the view path;
						// documents keep the filled button style here.
						finalViewHolder.mButton.setText("查看");
						finalViewHolder.mState.setText("已下载");
						Toast.makeText(mContext,"下载成功",Toast.LENGTH_SHORT).show();
						if (!TextUtils.isEmpty(access_token)){
							if (dataBean.file_type.equals("2")){
								finalViewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
								finalViewHolder.mButton.setTextColor(Color.WHITE);
							}else {
								if (dataBean.has_down==1){
									finalViewHolder.mButton.setBackgroundResource(R.drawable.home_grade_unchecked_shape);
									finalViewHolder.mButton.setTextColor(Color.rgb(35, 172, 56));
								}else {
									finalViewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
									finalViewHolder.mButton.setTextColor(Color.WHITE);
								}
							}
						}else{
							finalViewHolder.mButton.setBackgroundResource(R.drawable.button_shape);
							finalViewHolder.mButton.setTextColor(Color.WHITE);
						}
					}

					@Override
					public void inProgress(float progress, long total, int id) {
						// Only delegates to the base callback; no progress is shown on the row.
						super.inProgress(progress, total, id);
					}
				});
			}
		});

		return convertView;
	}

	public void initSoundData() {
		// Built from the external storage root on every call; mkdirs also creates any missing
		// parent folders.
		dataPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"AsRecrod"+"/"+"document"+"/";
		File path=new File(dataPath);
		if (!path.exists()){
			path.mkdirs();
		}
	}

	private boolean isInDataPath(File target) {
		try {
			// The separator is appended so a sibling such as ".../document2/x" does not pass as
			// inside ".../document/". Canonical paths resolve ".." and links. An IOException
			// counts as outside.
			String base = new File(dataPath).getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	/*通过包名打开第三方应用*/
	private void initShareIntent(String type,File file) {
		boolean found=false;
		final NetDialog netDialog = InitDialog.downLoadQQDialog(mContext)
				.setPositiveButton("我知道啦", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		Intent share=new Intent(Intent.ACTION_SEND);
		share.setType("application/pdf,text/plain,application/msword,application/x-zip-compressed");//此处可发送多种文件
		List<ResolveInfo> resInfo=mContext.getPackageManager().queryIntentActivities(share,0);
		if (!resInfo.isEmpty()){
			for (ResolveInfo info:resInfo){
				if (info.activityInfo.packageName.toLowerCase().contains(type)||info.activityInfo.name.toLowerCase().contains(type)){
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					share.setPackage(info.activityInfo.packageName);
					found=true;
					if (netDialog.isShowing())
						netDialog.dismiss();
					break;
				}else if (!netDialog.isShowing()){
					netDialog.show();
				}
			}
			if (!found)
				return;
			mContext.startActivity(Intent.createChooser(share, "分享到"));
		}

	}


	/**
	 * Caches the five row views so recycled rows skip lookups.
	 */
	public static class ViewHolder {
		private ImageView mIcon;
		private TextView mTitle;
		private TextView mCount;
		private Button mButton;
		private TextView mState;

		public ViewHolder(View view) {
			mIcon = (ImageView) view.findViewById(R.id.iv_recdata_icon);
			mTitle = (TextView) view.findViewById(R.id.tv_recdata_tilte);
			mCount = (TextView) view.findViewById(R.id.tv_recdata_count);
			mButton = (Button) view.findViewById(R.id.bt_recdata_download);
			mState = (TextView) view.findViewById(R.id.tv_free);
		}
	}
}
