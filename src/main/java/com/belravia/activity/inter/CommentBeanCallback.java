/*
 * Builds a CommentBean by hand from a paged comments response rather than through Gson. After the
 * 5438 state check, it reads the data object. On page 1 only it fills the caller's own comments
 * ("me"), and on every page it fills the general list ("all") with its page totals. Intermediate
 * beans live in instance fields and are assembled into the result at the end.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.CommentBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 获取课程回看评论列表
 */
public abstract class CommentBeanCallback extends Callback<CommentBean> {
    /**
     * Working beans are fields rather than locals, so their values persist between calls on the
     * same callback instance. meBean and allBean are only reassigned when their branch runs;
     * otherwise the value last set (null on first use) goes into the result.
     */
    private CommentBean commentBean;
    private CommentBean.DataBean dataBean;
    private CommentBean.DataBean.MeBean meBean;
    private CommentBean.DataBean.AllBean allBean;
    private List<CommentBean.DataBean.MeBean.CommentsBean> mCommentBeanList;
    private List<CommentBean.DataBean.AllBean.CommentsBeanX> mCommentBeanXList;
    private CommentBean.DataBean.MeBean.CommentsBean commentsBean;
    private CommentBean.DataBean.AllBean.CommentsBeanX commentsBeanX;
    private Context context;

    public CommentBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public CommentBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String jsonStr = response.body().string();
            JSONObject jsonObject = new JSONObject(jsonStr);
            boolean isNull = jsonObject.isNull("state");
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            } else {
                // Any state other than 5438, or none at all, reaches here. A missing data object
                // or key makes getJSONObject or getInt throw JSONException, which is caught below
                // and gives null.
                commentBean = new CommentBean();
                dataBean = new CommentBean.DataBean();
                JSONObject data = jsonObject.getJSONObject("data");
                // Only the first page reads the caller's own comments. For page 2 and later,
                // mCommentBeanList is not rebuilt and meBean is left as it was.
                if (data.getInt("curr_page") == 1) {
                    mCommentBeanList = new ArrayList<>();
                    // getString returns the value's text, so an empty JSON array shows up as "[]"
                    // and is skipped. Otherwise "me" must be an object, or getJSONObject throws.
                    if (!data.getString("me").equals("[]")) {
                        meBean = new CommentBean.DataBean.MeBean();
                        JSONObject jsonObject1 = data.getJSONObject("me");
                        JSONArray comments = jsonObject1.getJSONArray("comments");
                        for (int i = 0; i < comments.length(); i++) {
                            // Every comment field is read with getString, so a number such as
                            // thumb_up arrives as its text: 3 becomes "3". A missing key throws
                            // JSONException and the whole parse returns null.
                            commentsBean = new CommentBean.DataBean.MeBean.CommentsBean(4);
                            JSONObject jsonObject2 = comments.getJSONObject(i);
                            commentsBean.setId(jsonObject2.getString("id"));
                            commentsBean.setContent(jsonObject2.getString("content"));
                            commentsBean.setThumb_up(jsonObject2.getString("thumb_up"));
                            commentsBean.setCreated_at(jsonObject2.getString("created_at"));
                            commentsBean.setStudent_name(jsonObject2.getString("student_name"));
                            commentsBean.setStudent_head_image(jsonObject2.getString("student_head_image"));
                            commentsBean.setIsThumbUp(jsonObject2.getString("isThumbUp"));
                            mCommentBeanList.add(commentsBean);
                        }
                        meBean.setComments(mCommentBeanList);
                    }
                }
                // The "all" section is read on every page. When it is "[]", allBean is not reset,
                // so setAll below receives the previous value.
                if (!data.getString("all").equals("[]")) {
                    allBean = new CommentBean.DataBean.AllBean();
                    JSONObject jsonObject1 = data.getJSONObject("all");
                    mCommentBeanXList = new ArrayList<>();
                    allBean.setTotalPage(jsonObject1.getInt("totalPage"));
                    allBean.setTotalNum(jsonObject1.getInt("totalNum"));
                    JSONArray comments = jsonObject1.getJSONArray("comments");
                    for (int i = 0; i < comments.length(); i++) {
                        commentsBeanX = new CommentBean.DataBean.AllBean.CommentsBeanX(4);
                        JSONObject jsonObject2 = comments.getJSONObject(i);
                        commentsBeanX.setId(jsonObject2.getString("id"));
                        commentsBeanX.setContent(jsonObject2.getString("content"));
                        commentsBeanX.setThumb_up(jsonObject2.getString("thumb_up"));
                        commentsBeanX.setCreated_at(jsonObject2.getString("created_at"));
                        commentsBeanX.setStudent_name(jsonObject2.getString("student_name"));
                        commentsBeanX.setStudent_head_image(jsonObject2.getString("student_head_image"));
                        commentsBeanX.setIsThumbUp(jsonObject2.getString("isThumbUp"));
                        mCommentBeanXList.add(commentsBeanX);
                    }
                    allBean.setComments(mCommentBeanXList);
                }
                // Both parts are attached even when null, so consumers must handle an absent me or
                // all.
                dataBean.setAll(allBean);
                dataBean.setMe(meBean);
                commentBean.setData(dataBean);
                return commentBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
