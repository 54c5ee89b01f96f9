/*
 * Forwards init retry, auto login and logout to SdkFlowApiImpl without touching the view. Only
 * confirmAlert reads from the CountdownView and routes its result back to it.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.SdkFlowApi;
import com.garvefen.sdk.api.impl.SdkFlowApiImpl;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.view.CountdownView;

/**
 * Each call goes straight to the flow api of the same name.
 */
public class BindPresenter<T extends CountdownView> extends BasePresenter<T> {
    private final SdkFlowApi flowApi = new SdkFlowApiImpl();

    public void retryInit() {
        flowApi.retryInit();
    }

    public void autoLogin() {
        flowApi.autoLogin();
    }

    public void logout() {
        flowApi.logout();
    }

    public void confirmAlert() {
        // The alert type is read from the view when the call starts, so a view must be attached
        // then; the callbacks check it again before showing the error or dismissing.
        flowApi.confirmAlert(getView().getAlertType(), new SimpleCallback() {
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
