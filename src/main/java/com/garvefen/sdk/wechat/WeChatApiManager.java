/*
 * Wraps the WeChat open SDK for login and link sharing. A lazily created singleton registers the
 * app id from SDK preferences; if the SDK class, a live activity or the id is missing, it leaves
 * wxApi null, so each send does nothing and login or share report an error. login and share store
 * the caller's listener and send a request, and the result returns through WXEntryActivity into
 * onLoginResponse or onShareResponse. Before a share, a web image is downloaded, blended onto
 * white, cropped square and PNG-encoded as the thumbnail, with the app icon used when no usable
 * image is given.
 */
package com.garvefen.sdk.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.StringHelper;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.listener.ShareListener;
import com.garvefen.sdk.util.FileUtil;
import com.garvefen.sdk.util.GlideUtil;
import com.garvefen.sdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信登录封装类
 */

public class WeChatApiManager {

    private static final String LOG_TAG = "WXApi";
    private static final String SCOPE_USER_INFO = "snsapi_userinfo";
    private static final String LOGIN_STATE = "sport_dict_wx_login";

    /**
     * Stays null when the constructor returns early; every method here that uses it checks for
     * null first.
     */
    private IWXAPI wxApi;
    /**
     * Built on the first getInstance call and never reset in this class, so a first construction
     * that returned early keeps wxApi null for the rest of the process.
     */
    private static WeChatApiManager instance;
    /**
     * Holds the listener from the latest login call; a second login before the first reply
     * replaces it, so only the latest caller hears the result.
     */
    private BindListener bindListener;
    /**
     * Holds the listener from the latest share call and is replaced the same way on each share.
     */
    private ShareListener shareListener;

    /**
     * Each guard returns before wxApi is assigned, so a missing SDK class, no live activity or an
     * empty app id all leave the manager unable to send.
     */
    private WeChatApiManager() {
        if (!SdkConfig.isClassAvailable("com.tencent.mm.opensdk.openapi.WXAPIFactory")) {
            return;
        }
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) return;
        String appId = SdkPreferences.getInstance().getInitInfo().getWx_appid();
        if (TextUtils.isEmpty(appId)) return;
        // 在用户第一次开启应用时先调用registerApi
        wxApi = WXAPIFactory.createWXAPI(activity, appId, false);
        wxApi.registerApp(appId);
        // 注册应用到微信
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On the refresh action the receiver registers the same app id again.
                wxApi.registerApp(appId);
            }
        };
        IntentFilter filter = new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The refresh comes from the WeChat app: from Android 13 on it must be registered exported.
        // It lives as long as this instance, so it is registered with the application, not the activity.
        Context app = activity.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        else app.registerReceiver(receiver, filter);
        Log.d(LOG_TAG, "微信初始化成功");
    }

    /**
     * The first call must come once SDKImpl holds a live activity, otherwise the kept instance has
     * a null wxApi.
     */
    public static WeChatApiManager getInstance() {
        if (instance == null) {
            instance = new WeChatApiManager();
        }
        return instance;
    }

    /**
     * Builds the auth request with the user-info scope and a fixed state; the result is not
     * returned here but arrives later through onLoginResponse.
     */
    public void sendLoginRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = SCOPE_USER_INFO;
        req.state = LOGIN_STATE;
        if (wxApi != null)
            wxApi.sendReq(req);
    }

    /**
     * 分享链接给好友
     *
     * @param url         网址
     * @param bitmapImg   图片
     */
    public void shareToSession(String title, String description, String url, byte[] bitmapImg) {
        sendWebpage(title, description, url, SendMessageToWX.Req.WXSceneSession, bitmapImg);
    }

    /**
     * 微信分享回调
     */
    public void onShareResponse(BaseResp baseResp) {
        // Only ERR_OK counts as success; every other code, including cancel, reaches onError and
        // is logged.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (shareListener != null) shareListener.onSuccess();
                break;
            default:
                if (shareListener != null) shareListener.onError();
                Log.e(LOG_TAG, "微信分享失败，错误码：" + baseResp.errCode);
                break;
        }
    }

    /**
     * 分享链接给朋友圈
     *
     * @param url         网址
     * @param bitmapImg   图片
     */
    public void shareToTimeline(String title, String description, String url, byte[] bitmapImg) {
        sendWebpage(title, description, url, SendMessageToWX.Req.WXSceneTimeline, bitmapImg);
    }

    /**
     * 登录
     */
    public void login(BindListener listener) {
        // The listener is stored before any check, so both the error paths below and the later
        // onLoginResponse reach the same caller.
        this.bindListener = listener;
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            if (bindListener != null) bindListener.onError();
            return;
        }
        // Each failure branch shows a toast and calls onError once; only the last branch sends a
        // request.
        if (wxApi == null) {
            ToastUtil.show(activity, "功能未初始化~");
            if (bindListener != null) bindListener.onError();
        } else if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(activity, "应用打开失败，可能未安装此应用~");
            if (bindListener != null) bindListener.onError();
        } else {
            sendLoginRequest();
        }
    }

    /**
     * 将Bitmap变亮
     *
     * @param srcBitmap 要变亮的Bitmap对象
     */
    public static Bitmap lightenBitmap(Bitmap srcBitmap) {
        // Composites every pixel over opaque white, so transparent areas become white and the
        // result is an opaque bitmap of the same size.
        if (srcBitmap == null) {
            return null;
        }
        final int srcW = srcBitmap.getWidth();
        final int srcH = srcBitmap.getHeight();
        // Pixels are filled row by row, the row-major order createBitmap expects when the stride
        // equals the width.
        final int pixelCount = srcW * srcH;
        final int[] tempPixels = new int[pixelCount];
        int pixelIndex = 0;
        for (int m = 0; m < srcH; m++) {
            for (int n = 0; n < srcW; n++) {
                // getPixel takes x then y, so n walks columns and m walks rows.
                int color = srcBitmap.getPixel(n, m);
                color = lightenColor(color);
                tempPixels[pixelIndex++] = color;
            }
        }
        return Bitmap.createBitmap(tempPixels, srcW, srcH, Bitmap.Config.ARGB_8888);
    }

    /**
     * 登录回调
     */
    public void onLoginResponse(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast depends on this method receiving only auth responses, which
                // WXEntryActivity routes here by type.
                String code = ((SendAuth.Resp) resp).code;
                if (bindListener != null) bindListener.onSuccess(code);
                break;
            default:
                // The inner switch only picks the log text; every non-OK code ends in the same
                // onError call.
                String errorCodeMsg = "";
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED://登录拒绝
                        errorCodeMsg = "微信登录拒绝";
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL://登录取消
                        errorCodeMsg = "微信登录关闭";
                        break;
                    default:
                        errorCodeMsg = "微信登录失败，错误码：" + resp.errCode;
                        break;
                }
                Log.e(LOG_TAG, errorCodeMsg);
                if (bindListener != null) bindListener.onError();
                break;
        }
    }

    /**
     * thumbData is left unset when bitmapImg is null; scene selects a friend chat or the timeline.
     */
    private void sendWebpage(String title, String description, String url, int scene, byte[] bitmapImg) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        if (bitmapImg != null) msg.thumbData = bitmapImg;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = scene;
        if (wxApi != null)
            wxApi.sendReq(req);
    }

    /**
     * Called from WXEntryActivity; the SDK parses the intent and calls onReq or onResp on the
     * given handler.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (wxApi != null) wxApi.handleIntent(intent, handler);
    }

    /**
     * 分享,一个参数表示是朋友圈还是好友列表
     *
     * @param param    分享信息bean
     */
    public void share(final SDKShareParam param, ShareListener listener) {
        this.shareListener = listener;
        final Activity activity = SDKImpl.getInstance().getActivity();
        Logger.log("doShare", param.toString());
        if (activity == null || activity.isFinishing()) {
            if (listener != null) listener.onError();
            return;
        }
        if (wxApi == null) {
            ToastUtil.show(activity, "微信未初始化");
            if (listener != null) listener.onError();
        } else if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(activity, "应用打开失败，可能未安装此应用~");
            if (listener != null) listener.onError();
        } else {
            String pic = param.getImageUrl();
            // Only URLs starting with http are downloaded; an empty or other value shares at once
            // with the app icon as thumbnail.
            if (TextUtils.isEmpty(pic) || !pic.startsWith("http")) {
                //为空  分享默认图片
                shareWithThumb(null, param, listener);
            } else {
                //下载图片，压缩分享
                LoadingDialog.showLoading();
                // The callback carries the activity, param and listener so the share can continue
                // after the download finishes asynchronously.
                FileUtil.downImageFile(pic, StringHelper.extractFileName(pic), new ShareImageCallback(this, activity, param, listener));
            }
        }
    }

    /**
     * Keeps explicit references rather than capturing the outer instance; a failed download still
     * shares, with the app icon instead.
     */
    static class ShareImageCallback implements ResultCallback<String> {

        final WeChatApiManager manager;
        final Activity activity;
        final SDKShareParam param;
        final ShareListener listener;

        ShareImageCallback(WeChatApiManager manager, Activity activity, final SDKShareParam param, ShareListener listener) {
            this.manager = manager;
            this.activity = activity;
            this.param = param;
            this.listener = listener;
        }

        @Override
        public void onError(String errorMsg) {
            LoadingDialog.dismissLoading();
            Logger.log("doShare", "分享图片下载失败");
            // The listener is not told about the download failure here; it only hears the result
            // of the share that follows.
            manager.shareWithThumb(null, param, listener);
        }

        @Override
        public void onSuccess(String result) {
            Logger.log("doShare", "分享图片下载成功：" + result);
            LoadingDialog.dismissLoading();
            // Decodes the downloaded file into a Bitmap, and the nested callback turns it into the
            // thumbnail.
            GlideUtil.loadBitmap(activity, result, new ShareBitmapCallback(this));
        }

        static class ShareBitmapCallback implements ResultCallback<Bitmap> {

            final ShareImageCallback imageCallback;

            ShareBitmapCallback(ShareImageCallback callback) {
                this.imageCallback = callback;
            }

            @Override
            public void onError(String errorMsg) {
                // Unlike a failed download, a failed decode shows the message and ends the share
                // with onError without sending anything.
                ToastUtil.show(imageCallback.activity, errorMsg);
                if (imageCallback.listener != null) imageCallback.listener.onError();
            }

            @Override
            public void onSuccess(Bitmap result) {
                // The image is flattened onto white first, then cropped and encoded; toSquarePng
                // recycles the lightened bitmap it is given.
                result = lightenBitmap(result);
                byte[] bytes = imageCallback.manager.toSquarePng(result);
                imageCallback.manager.shareWithThumb(bytes, imageCallback.param, imageCallback.listener);
            }
        }
    }

    /**
     * The activity is checked again because this may run after an asynchronous download; a null
     * thumb is replaced by the app icon, which is itself null if loading it fails.
     */
    void shareWithThumb(final byte[] thumb, final SDKShareParam param, final ShareListener listener) {
        final Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            if (listener != null) listener.onError();
            return;
        }
        byte[] thumbBitmap = thumb;
        if (thumbBitmap == null) thumbBitmap = getAppIconBytes(activity);
        // Type 1 shares to a friend chat; any other type goes to the timeline.
        if (param.getType().intValue() == 1) shareToSession(param.getTitle(), param.getDescription(), param.getUrl(), thumbBitmap);
        else  shareToTimeline(param.getTitle(), param.getDescription(), param.getUrl(), thumbBitmap);
    }

    /**
     * Any exception while loading or converting the icon is printed and null is returned, so the
     * share then goes out without a thumbnail.
     */
    private byte[] getAppIconBytes(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            Drawable drawable = ai.loadIcon(pm);
            Bitmap bitmap = drawableToBitmap(drawable);
            return toSquarePng(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the top-left square whose side is the shorter edge: a 300x200 bitmap yields its
     * 200x200 region starting at (0,0). The input bitmap is recycled, so callers must not use it
     * afterwards.
     */
    private byte[] toSquarePng(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int x, y;
        if (h > w) {
            x = w;
            y = w;
        } else {
            x = h;
            y = h;
        }
        Bitmap squaredBitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squaredBitmap);

        Rect srcRect = new Rect(0, 0, x, y);
        Rect destRect = new Rect(0, 0, x, y);

        canvas.drawBitmap(bitmap, srcRect, destRect, null);

        bitmap.recycle();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value 100 has no effect on the output.
        squaredBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        squaredBitmap.recycle();

        byte[] bytes = baos.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the ignored exception cannot lose
        // data.
        try {
            baos.close();
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * Renders at the drawable's intrinsic size; a drawable without one reports -1, createBitmap
     * then throws, and getAppIconBytes catches that.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Color.rgb sets alpha to 255, so the returned colour is always opaque.
     */
    private static int lightenColor(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red = blendChannel(red, alpha);
        green = blendChannel(green, alpha);
        blue = blendChannel(blue, alpha);

        return Color.rgb(red, green, blue);
    }

    /**
     * Blends one channel over white, weighted by alpha: channel 100 with alpha 128 gives (100*128
     * + 255*127)/255 = 45185/255 = 177 after integer division. Alpha 255 keeps the channel, and
     * alpha 0 gives 255. With both inputs in 0..255 the result never exceeds 255, so the min only
     * bounds it.
     */
    private static int blendChannel(int srcChannel, int alpha) {
        final int dstChannel = 255;
        int result = (srcChannel * alpha + dstChannel * (255 - alpha)) / 255;
        return Math.min(result, 255);
    }
}
