/*
 * Shows the signed-in student's profile from the "qtkt" SharedPreferences and lets the user change
 * the avatar, open name editing or log out. onCreate binds the views and preferences in initView,
 * fills them in setData, then wires clicks. An avatar change goes through a popup, then either the
 * gallery (PHOTO_REQUEST) or the camera (CAMERA_REQUEST). Both end in the system crop screen
 * (PHOTO_CLIP), whose returned bitmap is saved as icon.jpg under Pictures/MyApp, uploaded and
 * shown. Upload success and logout are posted through EventBus, and this screen receives
 * MessageEvent between onCreate and onDestroy.
 */
package com.belravia.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.utils.InitDialog;
import com.belravia.activity.view.floatbutton.floatingmenubutton.FloatingMenuButton;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the gallery pick, the camera capture and
     * the crop result apart; they only need to be distinct.
     */
    private static final int PHOTO_REQUEST = 1;
    private static final int CAMERA_REQUEST = 2;
    private static final int PHOTO_CLIP = 3;
    private FloatingMenuButton fab;
    private TextView mBack;
    private CircleImageView mIcon;
    private RelativeLayout mItemIcon;
    private RelativeLayout mItemUserName;
    private TextView mExit;
    private TextView mUsername;
    private TextView mStudentName;
    private TextView mGender;
    private TextView mGrade;
    private TextView mAddress;
    /**
     * Assigned in initView; the same private "qtkt" file holds the login state, the token and the
     * profile fields, and SettingPwdActivity also writes to it.
     */
    private SharedPreferences sp;
    /**
     * Window attributes cached on the first changeBack call and reused for later alpha changes.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Reused while it is showing; showPopup builds a new one whenever it is not showing.
     */
    private PopupWindow popupWindow;
    /**
     * Camera output target set in getCamera; onActivityResult rebuilds the same Uri from the file
     * path instead of reading this field.
     */
    private Uri imageUri;
    /**
     * Set by getPhoto or getCamera; the camera and crop result handlers build the icon.jpg path
     * from it, so one of those must run first in this instance.
     */
    private File imageStorageDir;
    /**
     * saveFile opens this stream and closes it in its finally block.
     */
    private BufferedOutputStream bos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registered here and unregistered in onDestroy, so onMessageEvent receives events only
        // while this screen exists.
        EventBus.getDefault().register(this);

        // initView must run first, because setData and setListener use sp and the views it
        // assigns.
        initView();
        setData();
        setListener();

    }

    //数据初始化
    private void setData() {
        //设置头像
        String student_head_image = sp.getString("student_head_image", "");
        // An empty stored path means no avatar has been uploaded yet, so the bundled placeholder
        // is shown.
        if ("".equals(student_head_image)) {
            mIcon.setImageResource(R.mipmap.user_img);
        } else {
            // Only "https:" is prepended, so the stored value must begin with "//" to form a full
            // URL.
            Picasso.with(this).load("https:" + student_head_image).into(mIcon);
        }

        //设置用户昵称
        String mem_name1 = sp.getString("mem_name", "");
        mUsername.setText(mem_name1);

        //设置学生姓名
        String name = sp.getString("name", "");
        // An empty name shows "未设置" (not set) instead of a blank field.
        if ("".equals(name)) {
            mStudentName.setText("未设置");
        } else {
            mStudentName.setText(name);
        }

        //设置地址
        setAddress();

        //设置性别
        setGender();

        //设置年级
        setGrade();
    }

    //设置地址
    private void setAddress() {
        // These defaults are null, unlike the empty defaults elsewhere: a missing province makes
        // the first equals call throw, the empty catch absorbs it, and mAddress keeps its layout
        // text.
        String mobile_province = sp.getString("mobile_province", null);
        String mobile_city = sp.getString("mobile_city", null);

        try {
            if (mobile_province.equals("") && mobile_city.equals("")) {
                mAddress.setText("未知");
            } else if (!TextUtils.isEmpty(mobile_province) && !TextUtils.isEmpty(mobile_city)) {
                if (mobile_city.equals(mobile_province)) {
                    mAddress.setText(mobile_province + "市");
                } else {
                    mAddress.setText(mobile_province + mobile_city);
                }
            } else if (!TextUtils.isEmpty(mobile_province) && TextUtils.isEmpty(mobile_city)) {
                mAddress.setText(mobile_province);
            } else if (TextUtils.isEmpty(mobile_province) && !TextUtils.isEmpty(mobile_city)) {
                mAddress.setText(mobile_city);
            }
        } catch (Exception e) {

        }
    }

    //设置年级
    private void setGrade() {
        // The grade is stored as a string code and parsed here; a non-numeric value makes parseInt
        // throw, and nothing here catches it. Codes 10 to 12 and any other unlisted value match no
        // case and leave the text unchanged; 13 means pre-school.
        switch (Integer.parseInt(sp.getString("student_grade_setting", "0"))) {
            case 0:
                mGrade.setText("未设置");
                break;
            case 1:
                mGrade.setText("一年级");
                break;
            case 2:
                mGrade.setText("二年级");
                break;
            case 3:
                mGrade.setText("三年级");
                break;
            case 4:
                mGrade.setText("四年级");
                break;
            case 5:
                mGrade.setText("五年级");
                break;
            case 6:
                mGrade.setText("六年级");
                break;
            case 7:
                mGrade.setText("初一");
                break;
            case 8:
                mGrade.setText("初二");
                break;
            case 9:
                mGrade.setText("初三");
                break;
            case 13:
                mGrade.setText("学前");
                break;

        }
    }

    //设置性别
    private void setGender() {
        // A missing value defaults to 3, so absent data shows "保密" (private); values outside 1 to
        // 3 leave the text unchanged.
        int student_sex = sp.getInt("student_sex", 3);
        if (student_sex == 1) {
            mGender.setText("男");
        } else if (student_sex == 2) {
            mGender.setText("女");
        } else if (student_sex == 3) {
            mGender.setText("保密");
        }
    }

    //设置事件监听
    private void setListener() {
        // Only the four page views are wired here; showPopup gives the popup buttons this same
        // listener.
        mBack.setOnClickListener(this);
        mItemUserName.setOnClickListener(this);
        mItemIcon.setOnClickListener(this);
        mExit.setOnClickListener(this);
    }

    //页面元素初始化
    private void initView() {
        sp = this.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        fab = (FloatingMenuButton) findViewById(R.id.fab);
        pressButton(fab);
        mBack = (TextView) findViewById(R.id.tv_about_back);
        mIcon = (CircleImageView) findViewById(R.id.iv_setting_icon);
        mItemIcon = (RelativeLayout) findViewById(R.id.rl_setting_icon);
        mItemUserName = (RelativeLayout) findViewById(R.id.rl_setting_username);
        mUsername = (TextView) findViewById(R.id.tv_setting_username);
        mStudentName = (TextView) findViewById(R.id.tv_setting_name);
        mGender = (TextView) findViewById(R.id.tv_setting_gender);
        mGrade = (TextView) findViewById(R.id.tv_setting_grade);
        mAddress = (TextView) findViewById(R.id.tv_setting_address);
        mExit = (TextView) findViewById(R.id.tv_setting_exit);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the page views and the popup buttons, since showPopup registers
        // this activity on them.
        switch (v.getId()) {
            case R.id.tv_about_back:
                finish();
                break;
            case R.id.rl_setting_icon:

                showPopup(v);

                break;
            case R.id.rl_setting_username:
                Intent modifyNameIntent = new Intent(SettingActivity.this, ModifyNameActivity.class);
                startActivity(modifyNameIntent);
                break;
            case R.id.tv_setting_exit:
                InitDialog.exitDialog(SettingActivity.this)
                        .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Logout keeps the other profile fields in sp: it sets loginstate
                                // to "no", clears the token, posts a MessageEvent whose name is
                                // "no", then closes this screen.
                                sp.edit().putString("loginstate", "no").commit();
                                sp.edit().putString("access_token", null).commit();
                                MessageEvent event = new MessageEvent();
                                event.name = "no";
                                EventBus.getDefault().post(event);
                                finish();
                            }
                        })
                        .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
                break;

            //以下对pop上的点击事件做处理
            case R.id.btn_cancel://取消
                // The null check covers a popup button click when no popup exists; changeBack(1f)
                // undoes the 0.4 dim that showPopup applied.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    changeBack(1f);
                }
                break;
            case R.id.btn_take_photo://相机拍照
                // The camera or gallery intent is started before the popup is dismissed; both
                // paths restore the window alpha to 1.
                getCamera();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    changeBack(1f);
                }
                break;
            case R.id.btn_select_photo://手机相册选着
                getPhoto();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    changeBack(1f);
                }
                break;
        }
    }

    //选取相册图片
    private void getPhoto() {
        // Pictures/MyApp is created even for a gallery pick, because the cropped result is later
        // saved there as icon.jpg.
        imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
        if (!imageStorageDir.exists()) {//判断文件夹是否存在

            imageStorageDir.mkdirs();// 创建文件夹
        }
        // The pick returns to onActivityResult as PHOTO_REQUEST, and its data Uri goes to
        // photoClip.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST); //用startActivityForResult方法并且在onActivityResult里面进行获取图片操作
    }

    //通过照相机获取图片
    private void getCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");//存放照片的文件夹
        if (!imageStorageDir.exists()) {//判断文件夹是否存
            imageStorageDir.mkdirs();// 创建文件夹
        }
        // Fixed name, so each capture overwrites the same icon.jpg, which onActivityResult finds
        // again by path.
        File file = new File(imageStorageDir + File.separator + "icon" + ".jpg");//照片的命名，目标文件夹下固定为icon.jpg
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            imageUri = Uri.fromFile(file);//相当于file的绝对路径
        } else {
            imageUri = FileProvider.getUriForFile(SettingActivity.this, getPackageName() + ".provider", file);//通过FileProvider创建一个content类型的Uri
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    //显示选择头像的弹窗
    private void showPopup(View v) {
        // A new popup is built whenever none is showing, so a second tap while it is open does
        // nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_up, null);
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(view);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.AnimUp);
            // Dims the activity window to 40% alpha while the popup is up; cancel and both picks
            // set it back to 1.
            changeBack(0.4f);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

            Button btn_take_photo = (Button) view.findViewById(R.id.btn_take_photo);
            Button btn_select_photo = (Button) view.findViewById(R.id.btn_select_photo);
            Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

            btn_cancel.setOnClickListener(this);
            btn_take_photo.setOnClickListener(this);
            btn_select_photo.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The three results chain: the gallery and the camera both feed photoClip, whose crop
        // comes back as PHOTO_CLIP.
        switch (requestCode) {
            // 如果是直接从相册获取
            case PHOTO_REQUEST:
                // Only a non-null data Intent is cropped; resultCode is not examined for the
                // gallery.
                if (data != null) {
                    Uri uri = data.getData();
                    photoClip(uri);
                }
                break;
            // 如果是调用相机拍照时
            case CAMERA_REQUEST:
                // Only RESULT_OK continues, and only when icon.jpg exists on disk.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        File file = new File(imageStorageDir + File.separator + "icon" + ".jpg");
                        if (file.exists()) {
                            // Same Uri choice as getCamera, so the crop app can read the file on
                            // API 24 and above.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                Uri uri = Uri.fromFile(file);
                                photoClip(uri);
                            } else {
                                Uri uri = FileProvider.getUriForFile(SettingActivity.this,
                                        getPackageName() + ".provider",
                                        file);
                                photoClip(uri);
                            }
                        }
                        break;
                }
                break;
            // 取得裁剪后的图片
            case PHOTO_CLIP:
                // photoClip asked for return-data, so the cropped 150x150 bitmap arrives in the
                // "data" extra rather than as a file.
                if (data != null) {
                    try {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            Bitmap bitmap = extras.getParcelable("data");

                            // 保存图像到图片到SD卡上
                            File filepath = saveFile(bitmap, imageStorageDir + File.separator + "icon" + ".jpg");

                            // The upload runs asynchronously, so the preview below is set before
                            // the server answers.
                            uploadFile(filepath);

                            // 显示图片选择后的图片
                            mIcon.setImageBitmap(bitmap);
                        }

                    } catch (Exception e) {
                        // Any exception in this block, whether from reading the extras, saving or
                        // starting the upload, ends in this retry toast.
                        Toast.makeText(this, "图片获取失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    //上传头像到服务器端
    private void uploadFile(File filepath) {

        // The token goes in the query string; the image is posted as the form field "upload_file"
        // with file name "stuicon.jpg".
        OkHttpUtils.post()
                .url(String.format("https://api.app-server.example/api/student-infos/save-head-image?access-token=%s",
                        sp.getString("access_token", null)))
                .addFile("upload_file", "stuicon.jpg", filepath)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A "401" in the error message is treated as the session being taken by
                        // another device: the user is sent to LoginActivity and this screen
                        // closes. Any other error shows a network toast.
                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                            Toast.makeText(SettingActivity.this, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(SettingActivity.this, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // All three keys are required: if state, message or image_url is
                            // missing, a JSONException is thrown and only logged, so no toast
                            // appears.
                            int state = jsonObject.getInt("state");
                            String message = jsonObject.getString("message");
                            String image_url = jsonObject.getString("image_url");
                            // State 1 means success: the new URL is stored so setData shows it
                            // next time, and posted with image_url for other subscribers.
                            if (1 == state) {
                                Toast.makeText(SettingActivity.this, message, Toast.LENGTH_SHORT).show();
                                sp.edit().putString("student_head_image", image_url).commit();
                                MessageEvent event = new MessageEvent();
                                event.image_url = image_url;
                                EventBus.getDefault().post(event);
                            } else {
                                Toast.makeText(SettingActivity.this, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /*
     * 将图片以JPEG格式保存到指定路径，失败时返回null
     */
    public File saveFile(Bitmap bm, String path) {
        // Compresses the bitmap as JPEG at quality 80 into path, replacing any existing file, and
        // returns that File, or null if opening or writing fails; the stream is closed in finally
        // either way.
        File b_file = null;
        try {
            b_file = new File(path);//文件路径

            bos = new BufferedOutputStream(new FileOutputStream(b_file));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();

        } catch (FileNotFoundException e) {
            b_file = null;
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            b_file = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b_file;
    }

    //裁剪图片大小比例
    private void photoClip(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The extras ask for a square 1:1 crop box and a 150x150 output returned inside the result
        // Intent rather than written to a file.
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CLIP);
    }

    //EventBus接收消息并处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only events that carry logout update the nickname; events carrying just name or
        // image_url, like the ones this class posts, change nothing here.
        if (!TextUtils.isEmpty(event.logout)) {
            mUsername.setText(event.logout);
        }
    }

    //设置Activity窗口的透明度
    public void changeBack(float bgAlpha) {
        // Window attributes are fetched once and cached in lp; later calls only change alpha.
        // FLAG_DIM_BEHIND is added on every call, including the restores to 1.
        if (lp == null) {
            lp = getWindow().getAttributes();
        }
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //解除EventBus注册
    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so EventBus stops delivering to this screen
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }
}
