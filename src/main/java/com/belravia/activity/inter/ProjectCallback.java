/*
 * Reads a response that holds count objects under the keys 1, 2 and 4 and returns them as a
 * three-element list of ProjectCount. Entries 0 and 1 carry undo, unremark and done from keys 1
 * and 2, and entry 2 carries only count from key 4. A state of 5438 opens MainTainActivity
 * instead. That branch, or any JSON error, returns null.
 */
package com.belravia.activity.inter;

import android.content.Context;
import android.content.Intent;

import com.belravia.activity.model.ProjectCount;
import com.belravia.activity.ui.MainTainActivity;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProjectCallback extends Callback<List<ProjectCount>> {

    private Context context;
    /**
     * A fresh list replaces this field on every successful parse, so a list already returned is
     * not refilled by later responses.
     */
    private List<ProjectCount> list;

    public ProjectCallback(Context context) {
        this.context = context;
    }

    @Override
    public List<ProjectCount> parseNetworkResponse(Response response, int id) throws IOException {
        try {
            String result = response.body().string();
            JSONObject jsonObject = new JSONObject(result);
            boolean state = jsonObject.isNull("state");
            if (state || jsonObject.getInt("state") != 5438) {
                list = new ArrayList<>();

                ProjectCount projectCount = new ProjectCount();
                // These keys are JSON object names, not array indexes. Key 3 is never read, and
                // any absent key throws JSONException.
                JSONObject jsonObject_one = jsonObject.getJSONObject("1");
                projectCount.undo = jsonObject_one.getInt("undo");
                projectCount.unremark = jsonObject_one.getInt("unremark");
                projectCount.done = jsonObject_one.getInt("done");
                list.add(projectCount);

                ProjectCount projectCount_two = new ProjectCount();
                JSONObject jsonObject_two = jsonObject.getJSONObject("2");
                projectCount_two.undo = jsonObject_two.getInt("undo");
                projectCount_two.unremark = jsonObject_two.getInt("unremark");
                projectCount_two.done = jsonObject_two.getInt("done");
                list.add(projectCount_two);

                ProjectCount projectCount_three = new ProjectCount();
                // count is stored as a string. This third entry leaves undo, unremark and done at
                // whatever ProjectCount defaults to.
                String count = jsonObject.getJSONObject("4").getString("count");
                projectCount_three.count = count;
                list.add(projectCount_three);
                return list;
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
