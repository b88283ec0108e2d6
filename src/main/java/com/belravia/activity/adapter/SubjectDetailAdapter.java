/*
 * Shows a subject's comment page as a multi-type list whose item type picks one of five layouts: a
 * mine header, a filter row with a radio group, section headers and comment rows. The filter row
 * passes the checked radio button's type to the SubjectTypeCallBack. Comment rows bind author,
 * text, date, like count and like icon. Tapping a row's like icon posts the comment id, and a
 * success is written back into the item so later binds show the like.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belravia.R;
import com.belravia.activity.model.CommentBean;
import com.belravia.activity.ui.LoginActivity;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailAdapter extends BaseMultiItemQuickAdapter<CommentBean.DataBean.MeBean.CommentsBean, BaseViewHolder> {

    /**
     * Context given to the constructor, used for shared preferences, toasts, image loading and
     * starting the login screen.
     */
    private Context mContext;

    /**
     * The same list handed to the base adapter, kept so a row's position can be compared with its
     * size.
     */
    private List<CommentBean.DataBean.MeBean.CommentsBean> data;
    private SubjectTypeCallBack mCallback;

    public SubjectDetailAdapter(@Nullable List<CommentBean.DataBean.MeBean.CommentsBean> data, Context context, SubjectTypeCallBack callBack) {
        super(data);
        this.data = data;
        mContext = context;
        // Types 3 and 5 use the same layout and are bound the same way.
        addItemType(1, R.layout.item_subject_mine);
        addItemType(2, R.layout.item_text_all);
        addItemType(3, R.layout.item_subject_more);
        addItemType(4, R.layout.item_subject_view);
        addItemType(5, R.layout.item_subject_more);

        // The token is read at construction and read again before each like request.
        sp = mContext.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        access_token = sp.getString("access_token", null);
        mCallback = callBack;
    }

    private String access_token;
    /**
     * Replaced with the bound row's context on every convert, and used to look up the liked
     * colour, also inside the like callback.
     */
    private Context context;
    private SharedPreferences sp;

    @Override
    protected void convert(BaseViewHolder helper, CommentBean.DataBean.MeBean.CommentsBean item) {
        context = helper.itemView.getContext();
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_subjectitem_mineheader, item.getContent());
                break;
            case 2:
                int layoutPosition = helper.getLayoutPosition();
                // The no-comment text is visible only when this row's layout position equals the
                // list size.
                if (data.size() == layoutPosition) {
                    helper.setVisible(R.id.tv_subject_detail_nocomment, true);
                } else {
                    helper.setVisible(R.id.tv_subject_detail_nocomment, false);
                }
                RadioGroup group = (RadioGroup) helper.getView(R.id.radiogroup);
                // A new listener is set on every bind, replacing the earlier one. rb1 reports type
                // 1, rb2 reports type 2, and any other id reports nothing.
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        switch (checkedId) {
                            case R.id.rb1:
                                mCallback.getSubjectType(1);
                                break;
                            case R.id.rb2:
                                mCallback.getSubjectType(2);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case 3:
                helper.setText(R.id.tv_subjectitem_header, item.getContent());
                break;
            case 5:
                helper.setText(R.id.tv_subjectitem_header, item.getContent());
                break;
            // Types without a case bind nothing; case 4 after default still matches type 4, since
            // the switch picks its label and each case ends with break.
            default:
                break;
            case 4:
                helper.setText(R.id.tv_subjectitem_content, item.getContent());
                helper.setText(R.id.tv_subjectitem_date, item.getCreated_at());
                helper.setText(R.id.tv_subjectitem_name, item.getStudent_name());
                helper.setText(R.id.tv_subjectitem_count, item.getThumb_up());
                Picasso.with(mContext).load("https:" + item.getStudent_head_image()).into((ImageView) helper.getView(R.id.iv_subjectitem_icon));

                ImageView iv = helper.getView(R.id.iv_subjectdetail);
                // An isThumbUp of "1" shows the filled icon and red count, and any other value
                // shows the empty icon and grey count. Both are set on every bind because the row
                // may be recycled from one with the other state.
                if (item.getIsThumbUp().equals("1")) {
                    helper.setImageResource(R.id.iv_subjectdetail, R.mipmap.praise_true);
                    helper.setTextColor(R.id.tv_subjectitem_count, ContextCompat.getColor(context, R.color.common_red_f86356));
                } else {
                    helper.setImageResource(R.id.iv_subjectdetail, R.mipmap.praise_false);
                    helper.setTextColor(R.id.tv_subjectitem_count, Color.parseColor("#999999"));
                }

                // The listener keeps this bind's item and helper, so a success updates the item it
                // was set for.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Re-reading the token picks up a login made after the adapter was built.
                        access_token = sp.getString("access_token", null);
                        // The comment id goes as a form parameter and the token in the query
                        // string.
                        OkHttpUtils
                                .post()
                                .url(String.format("https://api.example/api/articles/comment?access-token=%s", access_token))
                                .addParams("comment_id", item.getId())
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // An error message containing "401" is treated as a login
                                        // elsewhere and opens the login screen; any other error
                                        // shows a network message, as does a null message.
                                        if (e.getMessage() != null && e.getMessage().contains("401")) {
                                            Toast.makeText(mContext, "该账号在其他应用设备上已登录,请重新登录", Toast.LENGTH_SHORT).show();
                                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                        } else {
                                            Toast.makeText(mContext, "当前网络不可用，请检查您的网络后再尝试", Toast.LENGTH_SHORT).show();
                                       }
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            int state = obj.getInt("state");
                                            if (state == 1) {
                                                Toast.makeText(mContext, "点赞成功!", Toast.LENGTH_SHORT).show();
                                                // The count is raised locally from the bound value,
                                                // for example "5" becomes 6, and kept in the item
                                                // with the liked state, so a rebind shows them.
                                                int count = Integer.parseInt(item.getThumb_up()) + 1;
                                                item.setThumb_up(count + "");
                                                item.setIsThumbUp("1");
                                                helper.setText(R.id.tv_subjectitem_count, count + "");
                                                helper.setTextColor(R.id.tv_subjectitem_count, ContextCompat.getColor(context, R.color.common_red_f86356));
                                                helper.setImageResource(R.id.iv_subjectdetail, R.mipmap.praise_true);
                                            } else {
                                                Toast.makeText(mContext, "你已经点赞过了！", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            // A response that is not valid JSON only prints the
                                            // stack trace, with no toast and no change to the row.
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
                break;
        }
    }

    /**
     * Receives the type chosen in the filter row's radio group: 1 for rb1 or 2 for rb2.
     */
    public interface SubjectTypeCallBack {
        void getSubjectType(int id);
    }
}
