package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.BindPhoneDialog;
import com.garvefen.sdk.dialog.GetGiftDialog;
import com.garvefen.sdk.dialog.ReportRequiteDialog;
import com.garvefen.stubserver.StubServer;

import org.junit.Test;

public class AfterLoginTest extends AccountTestBase {

    @Test
    public void aLoginThatCarriesReportRequiteShowsIt() throws Exception {
        StubServer.override("user", "{\"report_requite\":[{\"repot_role\":\"勇者\",\"type\":\"充值返利\",\"update_at\":\"2024-01-01\"}]}");
        login();
        ReportRequiteDialog d = waitForDialog(ReportRequiteDialog.class);
        ListView list = view(d, "ylhd_report_requite_list");
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row), texts(row).contains("[充值返利]") && texts(row).contains("[勇者]"));
        click(d, "ylhd_dialog_close");
        assertFalse(d.isShowing());
    }

    @Test
    public void forcedPhoneBindAndAutoPopUp() throws Exception {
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
        login("held");
        AccountAuthDialog d = waitForDialog(AccountAuthDialog.class);
        assertEquals(1, callBack.received.size());
        type(d, "et_ylhd_name", "张三");
        type(d, "et_ylhd_identity_card", "11010119900307123X");
        click(d, "btn_ylhd_authentication");
        waitFor(() -> callBack.received.size() == 2);
        assertTrue(callBack.received.get(1).startsWith("loginSuccess"));
    }
}
