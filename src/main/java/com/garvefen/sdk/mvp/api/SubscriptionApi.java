package com.garvefen.sdk.mvp.api;

import android.widget.ImageView;

import com.garvefen.sdk.callback.SimpleCallback;

/**
 * The official account's QR code and background (SubscriptionApiImpl), used by QrPresenter.
 */
public interface SubscriptionApi {

    void loadSubscription(ImageView codeView, ImageView backgroundView, SimpleCallback callback);

    void showOfficialAccount();
}
