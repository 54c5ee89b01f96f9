package com.garvefen.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * JSON to and from beans and maps over one shared Gson.
 */
public class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String bean2Json(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T json2Bean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * The map is a HashMap.
     */
    @SuppressWarnings("unchecked")
    public static <K, V> HashMap<K, V> json2Map(String json, Class<K> keyClass, Class<V> valueClass) {
        return (HashMap<K, V>) GSON.fromJson(json, TypeToken.getParameterized(HashMap.class, keyClass, valueClass).getType());
    }
}
