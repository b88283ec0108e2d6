// Stands in for com.zhy.http.okhttp.request.RequestCall (okhttputils 2.6.x API): runs one request
// asynchronously on the client installed in OkHttpUtils and reports to a Callback.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /**
     * Every callback gets id 0 here; the library passes the id set on the request builder.
     */
    private static final int ID = 0;

    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    /**
     * Enqueues the request. parseNetworkResponse runs on the worker thread; onResponse, onError
     * and inProgress run on the main thread. A non-2xx answer is an error whose message carries
     * the HTTP status code.
     */
    public <T> void execute(final Callback<T> callback) {
        // A null callback is not replaced here, so the first call on it throws; the library
        // substitutes a do-nothing default.
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Executor delivery = utils.getDelivery();
        Call call = utils.getOkHttpClient().newCall(mRequest);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(delivery, call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(delivery, call, new IOException("Canceled!"), callback);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(delivery, call, new IOException("request failed, response code is: "
                                + response.code()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    delivery.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, ID);
                        }
                    });
                } catch (Exception e) {
                    sendError(delivery, call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static <T> void sendError(Executor delivery, final Call call, final Exception e,
                                      final Callback<T> callback) {
        delivery.execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }
}
