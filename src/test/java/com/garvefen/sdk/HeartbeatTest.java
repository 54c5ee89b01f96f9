/*
 * Checks what the heartbeat brings back once 60 s of looper clock pass after login, for three
 * server states. The states are an ended session, a profile given real-name data before login, and
 * real name turned on for an account without it. Each test sets up its state through the server
 * and waits for the dialog the answer should raise.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.stubserver.StubServer;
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
        // The profile is set before loginAs, so the account logs in with it already on file.
        post("userProfile", "token", g.get("token").getAsString(), "real_name", "张三",
                "identity", "110101201501010014", "is_real_name_prize", "1");
        loginAs(g);
        advance(60 * 1000);
        SdkAlertDialog alert = waitForDialog(SdkAlertDialog.class);
        assertTrue(texts(alert.getWindow().getDecorView()).contains("[防沉迷提示][未成年人本时段不可游戏]"));
    }

    @Test
    public void aHeartbeatWithoutRealNameBringsTheRealNameDialog() throws Exception {
        loginAsGuest();
        StubServer.override("init", "{\"real_name_auth\":1}");   // the server turns real name on
        // init runs again so the SDK picks up the changed init answer before the next heartbeat.
        assertEquals("initSuccess", answer(() -> SDKHelper.init(activity, callBack)));
        advance(60 * 1000);
        AccountAuthDialog d = waitForDialog(AccountAuthDialog.class);
        assertTrue(texts(view(d, "tv_ylhd_information_hint")).contains("请先完成实名认证后继续游戏"));
    }
}
