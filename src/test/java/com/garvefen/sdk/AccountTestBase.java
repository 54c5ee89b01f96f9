package com.garvefen.sdk;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.MResource;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvefen.stubserver.StubServer;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Helpers of the account tests: accounts made at the stand-in server, toasts, window views. */
public abstract class AccountTestBase extends SdkTestBase {

    /** Posts a form to the stand-in server and returns the envelope's data. */
    protected static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JsonObject env = JsonParser.parseString(s.next()).getAsJsonObject();
            return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : null;
        }
    }

    /** A new guest account at the server: account, password, token, uid. */
    protected static JsonObject guest() throws Exception {
        return post("register", "source", "GUEST");
    }

    /** A new account with this bound phone and password. */
    protected static void phoneAccount(String phone, String password) throws Exception {
        post("phone/getCode", "phone", phone, "action", "registerOrLogin");
        post("register", "source", "MOBILE", "phone", phone, "code", StubServer.lastSmsCode(phone), "password", password);
    }

    /** Inits, stores the account's token as a former session would, and logs in silently. */
    protected JsonObject loginAsGuest() throws Exception {
        return loginAs(guest());
    }

    /** Inits, stores this account's token as a former session would, and logs in silently. */
    protected JsonObject loginAs(JsonObject g) throws Exception {
        initSdk();
        SdkPreferences.getInstance().setUserInfo(GsonUtil.json2Bean(g.toString(), UserInfo.class));
        SDKHelper.login();
        waitFor(() -> callBack.received.contains("loginSuccess " + g.get("uid").getAsString()));
        return g;
    }

    /** The login screen, as a game's login() call brings it. */
    protected static LoginDialog openLogin() {
        SDKHelper.login();
        advance(100);
        for (int tries = 1; ; tries++) {   // the first dialog of a run can take long on a busy machine
            try {
                return waitForDialog(LoginDialog.class);
            } catch (AssertionError e) {
                if (tries == 3) {
                    throw e;
                }
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view with this id in any window added to the window manager (tips, pop-ups), or null. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T windowView(String id) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            View v = root.findViewById(MResource.getId(activity, id));
            if (v != null) {
                return (T) v;
            }
        }
        return null;
    }

    protected String windowText(String id) {
        TextView v = windowView(id);
        return v == null ? null : v.getText().toString();
    }
}
