/*
 * Handles the subscription reply by starting downloads of its QR code and background images, one
 * after the other without waiting, each through a small bridge callback. Each finished download
 * loads its image and sets a flag on the owning SubscriptionApiImpl. checkAllLoaded calls
 * onSuccess only once both flags are true. Every failure goes to onError, so when one image fails,
 * onSuccess never comes for that load.
 */
package com.garvefen.sdk.api.impl;

import android.graphics.Color;
import android.widget.ImageView;

import com.garvefen.sdk.bean.SubscriptionInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.util.FileUtil;
import com.garvefen.sdk.util.GlideUtil;

class SubscriptionCallback extends JsonCallback<SubscriptionInfo> {

    final SubscriptionApiImpl owner;
    final ImageView backgroundView;
    final ImageView codeView;

    final SimpleCallback callback;

    SubscriptionCallback(SubscriptionApiImpl subscriptionApi, ImageView backgroundView, ImageView codeView, SimpleCallback callback) {
        owner = subscriptionApi;
        this.backgroundView = backgroundView;
        this.codeView = codeView;
        this.callback = callback;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (callback != null) {
            callback.onError(errMsg);
        }
    }

    final void onBackgroundLoaded(String file) {
        GlideUtil.load(backgroundView, file);
        // #00ffffff has zero alpha, so the view's own background is transparent once the image is
        // in place.
        backgroundView.setBackgroundColor(Color.parseColor("#00ffffff"));
        owner.backgroundLoaded = true;
        checkAllLoaded();
    }

    final void onCodeLoaded(String file) {
        GlideUtil.load(codeView, file);
        owner.qrLoaded = true;
        checkAllLoaded();
    }

    private void checkAllLoaded() {
        // Order does not matter. If the QR code finishes first, qrLoaded is true but
        // backgroundLoaded is false, so nothing fires. The background's completion then finds both
        // true and calls onSuccess.
        if (owner.qrLoaded && owner.backgroundLoaded) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    @Override
    public void onResponse(SubscriptionInfo data) {
        FileUtil.downImageFile(data.getQR_code(), "Code", new QrCodeCallback(this));
        FileUtil.downImageFile(data.getBackground(), "Subscription", new BackgroundCallback(this));
    }
}
