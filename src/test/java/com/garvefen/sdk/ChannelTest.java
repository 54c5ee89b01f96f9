/*
 * Tests the channel build. channelConfig clears the SDK's static singletons and sets component
 * properties naming ThirdUser, ThirdPay and ThirdInit, and init then starts the SDK on them.
 * Channel SDK classes (Platform, User, Payment, Sdk) have test hooks that set the next login or
 * pay outcome and report the last lifecycle event, while results are read from the game callback
 * through last(). Each test starts from channelConfig, directly or through initChannel and
 * loginChannel, so the singletons are cleared before init.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.ComponentFactory;
import com.garvefen.pay.virtual.ISDKListener;
import com.garvefen.pay.virtual.components.BCInit;
import com.garvefen.pay.virtual.components.BCPay;
import com.garvefen.pay.virtual.components.BCUser;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.yyxiaomi.Payment;
import com.yyxiaomi.Platform;
import com.yyxiaomi.Sdk;
import com.yyxiaomi.User;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** The channel build: every job through ThirdSDK to the channel SDK stand-in and back. */
public class ChannelTest extends SdkTestBase {

    /**
     * The channel build's plug-in configuration, supplied before the SDK's application start.
     * SdkTestBase restores the singletons the first test's SDKApplication made (so appOnCreate
     * would not run again): drop them, as a new process would not have them.
     */
    static Properties channelConfig(String productCode) throws ReflectiveOperationException {
        // Clearing isOnCreate and mSDKApi, and each listed class's static instance, makes the next
        // init build them anew from this configuration.
        reset(SDKHelper.class, "isOnCreate", false);
        reset(SDKHelper.class, "mSDKApi", null);
        for (Class<?> c : new Class<?>[]{SDKImpl.class, SdkPreferences.class, BCSDK.class, ComponentFactory.class,
                BCInit.class, BCUser.class, BCPay.class}) {
            reset(c, "instance", null);
        }
        Properties p = new Properties();
        p.setProperty("component.1", "com.garvefen.pay.ThirdUser");
        p.setProperty("component.2", "com.garvefen.pay.ThirdPay");
        p.setProperty("component.3", "com.garvefen.pay.ThirdInit");
        // An empty productCode makes the channel init fail, as
        // failedChannelInitShowsTheInitFailedAlert relies on.
        p.setProperty("productCode", productCode);
        p.setProperty("productKey", "pk");
        // time delays the channel init: initRunsTheChannelInitThenTheServerInit sets 300 and sees
        // no callback until 300 ms are advanced.
        p.setProperty("time", "0");
        p.setProperty("landscape", "true");
        ComponentFactory.getInstance().setConfig(p);
        return p;
    }

    /**
     * Sets a static field, private or not, by reflection; null is the target Field.set takes for a
     * static field.
     */
    private static void reset(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private void initChannel() throws Exception {
        channelConfig("pc");
        initSdk();
    }

    private void loginChannel() throws Exception {
        initChannel();
        SDKHelper.login();
        // Waits on the last callback, since initSuccess comes before the login result.
        waitFor(() -> last().startsWith("loginSuccess"));
    }

    /**
     * Gives "" while no callback has arrived, so the startsWith and equals checks can run before
     * any result.
     */
    private String last() {
        List<String> r = callBack.received;
        return r.isEmpty() ? "" : r.get(r.size() - 1);
    }

    private static SDKGameAccountParam role() {
        SDKGameAccountParam r = new SDKGameAccountParam();
        r.setRole_type(2);
        r.setRole_level(7);
        r.setRole_id("r1");
        r.setRole_name("hero");
        r.setServer_id("s1");
        r.setServer_name("server 1");
        r.setCreate_role_time("1700000000");
        r.setMoney("0");
        r.setExperience("0");
        return r;
    }

    private static SDKPayParam order(String id) {
        SDKPayParam p = new SDKPayParam();
        p.setCp_order_id(id);
        p.setAmount("6.00");
        p.setGoods_id("g1");
        p.setGoods_desc("60 gems");
        p.setExt("x");
        return p;
    }

    @Test
    public void initRunsTheChannelInitThenTheServerInit() throws Exception {
        channelConfig("pc").setProperty("time", "300");
        SDKHelper.init(activity, callBack);
        waitFor(() -> true);
        // Nothing reaches the game before the 300 ms delay ends.
        assertTrue(callBack.received.isEmpty());
        advance(300);
        waitFor(() -> callBack.received.contains("initSuccess"));
        // Exactly one callback: the channel init and then the server init lead to a single
        // initSuccess.
        assertEquals(Collections.singletonList("initSuccess"), callBack.received);
        assertTrue(Platform.getInstance().isLandscape());
        assertTrue(SDKImpl.getInstance().isInitialized());
    }

    @Test
    public void failedChannelInitShowsTheInitFailedAlert() throws Exception {
        channelConfig("");
        SDKHelper.init(activity, callBack);
        waitForDialog(SdkAlertDialog.class);
        // A failed channel init leaves the SDK uninitialized and sends no callback; the alert is
        // the only result.
        assertFalse(SDKImpl.getInstance().isInitialized());
        assertTrue(callBack.received.isEmpty());
    }

    @Test
    public void loginGoesFromTheChannelUserToTheServer() throws Exception {
        loginChannel();
        assertTrue(SDKImpl.getInstance().getAccountManager().isLoggedIn());
        // A cancelled channel login gives code 2 with the SDK's own cancel message, while a failed
        // one carries the channel's message "login failed".
        User.setNextLoginResult(User.LOGIN_CANCEL);
        SDKHelper.login();
        waitFor(() -> last().startsWith("loginFailed"));
        assertEquals("loginFailed 2 用户取消登录~", last());
        User.setNextLoginResult(User.LOGIN_FAIL);
        SDKHelper.login();
        waitFor(() -> last().equals("loginFailed 2 login failed"));
    }

    @Test
    public void logoutAndSwitchAccountGoThroughTheChannel() throws Exception {
        loginChannel();
        // Three ways out are checked in turn, each after a new login: logout, quickLogout and a
        // switch of account begun in the channel SDK, each ending in logoutSuccess.
        SDKHelper.logout();
        waitFor(() -> last().equals("logoutSuccess"));
        assertFalse(SDKImpl.getInstance().getAccountManager().isLoggedIn());
        SDKHelper.login();
        waitFor(() -> last().startsWith("loginSuccess"));
        SDKHelper.quickLogout();
        waitFor(() -> last().equals("logoutSuccess"));
        SDKHelper.login();
        waitFor(() -> last().startsWith("loginSuccess"));
        User.getInstance().switchAccountForTest(activity);
        waitFor(() -> last().equals("logoutSuccess"));
    }

    @Test
    public void exitGoesThroughTheChannel() throws Exception {
        initChannel();
        SDKHelper.exit();
        waitFor(() -> last().equals("exit"));
        // The exit reaches the channel SDK, finishes the activity and opens no SdkAlertDialog.
        assertEquals("exit", Sdk.getInstance().lastEventForTest());
        assertTrue(activity.isFinishing());
        assertNull(showing(SdkAlertDialog.class));
    }

    @Test
    public void closeAccountIsHandedToTheChannelUserWhichDoesNotSupportIt() throws Exception {
        loginChannel();
        int before = callBack.received.size();
        SDKHelper.closeAccount();
        waitFor(() -> true);
        // The channel user has no closeAccount, so the call adds no callback.
        assertFalse(BCSDK.getInstance().hasThirdUser("closeAccount"));
        assertEquals(before, callBack.received.size());
    }

    @Test
    public void gameAccountFillsTheChannelRoleInfo() throws Exception {
        loginChannel();
        SDKHelper.gameAccount(role());
        waitFor(() -> last().equals("gameAccountSuccess"));
        assertEquals("r1", User.getInstance().roleInfoForTest().getGameRoleID());
        assertEquals("s1", User.getInstance().roleInfoForTest().getServerID());
        // The role's int level 7 reaches the channel role as the string "7".
        assertEquals("7", User.getInstance().roleInfoForTest().getGameUserLevel());
    }

    @Test
    public void payGoesToTheChannelWithTheUploadedRole() throws Exception {
        loginChannel();
        SDKHelper.gameAccount(role());
        // Waits until the channel holds the role, not for the callback, before paying.
        waitFor(() -> User.getInstance().roleInfoForTest() != null);
        SDKHelper.pay(order("o2"));
        // Without the paid flag the channel reports code 6 with the order id; once Payment is set
        // to paid, paySuccess follows for the next order.
        waitFor(() -> last().equals("payFailed 6 o2"));
        Payment.setPaidForTest(true);
        SDKHelper.pay(order("o3"));
        waitFor(() -> last().equals("paySuccess o3"));
    }

    @Test
    public void payIsRefusedUntilTheChannelHasTheRole() throws Exception {
        loginChannel();
        Payment.setPaidForTest(true);
        SDKHelper.pay(order("o1"));
        waitFor(() -> last().startsWith("payFailed"));
        // With no role uploaded at all, the pay fails with code 1 although Payment is set to paid.
        assertEquals("payFailed 1 角色信息未上传！", last());
        // A role kept from an earlier run, but none given to the channel in this one.
        SdkPreferences.getInstance().setGameAccount(role());
        SDKHelper.pay(order("o2"));
        // A role held only in the preferences gives code 6 instead, as the channel still has no
        // role.
        waitFor(() -> last().equals("payFailed 6 游戏角色未上传"));
    }

    @Test
    public void lifecycleCallsReachTheChannelSdk() throws Exception {
        initChannel();
        // Init alone leaves onResume as the channel's last event.
        assertEquals("onResume", Sdk.getInstance().lastEventForTest());
        String[] expected = {"onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onDestroy"};
        Runnable[] calls = {SDKHelper::onPause, SDKHelper::onStop, SDKHelper::onRestart, SDKHelper::onStart,
                SDKHelper::onResume, () -> SDKHelper.onNewIntent(new Intent()),
                () -> SDKHelper.onActivityResult(1, 0, null), SDKHelper::onDestroy};
        // Each event is read right after its call, with no wait, so each forwarded call is checked
        // on its own.
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            assertEquals(expected[i], Sdk.getInstance().lastEventForTest());
        }
    }

    @Test
    public void channelFailuresWithoutAStandInPathReachTheirHandlers() throws Exception {
        loginChannel();
        ISDKListener l = BCSDK.getInstance().getListener();
        // The listener is called directly: a pay failure with code 7 carries the order id, and a
        // logout failure leaves the account logged in.
        l.onPayResult(7, "o9");
        waitFor(() -> last().equals("payFailed 7 o9"));
        l.onLogoutResult(4, "no");
        waitFor(() -> last().equals("logoutFailed 4 no"));
        assertTrue(SDKImpl.getInstance().getAccountManager().isLoggedIn());
    }
}
