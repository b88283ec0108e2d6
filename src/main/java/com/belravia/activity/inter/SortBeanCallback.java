/*
 * Builds a SortBean page by hand from a list response: paging numbers, a tag array and a product
 * list. Each product gets its course plan, an optional activity and the single coupon with the
 * largest show_price. parseNetworkResponse first checks the top-level "state"; state 5438 instead
 * opens MainTainActivity with the server's "message" and returns null. Both JSONException and
 * IOException are caught here, so every failure surfaces as a null result.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.SortBean;
import com.belravia.activity.model.SortBean.ListBean;
import com.belravia.activity.model.SortBean.TagBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SortBeanCallback extends Callback<SortBean> {
    /**
     * Held across calls: each successful parse replaces it with a new SortBean, so one callback
     * instance keeps only the latest result.
     */
    private SortBean sortBean;
    /**
     * Used only to start MainTainActivity on the 5438 branch.
     */
    private Context context;

    public SortBeanCallback ( Context context ) {
        this.context=context;
    }

    @Override
    public SortBean parseNetworkResponse ( Response response, int id) {
        JSONObject jsonObject;
        try {
            String json=response.body().string();
            jsonObject=new JSONObject(json);
            boolean state=jsonObject.isNull("state");
            // An absent or null state counts as normal data, and only an explicit 5438 takes the
            // maintenance branch.
            if (state||jsonObject.getInt("state")!=5438){
                sortBean = new SortBean();
                // "page" is kept as a string, while cnt, perPage and allPage must be integers or a
                // JSONException ends the parse.
                sortBean.setPage(jsonObject.getString("page"));
                sortBean.setCnt(jsonObject.getInt("cnt"));
                sortBean.setPerPage(jsonObject.getInt("perPage"));
                sortBean.setAllPage(jsonObject.getInt("allPage"));
                // Tags keep server order, and an empty "tag" array gives an empty list.
                List<TagBean> tagBeans = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("tag");
                for (int i = 0; i < jsonArray.length(); i++) {
                    TagBean tagBean = new TagBean();
                    JSONObject jsonObjectTag = jsonArray.getJSONObject(i);
                    tagBean.setId(jsonObjectTag.getString("id"));
                    tagBean.setTitle(jsonObjectTag.getString("title"));
                    tagBean.setIs_recommend(jsonObjectTag.getString("is_recommend"));
                    tagBeans.add(tagBean);
                }
                List<ListBean> listBeans = new ArrayList<>();
                JSONArray jsonArrayList = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArrayList.length(); i++) {
                    ListBean listBean = new ListBean();
                    JSONObject jsonObjectList = jsonArrayList.getJSONObject(i);
                    listBean.setId(jsonObjectList.getString("id"));
                    listBean.setRoom_name(jsonObjectList.getString("room_name"));
                    listBean.setSubject(jsonObjectList.getString("subject"));
                    listBean.setIs_top(jsonObjectList.getString("is_top"));
                    listBean.setGrade(jsonObjectList.getString("grade"));
                    listBean.setVideo_url(jsonObjectList.getString("video_url"));
                    listBean.setVideo_cover(jsonObjectList.getString("video_cover"));
                    // getString returns the JSON text of the course_plan value, which is compared
                    // with "[]" to detect an empty array before reading it as one.
                    String course_plan = jsonObjectList.getString("course_plan");
                    if (!course_plan.equals("[]")) {
                        JSONArray jsonArrayCourse = jsonObjectList.getJSONArray("course_plan");
                        // Each pass reads index 0, so the stored plan is always the first element.
                        // For example, ["A","B"] gives "A".
                        for (int j = 0; j < jsonArrayCourse.length(); j++) {
                            listBean.setCourse_plan(jsonArrayCourse.getString(0));
                        }
                    } else {
                        // An empty plan is stored as the literal text "[]".
                        listBean.setCourse_plan(course_plan);
                    }
                    listBean.setProduct_service(jsonObjectList.getString("product_service"));
                    listBean.setGoods_activity(jsonObjectList.getString("goods_activity"));
                    listBean.setGoods_activity_content(jsonObjectList.getString("goods_activity_content"));
                    listBean.setPrice(jsonObjectList.getString("price"));
                    listBean.setProduct_img(jsonObjectList.getString("product_img"));
                    listBean.setHas_activity(jsonObjectList.getInt("has_activity"));
//                            1表示有活动
                    if (jsonObjectList.getInt("has_activity") == 1) {
                        JSONObject jsonActivity = jsonObjectList.getJSONObject("activity");
                        ListBean.ActivityBean activityBean = new ListBean.ActivityBean();
                        activityBean.setActivityPrice(jsonActivity.getString("activityPrice"));
                        activityBean.setTag(jsonActivity.getString("tag"));
                        activityBean.setRebate_type(jsonActivity.getString("rebate_type"));
                        activityBean.setRebate_value(jsonActivity.getString("rebate_value"));
                        activityBean.setStart_time(jsonActivity.getString("start_time"));
                        activityBean.setEnd_time(jsonActivity.getString("end_time"));
                        activityBean.setLimit_buy(jsonActivity.getString("limit_buy"));
                        activityBean.setAct_id(jsonActivity.getString("act_id"));
                        listBean.setActivity(activityBean);
                    }
//                            优惠券 1表示有，取show_price最高的一张
                    listBean.setHas_coupons(jsonObjectList.getInt("has_coupons"));
                    // Keeps the coupon with the highest show_price. For show_prices "5", "12",
                    // "8": the first sets 5, then 12 > 5 replaces it, and 8 < 12 is skipped, so 12
                    // wins. Ties keep the earlier coupon. An empty array leaves the three discount
                    // fields unset.
                    if (jsonObjectList.getInt("has_coupons") == 1) {
                        JSONArray jsonArrayCoupons = jsonObjectList.getJSONArray("coupons");
                        for (int j = 0; j < jsonArrayCoupons.length(); j++) {
                            JSONObject jsonObjectCoupons = jsonArrayCoupons.getJSONObject(j);
                            if (j == 0) {
                                listBean.setDiscount_price(jsonObjectCoupons.getString("discount_price"));
                                listBean.setDiscount_type(jsonObjectCoupons.getString("discount_type"));
                                listBean.setShow_price(jsonObjectCoupons.getString("show_price"));
                            } else {
                                String showPrice = jsonObjectCoupons.getString("show_price");
                                // Double.parseDouble throws NumberFormatException on non-numeric
                                // text, which neither catch block handles, so it propagates out of
                                // this method.
                                double price = Double.parseDouble(showPrice);
                                double currentPrice = Double.parseDouble(listBean.getShow_price());
                                if (price > currentPrice) {
                                    listBean.setDiscount_price(jsonObjectCoupons.getString("discount_price"));
                                    listBean.setDiscount_type(jsonObjectCoupons.getString("discount_type"));
                                    listBean.setShow_price(jsonObjectCoupons.getString("show_price"));
                                }
                            }
                        }
                    }
                    listBeans.add(listBean);
                }
                sortBean.setTag(tagBeans);
                sortBean.setList(listBeans);
                // tag and list are attached only after both loops finish, so a returned bean is
                // always complete.
                return sortBean;
            }else {
                // The "message" key is required here as well; without it a JSONException is thrown
                // and the method returns null without starting the activity.
                Intent intent=new Intent(context, MainTainActivity.class);
                intent.putExtra("message",jsonObject.getString("message"));
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            // Both exception types are printed and swallowed, so callers get null instead of an
            // exception.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
