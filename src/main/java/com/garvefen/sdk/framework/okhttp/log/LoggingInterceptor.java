/*
 * Reads its settings from the Builder that created it on every intercept, so nothing is logged
 * until loggable(true) is set. A request is printed before chain.proceed and its response after,
 * with the time spent inside chain.proceed. The level decides whether headers and bodies are added
 * to the text. print sends a short text as one LogPrefix call and splits a longer one.
 */
package com.garvefen.sdk.framework.okhttp.log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request and its response through LogPrefix, under the request and response tags, when
 * loggable and the level is not NONE. Texts longer than one log line are printed in fragments.
 */
public class LoggingInterceptor implements Interceptor {
    private static final int MAX_LINE = 4000;
    /**
     * Caps how much of a response body is peeked for BODY logging, at 1024 * 1024 bytes.
     */
    private static final long MAX_BODY = 1024 * 1024;

    /**
     * The builder itself is kept rather than copies of its values, so changing it after build()
     * changes what this interceptor logs.
     */
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = builder.level;
        if (!builder.loggable || level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean headers = level == Level.HEADERS || level == Level.BODY;
        StringBuilder req = new StringBuilder();
        req.append(request.method()).append(' ').append(request.url());
        if (headers && request.headers().size() > 0) {
            req.append('\n').append(request.headers().toString().trim());
        }
        if (level == Level.BODY && request.body() != null) {
            // writeTo copies the request body into a separate Buffer so that it can be read back
            // as UTF-8 text.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            req.append('\n').append(buffer.readUtf8());
        }
        print(builder.requestTag, req.toString());

        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        StringBuilder resp = new StringBuilder();
        resp.append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)");
        if (headers && response.headers().size() > 0) {
            resp.append('\n').append(response.headers().toString().trim());
        }
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies up to MAX_BODY bytes without consuming the body, so the response
            // returned below can still be read in full by the caller.
            resp.append('\n').append(response.peekBody(MAX_BODY).string());
        }
        print(builder.responseTag, resp.toString());
        return response;
    }

    private void print(String tag, String msg) {
        if (msg.length() <= MAX_LINE) {
            LogPrefix.printLog(builder.type, tag, msg, false);
            return;
        }
        // Example: a 9000-char text prints as chars 0-4000, 4000-8000 and 8000-9000, each call
        // with the last argument true.
        for (int i = 0; i < msg.length(); i += MAX_LINE) {
            LogPrefix.printLog(builder.type, tag, msg.substring(i, Math.min(msg.length(), i + MAX_LINE)), true);
        }
    }

    public static class Builder {
        private boolean loggable;
        /**
         * Defaults are BASIC level, DEBUG priority and the tags Request and Response; loggable
         * starts false.
         */
        private Level level = Level.BASIC;
        private int type = android.util.Log.DEBUG;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
