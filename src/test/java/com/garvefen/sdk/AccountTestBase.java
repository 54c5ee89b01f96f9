package com.garvefen.sdk;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.ui.window.FloatMenu;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.MResource;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvefen.stubserver.StubServer;

import org.junit.After;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Helpers of the tests of a player's account: accounts made at the stand-in server, logging in
 * (silently or on the login dialog), the float menu's home window, roles, the requests the SDK
 * sends, toasts, windows and the clipboard.
 */
public abstract class AccountTestBase extends SdkTestBase {
    /** With {@link #loginRecordingRequests()}: the server paths the SDK posted to since login, a report as "report:action". */
    protected final List<String> sent = new CopyOnWriteArrayList<>();

    @After
    public void serverAnswersAsItsData() {
        StubServer.override("init", null);
        ShadowToast.reset();
    }

    /** Posts a form (name, value, ...) to the stand-in server and returns its whole answer, the envelope. */
    protected static String postForAnswer(String path, String... kv) throws Exception {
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
            return s.next();
        }
    }

    /** Posts a form (name, value, ...) to the stand-in server and returns the envelope's data. */
    protected static JsonObject post(String path, String... kv) throws Exception {
        JsonObject env = JsonParser.parseString(postForAnswer(path, kv)).getAsJsonObject();
        return env.get("data").isJsonObject() ? env.getAsJsonObject("data") : null;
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
        return waitForDialog(LoginDialog.class);
    }

    /**
     * The game's login() call, then this account typed in on the login dialog's account tab, the
     * terms agreed to and the login button tapped; waits for the game's loginSuccess if told to.
     */
    protected void loginOnAccountTab(JsonObject account, boolean awaitSuccess) {
        SDKHelper.login();
        LoginDialog d = waitForDialog(LoginDialog.class);
        click(d, "bc_login_account_title");
        type(d, "bc_login_account_et", account.get("account").getAsString());
        type(d, "bc_login_password_et", account.get("password").getAsString());
        click(d, "bc_login_privacy_checkbox");   // unchecked on every show of the dialog
        click(d, "bc_login_login_btn");
        if (awaitSuccess) {
            waitFor(() -> callBack.received.stream().anyMatch(s -> s.startsWith("loginSuccess")));
        }
    }

    String login() throws Exception {
        return login(null);
    }

    /**
     * Inits, then logs in a new guest account of the stand-in (with this phone bound at the
     * stand-in, unless null or "held": then it does not wait for the game's loginSuccess) through the login dialog's account tab; returns the account.
     */
    String login(String phone) throws Exception {
        JsonObject guest = guest();
        if (phone != null && !"held".equals(phone)) {
            post("phone/getCode", "action", "binding", "phone", phone);
            post("bindPhone", "bind_phone", phone, "code", StubServer.lastSmsCode(phone), "token", guest.get("token").getAsString());
        }
        initSdk();
        loginOnAccountTab(guest, !"held".equals(phone));
        return guest.get("account").getAsString();
    }

    /** Inits the SDK and logs in, recording the requests. */
    protected void initAndLogin() throws Exception {
        initSdk();
        loginRecordingRequests();
    }

    /**
     * Logs a new guest account of the stand-in in on the login dialog's account tab (the SDK
     * inited); from then on the paths the SDK posts to go to {@link #sent}.
     */
    protected void loginRecordingRequests() throws Exception {
        JsonObject guest = guest();
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request r = chain.request();
            String path = r.url().encodedPath().replace("/apiv2/", "");
            if (r.body() instanceof FormBody) {
                FormBody f = (FormBody) r.body();
                for (int i = 0; i < f.size(); i++) {
                    if (path.equals("report") && f.name(i).equals("action")) path += ":" + f.value(i);
                }
            }
            sent.add(path);
            return chain.proceed(r);
        }).build());
        loginOnAccountTab(guest, true);
        waitFor(() -> showing(LoginDialog.class) == null);
        sent.clear();
    }

    protected void await(String event) {
        waitFor(() -> callBack.received.contains(event));
    }

    /** The first callback the action brings. */
    protected String answer(Runnable action) {
        int n = callBack.received.size();
        action.run();
        waitFor(() -> callBack.received.size() > n);
        return callBack.received.get(n);
    }

    static SDKGameAccountParam role(int type) {
        SDKGameAccountParam r = new SDKGameAccountParam();
        r.setRole_type(type);
        r.setRole_id("r1");
        r.setRole_name("Hero");
        r.setRole_level(5);
        r.setServer_id("s1");
        r.setServer_name("Server 1");
        r.setCreate_role_time("1");
        r.setMoney("0");
        r.setExperience("0");
        return r;
    }

    /** Taps the float button and returns the home window's view. */
    View openHome() {
        waitFor(FloatMenu::isMenuShowing);
        window("ylhd_float_image").performClick();
        advance(500);
        return home();
    }

    View home() {
        return window("tv_ylhd_copy_user");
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

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String clip() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip() == null ? null : String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    /** The root views of the windows added to the window manager (float menu, tips, pop-ups), in order. */
    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The root view of the first window that has a view with this id, or null. */
    View window(String id) {
        for (View root : windows()) {
            if (root.findViewById(MResource.getId(activity, id)) != null) {
                return root;
            }
        }
        return null;
    }

    /** The view with this id in any window added to the window manager (tips, pop-ups), or null. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T windowView(String id) {
        View root = window(id);
        return root == null ? null : (T) root.findViewById(MResource.getId(activity, id));
    }

    protected String windowText(String id) {
        TextView v = windowView(id);
        return v == null ? null : v.getText().toString();
    }
}
