/*
 * Turns a schedule response into a ScheduleInfoBean by reading each field by hand with org.json,
 * instead of using reflection-based mapping. parseNetworkResponse first reads the whole body into
 * a string and checks the top-level "state". A missing state, or any state other than 5438, leads
 * into the walk from data.base_info and data.class_time_list, where each lesson's optional rules
 * build the nested beans. A state of 5438 opens MainTainActivity with the server's "message" and
 * yields null. The Context given to the constructor is kept only for that launch.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.ScheduleInfoBean;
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
 * Left abstract so callers supply the remaining callback methods; this class fixes only how the
 * body becomes a ScheduleInfoBean.
 */
public abstract class ScheduleInfoCallback extends Callback<ScheduleInfoBean> {

    /**
     * Used only to start MainTainActivity on the 5438 branch, so it must be able to start
     * activities for that branch to work.
     */
    private Context context;
    public ScheduleInfoCallback(Context context) {
        this.context=context;
    }

    @Override
    public ScheduleInfoBean parseNetworkResponse(Response response, int id) throws IOException {
        JSONObject jsonObject;
        try {
            // The body can be read only once, so the string is kept and parsed right away.
            String json = response.body().string();
            jsonObject = new JSONObject(json);
                // isNull is true both when "state" is absent and when it is JSON null, so
                // responses without a state are treated as normal data. The || short-circuits, so
                // getInt runs only when a state is present.
                if (jsonObject.isNull("state")||jsonObject.getInt("state")!=5438){
                    ScheduleInfoBean scheduleInfoBean=new ScheduleInfoBean();
                    ScheduleInfoBean.DataBeanXXXXXXX dataBeanXXXXXXX=new ScheduleInfoBean.DataBeanXXXXXXX();
                    ScheduleInfoBean.DataBeanXXXXXXX.BaseInfoBean baseInfoBean=new ScheduleInfoBean.DataBeanXXXXXXX.BaseInfoBean();
                    // Both "data" and its "base_info" object are required; getJSONObject throws if
                    // either is missing or is not an object.
                    JSONObject data=jsonObject.getJSONObject("data");
                    JSONObject base_info=data.getJSONObject("base_info");
                    // getString also accepts numbers and booleans and returns their text, so these
                    // fields are strings whatever JSON type the server sends. A missing key still
                    // throws.
                    baseInfoBean.setClass_name(base_info.getString("class_name"));
                    baseInfoBean.setSubject(base_info.getString("subject"));
                    baseInfoBean.setNce_start_time(base_info.getString("nce_start_time"));
                    baseInfoBean.setNce_end_time(base_info.getString("nce_end_time"));
                    baseInfoBean.setReal_name(base_info.getString("real_name"));
                    baseInfoBean.setHead_image(base_info.getString("head_image"));
                    baseInfoBean.setTeach_year(base_info.getString("teach_year"));
                    baseInfoBean.setSkilled_in_subject(base_info.getString("skilled_in_subject"));
                    baseInfoBean.setRemark(base_info.getString("remark"));
                    baseInfoBean.setCurrent_real_name(base_info.getString("current_real_name"));
                    baseInfoBean.setCurrent_head_image(base_info.getString("current_head_image"));
                    baseInfoBean.setCurrent_teach_year(base_info.getString("current_teach_year"));
                    baseInfoBean.setCurrent_skilled_in_subject(base_info.getString("current_skilled_in_subject"));
                    baseInfoBean.setCurrent_remark(base_info.getString("current_remark"));
                    dataBeanXXXXXXX.setBase_info(baseInfoBean);
                    // Lessons are added in array order, so the list keeps the server's ordering.
                    // An empty array gives an empty list, not null.
                    List<ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean> classTimeListBeanList=new ArrayList<>();
                    JSONArray class_time_listArray=data.getJSONArray("class_time_list");
                    // Each pass builds one ClassTimeListBean and only adds it after all of its
                    // rules are parsed. An exception partway through therefore never leaves a
                    // half-filled lesson in the list, since the whole parse returns null.
                    for (int j=0;j<class_time_listArray.length();j++){
                        ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean classTimeListBean=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean();
                        JSONObject class_time_list=class_time_listArray.getJSONObject(j);
                        classTimeListBean.setId(class_time_list.getString("id"));
                        classTimeListBean.setTitle(class_time_list.getString("title"));
                        classTimeListBean.setStart_time(class_time_list.getString("start_time"));
                        classTimeListBean.setEnd_time(class_time_list.getString("end_time"));
                        classTimeListBean.setSubject(class_time_list.getString("subject"));
                        // onMission must be an integer and isComplate a boolean (or the strings
                        // "true"/"false"); other values throw and abort the parse.
                        classTimeListBean.setOnMission(class_time_list.getInt("onMission"));
                        classTimeListBean.setComplate(class_time_list.getBoolean("isComplate"));
                        // "rules" must exist on every lesson. Each rule key inside it is optional,
                        // and an absent or null key leaves that field of RulesBean unset (null)
                        // for the UI to check.
                        JSONObject rules=class_time_list.getJSONObject("rules");
                        ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean rulesBean=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean();
                        // Every rule block follows the same pattern: state is required once the
                        // block exists, and the data object is filled only when present and
                        // non-empty.
                        if (!rules.isNull("ReportForClass")){
                            ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ReportForClassBean reportForClassBean=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ReportForClassBean();
                            JSONObject ReportForClass=rules.getJSONObject("ReportForClass");
                            reportForClassBean.setState(ReportForClass.getInt("state"));
                            // Comparing getString's text to "{}" skips an empty object. For
                            // example, data {} yields "{}" and no DataBean is set. Data given as
                            // an empty array gives "[]", which passes this check, and
                            // getJSONObject then throws.
                            if (!ReportForClass.isNull("data") && !"{}".equals(ReportForClass.getString("data"))){
                                ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ReportForClassBean.DataBean dataBean=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ReportForClassBean.DataBean();
                                JSONObject data1=ReportForClass.getJSONObject("data");
                                dataBean.setFile_url(data1.getString("file_url"));
                                reportForClassBean.setData(dataBean);
                            }
                            rulesBean.setReportForClass(reportForClassBean);
                        }
                        // Here the empty marker is "[]", so an empty array for "data" is skipped
                        // and the live bean keeps only its state.
                        if (!rules.isNull("ClassTimeLive")){
                            ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeLiveBean classTimeLiveBean=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeLiveBean();
                            JSONObject ClassTimeLive=rules.getJSONObject("ClassTimeLive");
                            classTimeLiveBean.setState(ClassTimeLive.getInt("state"));
                            // The live data object has nine required string fields; any missing
                            // one throws and the whole schedule becomes null.
                            if (!ClassTimeLive.isNull("data") && !"[]".equals(ClassTimeLive.getString("data"))){
                                ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeLiveBean.DataBeanX dataBeanX=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeLiveBean.DataBeanX();
                                JSONObject data1=ClassTimeLive.getJSONObject("data");
                                dataBeanX.setStart_time(data1.getString("start_time"));
                                dataBeanX.setEnd_time(data1.getString("end_time"));
                                dataBeanX.setStatus(data1.getString("status"));
                                dataBeanX.setStudent_token(data1.getString("student_token"));
                                dataBeanX.setReplay_url(data1.getString("replay_url"));
                                dataBeanX.setStudent_client_token(data1.getString("student_client_token"));
                                dataBeanX.setReplay_num(data1.getString("replay_num"));
                                dataBeanX.setReplay_token(data1.getString("replay_token"));
                                dataBeanX.setId(data1.getString("id"));
                                classTimeLiveBean.setData(dataBeanX);
                            }
                            rulesBean.setClassTimeLive(classTimeLiveBean);
                        }
                        // Same shape as the weekly exam block further down: eight string fields
                        // copied from "data" when it is not an empty array.
                        if (!rules.isNull("ClassTimeExam")){
                            ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeExamBean classTimeExamBean=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeExamBean();
                            JSONObject ClassTimeExam=rules.getJSONObject("ClassTimeExam");
                            classTimeExamBean.setState(ClassTimeExam.getInt("state"));
                            if (!ClassTimeExam.isNull("data") && !"[]".equals(ClassTimeExam.getString("data"))){
                                ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeExamBean.DataBeanXX dataBeanXX=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeExamBean.DataBeanXX();
                                JSONObject data1=ClassTimeExam.getJSONObject("data");
                                dataBeanXX.setExam_id(data1.getString("exam_id"));
                                dataBeanXX.setIs_publish(data1.getString("is_publish"));
                                dataBeanXX.setExam_start_time(data1.getString("exam_start_time"));
                                dataBeanXX.setExam_end_time(data1.getString("exam_end_time"));
                                dataBeanXX.setState(data1.getString("state"));
                                dataBeanXX.setExam_state(data1.getString("exam_state"));
                                dataBeanXX.setWes_id(data1.getString("wes_id"));
                                dataBeanXX.setExam_type(data1.getString("exam_type"));
                                classTimeExamBean.setData(dataBeanXX);
                            }
                            rulesBean.setClassTimeExam(classTimeExamBean);
                        }
                        // The class-time report carries only an id in its data object.
                        if (!rules.isNull("ClassTimeReport")){
                            ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeReportBean classTimeReportBean=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeReportBean();
                            JSONObject ClassTimeReport=rules.getJSONObject("ClassTimeReport");
                            classTimeReportBean.setState(ClassTimeReport.getInt("state"));
                            if (!ClassTimeReport.isNull("data") && !"[]".equals(ClassTimeReport.getString("data"))){
                                ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeReportBean.DataBeanXXX dataBeanXXX=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeReportBean.DataBeanXXX();
                                JSONObject data1=ClassTimeReport.getJSONObject("data");
                                dataBeanXXX.setId(data1.getString("id"));
                                classTimeReportBean.setData(dataBeanXXX);
                            }
                            rulesBean.setClassTimeReport(classTimeReportBean);
                        }
                        // The learning report also carries only an id.
                        if (!rules.isNull("LearningReport")){
                            ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.LearningReportBean learningReportBean=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.LearningReportBean();
                            JSONObject LearningReport=rules.getJSONObject("LearningReport");
                            learningReportBean.setState(LearningReport.getInt("state"));
                            if (!LearningReport.isNull("data") && !"[]".equals(LearningReport.getString("data"))){
                                ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.LearningReportBean.DataBeanXXXX dataBeanXXXX=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.LearningReportBean.DataBeanXXXX();
                                JSONObject data1=LearningReport.getJSONObject("data");
                                dataBeanXXXX.setId(data1.getString("id"));
                                learningReportBean.setData(dataBeanXXXX);
                            }
                            rulesBean.setLearningReport(learningReportBean);
                        }
                        // Work data copies id, state and subject, all read as strings even though
                        // state is an int one level up.
                        if (!rules.isNull("ClassTimeWork")){
                            ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeWorkBean classTimeWorkBean=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeWorkBean();
                            JSONObject ClassTimeWork=rules.getJSONObject("ClassTimeWork");
                            classTimeWorkBean.setState(ClassTimeWork.getInt("state"));
                            if (!ClassTimeWork.isNull("data") && !"[]".equals(ClassTimeWork.getString("data"))){
                                ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeWorkBean.DataBeanXXXXX dataBeanXXXXX=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeWorkBean.DataBeanXXXXX();
                                JSONObject data1=ClassTimeWork.getJSONObject("data");
                                dataBeanXXXXX.setId(data1.getString("id"));
                                dataBeanXXXXX.setState(data1.getString("state"));
                                dataBeanXXXXX.setSubject(data1.getString("subject"));
                                classTimeWorkBean.setData(dataBeanXXXXX);
                            }
                            rulesBean.setClassTimeWork(classTimeWorkBean);
                        }
                        // Parsed exactly like ClassTimeExam but stored in its own bean type and
                        // setter, so the two rules stay distinct.
                        if (!rules.isNull("ClassTimeExamWeek")){
                            ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeExamWeekBean classTimeExamWeekBean=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeExamWeekBean();
                            JSONObject ClassTimeExamWeek=rules.getJSONObject("ClassTimeExamWeek");
                            classTimeExamWeekBean.setState(ClassTimeExamWeek.getInt("state"));
                            if (!ClassTimeExamWeek.isNull("data") && !"[]".equals(ClassTimeExamWeek.getString("data"))){
                                ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeExamWeekBean.DataBeanXXXXXX dataBeanXXXXXX=new ScheduleInfoBean.DataBeanXXXXXXX.ClassTimeListBean.RulesBean.ClassTimeExamWeekBean.DataBeanXXXXXX();
                                JSONObject data1=ClassTimeExamWeek.getJSONObject("data");
                                dataBeanXXXXXX.setExam_id(data1.getString("exam_id"));
                                dataBeanXXXXXX.setIs_publish(data1.getString("is_publish"));
                                dataBeanXXXXXX.setExam_start_time(data1.getString("exam_start_time"));
                                dataBeanXXXXXX.setExam_end_time(data1.getString("exam_end_time"));
                                dataBeanXXXXXX.setState(data1.getString("state"));
                                dataBeanXXXXXX.setExam_state(data1.getString("exam_state"));
                                dataBeanXXXXXX.setWes_id(data1.getString("wes_id"));
                                dataBeanXXXXXX.setExam_type(data1.getString("exam_type"));
                                classTimeExamWeekBean.setData(dataBeanXXXXXX);
                            }
                            rulesBean.setClassTimeExamWeek(classTimeExamWeekBean);
                        }
                        // rulesBean is always attached, even when no rule key was present, so
                        // getRules() on a parsed lesson is never null.
                        classTimeListBean.setRules(rulesBean);
                        classTimeListBeanList.add(classTimeListBean);
                    }
                    // The list is attached only after the loop ends, so a returned bean always has
                    // its complete lesson list.
                    dataBeanXXXXXXX.setClass_time_list(classTimeListBeanList);
                    scheduleInfoBean.setData(dataBeanXXXXXXX);
                    return scheduleInfoBean;
                }else {
                    // On state 5438 the maintenance screen is opened with the server's message.
                    // The "message" key must exist, or a JSONException is thrown before the
                    // launch.
                    Intent intent=new Intent(context, MainTainActivity.class);
                    intent.putExtra("message",jsonObject.getString("message"));
                    context.startActivity(intent);
                }
        } catch (JSONException e) {
            // A JSONException is printed and swallowed, so the caller sees a null result rather
            // than an exception.
            e.printStackTrace();
        }
        // Reached on the 5438 branch and after any JSONException.
        return null;
    }
}
