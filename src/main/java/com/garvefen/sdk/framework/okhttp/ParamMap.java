/*
 * Builds the common parameter map for SDK network requests: each new instance is filled with
 * device details from the stored DeviceInfo, session values from the SDKImpl singleton, the app
 * package name, a Unix timestamp and launch flags from SdkConfig. Because it is a plain HashMap,
 * request-specific entries can be put after construction.
 */
package com.garvefen.sdk.framework.okhttp;

import android.content.Context;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.AuthCodeUtil;
import com.garvefen.sdk.auth.DeviceUtils;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.DeviceInfo;

import java.util.HashMap;

public class ParamMap extends HashMap<String, Object> {
    public ParamMap(Context activity) {
        // Every value is read once here, so a map kept and reused later still carries the
        // timestamp and device state from when it was built.
        DeviceInfo deviceInfo = SdkPreferences.getInstance().getDeviceInfo(activity);
        put("mac", deviceInfo.getMac());
        put("uuid", DeviceUtils.getDeviceId(activity));
        put("os", "android");
        put("equipment_os", deviceInfo.getEquipment_os());
        put("equipment_name", deviceInfo.getModel());
        put("game_id", SDKImpl.getInstance().getGameId());
        put("channel_id", SDKImpl.getInstance().getChannelId());
        put("ad_code", SDKImpl.getInstance().getAdCode());
        put("ad_platform", SDKImpl.getInstance().getAdPlatform());
        put("sms_code", SDKImpl.getInstance().getSmsCode());
        put("package_code", activity.getPackageName());
        put("time", AuthCodeUtil.unixTimestamp());
        put("unique_id", SdkConfig.ENCRYPT_KEY);
        put("version", "1.5.9");
        put("network_type", deviceInfo.getNetwork_type());
        put("oaid", deviceInfo.getOaid());
        put("android_id", deviceInfo.getAndroid_id());
        put("imei", deviceInfo.getImei());
        put("init_num", SdkConfig.initNum);
        put("is_first", SdkConfig.firstLaunch);
    }

    public ParamMap() {
        // Relies on SDKImpl holding a current activity; with a null activity this constructor
        // throws, at the latest at getPackageName.
        this(SDKImpl.getInstance().getActivity());
    }
}
