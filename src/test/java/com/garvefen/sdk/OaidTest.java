/*
 * Checks that the OAID read during init is the value SDKHelper.getOaid() returns and the value the
 * appinit and report requests send.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.garvefen.stubserver.StubServer;

import org.junit.Test;

import java.util.UUID;

public class OaidTest extends SdkTestBase {

    @Test
    public void theOaidReadDuringInitIsReturnedAndSent() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // the stand-in reader derives the OAID from ANDROID_ID
        String oaid = UUID.nameUUIDFromBytes("a1b2c3d4e5f60718".getBytes()).toString();
        initSdk();
        assertEquals(oaid, SDKHelper.getOaid());
        assertEquals(oaid, StubServer.lastParams("appinit").get("oaid"));
        assertEquals(oaid, StubServer.lastParams("report").get("oaid"));
    }
}
