/*
 * Builds a ReportBean by hand from a paged response. Each element of the items array becomes an
 * ItemsBean with a nested InfoBean, and the _meta object supplies totalCount, pageCount,
 * currentPage and perPage. The ptype inside info decides which set of detail fields is read. A
 * state of 5438 opens MainTainActivity instead, and that branch or any JSONException returns null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.ReportBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReportBeanCallback extends Callback<ReportBean> {

    private Context context;

    public ReportBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public ReportBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            // A missing or null state, or any number other than 5438, leads to parsing. For
            // example, state 0 parses, while state 5438 shows MainTainActivity.
            boolean state = jsonObject.isNull("state");
            if (state || jsonObject.getInt("state") != 5438) {
                ReportBean reportBean = new ReportBean();
                List<ReportBean.ItemsBean> listData = new ArrayList<>();

                // items is required. An empty array gives an empty list, and items keep the
                // server's order.
                JSONArray items = jsonObject.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    ReportBean.ItemsBean itemsBean = new ReportBean.ItemsBean();
                    JSONObject jsonObject1 = items.getJSONObject(i);

                    itemsBean.setId(jsonObject1.getInt("id"));
                    // addtime is read as a long while the other numbers are ints, so only this
                    // field can hold values beyond int range.
                    itemsBean.setAddtime(jsonObject1.getLong("addtime"));
                    itemsBean.setPtype(jsonObject1.getInt("ptype"));
                    itemsBean.setTitle(jsonObject1.getString("title"));
                    itemsBean.setContent(jsonObject1.getString("content"));
                    itemsBean.setMem_id(jsonObject1.getInt("mem_id"));
                    itemsBean.setClass_id(jsonObject1.getInt("class_id"));

                    ReportBean.ItemsBean.InfoBean infoBean = new ReportBean.ItemsBean.InfoBean();
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("info");
                    // ptype and mem_id are read from info separately from the item's own fields of
                    // the same name, and the two are not compared.
                    infoBean.setPtype(jsonObject2.getInt("ptype"));
                    infoBean.setMem_id(jsonObject2.getInt("mem_id"));
                    infoBean.setStudent_name(jsonObject2.getString("student_name"));

                    //公开课
                    if (jsonObject2.getInt("ptype") == 4) {
                        infoBean.setNew_class_name(jsonObject2.getString("new_class_name"));
                        infoBean.setSubject(jsonObject2.getString("subject"));
                        infoBean.setLearning_start_time(jsonObject2.getString("learning_start_time"));
                        infoBean.setLearning_end_time(jsonObject2.getString("learning_end_time"));
                        infoBean.setNew_class_report_id(jsonObject2.getString("new_class_report_id"));
                    } else {
                        //手动上课
                        infoBean.setClass_time_name(jsonObject2.getString("class_time_name"));
                        infoBean.setClass_time_start(jsonObject2.getString("class_time_start"));
                        infoBean.setTeacher_name(jsonObject2.getString("teacher_name"));
                        infoBean.setStudent_class_report_id(jsonObject2.getString("student_class_report_id"));
                    }
                    itemsBean.setInfo(infoBean);
                    listData.add(itemsBean);
                }

                // _meta is read after all items, so a bad item fails the whole parse before the
                // paging data is looked at.
                JSONObject meta = jsonObject.getJSONObject("_meta");
                ReportBean.MetaBean metaBean = new ReportBean.MetaBean();
                metaBean.setTotalCount(meta.getInt("totalCount"));
                metaBean.setPageCount(meta.getInt("pageCount"));
                metaBean.setCurrentPage(meta.getInt("currentPage"));
                metaBean.setPerPage(meta.getInt("perPage"));

                reportBean.set_meta(metaBean);
                reportBean.setItems(listData);
                return reportBean;
            } else {
                //全站维护
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
