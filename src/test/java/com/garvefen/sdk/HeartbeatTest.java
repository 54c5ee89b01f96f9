package com.garvefen.sdk;

import static org.junit.Assert.assertTrue;

import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.google.gson.JsonObject;

import org.junit.Test;

public class HeartbeatTest extends AccountTestBase {

    @Test
    public void anOfflineHeartbeatRaisesTheOfflineAlert() throws Exception {
        JsonObject g = loginAsGuest();
        post("logout", "token", g.get("token").getAsString());   // the session ends at the server
        advance(60 * 1000);
        SdkAlertDialog alert = waitForDialog(SdkAlertDialog.class);
        assertTrue(texts(alert.getWindow().getDecorView()).contains("下线提示"));
    }
}
