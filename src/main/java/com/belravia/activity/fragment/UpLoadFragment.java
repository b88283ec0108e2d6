/*
 * Lets a student pick images, choose a tag and a class for them, and upload them together as one
 * note. When the view is created, the fragment loads the tag and class lists from the server and
 * shows the first of each on its labels. The grid lists local paths of compressed images, which
 * arrive through EventBus in onMessageEvent. Tapping a label opens a full-screen popup whose taps
 * move selectPosition or classSelectPosition, and confirm or cancel settles them. The upload
 * button posts every image with the chosen ids; on success it clears the selection and posts an
 * event with jump set to minenote.
 */
package com.belravia.activity.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belravia.R;
import com.belravia.activity.adapter.ClassListAdapter;
import com.belravia.activity.adapter.GridViewAdapter;
import com.belravia.activity.adapter.TagsAdapter;
import com.belravia.activity.inter.NoteInfoCallback;
import com.belravia.activity.model.MessageEvent;
import com.belravia.activity.model.NoteInfoBean;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.PlusImageActivity;
import com.belravia.activity.utils.HttpUtils;
import com.belravia.activity.utils.MainConstant;
import com.belravia.activity.utils.PictureSelectorConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpLoadFragment extends Fragment implements View.OnClickListener {

    private GridView mGridView;
    private GridViewAdapter mAdapter;
    /**
     * Local paths of the chosen compressed images, shared with mAdapter so notifyDataSetChanged
     * shows each edit; the image viewer receives it and the upload sends it in this order.
     */
    private ArrayList<String> list;
    private Button mUpLoad;
    private TextView mClass;
    private TextView mTag;
    /**
     * Index into mTags of the chosen tag; each tap in the tag popup changes it at once.
     */
    private int selectPosition = 0;
    private List<NoteInfoBean.NoteTagBean> mTags;
    private List<NoteInfoBean.ClassListBean> mList;
    private PopupWindow popupWindow;
    /**
     * Attributes of the host activity's window, fetched once by changeBack and then reused for
     * every dim and undim.
     */
    private WindowManager.LayoutParams lp;
    private TagsAdapter tagsAdapter;
    private ClassListAdapter classListAdapter;
    /**
     * Index into mList of the chosen class, kept the same way as selectPosition.
     */
    private int classSelectPosition = 0;
    // The tag and class that the labels show, put back when the popup is cancelled.
    private int shownSelectPosition = 0;
    private int shownClassSelectPosition = 0;
    private SharedPreferences sp;
    private String access_token;
    /**
     * Created anew by each upload and dismissed by the upload callbacks or by onDestroyView.
     */
    private Dialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events posted while another activity
        // is in front still reach onMessageEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the picture library's cache directory, where compressed copies are kept, once the
        // fragment is gone.
        PictureFileUtils.deleteCacheDirFile(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView sets sp, which initData needs for the token, and initData
        // creates mAdapter before setData and setListener use it.
        View view = inflater.inflate(R.layout.fragment_up_load, container, false);
        initView(view);
        initData();
        setData();
        setListener();
        return view;
    }

    private void setListener() {
        mUpLoad.setOnClickListener(this);
        mClass.setOnClickListener(this);
        mTag.setOnClickListener(this);
        mAdapter.setOnDeleteListener(new GridViewAdapter.OnDeleteListener() {
            @Override
            public void delete(int position) {
                // list.remove is given the path value, so when the same path appears twice the
                // first equal entry is the one removed.
                list.remove(list.get(position));
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setData() {
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last visible cell is treated apart. While fewer than MAX_SELECT_PIC_NUM
                // images are chosen, it opens the picker for the remaining count (with 3 chosen,
                // the maximum minus 3). Otherwise it opens the viewer like any other cell.
                if (position == parent.getChildCount() - 1) {
                    if (list.size() == MainConstant.MAX_SELECT_PIC_NUM) {
                        viewPluImg(position);
                    } else {
                        selectPic(MainConstant.MAX_SELECT_PIC_NUM - list.size());
                    }
                } else {
                    viewPluImg(position);
                }
            }
        });
    }

    private void initData() {
        list = new ArrayList<>();
        mTags = new ArrayList<>();
        mList = new ArrayList<>();
        mAdapter = new GridViewAdapter(getActivity(), list);
        refreshContent();
    }

    private void refreshContent() {
        // The token is read on each call; with none saved, String.format puts the text null into
        // the URL.
        access_token = sp.getString("access_token",null);
        String path = "https://app-server.example/api/notes/get-student-note-data?access-token=%s";
        String pathcontent = String.format(path, access_token);
        HttpUtils.initOkhttp(pathcontent, getActivity())
                .execute(new NoteInfoCallback(getActivity()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            // An error message containing 401 is taken as a rejected session: a
                            // re-login toast shows, the login screen opens and this activity
                            // finishes. Any other error shows a network toast. The empty catch
                            // absorbs failures such as getActivity() returning null after the
                            // fragment has detached.
                            if (e.getMessage() != null && e.getMessage().contains("401")) {
                                Toast.makeText(getActivity(), "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e1) {
                        }

                    }

                    @Override
                    public void onResponse(NoteInfoBean response, int id) {
                        // Items are appended to the empty lists that initData has just created.
                        // Labels are then set from the current indexes, which are 0 on a fresh
                        // fragment.
                        if (response != null) {
                            if (response.getNote_tag() != null)
                                mTags.addAll(response.getNote_tag());
                            if (response.getClass_list() != null)
                                mList.addAll(response.getClass_list());
                            // An empty tag or class list leaves its label empty.
                            if (!mTags.isEmpty())
                                mTag.setText(mTags.get(selectPosition).getTag_name());
                            if (!mList.isEmpty())
                                mClass.setText(mList.get(classSelectPosition).getClass_name());
                        }
                    }
                });
    }

    private void initView(View view) {
        // The qtkt preferences hold the access token that each request reads.
        sp = getActivity().getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        mUpLoad = (Button) view.findViewById(R.id.bt_upload);
        mClass = (TextView) view.findViewById(R.id.tv_upload_class);
        mTag = (TextView) view.findViewById(R.id.tv_upload_tag);
        mGridView = (GridView) view.findViewById(R.id.gridview);
    }

    private void selectPic(int maxTotal) {
        // maxTotal is how many more images may be chosen, so the selection never goes past
        // MAX_SELECT_PIC_NUM through the picker.
        PictureSelectorConfig.initMultiConfig(getActivity(), maxTotal);
    }

    private void viewPluImg(int position) {
        Intent intent = new Intent(getActivity(), PlusImageActivity.class);
        intent.putStringArrayListExtra("img_list", list);
        intent.putExtra("position", position);
        // Started from the activity rather than the fragment, so request code 10 is delivered to
        // the activity's onActivityResult.
        getActivity().startActivityForResult(intent,10);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        /**
         * 添加选中并已压缩的图片
         */
        if (event.list != null) {
            // Only compressed entries are added, by the path of their compressed copy; the rest of
            // the event's list is skipped.
            for (LocalMedia localMedia : event.list) {
                if (localMedia.isCompressed()) {
                    String compressPath = localMedia.getCompressPath();
                    list.add(compressPath);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        /**
         * 删除图片后剩余的集合
         */
        if (event.toDeletePicList != null) {
            // The event's list replaces the whole selection instead of removing single entries.
            list.clear();
            list.addAll(event.toDeletePicList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload_tag:
                // showPopup takes 1 for the tag list and 2 for the class list.
                showPopup(v, 1);
                break;
            case R.id.tv_upload_class:
                showPopup(v, 2);
                break;
            case R.id.bt_upload:
                // Uploading with no images is blocked here. With no tag or class to file the note
                // under (its label is empty), nothing is sent.
                if (list.size()>0) {
                    if (!mTags.isEmpty() && !mList.isEmpty())
                        upLoad();
                }else {
                    Toast.makeText(getActivity(), "请选择您要上传的笔记", Toast.LENGTH_SHORT).show();
                }
                break;
            // Cancel and confirm are the popup header's buttons, which showPopup wires to this
            // same listener.
            case R.id.pop_cancel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    changeBack(1.0f);
                }
                // Runs even when no popup exists; in that case the indexes already equal the shown
                // ones, so nothing changes.
                selectPosition = shownSelectPosition;
                classSelectPosition = shownClassSelectPosition;
                break;
            case R.id.pop_sure:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    changeBack(1.0f);
                }
                // The indexes were updated on every tap in the popup; confirm keeps them and
                // cancel puts back the ones shown.
                shownSelectPosition = selectPosition;
                shownClassSelectPosition = classSelectPosition;
                // The labels are refreshed from the confirmed indexes; if a list is empty, its
                // label is left unchanged.
                if (!mTags.isEmpty())
                    mTag.setText(mTags.get(selectPosition).getTag_name());
                if (!mList.isEmpty())
                    mClass.setText(mList.get(classSelectPosition).getClass_name());
                break;
            default:
                break;
        }
    }

    private void upLoad() {
        // The dialog is not cancelable, so it blocks the screen until one of the callbacks below
        // dismisses it.
        showDialog();
        access_token = sp.getString("access_token", null);
        PostFormBuilder post = OkHttpUtils.post();
        for (int i = 0; i < list.size(); i++) {
            String path = list.get(i);
            // Each file goes under note_image[] with a name built from its position and the path's
            // own extension; for example, /x/a.jpg at index 0 is sent as image1.jpg.
            post.addFile("note_image[]", "image" + (i + 1) + path.substring(path.lastIndexOf("."), path.length()), new File(path));
        }
        // onClick has already checked that both lists are non-empty, so both indexes point at an
        // item here.
        post.addParams("student_note_class_id", mList.get(classSelectPosition).getClass_id())
                .addParams("student_note_tag_id", mTags.get(selectPosition).getTag_id())
                .url(String.format("https://app-server.example/api/notes/save-note-data?access-token=%s", access_token))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the selection is kept so the upload can be tried again; only
                        // the dialog closes and the error is logged.
                        progressDialog.dismiss();
                        Log.d("TAG", "onError: "+e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                        // After success the cached compressed files are deleted and the selection
                        // cleared, since their paths would no longer be usable.
                        PictureFileUtils.deleteCacheDirFile(getActivity());
                        list.clear();
                        mAdapter.notifyDataSetChanged();
                        // Other subscribers receive this event; onMessageEvent here also receives
                        // it, and finds neither list set.
                        MessageEvent event = new MessageEvent();
                        event.jump="minenote";
                        EventBus.getDefault().post(event);
                    }
                });
    }

    private void showDialog() {
        progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        progressDialog.setContentView(R.layout.login_dialog);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        msg.setText("正在上传");
        progressDialog.show();
    }

    private void showPopup(View v, final int type) {
        // Does nothing while a popup is already showing, so repeated taps cannot stack popups.
        if (popupWindow == null || !popupWindow.isShowing()) {
            View upView = LayoutInflater.from(getActivity()).inflate(R.layout.notechoice_item, null);
            popupWindow = new PopupWindow(getActivity());
            popupWindow.setContentView(upView);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.AnimUp);
            // Makes the activity window translucent at 0.4 while the popup is up; both popup
            // buttons and onDestroyView set it back to 1.0.
            changeBack(0.4f);
            popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            ListView listview = (ListView) upView.findViewById(R.id.lv_choice);
            /**
             * 为listview添加一个头部
             */
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.upload_header, null);
            listview.addHeaderView(headerView);
            TextView mCancel = (TextView) headerView.findViewById(R.id.pop_cancel);
            TextView mSure = (TextView) headerView.findViewById(R.id.pop_sure);
            mCancel.setOnClickListener(this);
            mSure.setOnClickListener(this);

            if (type == 1) {
                // The adapter gets the current index to mark it; each tap stores a new index right
                // away, and only confirm makes it the shown one.
                tagsAdapter = new TagsAdapter(mTags, getActivity(), selectPosition);
                listview.setAdapter(tagsAdapter);
                tagsAdapter.setOnSelectListener(new TagsAdapter.OnSelectListener() {
                    @Override
                    public void getPosition(int position) {
                        selectPosition = position;
                    }
                });
            } else {
                classListAdapter = new ClassListAdapter(mList, getActivity(), classSelectPosition);
                listview.setAdapter(classListAdapter);
                classListAdapter.setOnSelectListener(new ClassListAdapter.OnSelectListener() {
                    @Override
                    public void getPosition(int position) {
                        classSelectPosition = position;
                    }
                });
            }
        }
    }

    /**
     * lp is fetched once and kept, so later calls change the same attributes object. alpha sets
     * the window's opacity, and the dim flag is added again on every call.
     */
    public void changeBack(float alpha) {
        if (lp == null)
            lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroyView() {
        // Closes the popup and the upload dialog together with the view, so neither outlives it,
        // and restores full window opacity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            changeBack(1.0f);
        }
        if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }
}
