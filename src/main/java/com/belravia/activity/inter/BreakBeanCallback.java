/*
 * Flattens the "data" array of groups in a response into one list of article entries. Each group
 * adds a header entry built from its head_name and top_cid. It then adds one entry per item in its
 * "article_list", carrying id, title, thumbnail, tname, click, comment_num and top_cid. A non-null
 * "state" of 5438 starts MainTainActivity with "message" and returns null. A JSONException
 * anywhere drops the whole list for null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.BreakBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BreakBeanCallback extends Callback<List<BreakBean.DataBean.ArticleListBean>> {
    private Context context;
    /**
     * Rebuilt on each parse, these fields hold only the list and the entry being filled in the
     * current call.
     */
    private List<BreakBean.DataBean.ArticleListBean> list;
    private BreakBean.DataBean.ArticleListBean articleListBean;

    public BreakBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public List<BreakBean.DataBean.ArticleListBean> parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String string = response.body().string();
            JSONObject jsonObject = new JSONObject(string);
            boolean isNull = jsonObject.isNull("state");
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message",jsonObject.getString("message"));
                context.startActivity(intent);
            } else {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                list = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonO = jsonArray.getJSONObject(i);
                    // The header's title is its head_name, which is also the name passed to the
                    // constructor.
                    articleListBean = new BreakBean.DataBean.ArticleListBean(1, 2,jsonO.getString("head_name"));
                    String top_cid = jsonO.getString("top_cid");
                    String head_name = jsonO.getString("head_name");
                    articleListBean.setTitle(head_name);
                    articleListBean.setTop_cid(top_cid);

                    // The header goes in before its articles, giving the order header, its
                    // articles, next header. A group with an empty article_list still adds its
                    // header.
                    list.add(articleListBean);

                    JSONArray jsonArray1 = jsonO.getJSONArray("article_list");
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObjects = jsonArray1.getJSONObject(j);
                        // Each article is given its group's head_name, so an entry can be tied to
                        // its group without looking back for the header.
                        articleListBean = new BreakBean.DataBean.ArticleListBean(2, 1,jsonO.getString("head_name"));
                        String id1 = jsonObjects.getString("id");
                        String title = jsonObjects.getString("title");
                        String thumbnail = jsonObjects.getString("thumbnail");
                        String tname = jsonObjects.getString("tname");
                        String click = jsonObjects.getString("click");
                        String comment_num = jsonObjects.getString("comment_num");
                        // An article's top_cid comes from the article itself, not from its group.
                        String top_cid2 = jsonObjects.getString("top_cid");

                        articleListBean.setId(id1);
                        articleListBean.setTitle(title);
                        articleListBean.setThumbnail(thumbnail);
                        articleListBean.setTop_cid(top_cid2);
                        articleListBean.setTname(tname);
                        articleListBean.setClick(click);
                        articleListBean.setComment_num(comment_num);
                        list.add(articleListBean);
                    }
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
