/*
 * Loads the subscription panel's background and QR code images and copies the official account
 * name to the clipboard. The request runs with a SubscriptionCallback that holds this instance,
 * the two views and the caller's callback.
 */
package com.garvefen.sdk.api.impl;

import android.widget.ImageView;

import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.StringHelper;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.mvp.api.SubscriptionApi;

public class SubscriptionApiImpl implements SubscriptionApi {


    /**
     * SubscriptionCallback sets these as each image is shown, and success needs both of them.
     * Each load clears them first.
     */
    boolean qrLoaded = false;
    boolean backgroundLoaded = false;

    @Override
    public void loadSubscription(ImageView backgroundView, ImageView codeView, SimpleCallback callback) {
        qrLoaded = false;
        backgroundLoaded = false;
        GameApi.subscribeWeChat(new SubscriptionCallback(this, backgroundView, codeView, callback));
    }

    @Override
    public void showOfficialAccount() {
        SDKInitInfo sdkInitInfo = SdkPreferences.getInstance().getInitInfo();
        // When no init info has been stored, nothing is copied and no feedback is given.
        if (sdkInitInfo != null) {
            StringHelper.copyToClipboard(sdkInitInfo.getOfficial_account_name());
        }
    }
}
