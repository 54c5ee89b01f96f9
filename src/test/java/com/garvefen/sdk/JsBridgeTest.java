/*
 * Calls, in one pass on a single login, each method the activity page's script bridge offers. Each
 * call's effect is checked on the clipboard, the stored user data, the page, or the screen it
 * opens. The bridge is taken from the WebView's shadow under the name JSObjHandlers, so the calls
 * reach the same instance the page's script would. Steps whose work goes through the main looper
 * are followed by a short clock advance before their effect is read.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.dialog.BindPhoneDialog;
import com.garvefen.sdk.dialog.GetGiftDialog;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.framework.JsBridge;
import com.garvefen.sdk.ui.window.HomePageWindow;
import com.garvefen.stubserver.StubServer;

import org.junit.Test;

public class JsBridgeTest extends AccountTestBase {

    @Test
    public void eachCallAPageMakesDoesItsJob() throws Exception {
        // The server reports an unread mail, so isReadMail below has a flag to clear.
        StubServer.override("user", "{\"is_un_read_mail\":1}");
        login();
        tapModule("活动中心");
        ActivityDialog d = waitForDialog(ActivityDialog.class);
        WebView web = view(d, "bc_activity_webview");
        JsBridge js = (JsBridge) shadowOf(web).getJavascriptInterface("JSObjHandlers");
        js.copyString("abc");
        advance(10);
        assertEquals("abc", clip());
        assertTrue(js.getParam().startsWith("{"));
        // A sign request whose argument is not JSON returns the parse-error text in place of a
        // sign.
        assertEquals("Json解析错误", js.getSign("not json"));
        assertNotEquals("Json解析错误", js.getSign("{\"a\":\"1\"}"));
        assertEquals(SdkPreferences.getInstance().getToken(), js.getToken());
        assertEquals(SdkPreferences.getInstance().getUid(), js.getUid());
        js.isReadMail();
        // isReadMail clears the stored unread flag to 0.
        assertEquals(0, SdkPreferences.getInstance().getUserInfo().getIs_un_read_mail());
        js.toast("hi");
        advance(10);
        assertEquals("hi", toast());
        js.outWeb("https://example.com/x");
        advance(10);
        // outWeb hands the link to another app through an ACTION_VIEW intent.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        js.savePhoto(server.baseUrl().replace("apiv2/", "files/placeholder.png"));
        // downloaded to the cache, then handed to the picture store, whose answer goes back to the page
        waitFor(() -> new java.io.File(activity.getExternalCacheDir(), "placeholder.png").length() > 0);
        // getLastLoadedUrl can be null before the answer arrives, hence String.valueOf.
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("saveBackcall("));
        js.reload();
        advance(10);
        js.openHomeMenu("gift");
        waitForDialog(GetGiftDialog.class).dismiss();
        js.logout();
        advance(10);
        // The page's logout raises the alert. The alert is dismissed so it does not cover the
        // later steps.
        assertNotNull(showing(SdkAlertDialog.class));
        showing(SdkAlertDialog.class).dismiss();
        js.backToGame();
        advance(10);
        // backToGame closes the activity dialog that holds the page.
        assertFalse(d.isShowing());
        js.showHome();
        // 500 ms lets the home window finish opening.
        advance(500);
        assertTrue(HomePageWindow.isShowing());
        js.showBindPhone();
        waitForDialog(BindPhoneDialog.class).dismiss();
        js.showRealName();
        waitForDialog(AccountAuthDialog.class);
    }
}
