/*
 * Callback interface through which a device identifier string is delivered.
 */
package com.garvefen.sdk.callback;

public interface DeviceIdCallback{
    void onDeviceId(String deviceId);
}
