/*
 * Maps a JSON response that has productInfo, productRelateInfo and coupons sections into one
 * OrderSureBean for the okhttp-utils Callback pipeline, and leaves the success and error handlers
 * to the abstract subclass. parseNetworkResponse reads the body once and checks the top-level
 * state. It then either fills the bean field by field or opens MainTainActivity with the server's
 * message. A JSONException, including one from a missing key, is printed and gives null, and so
 * does the maintenance branch.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.OrderSureBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OrderSureBeanCallback extends Callback<OrderSureBean> {

    private Context context;

    public OrderSureBeanCallback(Context context) {
        this.context = context;
    }

    @Override
    public OrderSureBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // OkHttp lets a response body be consumed only once, so the text is kept in result and
            // used for all later parsing.
            String result = response.body().string();

            JSONObject jsonObject = new JSONObject(result);
            // isNull is true both for a missing state key and for a JSON null, and either case
            // counts as a normal response. For example, state 200 is parsed and state 5438 takes
            // the else branch. A state that is not a number makes getInt throw, which ends in
            // null.
            boolean state = jsonObject.isNull("state");
            if (state || jsonObject.getInt("state") != 5438) {
                OrderSureBean orderSureBean = new OrderSureBean();

                // Each getX call below throws JSONException when its key is absent or has the
                // wrong type, so one missing field drops the whole bean and the method returns
                // null.
                JSONObject product_info = jsonObject.getJSONObject("productInfo");
                orderSureBean.setId(product_info.getString("id"));
                orderSureBean.setPrice(product_info.getString("price"));
                orderSureBean.setRoom_name(product_info.getString("room_name"));
                orderSureBean.setVideo_cover(product_info.getString("video_cover"));

                //活动价的商品
                orderSureBean.setGoods_activity(product_info.getString("goods_activity"));

                // Only the value 1 leads to reading the nested activity object. For any other
                // value activityBean stays unset and activity may be absent.
                int has_activity = product_info.getInt("has_activity");
                orderSureBean.setHas_activity(has_activity);
                if (has_activity == 1) {
                    OrderSureBean.ActivityBean activityBean = new OrderSureBean.ActivityBean();
                    JSONObject jsonObject_activity = product_info.getJSONObject("activity");
                    activityBean.setActivityPrice(jsonObject_activity.getString("activityPrice"));
                    orderSureBean.setActivityBean(activityBean);
                }

                // course_plan is first read as text. An empty array arrives as the literal string
                // [] and is stored as it is; otherwise the same key is read again as a JSONArray.
                String course_plan = product_info.getString("course_plan");
                if (course_plan.equals("[]")) {
                    orderSureBean.setCourse_plan(course_plan);
                } else {
                    JSONArray course_plan_jsonarray = product_info.getJSONArray("course_plan");
                    for (int i = 0; i < course_plan_jsonarray.length(); i++) {
                        orderSureBean.setCourse_plan(course_plan_jsonarray.getString(0));
                    }
                }

                // productRelateInfo sits at the top level beside productInfo, not inside it.
                // allTime and finishedTime must be integers, while payPrice is kept as a string.
                JSONObject product_relate_info = jsonObject.getJSONObject("productRelateInfo");
                OrderSureBean.ProductRelateInfoBean productRelateInfoBean = new OrderSureBean.ProductRelateInfoBean();
                productRelateInfoBean.setAllTime(product_relate_info.getInt("allTime"));
                productRelateInfoBean.setPayPrice(product_relate_info.getString("payPrice"));
                productRelateInfoBean.setFinishedTime(product_relate_info.getInt("finishedTime"));
                orderSureBean.setProductRelateInfo(productRelateInfoBean);

                List<OrderSureBean.ProductServiceBean> product_service_list = new ArrayList<>();
                // product_service must be an array inside productInfo; an empty array gives an
                // empty, non-null list.
                JSONArray product_service = product_info.getJSONArray("product_service");
                for (int i = 0; i < product_service.length(); i++) {
                    OrderSureBean.ProductServiceBean productServiceBeans = new OrderSureBean.ProductServiceBean();
                    JSONObject jsonObject_service = product_service.getJSONObject(i);
                    productServiceBeans.setService_name(jsonObject_service.getString("service_name"));
                    productServiceBeans.setService_introduce(jsonObject_service.getString("service_introduce"));
                    product_service_list.add(productServiceBeans);
                }
                orderSureBean.setProduct_service(product_service_list);

                List<OrderSureBean.CouponsBean> couponsBeans_list = new ArrayList<>();
                // coupons is read from the top level, and each element becomes one CouponsBean in
                // array order.
                JSONArray coupons_jsonarray = jsonObject.getJSONArray("coupons");
                for (int i = 0; i < coupons_jsonarray.length(); i++) {
                    OrderSureBean.CouponsBean couponsBean = new OrderSureBean.CouponsBean();
                    JSONObject jsonObject_cou = coupons_jsonarray.getJSONObject(i);
                    couponsBean.setCoupon_id(jsonObject_cou.getString("coupon_id"));
                    couponsBean.setId(jsonObject_cou.getString("id"));
                    couponsBean.setName(jsonObject_cou.getString("name"));
                    couponsBean.setUse_range(jsonObject_cou.getString("use_range"));
                    couponsBean.setUse_limit(jsonObject_cou.getString("use_limit"));
                    couponsBean.setDiscount_price(jsonObject_cou.getString("discount_price"));
                    couponsBean.setDiscount_type(jsonObject_cou.getString("discount_type"));
                    couponsBean.setDate_type(jsonObject_cou.getString("date_type"));
                    couponsBean.setState(jsonObject_cou.getString("state"));
                    couponsBean.setCollection_time(jsonObject_cou.getString("collection_time"));
                    couponsBean.setCoupon_code(jsonObject_cou.getString("coupon_code"));
                    couponsBean.setUse_time(jsonObject_cou.getString("use_time"));
                    couponsBean.setUse_type(jsonObject_cou.getString("use_type"));

                    // Only start_time and end_time are parsed as ints. Every other coupon field,
                    // even numeric-looking ones such as discount_price, is stored as a string.
                    couponsBean.setStart_time(jsonObject_cou.getInt("start_time"));
                    couponsBean.setEnd_time(jsonObject_cou.getInt("end_time"));
                    couponsBean.setShow_price(jsonObject_cou.getString("show_price"));

                    couponsBeans_list.add(couponsBean);

                }
                orderSureBean.setCoupons(couponsBeans_list);
                return orderSureBean;

            } else {
                //全站维护
                Intent intent = new Intent(context, MainTainActivity.class);
                // message must be present, or getString throws and the activity is never started.
                // In either case the method then falls through to return null.
                intent.putExtra("message", jsonObject.getString("message"));
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
