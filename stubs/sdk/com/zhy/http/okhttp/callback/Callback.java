// Stand-in for the OkHttpUtils library (com.zhy:okhttputils): what a request reports to. The reply
// is parsed on OkHttp's thread; inProgress, onResponse and onError run on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * progress runs from 0 to 1; total is the length in bytes (-1 when the server did not say).
     */
    public void inProgress(float progress, long total, int id) {
    }
}
