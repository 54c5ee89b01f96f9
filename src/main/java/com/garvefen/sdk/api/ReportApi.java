package com.garvefen.sdk.api;

import com.garvefen.sdk.callback.SimpleCallback;

import java.util.Map;

/**
 * Event reporting variants that carry extra fields such as kill, level and count. Results arrive
 * through the given SimpleCallback.
 */
public interface ReportApi {

    void reportEvent(String eventKey, String eventValue, SimpleCallback callback);

    void reportEventWithFlag(String eventKey, String eventValue, boolean kill, int level, SimpleCallback callback);

    void reportEventWithCount(String eventKey, String eventValue, boolean kill, int level, int count, SimpleCallback callback);

    void reportEventMap(String eventKey, Map<String, Object> map, SimpleCallback callback);

    void reportStatus(boolean kill, int level, int staminaStatus, SimpleCallback callback);

    void reportCustom(String eventKey, String eventValue, SimpleCallback callback);
}
