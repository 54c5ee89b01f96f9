/*
 * Opens a payment URL in a given wallet app by sending an ACTION_VIEW intent limited to that app's
 * package. aliPay and weChatPay differ only in the package they pass.
 */
package com.garvefen.sdk.framework.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garvefen.sdk.callback.SimpleCallback;

/**
 * 把订单的支付链接交给钱包应用
 */
public class PayUtils {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void aliPay(Activity activity, String url, SimpleCallback callback) {
        openWallet(activity, url, ALIPAY_PACKAGE, callback);
    }

    public static void weChatPay(Activity activity, String url, SimpleCallback callback) {
        openWallet(activity, url, WECHAT_PACKAGE, callback);
    }

    private static void openWallet(Activity activity, String url, String packageName, SimpleCallback callback) {
        // Any exception, such as the activity not being found when the package is absent, goes to
        // onError. onSuccess only means the activity was started, not that the payment finished.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } catch (Exception e) {
            callback.onError("应用打开失败，可能未安装此应用~");
            return;
        }
        callback.onSuccess();
    }
}
