package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.SdkFlowApi;
import com.garvefen.sdk.api.impl.SdkFlowApiImpl;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.view.CountdownView;

/**
 * Each task maps to one call: startTask to onRetry, stopTask to onClose, resetTask to onStart.
 */
public class BindPresenter<T extends CountdownView> extends BasePresenter<T> {
    private final SdkFlowApi bindApi = new SdkFlowApiImpl();

    public void startTask() {
        bindApi.onRetry();
    }

    public void stopTask() {
        bindApi.onClose();
    }

    public void resetTask() {
        bindApi.onStart();
    }

    public void bindWechat() {
        // The view's countdown is passed on. Only success dismisses the view; errors leave it
        // open.
        bindApi.onResult(getView().getCountdown(), new SimpleCallback() {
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
