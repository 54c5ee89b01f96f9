package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.dialog.PayChannelDialog;
import com.garvefen.stubserver.StubServer;

import org.junit.Test;

public class PayTest extends RoleTestBase {

    static SDKPayParam order(String cpOrderId) {
        SDKPayParam p = new SDKPayParam();
        p.setCp_order_id(cpOrderId);
        p.setAmount("6");
        p.setGoods_id("g1");
        p.setGoods_desc("60 gems");
        p.setExt("x=1");
        return p;
    }

    @Test
    public void payOnTheH5Page() throws Exception {
        initAndLogin();
        SDKHelper.gameAccount(role(1));
        waitFor(() -> callBack.received.contains("gameAccountSuccess"));
        SDKHelper.pay(order("o1"));
        PayChannelDialog d = waitForDialog(PayChannelDialog.class);
        System.out.println("TEXTS " + texts(d.getWindow().getDecorView()));
        ListView list = view(d, "ylhd_select_pay_list");
        System.out.println("CHILDREN " + list.getChildCount() + " " + list.getAdapter().getCount());
        click(d, "ylhd_select_pay_btn");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || callBack.received.size() > 3);
        System.out.println("RECEIVED " + callBack.received);
        Intent page = shadowOf(activity).getNextStartedActivity();
        System.out.println("INTENT " + page + " " + page.getExtras());
        SDKHelper.onResume();
        advance(1000);
        waitFor(() -> callBack.received.stream().anyMatch(e -> e.startsWith("pay")));
        System.out.println("RECEIVED " + callBack.received);
    }
}
