// Stand-in for okhttputils (com.zhy:okhttputils 2.6.2, jcenter only, not on Maven Central): turns a
// response into a result off the main thread, then reports it on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
