/*
 * Renders rows of free live lessons from FreeLiveBean.ListBean items. Each row shows the title,
 * subject, date and time span, grade range and booking state. A row switches to an in-progress
 * look while the server clock falls inside the lesson window. The owner must call getTime to fetch
 * that clock; until the response arrives, systemTime stays 0. The response calls
 * notifyDataSetChanged so that getView redraws every row against the new time. getView reuses rows
 * through ViewHolder, and turns grade ids into text with getGrade for one id or getDuringGrade for
 * a comma list.
 */
package com.belravia.activity.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.model.FreeLiveBean;
import com.belravia.activity.utils.HttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//免费试听课程适配器
public class FreeLiveAdapter extends MyBaseAdapter<FreeLiveBean.ListBean> {
    private Context mContext;
    /**
     * Same list reference handed to the superclass; getView reads items from it by position.
     */
    private List<FreeLiveBean.ListBean> mData;
    /**
     * Server time set by getTime and compared against the raw start and end values, not the
     * millisecond ones; 0 until the first response arrives.
     */
    private long systemTime;
    //配置适配器的数据
    public FreeLiveAdapter(List<FreeLiveBean.ListBean> list, Context mContext1){
        super(list);
        mData = list;
        mContext = mContext1;
    }
    //获取服务器当前时间
    public void getTime() {
        // The token is read from the "qtkt" preferences; if none is stored, String.format writes
        // the text null into the request.
        SharedPreferences accessToken=mContext.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
        String access_token=accessToken.getString("access_token",null);
        //参数为获取服务器当前时间的链接
        String url = String.format("https://app.example/api/work-exams/ts?access-token=%s", access_token);
        // The request runs asynchronously; errors are ignored, so systemTime keeps its old value
        // and no refresh happens.
        HttpUtils.initOkhttp(url, mContext).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // getLong throws JSONException when "data" is missing or not numeric, which
                    // the catch swallows, so neither the time nor the list changes.
                    systemTime = jsonObject.getLong("data");
                    //页面刷新
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //配置适配页面的数据
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Standard view recycling: a new row is inflated and its views looked up once, then the
        // holder is cached in the tag for later binds.
        if(convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.home_freelive,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //与服务器请求的数据
        FreeLiveBean.ListBean listBean = mData.get(position);
        holder.mTitle.setText(listBean.getTitle());
        // The subject must parse as an integer or getView throws; values other than 1, 2 and 3 set
        // no text, so a recycled row keeps its previous subject.
        int subject=Integer.valueOf(listBean.getSubject());
        //根据subject显示相应的文字科目
        switch (subject){
            case 1:
                holder.mSubject.setText("语文");
                break;
            case 2:
                holder.mSubject.setText("数学");
                break;
            case 3:
                holder.mSubject.setText("英语");
                break;
        }
        // Start and end are multiplied by 1000 to build Date millis, so they hold seconds; the L
        // suffix keeps the product in long arithmetic.
        long startTime = listBean.getStart_time() * 1000L;
        long endTime = listBean.getEnd_time() * 1000L;
        //SimpleDateFormat方法显示时间格式
        String start_time = new SimpleDateFormat("yyyy年M月d日").format(new Date(startTime));
        String startClock = new SimpleDateFormat("H:mm").format(new Date(startTime));
        String end_time = new SimpleDateFormat("H:mm").format(new Date(endTime));
        //判断当前是否在上课时间内
        if(systemTime>listBean.getStart_time()&&systemTime<listBean.getEnd_time()){
            holder.mTime.setText("正在上课　"+start_time+"　"+startClock+"-"+end_time);
            holder.mTime.setTextColor(Color.rgb(234,128,16));
            //改变按钮的背景
            holder.mButton.setText("去上课");
            holder.mButton.setTextColor(Color.rgb(35,172,56));
            holder.mButton.setBackgroundResource(R.drawable.bt_shapetwo);
        }else {
            holder.mTime.setText(start_time+"　"+startClock+"-"+end_time);
            holder.mTime.setTextColor(Color.rgb(85,85,85));
            holder.mButton.setText("免费上课");
            holder.mButton.setTextColor(Color.WHITE);
            holder.mButton.setBackgroundResource(R.drawable.grade_checked_shape);
        }
        String grade = listBean.getGrade();
        //根据年级id显示年级文字
        if (grade.length()>1){
            String duringGrade = getDuringGrade(grade);
            holder.mGrade.setText(duringGrade);
        }else{
            String gradeText = getGrade(grade);
            holder.mGrade.setText(gradeText);
        }
        int has_point = listBean.getHas_point();
        Log.d("TAG", "getView: "+has_point);
        // has_point 0 shows the booking count, e.g. point_cnt 12 gives "12人已预约" in grey; any other
        // value shows the booked label in orange.
        if(has_point==0){
            holder.mSubscribe.setText(listBean.getPoint_cnt()+"人已预约");
            holder.mSubscribe.setTextColor(Color.rgb(153,153,153));
        }else{
            holder.mSubscribe.setText("已预约");
            holder.mSubscribe.setTextColor(Color.rgb(234,128,16));
        }

        return convertView;
    }
    //根据年级id返回的对应的字符串
    private String getGrade(String grade){
        //用于拼接适合年级的字符串
        StringBuffer buffer = new StringBuffer();
        // Ids 3 to 9 map to a grade label, e.g. "7" gives "适合初一年级"; any other id yields an empty
        // string, and a non-numeric id throws.
        int duringGrade= Integer.parseInt(grade);
        switch (duringGrade){
            case 3:
                buffer.append("适合三年级");
                break;
            case 4:
                buffer.append("适合四年级");
                break;
            case 5:
                buffer.append("适合五年级");
                break;
            case 6:
                buffer.append("适合六年级");
                break;
            case 7:
                buffer.append("适合初一年级");
                break;
            case 8:
                buffer.append("适合初二年级");
                break;
            case 9:
                buffer.append("适合初三年级");
                break;
        }
        return buffer.toString();
    }
    //根据年级id返回的对应的字符串
    private String getDuringGrade(String grade) {

        // Each comma-separated id is parsed, the lowest and highest are found, and a start label
        // from min is joined with an end label from max; e.g. "3,5,4" gives min 3, max 5 and
        // "适合三到五年级".
        String[] split = grade.split(",");
        StringBuffer nianji = new StringBuffer();
        int[] chars = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            chars[i] = Integer.parseInt(split[i]);
        }
        int max = chars[0];
        int min = chars[0];
        //求最大值和最小值
        for (int i = 1; i < chars.length; i++) {
            if (chars[i] > max) {
                max = chars[i];
            }
            if (chars[i] < min) {
                min = chars[i];
            }
        }
        //拼接字符串
        switch (min) {
            case 1:
                nianji.append("适合一到");
                break;
            case 2:
                nianji.append("适合二到");
                break;
            case 3:
                nianji.append("适合三到");
                break;
            case 4:
                nianji.append("适合四到");
                break;
            case 5:
                nianji.append("适合五到");
                break;
            case 6:
                nianji.append("适合六到");
                break;
            case 7:
                nianji.append("适合初一到");
                break;
            case 8:
                nianji.append("适合初二到");
                break;
        }

        switch (max) {
            case 2:
                nianji.append("二年级");
                break;
            case 3:
                nianji.append("三年级");
                break;
            case 4:
                nianji.append("四年级");
                break;
            case 5:
                nianji.append("五年级");
                break;
            case 6:
                nianji.append("六年级");
                break;
            case 7:
                nianji.append("初一年级");
                break;
            case 8:
                nianji.append("初二年级");
                break;
        }

        return nianji.toString();
    }
    //配置页面的控件
    public static class ViewHolder{
        private Button mButton;
        private TextView mGrade;
        private TextView mTime;
        private TextView mSubject;
        private TextView mTitle;
        private TextView mSubscribe;
        /**
         * Looks up the six row views once per inflated layout, so getView does not search the
         * hierarchy on every bind.
         */
        public ViewHolder(View view){
            mSubject= (TextView) view.findViewById(R.id.tv_freelive_subject);
            mTitle= (TextView) view.findViewById(R.id.tv_freelive_title);
            mTime= (TextView) view.findViewById(R.id.tv_freelive_time);
            mGrade= (TextView) view.findViewById(R.id.tv_freelive_grade);
            mSubscribe= (TextView) view.findViewById(R.id.tv_freelive_subscribe);
            mButton= (Button) view.findViewById(R.id.bt_freelive_class);
        }
    }

}
