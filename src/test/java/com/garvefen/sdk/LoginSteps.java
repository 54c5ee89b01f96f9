package com.garvefen.sdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import android.widget.GridView;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.ui.window.FloatMenu;
import com.garvefen.sdk.util.MResource;

import com.garvefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

/** Steps shared by this tests: a stand-in account, logging in through the login dialog, windows, clipboard. */
public abstract class LoginSteps extends SdkTestBase {

    /**
     * The base's first snapshot of the statics is taken after the application's onCreate, so each
     * later test would get the first test's saved preferences back (its token logs in at once).
     */
    @Before
    public void freshPreferences() throws Exception {
        java.lang.reflect.Field f = SdkPreferences.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        SdkPreferences.initInstance(activity.getApplication());
    }

    @After
    public void serverAnswersAsItsData() {
        StubServer.override("init", null);
        ShadowToast.reset();
    }

    /** Posts a form to the stand-in server and returns its answer. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    static String field(String json, String key) {
        int i = json.indexOf("\"" + key + "\":\"") + key.length() + 4;
        return json.substring(i, json.indexOf('"', i));
    }

    String login() throws Exception {
        return login(null);
    }

    /**
     * Inits, then logs in a new guest account of the stand-in (with this phone bound at the
     * stand-in, unless null or "held": then it does not wait for the game's loginSuccess) through the login dialog's account tab; returns the account.
     */
    String login(String phone) throws Exception {
        String guest = post("register", "source=GUEST");
        if (phone != null && !"held".equals(phone)) {
            post("phone/getCode", "action=binding&phone=" + phone);
            post("bindPhone", "bind_phone=" + phone + "&code=" + StubServer.lastSmsCode(phone) + "&token=" + field(guest, "token"));
        }
        initSdk();
        SDKHelper.login();
        LoginDialog d = waitForDialog(LoginDialog.class);
        click(d, "bc_login_account_title");
        type(d, "bc_login_account_et", field(guest, "account"));
        type(d, "bc_login_password_et", field(guest, "password"));
        click(d, "bc_login_privacy_checkbox");
        click(d, "bc_login_login_btn");
        if (!"held".equals(phone)) {
            waitFor(() -> callBack.received.stream().anyMatch(s -> s.startsWith("loginSuccess")));
        }
        return field(guest, "account");
    }

    /** Taps the float button and returns the home window's view. */
    View openHome() {
        waitFor(FloatMenu::isMenuShowing);
        View ball = windows().stream().filter(v -> v.findViewById(MResource.getId(activity, "ylhd_float_image")) != null)
                .findFirst().get();
        ball.performClick();
        advance(500);
        return home();
    }

    View home() {
        return windows().stream().filter(v -> v.findViewById(MResource.getId(activity, "tv_ylhd_copy_user")) != null)
                .findFirst().orElse(null);
    }

    /** Taps the module of the home window's grid that has this name. */
    void tapModule(String name) {
        GridView grid = openHome().findViewById(MResource.getId(activity, "gv_ylhd_user_function"));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (texts(item).contains("[" + name + "]")) {
                item.findViewById(MResource.getId(activity, "tv_ylhd_flotation_layout")).performClick();
                advance(500);
                return;
            }
        }
        throw new AssertionError("no module " + name);
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    String clip() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip() == null ? null : String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }
}
