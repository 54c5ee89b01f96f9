/*
 * Exercises payment from SDKHelper.pay() through the pay-channel dialog to what each channel does:
 * open the in-app web page, fire a view intent, or answer at once. It also covers the order check
 * on the next onResume(). Orders come from order(), and pay() selects a channel row by index
 * before tapping the pay button. Outcomes are read from the callback log, the activity's next
 * started intent, the web view's loaded URL and the orders StubServer marks paid. Most tests log
 * in and upload a role first, since pay refuses without one.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.dialog.PayChannelDialog;
import com.garvefen.sdk.util.MResource;
import com.garvefen.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class PayTest extends AccountTestBase {

    /**
     * Fills each field whose absence eachCheckInItsOrder shows being refused, plus ext, with
     * amount fixed at "6".
     */
    static SDKPayParam order(String cpOrderId) {
        SDKPayParam p = new SDKPayParam();
        p.setCp_order_id(cpOrderId);
        p.setAmount("6");
        p.setGoods_id("g1");
        p.setGoods_desc("60 gems");
        p.setExt("x=1");
        return p;
    }

    /**
     * Pay refuses without uploaded role info, so this logs in, uploads role 1 and waits for
     * gameAccountSuccess.
     */
    private void loginWithRole() throws Exception {
        initAndLogin();
        SDKHelper.gameAccount(role(1));
        await("gameAccountSuccess");
    }

    /** Pays the order with the channel at this place of the dialog's list (-1: the default one). */
    private PayChannelDialog pay(String cpOrderId, int channel) {
        SDKHelper.pay(order(cpOrderId));
        PayChannelDialog d = waitForDialog(PayChannelDialog.class);
        // A row view is built from the adapter and its item layout is clicked to select that
        // channel. The pay button is tapped in both cases.
        if (channel >= 0) {
            ListView list = view(d, "ylhd_select_pay_list");
            list.getAdapter().getView(channel, null, list)
                    .findViewById(MResource.getId(activity, "ylhd_select_pay_item_layout")).performClick();
        }
        click(d, "ylhd_select_pay_btn");
        return d;
    }

    /**
     * Robolectric only records started intents, so the web activity is built by hand from the
     * intent the SDK fired.
     */
    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(WebViewActivity a) {
        return a.findViewById(MResource.getId(a, "wv_ylhd_webview"));
    }

    @Test
    public void payOnTheH5PageAndTheNextResumeFindsItPaid() throws Exception {
        loginWithRole();
        SDKHelper.pay(order("o1"));
        PayChannelDialog d = waitForDialog(PayChannelDialog.class);
        assertEquals("6", ((TextView) view(d, "ylhd_select_pay_money_tv")).getText().toString());
        // Four channels are listed, and two channel names appear next to each other in the
        // window's collected text.
        assertEquals(4, ((ListView) view(d, "ylhd_select_pay_list")).getAdapter().getCount());
        assertTrue(texts(d.getWindow().getDecorView()).contains("[支付宝][微信支付]"));
        click(d, "ylhd_select_pay_btn"); // the default channel: the H5 page
        waitFor(() -> showing(PayChannelDialog.class) == null);
        // The H5 channel starts the web activity. Its intent is taken from the shadow and launched
        // to check the title, the URL and the referer.
        Intent page = shadowOf(activity).getNextStartedActivity();
        WebViewActivity web = open(page);
        assertEquals("支付", ((TextView) web.findViewById(MResource.getId(web, "tv_ylhd_title"))).getText().toString());
        assertEquals(server.baseUrl().replace("apiv2/", "pages/pay?cp_order_id=o1&amount=6"),
                shadowOf(webView(web)).getLastLoadedUrl());
        assertTrue(page.getStringExtra("json").contains("\"referer\":\"" + server.baseUrl().replace("apiv2/", "")));
        // Once the stub server marks o1 paid, the next onResume() check answers after 1000 ms of
        // advanced time with paySuccess.
        StubServer.markOrderPaid("o1");
        SDKHelper.onResume();
        advance(1000);
        await("paySuccess o1");
    }

    @Test
    public void eachCheckInItsOrder() throws Exception {
        // init is not awaited, so the first pay meets the not-initialised check. Each later step
        // satisfies one check and exposes the next, which fixes their order: init, login, null
        // object, order id, price, goods id, description, role.
        SDKHelper.init(activity, callBack);
        assertEquals("payFailed 1 SDK尚未初始化成功", answer(() -> SDKHelper.pay(order("o1"))));
        await("initSuccess");
        assertEquals("payFailed 1 SDK尚未登录", answer(() -> SDKHelper.pay(order("o1"))));
        // This login records request names in sent, which the last assertion reads.
        loginRecordingRequests();
        assertEquals("payFailed 1 支付对象不能为空！", answer(() -> SDKHelper.pay(null)));
        SDKPayParam p = new SDKPayParam();
        assertEquals("payFailed 1 订单号不能为空！", answer(() -> SDKHelper.pay(p)));
        p.setCp_order_id("o1");
        assertEquals("payFailed 1 商品价格不能为空！", answer(() -> SDKHelper.pay(p)));
        p.setAmount("6");
        assertEquals("payFailed 1 商品ID不能为空！", answer(() -> SDKHelper.pay(p)));
        p.setGoods_id("g1");
        assertEquals("payFailed 1 商品描述不能为空！", answer(() -> SDKHelper.pay(p)));
        p.setGoods_desc("60 gems");
        assertEquals("payFailed 1 角色信息未上传！", answer(() -> SDKHelper.pay(p)));
        // None of the refused attempts opens the dialog or asks the server for the pay config.
        assertNull(showing(PayChannelDialog.class));
        assertFalse(sent.contains("getPayConfig"));
    }

    @Test
    public void eachOrderTypeAndClosingTheDialog() throws Exception {
        loginWithRole();
        // schemes: the url to whatever app takes it
        pay("s1", 1);
        waitFor(() -> showing(PayChannelDialog.class) == null);
        Intent scheme = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, scheme.getAction());
        assertEquals("examplewallet://pay?cp_order_id=s1&amount=6", scheme.getDataString());
        assertNull(scheme.getPackage());
        // app: the url to the wallet app named by the channel
        pay("a1", 2);
        waitFor(() -> showing(PayChannelDialog.class) == null);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("examplewallet://app-pay?cp_order_id=a1&amount=6", app.getDataString());
        assertEquals("com.eg.android.AlipayGphone", app.getPackage());
        // close: paid at once, or the server's refusal
        StubServer.markOrderPaid("c1");
        assertEquals("paySuccess c1", answer(() -> pay("c1", 3)));
        assertEquals("payFailed 1 平台币余额不足，请更换支付方式~", answer(() -> pay("c2", 3)));
        assertNull(showing(PayChannelDialog.class));
        // closing the dialog
        SDKHelper.pay(order("x1"));
        PayChannelDialog d = waitForDialog(PayChannelDialog.class);
        assertEquals("payFailed 1 支付已取消~", answer(() -> click(d, "ylhd_select_pay_close")));
        assertNull(showing(PayChannelDialog.class));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theOrderStatusOnTheNextResume() throws Exception {
        loginWithRole();
        SDKHelper.onResume(); // no order placed: nothing to check
        pay("u1", 1);
        waitFor(() -> showing(PayChannelDialog.class) == null);
        // After a scheme payment for the unpaid u1, the next onResume() reports the pending
        // status.
        SDKHelper.onResume();
        advance(1000);
        await("payFailed 1 支付已经进行，需要等待支付结果~");
        // The log size is saved to prove that neither the repeated onResume() nor placing p1 adds
        // an entry.
        int n = callBack.received.size();
        SDKHelper.onResume(); // answered: no second check
        advance(1000);
        pay("p1", 1);
        waitFor(() -> showing(PayChannelDialog.class) == null);
        assertEquals(n, callBack.received.size());
        // Once p1 is paid, onResume() checks that newest order and reports paySuccess p1.
        StubServer.markOrderPaid("p1");
        SDKHelper.onResume();
        advance(1000);
        await("paySuccess p1");
    }

    @Test
    public void webViewActivityShowsATitledPageAndSendsTheRefererToTheWalletPage() {
        // Without a type extra, the activity shows the title extra and loads the url extra
        // unchanged.
        WebViewActivity page = open(new Intent(activity, WebViewActivity.class)
                .putExtra("title", "活动").putExtra("url", "http://127.0.0.1:1/news"));
        assertEquals("活动", ((TextView) page.findViewById(MResource.getId(page, "tv_ylhd_title"))).getText().toString());
        assertEquals("http://127.0.0.1:1/news", shadowOf(webView(page)).getLastLoadedUrl());
        // With type 1, the URL and referer come from the json extra, and the referer goes out as
        // the Referer header of that load.
        WebViewActivity pay = open(new Intent(activity, WebViewActivity.class).putExtra("title", "支付").putExtra("type", 1)
                .putExtra("json", "{\"type\":\"h5\",\"url\":\"https://wx.tenpay.com/pay?o=1\",\"referer\":\"http://127.0.0.1:1/\"}"));
        assertEquals("https://wx.tenpay.com/pay?o=1", shadowOf(webView(pay)).getLastLoadedUrl());
        assertEquals(Collections.singletonMap("Referer", "http://127.0.0.1:1/"),
                shadowOf(webView(pay)).getLastAdditionalHttpHeaders());
    }
}
