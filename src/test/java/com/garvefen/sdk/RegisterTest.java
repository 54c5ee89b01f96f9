/*
 * Covers registration from the login dialog and both forget-password outcomes: an account with a
 * bound phone and one without. Both are driven through dialog views found by resource name, with
 * codes and logins checked against the stub server.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.garvefen.sdk.dialog.ForgetPasswordDialog;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.dialog.RegisterDialog;
import com.garvefen.sdk.dialog.ScreenshotDialog;
import com.google.gson.JsonObject;

import org.junit.Test;

public class RegisterTest extends AccountTestBase {

    @Test
    public void registerTakesTheServersGuestAccountAndShowsTheCard() {
        initSdk();
        click(openLogin(), "bc_login_register_btn");
        RegisterDialog d = waitForDialog(RegisterDialog.class);
        // The register dialog fills its account field from the server. The wait ends once that
        // field holds more than two characters.
        waitFor(() -> texts(view(d, "bc_register_account")).length() > 2);
        String account = texts(view(d, "bc_register_account"));
        ((CheckBox) view(d, "bc_register_privacy_checkbox")).setChecked(true);
        click(d, "bc_register_btn");
        waitFor(() -> callBack.received.stream().anyMatch(s -> s.startsWith("loginSuccess ")));
        // After the automatic login, the card dialog must show the same account and a message
        // about saving the picture.
        ScreenshotDialog card = waitForDialog(ScreenshotDialog.class);
        assertEquals(account, texts(view(card, "bc_screenshot_account")));
        assertTrue(texts(view(card, "bc_screenshot_msg")).contains("图片保存"));
    }

    @Test
    public void forgetPasswordSetsANewPasswordThroughTheBoundPhone() throws Exception {
        String phone = LoginTest.newPhone();
        // A phone account with a known old password is created on the server before init, so the
        // flow finds a bound phone.
        phoneAccount(phone, "old-pass");
        initSdk();
        ForgetPasswordDialog d = findPassword(phone);
        waitFor(() -> view(d, "rl_ylhd_get_code").isShown());
        // newSmsCode taps get-code and returns the code the server sent, and that code is typed
        // in.
        type(d, "et_ylhd_code", newSmsCode(phone, () -> click(d, "btn_ylhd_get_code")));
        click(d, "btn_ylhd_code_next");
        waitFor(() -> view(d, "ylhd_input_layout").isShown());
        type(d, "ylhd_input_ed", "new-pass");
        click(d, "ylhd_input_next");
        waitFor(() -> view(d, "rl_ylhd_success").isShown());
        // Logging in directly against the server with the new password returns a token, which
        // proves the change was stored.
        assertTrue(post("login", "account", phone, "password", "new-pass", "source", "DEFAULT").has("token"));
    }

    @Test
    public void forgetPasswordWithoutABoundPhoneEndsOnTheRepairMessage() throws Exception {
        JsonObject g = guest();
        initSdk();
        ForgetPasswordDialog d = findPassword(g.get("account").getAsString());
        // With no bound phone, the flow ends on a message that mentions account repair instead of
        // a code step.
        waitFor(() -> texts(view(d, "tv_ylhd_show_message")).contains("账号修复"));
    }

    /** On the login dialog's account tab: this account, "find password", then next. */
    private static ForgetPasswordDialog findPassword(String account) {
        LoginDialog login = openLogin();
        click(login, "bc_login_account_title");
        type(login, "bc_login_account_et", account);
        click(login, "bc_login_find_pwd");
        ForgetPasswordDialog d = waitForDialog(ForgetPasswordDialog.class);
        click(d, "ylhd_input_next");
        return d;
    }
}
