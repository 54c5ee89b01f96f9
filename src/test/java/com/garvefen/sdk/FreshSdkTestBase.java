package com.garvefen.sdk;

import com.garvefen.sdk.auth.SdkPreferences;

import org.junit.Before;

import java.lang.reflect.Field;

/**
 * SdkTestBase takes its snapshot of the statics after the first test's application has run
 * SDKHelper.appOnCreate, so every later test gets back that test's SDKImpl object (still
 * initialised, with its activity) and preferences. Until the base is mended, start from an empty
 * process here and let the application hook run as SDKApplication does.
 */
public abstract class FreshSdkTestBase extends SdkTestBase {
    @Before
    public void startEmptyProcess() throws Exception {
        set(SDKImpl.class, "instance", null);
        set(SdkPreferences.class, "instance", null);
        set(SDKHelper.class, "mSDKApi", null);
        set(SDKHelper.class, "isOnCreate", false);
        SDKHelper.appOnCreate(activity.getApplication());
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
