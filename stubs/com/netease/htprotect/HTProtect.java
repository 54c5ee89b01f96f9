// Stand-in for the anti-cheat SDK (com.netease.htprotect), which cannot be had here; a plain replacement with
// only the members this project calls.
// init succeeds (code 200) when the product id is non-empty. There is no detector here: ioctl answers ""
// (no result). getTokenAsync answers 200 with a token made from the
// product id, business id and time once init has succeeded, else an error code.
package com.netease.htprotect;

import android.content.Context;
import android.text.TextUtils;

import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.result.AntiCheatResult;

import java.util.UUID;

public class HTProtect {
    private static String productId;

    public static void init(Context context, String product, HTPCallback callback, HTProtectConfig config) {
        if (TextUtils.isEmpty(product)) {
            productId = null;
            callback.onReceive(-1, "productId is empty");
        } else {
            productId = product;
            callback.onReceive(200, "init success");
        }
    }

    public static String ioctl(int request, String data) {
        return "";
    }

    public static void getTokenAsync(int timeout, String businessId, GetTokenCallback callback) {
        if (productId == null || TextUtils.isEmpty(businessId)) {
            callback.onResult(new AntiCheatResult(-1, null));
            return;
        }
        String seed = productId + "|" + businessId + "|" + System.currentTimeMillis();
        callback.onResult(new AntiCheatResult(200, UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "")));
    }
}
