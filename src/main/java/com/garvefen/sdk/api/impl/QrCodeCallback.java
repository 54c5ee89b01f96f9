package com.garvefen.sdk.api.impl;

import com.garvefen.sdk.callback.ResultCallback;

/**
 * Result handler for one subscription image download. A failure reaches the caller only if a
 * callback was given.
 */
class QrCodeCallback implements ResultCallback<String> {

    final SubscriptionCallback subscription;

    QrCodeCallback(SubscriptionCallback subscriptionCallback) {
        subscription = subscriptionCallback;
    }

    @Override
    public void onError(String errMsg) {
        if (subscription.callback != null) {
            subscription.callback.onError(errMsg);
        }
    }

    @Override
    public void onSuccess(String response) {
        subscription.onCodeLoaded(response);
    }
}
