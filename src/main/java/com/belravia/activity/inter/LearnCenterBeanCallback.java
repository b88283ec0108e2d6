/*
 * Turns the learn-center JSON reply into a LearnCenterBean for the OkHttp callback library by
 * walking the org.json tree by hand rather than using Gson. The top-level "state" is checked
 * first: when it is 5438, nothing is parsed, MainTainActivity is opened with the reply's
 * "message", and null is returned. Otherwise "data.status" decides the shape. Status 1 yields a
 * list of classes, each of which may carry a ProcClassBean built from nested classTime and taskPro
 * objects. Other statuses only record the status and, for 3, the appoint value. Any JSONException
 * ends the parse with null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.LearnCenterBean;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LearnCenterBeanCallback extends Callback<LearnCenterBean> {

    /**
     * Used only to start MainTainActivity when state is 5438.
     */
    private Context context;

    /**
     * Kept as a field, so it survives from one list entry to the next and across calls. It is
     * replaced only when an entry's classTime is not "[]". An entry with an empty classTime
     * therefore receives whatever bean the field already holds.
     */
    private LearnCenterBean.DataBean.ListBean.ProcClassBean procClassBean;

    public LearnCenterBeanCallback(Context context) {
        this.context = context;
    }

    /**
     * Returns a fully built bean on the normal path, or null either after handing off to
     * MainTainActivity or when a required key is missing or has the wrong type.
     */
    @Override
    public LearnCenterBean parseNetworkResponse(Response response, int id) throws IOException {
        try {
            // OkHttp lets a body be read only once, so the text is kept in one string for the
            // whole parse.
            String string = response.body().string();
            JSONObject ob = new JSONObject(string);
            boolean aNull = ob.isNull("state");
            // A missing or JSON-null "state" counts as a normal reply, so replies without that key
            // are still parsed.
            if (aNull || ob.getInt("state") != 5438) {
                LearnCenterBean bean = new LearnCenterBean();
                LearnCenterBean.DataBean dataBean = new LearnCenterBean.DataBean();
                // "data" and its "status" are required; if either is absent, getJSONObject or
                // getInt throws and the method returns null.
                JSONObject data = ob.getJSONObject("data");
                int status = data.getInt("status");
                dataBean.setStatus(status);
                // Only status 1 carries a list; for example, status 2 skips straight to the else
                // branch and leaves the list unset.
                if (status == 1) {
                    List<LearnCenterBean.DataBean.ListBean> listBeans = new ArrayList<>();
                    JSONArray list = data.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        LearnCenterBean.DataBean.ListBean listBean = new LearnCenterBean.DataBean.ListBean();
                        JSONObject listObject = list.getJSONObject(i);
                        // Every key read with getString here must be present in each entry, or the
                        // whole reply fails and null is returned.
                        listBean.setClass_id(listObject.getString("class_id"));
                        listBean.setIs_delete(listObject.getString("is_delete"));
                        listBean.setIs_class(listObject.getString("is_class"));
                        listBean.setClass_name(listObject.getString("class_name"));
                        listBean.setClass_state(listObject.getString("class_state"));
                        listBean.setSubject(listObject.getString("subject"));
                        listBean.setClass_type(listObject.getString("class_type"));
                        listBean.setClass_new_type(listObject.getString("class_new_type"));
                        listBean.setClass_term(listObject.getString("class_term"));
                        listBean.setNce_start_time(listObject.getString("nce_start_time"));
                        listBean.setNce_end_time(listObject.getString("nce_end_time"));
                        listBean.setService_work(listObject.getString("service_work"));
                        listBean.setService_morning(listObject.getString("service_morning"));
                        listBean.setService_exam_door(listObject.getString("service_exam_door"));
                        listBean.setService_exam_midterm(listObject.getString("service_exam_midterm"));
                        listBean.setService_exam_final(listObject.getString("service_exam_final"));
                        listBean.setService_exam_out(listObject.getString("service_exam_out"));
                        listBean.setService_exam_week(listObject.getString("service_exam_week"));
                        listBean.setService_student_report(listObject.getString("service_student_report"));
                        listBean.setIsDone(listObject.getString("isDone"));
                        // undoWorkNum is optional; when it is absent or JSON null, the setter is
                        // not called.
                        if (!listObject.isNull("undoWorkNum")) {
                            listBean.setUndoWorkNum(listObject.getString("undoWorkNum"));
                        }
                        // ProcClass is read only when isDone is "1" or "4"; for example, isDone
                        // "2" adds the entry without ProcClass. When it is read, ProcClass itself
                        // must exist.
                        if (listObject.getString("isDone").equals("1")||listObject.getString("isDone").equals("4")) {
                            JSONObject procClass = listObject.getJSONObject("ProcClass");
                            // classTime may arrive as an empty array, and getJSONObject throws on
                            // an array, so the literal text "[]" is checked before treating it as
                            // an object.
                            if(!"[]".equals(procClass.getString("classTime"))){
                                JSONObject classTime = procClass.getJSONObject("classTime");
                                procClassBean = new LearnCenterBean.DataBean.ListBean.ProcClassBean();
                                LearnCenterBean.DataBean.ListBean.ProcClassBean.ClassTimeBean classTimeBean = new LearnCenterBean.DataBean.ListBean.ProcClassBean.ClassTimeBean();
                                classTimeBean.setId(classTime.getString("id"));
                                classTimeBean.setTitle(classTime.getString("title"));
                                classTimeBean.setStart_time(classTime.getString("start_time"));
                                classTimeBean.setEnd_time(classTime.getString("end_time"));
                                classTimeBean.setStatus(classTime.getString("status"));
                                classTimeBean.setSubject(classTime.getString("subject"));
                                classTimeBean.setGrade(classTime.getString("grade"));
                                procClassBean.setClassTime(classTimeBean);
                                // process and taskState are set only on this branch, together with
                                // classTime.
                                procClassBean.setProcess(procClass.getString("process"));
                                procClassBean.setTaskState(procClass.getString("taskState"));
                            }

                            LearnCenterBean.DataBean.ListBean.ProcClassBean.TaskProBean taskProBean = new LearnCenterBean.DataBean.ListBean.ProcClassBean.TaskProBean();
                            // Absent, JSON-null and empty-object taskPro values all leave the task
                            // bean unattached.
                            if(procClass.isNull("taskPro")||procClass.getString("taskPro").equals("{}")){
                            }else{
                                JSONObject taskPro = procClass.getJSONObject("taskPro");
                                // Each taskPro field is optional and is copied only when present
                                // and non-null.
                                if (!taskPro.isNull("id")) {
                                    taskProBean.setId(taskPro.getString("id"));
                                }
                                if (!taskPro.isNull("file_url")) {
                                    taskProBean.setFile_url(taskPro.getString("file_url"));
                                }
                                if (!taskPro.isNull("exam_id")) {
                                    taskProBean.setExam_id(taskPro.getString("exam_id"));
                                }
                                if (!taskPro.isNull("is_publish")) {
                                    taskProBean.setIs_publish(taskPro.getString("is_publish"));
                                }
                                if (!taskPro.isNull("exam_start_time")) {
                                    taskProBean.setExam_start_time(taskPro.getString("exam_start_time"));
                                }
                                if (!taskPro.isNull("exam_end_time")) {
                                    taskProBean.setExam_end_time(taskPro.getString("exam_end_time"));
                                }
                                if (!taskPro.isNull("time_limit")) {
                                    taskProBean.setTime_limit(taskPro.getString("time_limit"));
                                }
                                if (!taskPro.isNull("deadline")) {
                                    taskProBean.setDeadline(taskPro.getString("deadline"));
                                }
                                if (!taskPro.isNull("state")) {
                                    taskProBean.setState(taskPro.getString("state"));
                                }
                                if (!taskPro.isNull("exam_state")) {
                                    taskProBean.setExam_state(taskPro.getString("exam_state"));
                                }
                                if (!taskPro.isNull("wes_id")) {
                                    taskProBean.setWes_id(taskPro.getString("wes_id"));
                                }
                                if (!taskPro.isNull("exam_type")) {
                                    taskProBean.setExam_type(taskPro.getString("exam_type"));
                                }
                                // Attaches the task data to whichever ProcClassBean the field
                                // currently holds.
                                procClassBean.setTaskPro(taskProBean);
                            }
                            // Set for every entry with isDone "1" or "4", whether or not this
                            // entry created a new bean.
                            listBean.setProcClass(procClassBean);
                        }
                        listBeans.add(listBean);
                    }
                    dataBean.setList(listBeans);
                } else {
                    // For any status other than 1, the status is copied to the bean's own state as
                    // well as to dataBean.
                    bean.setState(data.getInt("status"));
                    // Only status 3 requires "appoint"; a missing key there makes the whole parse
                    // return null.
                    if (data.getInt("status") == 3) {
                        dataBean.setAppoint(data.getInt("appoint"));
                    }
                }

                bean.setData(dataBean);
                return bean;
            } else {
                // state is exactly 5438, so the maintenance screen is opened with the reply's
                // "message" and no bean is built.
                Intent intent = new Intent(context, MainTainActivity.class);
                intent.putExtra("message", ob.getString("message"));
                context.startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the caller receives null rather than an exception.
            e.printStackTrace();
            return null;
        }
    }
}
