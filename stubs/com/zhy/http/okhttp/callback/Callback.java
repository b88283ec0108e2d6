// Stands in for com.zhy.http.okhttp.callback.Callback (okhttputils 2.6.x API): the result handler
// a RequestCall reports to.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Download/upload progress, on the main thread. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Turns the answer into T, on the worker thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
