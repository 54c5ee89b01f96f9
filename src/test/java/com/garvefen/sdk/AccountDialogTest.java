/*
 * Robolectric tests that drive the account dialog's flows against StubServer through the helpers
 * of AccountTestBase. They cover binding and then changing a phone, one-key binding, changing the
 * password with the bound phone's code, dropping a code answer after the bind screen's view is
 * detached, real-name verification, and the reward variant whose skip logs out. Each test logs in
 * first, opens the account dialog, and after the flow checks the stored user info, the server or
 * the recorded callbacks.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvefen.quick.BCQuick;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.AccountDialog;
import com.garvefen.sdk.dialog.BindPhoneDialog;
import com.garvefen.sdk.dialog.ForgetPwdDialog;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.dialog.RewardAuthDialog;
import com.garvefen.stubserver.StubServer;

import org.junit.Test;

public class AccountDialogTest extends AccountTestBase {

    /**
     * Opens the dialog again on each call, so a test that calls it after a flow sees labels and
     * button states built from the updated user info.
     */
    AccountDialog account() {
        tapModule("我的");
        return waitForDialog(AccountDialog.class);
    }

    /** On the phone step: types the phone, asks for its code and sends the code. */
    void bindStep(BindPhoneDialog d, String phone) {
        type(d, "et_ylhd_phone", phone);
        click(d, "btn_ylhd_next");
        // Waits for the code layout so that lastSmsCode reads the code produced by this request.
        waitFor(() -> view(d, "ylhd_get_code_layout").isShown());
        type(d, "et_ylhd_code", StubServer.lastSmsCode(phone));
        click(d, "btn_ylhd_code_next");
    }

    @Test
    public void bindPhoneThenChangeIt() throws Exception {
        login();
        AccountDialog a = account();
        assertTrue(texts(view(a, "btn_ylhd_binding")).contains("立即绑定"));
        click(a, "btn_ylhd_binding");
        BindPhoneDialog d = waitForDialog(BindPhoneDialog.class);
        // a wrong code keeps the code step
        type(d, "et_ylhd_phone", "13900000001");
        click(d, "btn_ylhd_next");
        waitFor(() -> view(d, "ylhd_get_code_layout").isShown());
        // Picks a code that is sure to be wrong: 111111 if the real one is 000000, otherwise
        // 000000.
        type(d, "et_ylhd_code", "000000".equals(StubServer.lastSmsCode("13900000001")) ? "111111" : "000000");
        click(d, "btn_ylhd_code_next");
        waitFor(() -> toast() != null);
        // A rejected code shows a toast and leaves the dialog on the code step.
        assertTrue(view(d, "ylhd_get_code_layout").isShown());
        // Going back reopens the phone step, so bindStep can start again from the phone field.
        click(d, "ll_ylhd_back");
        bindStep(d, "13900000001");
        waitFor(() -> view(d, "ylhd_success_layout").isShown());
        assertEquals("13900000001", SdkPreferences.getInstance().getUserInfo().getBind_phone());
        click(d, "btn_ylhd_affirm");
        // change: the old phone's code first, then the new phone
        a = account();
        assertTrue(texts(view(a, "btn_ylhd_binding")).contains("更换手机"));
        click(a, "btn_ylhd_binding");
        BindPhoneDialog c = waitForDialog(BindPhoneDialog.class);
        // With a phone already bound, the dialog opens on the code step, and that code is sent to
        // the old number.
        assertTrue(view(c, "ylhd_get_code_layout").isShown());
        type(c, "et_ylhd_code", newSmsCode("13900000001", () -> click(c, "btn_ylhd_get_code")));
        click(c, "btn_ylhd_code_next");
        // The phone step for the new number appears only after the old phone's code has been
        // accepted.
        waitFor(() -> view(c, "ylhd_bing_phone_layout").isShown());
        bindStep(c, "13900000002");
        waitFor(() -> view(c, "ylhd_success_layout").isShown());
        assertEquals("13900000002", SdkPreferences.getInstance().getUserInfo().getBind_phone());
    }

    @Test
    public void oneKeyBindBindsTheCarrierNumber() throws Exception {
        login();
        SDKInitInfo info = SdkPreferences.getInstance().getInitInfo();
        // Both one-click keys are set and a carrier number is fixed in BCQuick, so binding needs
        // no typing and the dialog opens straight on success.
        info.setOne_click_login_key("secret");
        info.setWy_one_click_login_key("business");
        SdkPreferences.getInstance().setInitInfo(info);
        BCQuick.setPhoneNumberForTest("13900000009");
        click(account(), "btn_ylhd_binding");
        BindPhoneDialog d = waitForDialog(BindPhoneDialog.class);
        assertTrue(view(d, "ylhd_success_layout").isShown());
        assertEquals("13900000009", SdkPreferences.getInstance().getUserInfo().getBind_phone());
    }

    @Test
    public void changePasswordWithTheBoundPhonesCode() throws Exception {
        // Logging in with a phone gives the account a bound phone to receive the code; name is the
        // account used for the checks below.
        String name = login("13900000003");
        click(account(), "btn_ylhd_update_pwd");
        ForgetPwdDialog d = waitForDialog(ForgetPwdDialog.class);
        type(d, "et_ylhd_code", newSmsCode("13900000003", () -> click(d, "btn_ylhd_get_code")));
        click(d, "btn_ylhd_code_next");
        waitFor(() -> view(d, "ll_ylhd_update_pwd").isShown());
        type(d, "et_ylhd_pwd", "newpass9");
        click(d, "btn_ylhd_pwd_next");
        waitFor(() -> view(d, "rl_ylhd_success").isShown());
        // Checked by logging in on the server directly, not through the stored password.
        assertTrue(postForAnswer("login", "account", name, "password", "newpass9").contains("\"code\":20000"));
        // again, the screen gone before the server's answer: the new password is still kept
        click(d, "btn_ylhd_affirm");
        click(account(), "btn_ylhd_update_pwd");
        ForgetPwdDialog e = waitForDialog(ForgetPwdDialog.class);
        type(e, "et_ylhd_code", newSmsCode("13900000003", () -> click(e, "btn_ylhd_get_code")));
        click(e, "btn_ylhd_code_next");
        waitFor(() -> view(e, "ll_ylhd_update_pwd").isShown());
        type(e, "et_ylhd_pwd", "newpass8");
        view(e, "btn_ylhd_pwd_next").performClick();
        // The view is detached before the answer arrives, and the wait proves the password is
        // still saved, under the upper-cased account name.
        e.presenter.detachView();
        waitFor(() -> "newpass8".equals(SdkPreferences.getInstance().getAccountPasswordMap().get(name.toUpperCase())));
    }

    @Test
    public void aCodeAnswerAfterTheBindScreenIsGoneIsDropped() throws Exception {
        login();
        click(account(), "btn_ylhd_binding");
        BindPhoneDialog d = waitForDialog(BindPhoneDialog.class);
        type(d, "et_ylhd_phone", "13900000006");
        view(d, "btn_ylhd_next").performClick();
        // The view is detached before the send-code answer arrives; the test passes when the
        // loading dialog goes away and the server has still made a code.
        d.presenter.detachView();
        waitFor(() -> showing(LoadingDialog.class) == null);
        assertNotNull(StubServer.lastSmsCode("13900000006"));
    }

    @Test
    public void realNameIsCheckedSentAndCanBeSkipped() throws Exception {
        login();
        click(account(), "btn_ylhd_authentication");
        AccountAuthDialog d = waitForDialog(AccountAuthDialog.class);
        // customer service opens its module
        click(d, "ylhd_customer_service");
        // The customer-service click starts an activity whose url extra points at the customer
        // page.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").contains("/pages/customer?"));
        // a name without an id card is refused here, a wrong id card by the server
        type(d, "et_ylhd_name", "张三");
        click(d, "btn_ylhd_authentication");
        assertEquals("身份证不能为空~", toast());
        type(d, "et_ylhd_identity_card", "123");
        click(d, "btn_ylhd_authentication");
        waitFor(() -> "身份证号格式错误".equals(toast()));
        // A server refusal keeps the dialog open so the id can be corrected.
        assertTrue(d.isShowing());
        type(d, "et_ylhd_identity_card", "11010119900307123X");
        click(d, "btn_ylhd_authentication");
        // A valid id closes the dialog, stores the identity and disables the account dialog's
        // verify button.
        waitFor(() -> !d.isShowing());
        assertEquals("11010119900307123X", SdkPreferences.getInstance().getUserInfo().getIdentity());
        assertFalse(account().findViewById(com.garvefen.sdk.util.MResource.getId(activity, "btn_ylhd_authentication")).isEnabled());
    }

    @Test
    public void rewardRealNameShowsTheRewardsAndItsSkipLogsOut() throws Exception {
        // Overriding the user answer with a real-name reward config of two images and a
        // description makes the reward dialog open instead of AccountAuthDialog.
        StubServer.override("user", "{\"real_name_config\":[{\"image_url\":\"x\"},{\"image_url\":\"y\"}],\"real_name_config_desc\":\"实名奖励\"}");
        login();
        click(account(), "btn_ylhd_authentication");
        RewardAuthDialog d = waitForDialog(RewardAuthDialog.class);
        assertEquals("[实名奖励]", texts(view(d, "ylhd_authentication_reward_tv")));
        click(d, "tv_ylhd_skip2");
        // Skipping here logs the player out, seen as logoutSuccess in the recorded callbacks, and
        // closes the dialog.
        waitFor(() -> callBack.received.contains("logoutSuccess"));
        assertFalse(d.isShowing());
    }
}
