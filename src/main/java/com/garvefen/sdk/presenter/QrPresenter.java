/*
 * Backs a QR subscription screen. refreshQr passes the view's two image views to the subscription
 * API and reports success with onQrSuccess or failure with onError. copyOfficialAccount only
 * delegates and gives the view no feedback.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.mvp.api.SubscriptionApi;
import com.garvefen.sdk.api.impl.SubscriptionApiImpl;
import com.garvefen.sdk.view.QrView;

public class QrPresenter<T extends QrView> extends BasePresenter<T> {
    private final SubscriptionApi subscriptionApi = new SubscriptionApiImpl();

    /**
     * Takes no view input and registers no callback.
     */
    public void copyOfficialAccount() {
        subscriptionApi.showOfficialAccount();
    }

    public void refreshQr() {
        // The background and code ImageViews are handed to the API as targets.
        subscriptionApi.loadSubscription(
                getView().getBackgroundImage(),
                getView().getCodeImage(),
                new SimpleCallback() {
            @Override
            public void onError(String message) {
                T view = getView();
                if (view != null) {
                    view.onError(message);
                }
            }

            @Override
            public void onSuccess() {
                T view = getView();
                if (view != null) {
                    // The view gets no data here, only a signal that loading finished.
                    view.onQrSuccess();
                }
            }
        });
    }
}
