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

    @Test
    public void aMinorsHeartbeatRaisesTheAntiAddictionNotice() throws Exception {
        JsonObject g = guest();
        post("userProfile", "token", g.get("token").getAsString(), "real_name", "张三",
                "identity", "110101201501010014", "is_real_name_prize", "1");
        loginAs(g);
        advance(60 * 1000);
        SdkAlertDialog alert = waitForDialog(SdkAlertDialog.class);
        assertTrue(texts(alert.getWindow().getDecorView()).contains("[防沉迷提示][未成年人本时段不可游戏]"));
    }
}
