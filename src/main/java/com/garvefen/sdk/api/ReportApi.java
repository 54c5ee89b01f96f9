package com.garvefen.sdk.api;

import com.garvefen.sdk.callback.Callback2;

import java.util.Map;

/**
 * Event reporting variants that carry extra fields such as kill, level and count. Results arrive
 * through the given Callback2.
 */
public interface ReportApi {

    void reportEvent(String eventKey, String eventValue, Callback2 callback);

    void reportEventWithFlag(String eventKey, String eventValue, boolean kill, int level, Callback2 callback);

    void reportEventWithCount(String eventKey, String eventValue, boolean kill, int level, int count, Callback2 callback);

    void reportEventMap(String eventKey, Map<String, Object> map, Callback2 callback);

    void reportStatus(boolean kill, int level, int staminaStatus, Callback2 callback);

    void reportCustom(String eventKey, String eventValue, Callback2 callback);
}
