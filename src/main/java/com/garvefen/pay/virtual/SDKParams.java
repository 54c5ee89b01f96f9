package com.garvefen.pay.virtual;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Properties;

/**
 * The plug-in configuration's values, read by key, and the activity the channel SDK works with.
 */
public class SDKParams {
    private final Properties configs;
    private Activity activity;

    public SDKParams(Properties configs) {
        this.configs = configs;
    }

    /**
     * null when the key is absent.
     */
    public String getString(String key) {
        return configs.getProperty(key);
    }

    /**
     * 0 when the key is absent or empty.
     */
    public long getLong(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Long.parseLong(value.trim());
    }

    /**
     * null when the key is absent or empty, so callers can tell "not set" from false.
     */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return Boolean.valueOf(value.trim());
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
