/*
 * Checks init both ways. A reachable server leaves the SDK initialised with its init info stored
 * and one initSuccess delivered. A manifest without BC_GAME_ID shows the failed alert, leaves the
 * SDK uninitialised and calls the game back with nothing.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.dialog.SdkAlertDialog;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initReachesTheServerAndStoresTheInitInfo() {
        initSdk();
        assertTrue(SDKImpl.getInstance().isInitialized());
        assertNotNull(SdkPreferences.getInstance().getInitInfo());
        // Comparing the whole list's text proves initSuccess came exactly once and nothing else
        // came.
        assertEquals("[initSuccess]", callBack.received.toString());
    }

    @Test
    public void withoutGameIdTheInitFailedAlertShows() {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("BC_GAME_ID");
        SDKHelper.init(activity, callBack);
        SdkAlertDialog alert = waitForDialog(SdkAlertDialog.class);
        assertTrue(texts(alert.getWindow().getDecorView()).contains("[初始化失败][请检查SDK参数~~]"));
        assertFalse(SDKImpl.getInstance().isInitialized());
        assertTrue(callBack.received.isEmpty());
    }
}
