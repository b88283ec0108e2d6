/*
 * Flattens a JSON array of groups into one list of AreaBean.ProductBean. Each group that has
 * products adds a header entry with its id and title, followed by one entry per product. Product
 * entries copy their fields by key and pick up the first course plan entry. They read activity
 * pricing when has_activity is 1 and keep the coupon with the largest show_price when has_coupons
 * is 1. No "state" check is made and no Context is held; a JSONException is printed and gives
 * null.
 */
package com.belravia.activity.inter;

import com.belravia.activity.model.AreaBean;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AreaBeanCallback extends Callback<List<AreaBean.ProductBean>> {
    /**
     * mList is replaced at the start of each parse and productBean for each entry, so these fields
     * hold only the current call's work.
     */
    private List<AreaBean.ProductBean> mList;
    private AreaBean.ProductBean productBean;

    @Override
    public List<AreaBean.ProductBean> parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String string = response.body().string();
            mList = new ArrayList<>();
            // The body must be a top-level JSON array, unlike the object bodies of the other
            // callbacks. An object body throws and ends as null.
            JSONArray jsonArray = new JSONArray(string);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                JSONArray jsonArray1 = jsonObject.getJSONArray("product");
                // A group with an empty "product" array adds nothing, not even its header.
                if (jsonArray1.length() != 0) {
                    productBean = new AreaBean.ProductBean(1, 1);
                    productBean.setId(jsonObject.getString("id"));
                    productBean.setRoom_name(jsonObject.getString("title"));
                    mList.add(productBean);
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        productBean = new AreaBean.ProductBean(2, 1);
                        JSONObject jo = jsonArray1.getJSONObject(j);
                        productBean.setId(jo.getString("id"));
                        productBean.setRoom_name(jo.getString("room_name"));
                        productBean.setSubject(jo.getString("subject"));
                        productBean.setIs_top(jo.getInt("is_top"));
                        productBean.setGrade(jo.getString("grade"));
                        productBean.setGoods_activity(jo.getInt("goods_activity"));
                        productBean.setVideo_url(jo.getString("video_url"));
                        productBean.setVideo_cover(jo.getString("video_cover"));

                        // course_plan is first stored as its JSON text, so an empty array is kept
                        // as the text "[]".
                        productBean.setCourse_plan(jo.getString("course_plan"));

                        // Otherwise the stored text is replaced by element 0 of the array, so
                        // ["A","B"] ends as "A".
                        if (!productBean.getCourse_plan().equals("[]")) {
                            JSONArray jsonArray11 = jo.getJSONArray("course_plan");
                            for (int k = 0; k < jsonArray11.length(); k++) {
                                productBean.setCourse_plan(jsonArray11.getString(0));
                            }
                        }

                        productBean.setProduct_service(jo.getString("product_service"));
                        productBean.setPrice(jo.getString("price"));
                        productBean.setProduct_img(jo.getString("product_img"));
                        productBean.setHas_activity(jo.getInt("has_activity"));
                        productBean.setHas_coupons(jo.getInt("has_coupons"));

                        // "activity" is read only when the flag is 1. Any other value leaves the
                        // activity fields unset and does not need the key.
                        if (productBean.getHas_activity() == 1) {
                            JSONObject jo1 = jo.getJSONObject("activity");
                            productBean.setActivityPrice(jo1.getString("activityPrice"));
                            productBean.setRebate_type(jo1.getInt("rebate_type"));
                            productBean.setRebate_value(jo1.getString("rebate_value"));
                        }
                        if (productBean.getHas_coupons() == 1) {
                            JSONArray jsonArray2 = jo.getJSONArray("coupons");
                            for (int k = 0; k < jsonArray2.length(); k++) {
                                JSONObject jsonObject1 = jsonArray2.getJSONObject(k);
                                // The first coupon seeds the choice, and later ones replace it
                                // only when their show_price is strictly larger. For example, show
                                // prices "10", "25", "25" keep the second coupon with its discount
                                // type and price. A show_price that is not a number throws
                                // NumberFormatException, which is not a JSONException and is not
                                // caught here.
                                if (k == 0) {
                                    productBean.setShow_price(jsonObject1.getString("show_price"));
                                    productBean.setDiscount_type(jsonObject1.getInt("discount_type"));
                                    productBean.setDiscount_price(jsonObject1.getInt("discount_price"));
                                } else {
                                    String show_price = jsonObject1.getString("show_price");
                                    if (Float.parseFloat(show_price) > Float.parseFloat(productBean.getShow_price())) {
                                        productBean.setShow_price(show_price);
                                        productBean.setDiscount_type(jsonObject1.getInt("discount_type"));
                                        productBean.setDiscount_price(jsonObject1.getInt("discount_price"));
                                    }
                                }
                            }
                        }
                        // Added after all its fields are set, so each product follows its group's
                        // header in array order.
                        mList.add(productBean);
                    }
                }
            }
            return mList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
