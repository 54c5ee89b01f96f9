/*
 * Builds OkHttp requests fluently and runs them asynchronously. get() or post() creates a
 * RequestBuilder, build() turns its url, headers and form params into a RequestCall, and execute()
 * enqueues that call on the client from getClient. The client is shared static state: initClient
 * replaces it, and without it the first request creates a default OkHttpClient.
 */
package com.garvefen.sdk.framework.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.garvefen.sdk.framework.okhttp.callback.Callback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request builders over one OkHttpClient (set by initClient). A request runs on OkHttp's
 * dispatcher; its callback, which may be null, gets the result on the main thread. POST sends the
 * params as a form, GET as the query.
 */
public class OkHttpUtils {
    private static OkHttpClient client;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * Synchronized so that two threads racing on the first request still end up with one default
     * client; a client set by initClient is returned as it is.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean post;
        private String url;
        /**
         * LinkedHashMap keeps the form fields in insertion order. A repeated key keeps its first
         * position but takes the latest value: params {a:1} and then {a:2} sends a=2.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Headers.Builder.add appends, so adding the same header name twice sends both values.
         */
        private final Headers.Builder headers = new Headers.Builder();

        RequestBuilder(boolean post) {
            this.post = post;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Each value is sent as String.valueOf(value).
         */
        public RequestBuilder params(Map<String, ?> params) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                this.params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder().url(url).headers(headers.build());
            if (post) {
                // The form is built even with no params, so a POST with no params still sends an
                // empty form body.
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                builder.post(form.build());
            }
            return new RequestCall(builder.build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final Callback<T> callback) {
            // Every request reports id 0 to its callback.
            final int id = 0;
            if (callback != null) {
                callback.onBefore(request, id);
            }
            getClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(callback, call, e, id);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (callback != null) {
                            // Parsing runs here on OkHttp's thread, before the finally closes the
                            // response, so parseNetworkResponse must read the whole body itself;
                            // only its result crosses to the main thread.
                            final T result = callback.parseNetworkResponse(response, id);
                            runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(result, id);
                                }
                            });
                        }
                    } catch (Exception e) {
                        sendError(callback, call, e, id);
                    } finally {
                        // Closing here releases the response in every case, including a null
                        // callback whose response is never read.
                        response.close();
                    }
                }
            });
        }

        private static void sendError(final Callback<?> callback, final Call call, final Exception e, final int id) {
            // With no callback, failures are dropped.
            if (callback == null) {
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, id);
                }
            });
        }

        private static void runOnMain(Runnable runnable) {
            // Each new Handler targets the same main looper, so the posts from one request arrive
            // in the order they were made.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
