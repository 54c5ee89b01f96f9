package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.SdkFlowApi;
import com.garvefen.sdk.api.impl.SdkFlowApiImpl;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.view.CountdownView;

/**
 * Each task maps to one call: startTask to retryInit, stopTask to autoLogin, resetTask to logout.
 */
public class BindPresenter<T extends CountdownView> extends BasePresenter<T> {
    private final SdkFlowApi bindApi = new SdkFlowApiImpl();

    public void startTask() {
        bindApi.retryInit();
    }

    public void stopTask() {
        bindApi.autoLogin();
    }

    public void resetTask() {
        bindApi.logout();
    }

    public void bindWechat() {
        // The view's countdown is passed on. Only success dismisses the view; errors leave it
        // open.
        bindApi.confirmAlert(getView().getCountdown(), new SimpleCallback() {
            @Override
            public void onError(String msg) {
                T view = getView();
                if (view != null) {
                    view.onError(msg);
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
