package com.garvefen.sdk.framework.okhttp.callback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A StringCallback whose successful "data" is mapped into T, the type argument a subclass gives
 * (lists such as List&lt;GiftInfo&gt; included). StringCallback does the envelope; data that does not
 * map into T is reported with code 1, like a body that is not JSON.
 */
public abstract class JsonCallback<T> extends StringCallback {
    private static final Gson GSON = new Gson();

    @Override
    public void onResponse(String data) {
        onResponse(data, null);
    }

    @Override
    public void onResponse(String data, String message) {
        T bean;
        try {
            bean = GSON.fromJson(data, dataType());
        } catch (JsonParseException e) {
            onError(1, e.getMessage());
            return;
        }
        onResponse(bean, message);
    }

    public void onResponse(T data, String message) {
        onResponse(data);
    }

    public void onResponse(T data) {
    }

    private Type dataType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
