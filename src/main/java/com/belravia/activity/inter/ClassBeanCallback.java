/*
 * Builds a ClassBean by hand from the response: the state, a tip, an unread count with the newest
 * message, a paged class list and an index ad. A non-null "state" of 5438 starts MainTainActivity
 * with "message" and returns null. The tip and newest message are read only when the server sends
 * them as objects instead of "[]". The ad bean is kept in a field across calls, so an earlier
 * response can fill values in a later result. A JSONException at any step is printed and gives
 * null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.ClassBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClassBeanCallback extends Callback<ClassBean> {
    private Context context;
    /**
     * Unlike the other beans, this one lives as long as the callback, so it keeps the last ad's
     * values between responses.
     */
    private ClassBean.IndexAdvBean indexAdvBean;

    public ClassBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public ClassBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String string = response.body().string();
            JSONObject jsonObject = new JSONObject(string);
            boolean isNull = jsonObject.isNull("state");
            if (!isNull && jsonObject.getInt("state") == 5438) {
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message",jsonObject.getString("message"));
                context.startActivity(intent);
            } else {
                ClassBean classBean = new ClassBean();
                // The check above let missing or null states through, and getInt throws on them,
                // so a response without a state ends as null here.
                classBean.setState(jsonObject.getInt("state"));

                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                ClassBean.DataBean dataBean = new ClassBean.DataBean();
                // getString gives an object's JSON text, so a tip of [] reads as "[]" and leaves
                // the tip unset. An object such as {"id":3,...} is then read again as an object.
                String tip = dataJsonObject.getString("tip");
                if (!tip.equals("[]")) {
                    ClassBean.DataBean.TipBean tipBean = new ClassBean.DataBean.TipBean();
                    JSONObject tipJsonObject = dataJsonObject.getJSONObject("tip");
                    tipBean.setId(tipJsonObject.getInt("id"));
                    tipBean.setStart_time(tipJsonObject.getString("start_time"));
                    tipBean.setEnd_time(tipJsonObject.getString("end_time"));
                    tipBean.setStatus(tipJsonObject.getString("status"));
                    dataBean.setTip(tipBean);
                }

                // messageBean is attached to dataBean only inside the newMessage branch below.
                // When newMessage is "[]", the data carries no message and the unRead value read
                // here is not kept.
                ClassBean.DataBean.MessageBean messageBean = new ClassBean.DataBean.MessageBean();
                JSONObject messageJsonObject = dataJsonObject.getJSONObject("message");
                messageBean.setUnRead(messageJsonObject.getString("unRead"));

                String newMessage = messageJsonObject.getString("newMessage");
                if (!newMessage.equals("[]")) {
                    ClassBean.DataBean.MessageBean.NewMessageBean newMessageBean = new ClassBean.DataBean.MessageBean.NewMessageBean();
                    JSONObject newMessageJsonObject = messageJsonObject.getJSONObject("newMessage");
                    newMessageBean.setId(newMessageJsonObject.getString("id"));
                    newMessageBean.setAddtime(newMessageJsonObject.getString("addtime"));
                    newMessageBean.setJsonstr(newMessageJsonObject.getString("jsonstr"));
                    newMessageBean.setPtype(newMessageJsonObject.getString("ptype"));
                    newMessageBean.setTitle(newMessageJsonObject.getString("title"));
                    newMessageBean.setMem_id(newMessageJsonObject.getString("mem_id"));
                    newMessageBean.setClass_id(newMessageJsonObject.getString("class_id"));
                    newMessageBean.setContent(newMessageJsonObject.getString("content"));
                    newMessageBean.setIs_read(newMessageJsonObject.getString("is_read"));
                    messageBean.setNewMessage(newMessageBean);
                    dataBean.setMessage(messageBean);
                }

                JSONObject classListJsonObject = dataJsonObject.getJSONObject("classList");
                ClassBean.DataBean.ClassListBean classListBean = new ClassBean.DataBean.ClassListBean();
                classListBean.setPage(classListJsonObject.getString("page"));
                classListBean.setCnt(classListJsonObject.getString("cnt"));
                // perPage and allPage must be numbers or numeric strings, which JSONObject
                // converts; page and cnt are kept as text.
                classListBean.setPerPage(classListJsonObject.getInt("perPage"));
                classListBean.setAllPage(classListJsonObject.getInt("allPage"));
                // Each element needs all nine keys read below. One missing key makes the whole
                // response null.
                JSONArray listJsonArray = classListJsonObject.getJSONArray("list");
                List<ClassBean.DataBean.ClassListBean.ListBean> listData = new ArrayList<>();
                for (int i = 0; i < listJsonArray.length(); i++) {
                    ClassBean.DataBean.ClassListBean.ListBean listBean = new ClassBean.DataBean.ClassListBean.ListBean();
                    JSONObject listJsonObject = listJsonArray.getJSONObject(i);

                    listBean.setClass_id(listJsonObject.getString("class_id"));
                    listBean.setClass_name(listJsonObject.getString("class_name"));
                    listBean.setClass_state(listJsonObject.getString("class_state"));
                    listBean.setSubject(listJsonObject.getString("subject"));
                    listBean.setClass_term(listJsonObject.getString("class_term"));
                    listBean.setClass_time_num(listJsonObject.getString("class_time_num"));
                    listBean.setIs_over_class_time(listJsonObject.getString("is_over_class_time"));
                    listBean.setNotice(listJsonObject.getString("notice"));
                    listBean.setNotice_time(listJsonObject.getString("notice_time"));
                    listData.add(listBean);
                }

                // "index_adv" is read from the top-level object, not from "data". It must be
                // present as an object, or the JSONException turns the result into null.
                JSONObject indexAdvJsonObject = jsonObject.getJSONObject("index_adv");

                // A non-null "id" creates a new bean; without one, an empty bean is created only if
                // none exists yet, so the later fields always have a bean to write into. A bean that
                // still has no id is passed on as no ad, as the server's "{}" means.
                if (!indexAdvJsonObject.isNull("id")) {
                    indexAdvBean = new ClassBean.IndexAdvBean();
                    indexAdvBean.setId(indexAdvJsonObject.getString("id"));
                } else if (indexAdvBean == null) {
                    indexAdvBean = new ClassBean.IndexAdvBean();
                }
                // Each field is set only when present and not null, so a field absent from this
                // response keeps any value left in the reused bean by an earlier one.
                if (!indexAdvJsonObject.isNull("title")) {
                    indexAdvBean.setTitle(indexAdvJsonObject.getString("title"));
                }
                if (!indexAdvJsonObject.isNull("subtitle")) {
                    indexAdvBean.setSubtitle(indexAdvJsonObject.getString("subtitle"));
                }
                if (!indexAdvJsonObject.isNull("share")) {
                    indexAdvBean.setShare(indexAdvJsonObject.getString("share"));
                }
                if (!indexAdvJsonObject.isNull("href")) {
                    indexAdvBean.setHref(indexAdvJsonObject.getString("href"));
                }
                if (!indexAdvJsonObject.isNull("file_url")) {
                    indexAdvBean.setFile_url(indexAdvJsonObject.getString("file_url"));
                }
                if (!indexAdvJsonObject.isNull("describe")) {
                    indexAdvBean.setDescribe(indexAdvJsonObject.getString("describe"));
                }
                classBean.setIndex_adv(indexAdvBean.getId() == null ? null : indexAdvBean);
                // The class list, data and result are linked only at the end, so nothing
                // half-built is returned when an earlier read throws.
                classListBean.setList(listData);
                dataBean.setClassList(classListBean);
                classBean.setData(dataBean);
                return classBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
