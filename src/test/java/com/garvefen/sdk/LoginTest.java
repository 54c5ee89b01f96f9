/*
 * Drives the login dialog end to end under Robolectric through helpers inherited from
 * AccountTestBase. Each test initialises the SDK, opens or triggers login, types into views found
 * by resource name, and then waits on the callback log or on StubServer for the outcome. Results
 * are read from the strings in callBack.received, such as "loginSuccess <uid>" and
 * "logoutSuccess". Tests that log in twice therefore clear that list or count entries between
 * steps. Shared SDK state is read and set through SdkPreferences and a static field of
 * LoginTipsWindow, so the order of steps inside each test matters.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garvefen.quick.BCQuick;
import com.garvefen.sdk.api2.ApiUrls;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.ui.window.LoginTipsWindow;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.MResource;
import com.garvefen.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class LoginTest extends AccountTestBase {

    /**
     * Builds an 11-digit number from the prefix 139 and the current time in microseconds modulo
     * 10^8, zero-padded to eight digits. For example, 12,345,678,901 µs keeps 45678901 and gives
     * "13945678901". Calls made at different moments so get different numbers, giving each test a
     * phone the stub server has not seen.
     */
    static String newPhone() {
        return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
    }

    /**
     * True once any logged callback starts with the loginSuccess prefix, whatever uid follows. It
     * scans the whole list, so an earlier success still counts unless the list was cleared.
     */
    private boolean loggedIn() {
        return callBack.received.stream().anyMatch(s -> s.startsWith("loginSuccess "));
    }

    @Test
    public void accountTabChecksLogsInAndKeepsTheAccountForTheDropDown() throws Exception {
        // The guest account is fetched before the SDK is initialised. Its account, password and
        // uid drive every later check in this test.
        JsonObject g = guest();
        String account = g.get("account").getAsString(), password = g.get("password").getAsString();
        initSdk();
        LoginDialog d = openLogin();
        click(d, "bc_login_account_title");
        type(d, "bc_login_account_et", account);
        // Five characters are typed first so that the first tap is refused by the length check
        // with a toast.
        type(d, "bc_login_password_et", "12345");
        click(d, "bc_login_login_btn");
        assertEquals("密码长度不能低于6位~", toast());
        // With a valid password, the next refusal comes from the unchecked privacy box. This shows
        // the length check runs before the agreement check.
        type(d, "bc_login_password_et", password);
        click(d, "bc_login_login_btn");
        assertEquals("请阅读并同意《用户注册服务协议》~", toast());
        ((CheckBox) view(d, "bc_login_privacy_checkbox")).setChecked(true);
        click(d, "bc_login_login_btn");
        // Success is matched on the exact uid the guest helper returned. After it, the dialog must
        // be closed and the tips window must show the account.
        waitFor(() -> callBack.received.contains("loginSuccess " + g.get("uid").getAsString()));
        assertFalse(d.isShowing());
        assertEquals(account, windowText("ylhd_login_tips_user"));

        // Switch account: the login screen comes back with the saved account filled in.
        SDKHelper.quickLogout();
        waitFor(() -> callBack.received.contains("logoutSuccess"));
        LoginDialog again = openLogin();
        // The brackets in the texts() result are stripped, and the refilled field is compared with
        // the account in upper case.
        assertEquals(account.toUpperCase(), texts(view(again, "bc_login_account_et")).replaceAll("[\\[\\]]", ""));
        click(again, "bc_login_account_pull");
        ListView list = windowView("ylhd_account_list");
        // The first drop-down row is built straight from the adapter, because its delete button is
        // reached through that row view.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(MResource.getId(activity, "ylhd_account_close")).performClick();
        // Deleting the only saved account leaves the stored account/password map empty and clears
        // the account field.
        assertTrue(SdkPreferences.getInstance().getAccountPasswordMap().isEmpty());
        assertEquals("", texts(view(again, "bc_login_account_et")));
    }

    @Test
    public void phoneTabSendsOneCodeLogsInAndTheTokenThenLogsInSilently() {
        String phone = newPhone();
        initSdk();
        LoginDialog d = openLogin();
        click(d, "bc_login_phone_title");
        type(d, "bc_login_phone_et", phone);
        click(d, "bc_login_phone_get_code");
        // Waits for two things: the server has recorded a code, and the button shows its countdown
        // text. This makes the second tap below fall inside the countdown.
        waitFor(() -> StubServer.lastSmsCode(phone) != null && texts(view(d, "bc_login_phone_get_code")).contains("S倒计时"));
        click(d, "bc_login_phone_get_code");
        assertEquals("亲~不能重复点击获取验证码~", toast());
        // Only the one code recorded by the server is typed; the refused second tap sent none.
        type(d, "bc_login_code_et", StubServer.lastSmsCode(phone));
        ((CheckBox) view(d, "bc_login_privacy_checkbox")).setChecked(true);
        click(d, "bc_login_login_btn");
        waitFor(this::loggedIn);
        assertFalse(d.isShowing());

        // Clearing the log lets loggedIn() see only the next login. That second login must come
        // from the stored token, without showing a login dialog.
        callBack.received.clear();
        SDKHelper.login();
        waitFor(this::loggedIn);
        assertNull(showing(LoginDialog.class));
    }

    @Test
    public void oneKeyLoginWhenThePlugInHasANumber() {
        initSdk();
        // The one-click keys are written into the stored init info after initSdk(), so the login
        // below reads them. BCQuick is given a number, and login is expected to finish with no
        // dialog.
        SDKInitInfo info = SdkPreferences.getInstance().getInitInfo();
        info.setOne_click_login_key("secret");
        info.setWy_one_click_login_key("business");
        SdkPreferences.getInstance().setInitInfo(info);
        BCQuick.setPhoneNumberForTest(newPhone());
        try {
            SDKHelper.login();
            waitFor(this::loggedIn);
            assertNull(showing(LoginDialog.class));
        } finally {
            BCQuick.setPhoneNumberForTest(null);   // the stand-in's number outlives the test
        }
    }

    @Test
    public void eachLoginTipLeavesItsWindowAndShowsOnTheGamesCurrentActivity() throws Exception {
        // A guest login shows the tips window with that account name.
        String account = loginAsGuest().get("account").getAsString();
        assertEquals(account, windowText("ylhd_login_tips_user"));
        // The live tip is reached by reflection on the private static instance field, and
        // onDismiss() is called on it directly.
        Field instance = LoginTipsWindow.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((LoginTipsWindow) instance.get(null)).onDismiss();   // the tip starts to fade out
        // A new tip is shown while the old one is dismissing. Once the clock is advanced 6000 ms,
        // no window holds the tips text view, so neither tip is left behind.
        LoginTipsWindow.show(account);
        advance(6000);
        assertNull(window("ylhd_login_tips_user"));
        // the game moves to a new activity: the next tip shows on it
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        SDKHelper.init(second, callBack);
        // The first init's entry is still in the log, so the wait is for a second initSuccess.
        waitFor(() -> callBack.received.stream().filter("initSuccess"::equals).count() == 2);
        LoginTipsWindow.show(account);
        assertSame(second, window("ylhd_login_tips_user").getContext());
    }

    @Test
    public void aLoginAnswerAfterTheLoginScreenIsGoneStillLogsIn() {
        initSdk();
        LoginDialog d = openLogin();
        Map<String, Object> params = new HashMap<>();
        params.put("phone_token", newPhone());
        // The quick login is sent through the presenter and the view is detached at once, so the
        // answer arrives with no screen attached.
        d.presenter.quickLogin(BCQuick.API_PATH, params);
        d.presenter.detachView();
        waitFor(this::loggedIn);
        // The loading dialog must also close, even though its screen is gone.
        waitFor(() -> showing(LoadingDialog.class) == null);
    }

    @Test
    public void tokenLoginErrorsOfTheListClearTheAccountOthersKeepIt() {
        initSdk();
        // A stored user whose token the stub server does not know makes opening the dialog try a
        // token login. That error must wipe the saved token.
        UserInfo stale = GsonUtil.json2Bean("{\"uid\":\"1\",\"token\":\"no-such-token\"}", UserInfo.class);
        SdkPreferences.getInstance().setUserInfo(stale);
        openLogin();   // 50017
        assertEquals("", SdkPreferences.getInstance().getToken());

        // The dialog is closed and the stale user is stored again, so the second case starts from
        // the same state.
        LoginDialog.closeLoginDialog();
        SdkPreferences.getInstance().setUserInfo(stale);
        // With the base URL on port 1 of the loopback address, the request fails without a server
        // answer. The token must then survive, and no login may be reported.
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, "http://127.0.0.1:1/apiv2/");   // not a listed code
        openLogin();
        assertEquals("no-such-token", SdkPreferences.getInstance().getToken());
        assertFalse(loggedIn());
    }
}
