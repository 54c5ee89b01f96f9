package com.garvefen.pay.virtual.utils;

import android.content.Context;

import com.garvefen.sdk.api2.SdkConfig;

public class SDKTools {

    /**
     * A string meta-data value of the application from the manifest; null or "" when absent.
     */
    public static String getMetaValue(Context context, String key) {
        return SdkConfig.getMetaDataString(context, key);
    }
}
