package com.garvefen.sdk;

import android.widget.CheckBox;

import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Helpers of the pay, role and chat tests: a player logged in on the login dialog, a role, the requests sent. */
public abstract class RoleTestBase extends SdkTestBase {
    /** The server paths the SDK posted to since login, a report as "report:action". */
    protected final List<String> sent = new CopyOnWriteArrayList<>();

    /** Inits the SDK and logs in. */
    protected void initAndLogin() throws Exception {
        initSdk();
        login();
    }

    /** Logs in on the login dialog's account tab with a guest account made by the stand-in. */
    protected void login() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "register").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("source=GUEST".getBytes(StandardCharsets.UTF_8));
        }
        String[] account;
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            com.google.gson.JsonObject d = JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("data");
            account = new String[]{d.get("account").getAsString(), d.get("password").getAsString()};
        }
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
        SDKHelper.login();
        LoginDialog d = waitForDialog(LoginDialog.class);
        click(d, "bc_login_account_title");
        type(d, "bc_login_account_et", account[0]);
        type(d, "bc_login_password_et", account[1]);
        ((CheckBox) view(d, "bc_login_privacy_checkbox")).setChecked(true);
        click(d, "bc_login_login_btn");
        waitFor(() -> callBack.received.stream().anyMatch(e -> e.startsWith("loginSuccess")));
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
}
