package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvefen.sdk.auth.SdkPreferences;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initReachesTheServerAndStoresTheInitInfo() {
        initSdk();
        assertTrue(SDKImpl.getInstance().isInitialized());
        assertNotNull(SdkPreferences.getInstance().getInitInfo());
        assertEquals(1, callBack.received.size());
    }
}
