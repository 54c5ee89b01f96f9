package com.garvefen.sdk.framework.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request's callback. OkHttpUtils calls onBefore on the calling thread before the request is
 * sent, parseNetworkResponse on OkHttp's thread, and onError, onResponse and inProgress on the main
 * thread.
 */
public abstract class Callback<T> {

    public void onBefore(Request request, int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    /**
     * Turns the response into the result; anything it throws goes to onError.
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
