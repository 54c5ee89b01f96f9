/*
 * Checks the logout, quick-logout and exit flows after a guest login. Results are read from the
 * callback log, the stored token and the alert dialog's buttons.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.dialog.SdkAlertDialog;

import org.junit.Test;

public class LogoutExitTest extends AccountTestBase {

    @Test
    public void logoutAlertCancelThenConfirm() throws Exception {
        loginAsGuest();
        SDKHelper.logout();
        // Cancelling reports logoutFailed with code 1 and keeps the session, so a second logout
        // opens a fresh alert. Confirming that one reports logoutSuccess and empties the token.
        SdkAlertDialog alert = waitForDialog(SdkAlertDialog.class);
        click(alert, "ylhd_alert_cancel");
        assertTrue(callBack.received.contains("logoutFailed 1 取消"));
        SDKHelper.logout();
        click(waitForDialog(SdkAlertDialog.class), "ylhd_alert_confirm");
        waitFor(() -> callBack.received.contains("logoutSuccess"));
        assertEquals("", SdkPreferences.getInstance().getToken());
    }

    @Test
    public void quickLogoutSwitchesToTheLoginScreen() throws Exception {
        loginAsGuest();
        SDKHelper.quickLogout();
        waitFor(() -> callBack.received.contains("logoutSuccess"));
        // Passes only if the login dialog can be opened right after the quick logout.
        openLogin();
    }

    @Test
    public void exitAlertConfirmEndsTheGame() throws Exception {
        loginAsGuest();
        SDKHelper.exit();
        SdkAlertDialog alert = waitForDialog(SdkAlertDialog.class);
        // The exit alert is identified by its text. Confirming it must report exit and finish the
        // game's activity.
        assertTrue(texts(alert.getWindow().getDecorView()).contains("退出游戏"));
        click(alert, "ylhd_alert_confirm");
        assertTrue(callBack.received.contains("exit"));
        assertTrue(activity.isFinishing());
    }
}
