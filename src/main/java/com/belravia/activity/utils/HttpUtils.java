/*
 * Wraps one shared OkHttp client with 10-second connect and read timeouts and an interceptor. When
 * the server system property holds a URL that can be parsed, the interceptor rewrites each
 * outgoing request's scheme, host and port and percent-encodes six query characters. The static
 * initializer hands that client to OkHttpUtils, so the asynchronous GET built by initOkhttp and
 * the feedback POST pass through the same interceptor as the blocking downLoadJson. initOkhttp
 * only builds a RequestCall; nothing is sent until execute is given a callback.
 */
package com.belravia.activity.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求工具类
 * <p>
 * The system property "belravia.server" (for example "http://127.0.0.1:8123") points every request
 * at another server: scheme, host and port are replaced, path and query stay (the query's { } | \ ^ `
 * percent-encoded). Unset, requests go to the addresses written in the code. The property is read on
 * each request.
 */
public class HttpUtils {

    private static final String SERVER_PROPERTY = "belravia.server";

    /**
     * Static, so the interceptor and timeouts are built once per process and shared by
     * downLoadJson and by every OkHttpUtils request after initClient.
     */
    private static final OkHttpClient mClient;

    static {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Read on every request rather than cached, so setting or clearing the
                        // property affects the very next call.
                        String server = System.getProperty(SERVER_PROPERTY);
                        // HttpUrl.parse returns null for text it cannot parse, such as a host and
                        // port without a scheme; the request then goes out unchanged.
                        HttpUrl target = server == null ? null : HttpUrl.parse(server);
                        if (target != null) {
                            // Only scheme, host and port are taken from the property, and any path
                            // in it is ignored. For example, a property with scheme http and port
                            // 8123 turns an https request into an http request on port 8123 with
                            // the same path and query.
                            HttpUrl.Builder url = request.url().newBuilder()
                                    .scheme(target.scheme())
                                    .host(target.host())
                                    .port(target.port());
                            // OkHttp leaves { } | \ ^ ` of a query (the JSON of a QQ/WeChat login) as
                            // they are; the JDK server of the backend stand-in refuses them with 400.
                            String query = request.url().encodedQuery();
                            if (query != null) {
                                // encodedQuery keeps existing %xx sequences, and "%" itself is not
                                // replaced, so an already encoded query is not encoded twice.
                                // Example: a|b{c} becomes a%7Cb%7Bc%7D.
                                url.encodedQuery(query.replace("{", "%7B").replace("}", "%7D").replace("|", "%7C")
                                        .replace("\\", "%5C").replace("^", "%5E").replace("`", "%60"));
                            }
                            // Only the URL is swapped; method, headers and body come from the
                            // original request before chain.proceed sends it.
                            request = request.newBuilder().url(url.build()).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // OkHttpUtils.get()/post() calls anywhere in the app use this client from now on.
        OkHttpUtils.initClient(mClient);
    }

    private RequestCall mRequestCall;

    /**
     * Private, so instances come only from initOkhttp, each wrapping one built RequestCall.
     */
    private HttpUtils(RequestCall requestCall) {
        this.mRequestCall = requestCall;
    }

    /**
     * GET请求，调用execute后异步执行
     */
    public static HttpUtils initOkhttp(String url, Context context) {
        // Builds the GET but does not send it; the request goes out when execute is called on the
        // returned object.
        return new HttpUtils(OkHttpUtils.get().url(url).build());
    }

    public <T> void execute(Callback<T> callback) {
        // Hands the prepared call to OkHttpUtils, which sends it and reports the result through
        // the callback.
        mRequestCall.execute(callback);
    }

    /**
     * 同步GET请求，返回响应内容，失败时返回null（须在子线程调用）
     */
    public static String downLoadJson(String url) {
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        try {
            // Blocks the calling thread until a response arrives or an IOException is thrown,
            // bounded by the 10-second timeouts.
            response = mClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // The whole body is read into a String before finally closes the response; a
                // non-2xx status falls through to the log line and ends in null.
                return response.body().string();
            }
            Log.d("HttpUtils", "downLoadJson: " + url + " code=" + response.code());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // response stays null when execute threw; otherwise it is closed on both the success
            // and the failure path.
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    public static String downLoadJson(String url, Context context) {
        // Behaves exactly like the one-argument version.
        return downLoadJson(url);
    }

    /**
     * 提交意见反馈，异步POST，content为反馈内容
     */
    public static void feedback(String url, String content) throws IOException {
        // Fire and forget: content goes out as the form field "content", and success or error is
        // only logged, never reported to the caller.
        OkHttpUtils.post()
                .url(url)
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("HttpUtils", "feedback: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("HttpUtils", "feedback: " + response);
                    }
                });
    }

    /**
     * 判断是否为平板
     */
    public static boolean isTabletDevice(Context context) {
        // Keeps only the screen-size bits; LARGE and XLARGE count as tablet, SMALL and NORMAL do
        // not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
