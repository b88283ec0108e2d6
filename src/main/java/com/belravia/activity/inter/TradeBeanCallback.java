/*
 * Builds a TradeBean from a JSON response whose fields sit at the top level rather than under
 * data. The login flag is read from shared preferences once, at construction, and decides whether
 * the user object is parsed. After the state check, which may instead open MainTainActivity and
 * return null, the method fills plain string fields. It then fills optional blocks gated by
 * integer flags (has_activity, has_coupons), and lists that are either parsed or set empty when
 * the server sends an empty array. Any JSON error returns null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belravia.activity.model.TradeBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the remaining Callback methods; this class only converts the body.
 */
public abstract class TradeBeanCallback extends Callback<TradeBean> {
    /**
     * The result and lists are instance fields, so each parse on the same callback overwrites
     * earlier values; couponsBeanList is replaced only when has_coupons is 1.
     */
    private TradeBean tradeBean;
    private Context context;
    private String isLogin;
    private List<TradeBean.ProductServiceBean> list;

    private List<TradeBean.CouponsBean> couponsBeanList;
    public TradeBeanCallback(Context context) {
        this.context = context;
        // Preferences file qtkt, key loginstate, default no: a user with no stored state is
        // treated as logged out. Because this runs once, a later change to the login state does
        // not affect an existing callback.
        SharedPreferences sp = context.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        isLogin = sp.getString("loginstate", "no");
    }

    @Override
    public TradeBean parseNetworkResponse(Response response, int id) throws IOException {

        try {
            String responseString = response.body().string();
            JSONObject jsonObject = new JSONObject(responseString);
            // A missing or null state skips getInt via the short-circuit and is treated as
            // ordinary data.
            boolean isnull = jsonObject.isNull("state");
            // state 5438 sends the user to the maintenance screen instead of parsing
            if (isnull || jsonObject.getInt("state") != 5438) {

                // All eighteen top-level string keys below are required; getString returns numbers
                // as text, so numeric ids or prices are accepted too.
                tradeBean = new TradeBean();
                tradeBean.setId(jsonObject.getString("id"));
                tradeBean.setChaban_per(jsonObject.getString("chaban_per"));
                tradeBean.setRoom_name(jsonObject.getString("room_name"));
                tradeBean.setSubject(jsonObject.getString("subject"));
                tradeBean.setIs_top(jsonObject.getString("is_top"));
                tradeBean.setGrade(jsonObject.getString("grade"));
                tradeBean.setContent_mobile(jsonObject.getString("content_mobile"));
                tradeBean.setContent_pc(jsonObject.getString("content_pc"));
                tradeBean.setIntro(jsonObject.getString("intro"));
                tradeBean.setIs_sell(jsonObject.getString("is_sell"));
                tradeBean.setStatus(jsonObject.getString("status"));
                tradeBean.setRoom_type(jsonObject.getString("room_type"));
                tradeBean.setVideo_url(jsonObject.getString("video_url"));
                tradeBean.setVideo_cover(jsonObject.getString("video_cover"));
                tradeBean.setGoods_activity(jsonObject.getString("goods_activity"));
                tradeBean.setGoods_activity_content(jsonObject.getString("goods_activity_content"));
                tradeBean.setPrice(jsonObject.getString("price"));
                tradeBean.setProduct_img(jsonObject.getString("product_img"));
                // Only an exact yes parses user, and then the user object and both ints must
                // exist, or the whole parse returns null. When logged out, user is never set.
                if (isLogin.equals("yes")) {
                    TradeBean.UserBean userBean = new TradeBean.UserBean();
                    JSONObject userJSONObject = jsonObject.getJSONObject("user");
                    userBean.setActivity19Num(userJSONObject.getInt("activity19Num"));
                    userBean.setCanBuyLimit(userJSONObject.getInt("canBuyLimit"));
                    // limitActivityNum is read only when canBuyLimit is 0; for any other value it
                    // stays unset.
                    if (userJSONObject.getInt("canBuyLimit") == 0) {
                        userBean.setLimitActivityNum(userJSONObject.getInt("limitActivityNum"));
                    }
                    tradeBean.setUser(userBean);

                }
                // getString on an array returns its serialized JSON, so an empty array compares
                // equal to the text [] whatever whitespace the server used.
                String course_plan = jsonObject.getString("course_plan");
                if (!course_plan.equals("[]")) {
                    StringBuffer buffer = new StringBuffer();
                    JSONArray course_planarray = jsonObject.getJSONArray("course_plan");
                    // Each entry gets a trailing newline: entries Intro and Review become Intro,
                    // newline, Review, newline. An empty plan is stored as the literal text [].
                    for (int n = 0; n < course_planarray.length(); n++) {
                        buffer.append(course_planarray.getString(n) + "\n");
                    }
                    tradeBean.setCourse_plan(buffer.toString());
                } else {
                    tradeBean.setCourse_plan(course_plan);
                }

                // product_service has no empty check: it must be an array, and an empty one gives
                // an empty list.
                JSONArray product_servicearray = jsonObject.getJSONArray("product_service");
                list = new ArrayList<>();
                for (int i = 0; i < product_servicearray.length(); i++) {
                    TradeBean.ProductServiceBean productServiceBean = new TradeBean.ProductServiceBean();
                    JSONObject productJSONObject = product_servicearray.getJSONObject(i);
                    productServiceBean.setService_name(productJSONObject.getString("service_name"));
                    productServiceBean.setService_introduce(productJSONObject.getString("service_introduce"));
                    list.add(productServiceBean);
                }
                tradeBean.setProduct_service(list);
                tradeBean.setHas_activity(jsonObject.getInt("has_activity"));
                // has_activity is stored whatever its value, but the activity object is required
                // and parsed only when the flag is exactly 1.
                if(jsonObject.getInt("has_activity")==1) {
                    JSONObject activityJSONObject = jsonObject.getJSONObject("activity");
                    TradeBean.ActivityBean activityBean = new TradeBean.ActivityBean();
                    activityBean.setActivityPrice(activityJSONObject.getString("activityPrice"));
                    activityBean.setTag(activityJSONObject.getString("tag"));
                    activityBean.setRebate_type(activityJSONObject.getString("rebate_type"));
                    activityBean.setRebate_value(activityJSONObject.getString("rebate_value"));
                    activityBean.setStart_time(activityJSONObject.getString("start_time"));
                    activityBean.setEnd_time(activityJSONObject.getString("end_time"));
                    activityBean.setLimit_buy(activityJSONObject.getString("limit_buy"));
                    activityBean.setAct_id(activityJSONObject.getString("act_id"));
                    tradeBean.setActivity(activityBean);
                }
                tradeBean.setHas_coupons(jsonObject.getInt("has_coupons"));
                // Coupons are parsed only for a flag of 1; otherwise setCoupons is never called.
                // Each coupon needs all thirteen keys.
                if(jsonObject.getInt("has_coupons")==1){
                    couponsBeanList = new ArrayList<>();

                    JSONArray couponsJSONArray = jsonObject.getJSONArray("coupons");
                    for (int i = 0; i < couponsJSONArray.length(); i++) {
                        JSONObject couponJSONObject = couponsJSONArray.getJSONObject(i);
                        TradeBean.CouponsBean couponsBean = new TradeBean.CouponsBean();
                        couponsBean.setId(couponJSONObject.getString("id"));
                        couponsBean.setName(couponJSONObject.getString("name"));
                        couponsBean.setUse_range(couponJSONObject.getString("use_range"));
                        couponsBean.setUse_limit(couponJSONObject.getString("use_limit"));
                        couponsBean.setDiscount_price(couponJSONObject.getString("discount_price"));
                        couponsBean.setDiscount_type(couponJSONObject.getString("discount_type"));
                        couponsBean.setDate_type(couponJSONObject.getString("date_type"));
                        couponsBean.setAppoint_day(couponJSONObject.getString("appoint_day"));
                        couponsBean.setAppoint_start_time(couponJSONObject.getString("appoint_start_time"));
                        couponsBean.setAppoint_end_time(couponJSONObject.getString("appoint_end_time"));
                        couponsBean.setCreate_num(couponJSONObject.getString("create_num"));
                        couponsBean.setReceive_num(couponJSONObject.getString("receive_num"));
                        couponsBean.setShow_price(couponJSONObject.getString("show_price"));
                        couponsBeanList.add(couponsBean);
                    }
                    tradeBean.setCoupons(couponsBeanList);
                }


                // The three lists that follow share one pattern. The raw value is read as text,
                // and an empty array yields an explicitly set empty list, so the field is never
                // left unset. Anything else must parse as an array of objects.
                String live_outline = jsonObject.getString("live_outline");

                List<TradeBean.LiveOutlineBean> liveOutlineBeanList = new ArrayList<>();
                if ("[]".equals(live_outline)) {
                    tradeBean.setLive_outline(liveOutlineBeanList);
                } else {
                    // A value that is neither [] nor an array, such as an empty string, throws
                    // here and the parse returns null.
                    JSONArray liveOutlineJSONArray = jsonObject.getJSONArray("live_outline");
                    for (int i = 0; i < liveOutlineJSONArray.length(); i++) {
                        TradeBean.LiveOutlineBean liveOutlineBean = new TradeBean.LiveOutlineBean();
                        JSONObject liveOutlineJSONObject = liveOutlineJSONArray.getJSONObject(i);
                        liveOutlineBean.setClass_time_name(liveOutlineJSONObject.getString("class_time_name"));
                        liveOutlineBean.setClass_time_time(liveOutlineJSONObject.getString("class_time_time"));
                        liveOutlineBeanList.add(liveOutlineBean);

                    }
                    tradeBean.setLive_outline(liveOutlineBeanList);
                }
                // Same handling as live_outline, with identical entry keys.
                String record_outline = jsonObject.getString("record_outline");

                List<TradeBean.RecordOutlineBean> recordOutlineBeanList = new ArrayList<>();
                if ("[]".equals(record_outline)) {
                    tradeBean.setRecord_outline(recordOutlineBeanList);
                } else {
                    JSONArray recordOutlineJSONArray = jsonObject.getJSONArray("record_outline");
                    for (int i = 0; i < recordOutlineJSONArray.length(); i++) {
                        TradeBean.RecordOutlineBean recordOutlineBean = new TradeBean.RecordOutlineBean();
                        JSONObject recordOutlineJSONObject = recordOutlineJSONArray.getJSONObject(i);
                        recordOutlineBean.setClass_time_name(recordOutlineJSONObject.getString("class_time_name"));
                        recordOutlineBean.setClass_time_time(recordOutlineJSONObject.getString("class_time_time"));
                        recordOutlineBeanList.add(recordOutlineBean);

                    }
                    tradeBean.setRecord_outline(recordOutlineBeanList);
                }

                // Entries need id, data_name, file_type, file_url and file_class_id.
                String datas = jsonObject.getString("datas");
                List<TradeBean.DatasBean> datasBeanList = new ArrayList<>();
                if ("[]".equals(datas)) {

                    tradeBean.setDatas(datasBeanList);
                } else {
                    JSONArray datasJSONArray = jsonObject.getJSONArray("datas");
                    for (int i = 0; i < datasJSONArray.length(); i++) {
                        TradeBean.DatasBean dataBean = new TradeBean.DatasBean();
                        JSONObject datasJSONObject = datasJSONArray.getJSONObject(i);
                        dataBean.setId(datasJSONObject.getString("id"));
                        dataBean.setData_name(datasJSONObject.getString("data_name"));
                        dataBean.setFile_type(datasJSONObject.getString("file_type"));
                        dataBean.setFile_url(datasJSONObject.getString("file_url"));
                        dataBean.setFile_class_id(datasJSONObject.getString("file_class_id"));
                        datasBeanList.add(dataBean);
                    }
                    tradeBean.setDatas(datasBeanList);
                }

            } else {
                Intent intent = new Intent(context, MainTainActivity.class);
                // Reading message can throw before startActivity, in which case no screen opens
                // and the catch returns null.
                String message = jsonObject.getString("message");
                intent.putExtra("message", message);
                context.startActivity(intent);
                return null;
            }

        } catch (JSONException e) {
            // JSON errors are logged and give null; an IOException from reading the body
            // propagates to the caller.
            e.printStackTrace();
            return null;
        }
        return tradeBean;
    }
}
