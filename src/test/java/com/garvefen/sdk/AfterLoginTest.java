/*
 * Tests what follows a completed login. Most tests set the stub server's user or init answer with
 * StubServer.override before calling login(), then wait for the dialog that answer should bring:
 * the report requite list, a forced phone bind followed by the gift pop-up, a real-name form that
 * holds back loginSuccess, or the red packet page. The last test opens each kind of dialog twice,
 * on the starting activity and then on a second one after a new init, and checks which activity
 * each dialog belongs to.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garvefen.sdk.bean.UpdateInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.AccountDialog;
import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.dialog.BaseDialog;
import com.garvefen.sdk.dialog.BindPhoneDialog;
import com.garvefen.sdk.dialog.GetGiftDialog;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.dialog.PayChannelDialog;
import com.garvefen.sdk.dialog.PermissionDialog;
import com.garvefen.sdk.dialog.ReportRequiteDialog;
import com.garvefen.sdk.dialog.RewardAuthDialog;
import com.garvefen.sdk.dialog.ScreenshotDialog;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.dialog.SubscribeDialog;
import com.garvefen.sdk.dialog.UpdateDialog;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AfterLoginTest extends AccountTestBase {

    @Test
    public void aLoginThatCarriesReportRequiteShowsIt() throws Exception {
        // The user answer carries one report_requite entry, so the first row of the dialog's list
        // should show its type and role, and the close button should dismiss the dialog.
        StubServer.override("user", "{\"report_requite\":[{\"repot_role\":\"勇者\",\"type\":\"充值返利\",\"update_at\":\"2024-01-01\"}]}");
        login();
        ReportRequiteDialog d = waitForDialog(ReportRequiteDialog.class);
        ListView list = view(d, "ylhd_report_requite_list");
        View row = list.getAdapter().getView(0, null, list);
        // texts(row) is the assertion message, so a failure shows what the row held; each text is
        // matched in the bracketed form texts() gives it.
        assertTrue(texts(row), texts(row).contains("[充值返利]") && texts(row).contains("[勇者]"));
        click(d, "ylhd_dialog_close");
        assertFalse(d.isShowing());
    }

    @Test
    public void forcedPhoneBindAndAutoPopUp() throws Exception {
        // is_force_phone "1" should open the bind phone dialog with its layout shown and no close
        // button, and is_auto_pop_up "gift" should then bring the gift dialog.
        StubServer.override("user", "{\"is_force_phone\":\"1\",\"is_auto_pop_up\":\"gift\"}");
        login();
        BindPhoneDialog d = waitForDialog(BindPhoneDialog.class);
        assertTrue(view(d, "ylhd_bing_phone_layout").isShown());
        assertFalse(view(d, "iv_ylhd_close").isShown());
        waitForDialog(GetGiftDialog.class);
    }

    @Test
    public void realNameRequiredHoldsTheLoginUntilSent() throws Exception {
        StubServer.override("init", "{\"real_name_auth\":1}");
        // With "held", login() binds no phone and does not wait for loginSuccess, which
        // real_name_auth keeps back.
        login("held");
        AccountAuthDialog d = waitForDialog(AccountAuthDialog.class);
        // Only one callback so far: the auth form is up and loginSuccess has not been sent.
        assertEquals(1, callBack.received.size());
        type(d, "et_ylhd_name", "张三");
        type(d, "et_ylhd_identity_card", "11010119900307123X");
        click(d, "btn_ylhd_authentication");
        // Submitting a name and ID number releases the held login as the second callback.
        waitFor(() -> callBack.received.size() == 2);
        assertTrue(callBack.received.get(1).startsWith("loginSuccess"));
    }

    @Test
    public void anOpenRedPacketModuleShowsItsPageAfterLogin() throws Exception {
        // The page url is the server's base url with "apiv2/" replaced, so the same server serves
        // the page.
        String url = server.baseUrl().replace("apiv2/", "pages/red");
        StubServer.override("init", "{\"app_module\":{\"red_packet\":{\"name\":\"红包\",\"url\":\"" + url
                + "\",\"size\":0.8,\"type\":2,\"is_open\":1,\"position\":\"center\"}}}");
        login();
        ActivityDialog d = waitForDialog(ActivityDialog.class);
        WebView web = view(d, "bc_activity_webview");
        // startsWith allows the loaded url to carry more after the configured one.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url));
    }

    @Test
    public void dialogsOpenedAfterTheGameMovesToAnotherActivityShowOnIt() throws Exception {
        login();
        SDKHelper.gameAccount(role(1));
        await("gameAccountSuccess");
        UpdateInfo update = new UpdateInfo();
        update.setApp_version("2.0");
        UserInfo.ReportRequiteBean report = GsonUtil.json2Bean("{\"repot_role\":\"勇者\",\"type\":\"充值返利\",\"update_at\":\"2024-01-01\"}",
                UserInfo.ReportRequiteBean.class);
        // A LinkedHashMap keeps the opening order; each entry opens its dialog class, some through
        // SDKHelper calls such as logout and pay rather than through the dialog.
        Map<Class<? extends BaseDialog>, Runnable> open = new LinkedHashMap<>();
        open.put(PermissionDialog.class, () -> PermissionDialog.showPermission("权限", "存储"));
        open.put(ReportRequiteDialog.class, () -> ReportRequiteDialog.showDialog(Collections.singletonList(report)));
        open.put(LoadingDialog.class, LoadingDialog::showLoading);
        open.put(ScreenshotDialog.class, () -> ScreenshotDialog.showScreenshot("a1", "p1"));
        open.put(UpdateDialog.class, () -> UpdateDialog.showUpdate(update));
        open.put(RewardAuthDialog.class, () -> RewardAuthDialog.showReward("奖励", Collections.singletonList(new UserInfo.RealNameConfigBean())));
        open.put(AccountAuthDialog.class, AccountAuthDialog::showAuthDialog);
        open.put(AccountDialog.class, AccountDialog::showAccount);
        open.put(LoginDialog.class, () -> LoginDialog.showLoginDialog(2));
        open.put(BindPhoneDialog.class, () -> BindPhoneDialog.showWithState(false));
        open.put(GetGiftDialog.class, GetGiftDialog::showDialog);
        open.put(SubscribeDialog.class, SubscribeDialog::showDialog);
        open.put(SdkAlertDialog.class, SDKHelper::logout);
        open.put(PayChannelDialog.class, () -> SDKHelper.pay(PayTest.order("o1")));
        open.put(ActivityDialog.class, () -> ActivityDialog.replaceAndShow(0.8, "center", server.baseUrl().replace("apiv2/", "pages/event")));
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        for (Activity a : new Activity[] {activity, second}) {
            // Before the second pass the first activity is finished and the SDK is inited with the
            // second one; waiting for a second initSuccess means that init is done before any
            // dialog opens.
            if (a == second) {
                activity.finish();
                SDKHelper.init(second, callBack);
                waitFor(() -> Collections.frequency(callBack.received, "initSuccess") == 2);
            }
            for (Map.Entry<Class<? extends BaseDialog>, Runnable> e : open.entrySet()) {
                e.getValue().run();
                BaseDialog<?, ?> d = waitForDialog(e.getKey());
                // The dialog's simple name is the message, so a failure names the dialog that
                // holds the wrong activity.
                assertSame(e.getKey().getSimpleName(), a, d.getActivity());
                // Each dialog is dismissed before the next entry opens its own.
                d.dismiss();
            }
        }
    }
}
