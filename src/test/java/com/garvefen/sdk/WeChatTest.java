/*
 * Tests WeChat bind, share and login, with the test in the WeChat app's place. installWeChat
 * registers com.tencent.mm with the shadow package manager. sentToWeChat takes the next started
 * intent, checks it targets that package and returns its extras as the request. answer packs a
 * response into a bundle, sends it from a com.tencent.mm package context with MMessageActV2, and
 * builds WXEntryActivity from the resulting intent. The SDK then passes the result to the
 * listeners, which append strings to got in order. SDK calls that cannot reach WeChat, because the
 * SDK is not initialised, WeChat is not installed, or no activity is live, must report an error
 * instead.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.CheckBox;

import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.framework.JsBridge;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.listener.ShareListener;
import com.garvefen.sdk.wechat.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** WeChat bind, share and login; the test plays the WeChat app. */
public class WeChatTest extends SdkTestBase {
    /**
     * The same package name is installed and also required as the target of every request read by
     * sentToWeChat.
     */
    static final String WX = "com.tencent.mm";
    /**
     * Listener results in order of arrival: "code <code>", "bind error", "shared" or "share
     * error", checked by position.
     */
    private final List<String> got = new ArrayList<>();

    private final BindListener bind = new BindListener() {
        @Override public void onSuccess(String code) { got.add("code " + code); }
        @Override public void onError() { got.add("bind error"); }
    };

    private final ShareListener share = new ShareListener() {
        @Override public void onSuccess() { got.add("shared"); }
        @Override public void onError() { got.add("share error"); }
    };

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WX;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The request the SDK started towards the WeChat app. */
    private Bundle sentToWeChat() {
        // getNextStartedActivity consumes the intent, so each call reads the next request.
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(WX, i.getComponent().getPackageName());
        return i.getExtras();
    }

    /** WeChat answers the way the app does: through the game's wxapi.WXEntryActivity. */
    private WXEntryActivity answer(BaseResp resp) throws Exception {
        // The response is addressed to the game's package and the SDK's default entry class, so
        // the started intent resolves to WXEntryActivity.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = activity.getPackageName() + MMessageActV2.DEFAULT_ENTRY_CLASS_NAME;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The send comes from a context of WeChat's package, so the intent carries WeChat as its
        // sender.
        Context wx = activity.createPackageContext(WX, 0);
        // send returns true only if it started the entry activity, whose intent is then taken from
        // the activity's started list.
        assertTrue(MMessageActV2.send(wx, args));
        Intent i = shadowOf(activity).getNextStartedActivity();
        i.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
        // The entry activity finishes once it has passed the response on.
        assertTrue(entry.isFinishing());
        return entry;
    }

    private static SendAuth.Resp authAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    /**
     * Type 1 shares to a chat and the other types go to the timeline, as the share test checks; an
     * empty imageUrl means no image is downloaded.
     */
    private static SDKShareParam param(int type, String imageUrl) {
        SDKShareParam p = new SDKShareParam();
        p.setType(type);
        p.setTitle("title");
        p.setDescription("text");
        p.setUrl("http://127.0.0.1/page");
        p.setImageUrl(imageUrl);
        return p;
    }

    @Test
    public void wechatBindHandsTheCodeToTheListener() throws Exception {
        initSdk();
        installWeChat();
        SDKHelper.wechatBind(bind);
        Bundle sent = sentToWeChat();
        // The bind request must ask for the user-info scope.
        assertEquals("snsapi_userinfo", new SendAuth.Req(sent).scope);
        assertTrue(sent.getString(ConstantsAPI.CONTENT).endsWith("appid=wx00000000example")); // from the init info
        // WeChat's refresh broadcast comes from another app: Android 14 refuses a receiver without the flag
        assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream().anyMatch(w ->
                w.intentFilter.hasAction(ConstantsAPI.ACTION_REFRESH_WXAPP) && (w.flags & Context.RECEIVER_EXPORTED) != 0));
        // A successful auth answer reaches the bind listener as "code " plus WeChat's code.
        answer(authAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        assertEquals(Arrays.asList("code wx-code-1"), got);
    }

    @Test
    public void wechatShareSendsTheWebPageWithAThumbAndHandsOnTheAnswer() throws Exception {
        initSdk();
        installWeChat();
        // type 1 without an image: to a chat, with the app icon
        SDKHelper.wechatShare(param(1, ""), share);
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://127.0.0.1/page", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("title", req.message.title);
        // Even without an image URL, a thumbnail is sent, and it must decode as a bitmap.
        assertNotNull(BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length));
        // A fresh Resp keeps its default errCode, which the listener records as "shared".
        answer(new SendMessageToWX.Resp());
        // another type with an image: to the timeline, with the downloaded image; WeChat says cancelled
        SDKHelper.wechatShare(param(2, server.baseUrl().replace("apiv2/", "files/placeholder.png")), share);
        // The image downloads before the request is sent, so this waits for either the request or
        // an error, whichever comes first.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || got.size() > 1);
        req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertNotNull(BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length));
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(cancelled);
        assertEquals(Arrays.asList("shared", "share error"), got);
    }

    /**
     * Each case adds its own entries to got: indices 0–1 without init, 2–3 without WeChat
     * installed, 4 for a denied login and 5–6 once the activity has finished.
     */
    @Test
    public void refusals() throws Exception {
        // not initialised
        SDKHelper.wechatBind(bind);
        SDKHelper.wechatShare(param(1, ""), share);
        assertEquals(Arrays.asList("bind error", "share error"), got);
        // WeChat not installed
        initSdk();
        SDKHelper.wechatBind(bind);
        SDKHelper.wechatShare(param(1, ""), share);
        assertEquals(4, got.size());
        assertEquals(Arrays.asList("bind error", "share error"), got.subList(2, 4));
        // the user refuses the login
        installWeChat();
        SDKHelper.wechatBind(bind);
        sentToWeChat();
        answer(authAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        // The SDK did send the request, but a denied answer comes back to the bind listener as an
        // error.
        assertEquals("bind error", got.get(4));
        // no live activity
        activity.finish();
        SDKHelper.wechatBind(bind);
        SDKHelper.wechatShare(param(1, ""), share);
        assertEquals(Arrays.asList("bind error", "share error"), got.subList(5, 7));
    }

    @Test
    public void loginDialogWeChatButtonLogsInWithTheCode() throws Exception {
        initSdk();
        installWeChat();
        SDKHelper.login();
        LoginDialog dialog = waitForDialog(LoginDialog.class);
        ((CheckBox) view(dialog, "bc_login_privacy_checkbox")).setChecked(true);
        // The privacy box is ticked first, so the WeChat button goes ahead and sends a login
        // request.
        click(dialog, "bc_login_wechat");
        sentToWeChat();
        answer(authAnswer(BaseResp.ErrCode.ERR_OK, "wx-login-1"));
        waitFor(() -> callBack.received.stream().anyMatch(s -> s.startsWith("loginSuccess")));
        // The code from WeChat's answer is what the SDK sends to the server's wxLogin call.
        assertEquals("wx-login-1", com.garvefen.stubserver.StubServer.lastParams("wxLogin").get("code"));
    }

    @Test
    public void jsBridgeWechatLoginHandsTheCodeToThePage() throws Exception {
        initSdk();
        installWeChat();
        X5WebView page = new X5WebView(activity);
        new JsBridge(activity, page).wechatLogin();
        // The request is started asynchronously, so this waits until an intent is queued before
        // reading it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        sentToWeChat();
        answer(authAnswer(BaseResp.ErrCode.ERR_OK, "wx-page-1"));
        // The code is passed to the page by loading a JavaScript call to wechatLoginBackcall with
        // the code as its argument.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("wechatLoginBackcall('wx-page-1')"));
    }
}
