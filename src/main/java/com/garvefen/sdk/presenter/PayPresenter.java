/*
 * Connects a payment screen to PayApi. loadPayList hands the view's parameters, configs and live
 * widgets to the API, and createOrder submits the selected config with the pay and game-account
 * parameters. Both send failures to onError. A loaded list reports onPaySuccess, while a created
 * order dismisses the view. The view must be attached when a call starts, and callbacks skip the
 * update if it has gone null.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.mvp.api.PayApi;
import com.garvefen.sdk.api.impl.PayApiImpl;
import com.garvefen.sdk.view.PayView;

/**
 * 支付
 */
public class PayPresenter<T extends PayView> extends BasePresenter<T> {
    /**
     * Each presenter builds its own PayApiImpl, reached through the PayApi interface.
     */
    private final PayApi payModel = new PayApiImpl();

    public void loadPayList() {
        // The API receives the TextView, ListView and adapter objects themselves rather than plain
        // data.
        payModel.loadPayList(
                getView().getPayParam(),
                getView().getPayConfigs(),
                getView().getAmountView(),
                getView().getPayList(),
                getView().getPayAdapter(),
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
                    // Success of list loading is signalled through onPaySuccess. No separate
                    // loaded callback exists in PayView.
                    view.onPaySuccess();
                }
            }
        });
    }

    /**
     * A successful order closes the view through onDismiss, not onPaySuccess.
     */
    public void createOrder() {
        payModel.createOrder(
                getView().getSelectedConfig(),
                getView().getPayParam(),
                getView().getGameAccount(),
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
                    view.onDismiss();
                }
            }
        });
    }
}
