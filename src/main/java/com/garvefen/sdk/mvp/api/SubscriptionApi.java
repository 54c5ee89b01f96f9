package com.garvefen.sdk.mvp.api;

import android.widget.ImageView;

import com.garvefen.sdk.callback.Callback2;

/**
 * The official account's QR code and background (SubscriptionApiImpl), used by QrPresenter.
 */
public interface SubscriptionApi {

    void loadSubscription(ImageView codeView, ImageView backgroundView, Callback2 callback);

    void showOfficialAccount();
}
