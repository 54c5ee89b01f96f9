/*
 * Handles real-name verification and logout for an SmsView. submitRealName sends the view's name
 * and ID card and dismisses the view on success or shows the error on failure. logout ends the
 * session through the flow API and closes the view straight away.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.api.AuthApi;
import com.garvefen.sdk.api.SdkFlowApi;
import com.garvefen.sdk.api.impl.AuthApiImpl;
import com.garvefen.sdk.api.impl.SdkFlowApiImpl;
import com.garvefen.sdk.view.SmsView;

public class PhonePresenter<T extends SmsView> extends BasePresenter<T> {
    /**
     * This presenter creates its own AuthApiImpl instance.
     */
    private final AuthApi authApi = new AuthApiImpl();
    private final SdkFlowApi flowApi = new SdkFlowApiImpl();

    /**
     * logout is called before the view is dismissed. No error path reaches the view.
     */
    public void logout() {
        flowApi.logout();
        // getView() is used without a null check here, so a view must be attached when logout is
        // called.
        getView().onDismiss();
    }

    public void submitRealName() {
        // The real name is read first, then the ID card, both at call time.
        authApi.verifyRealName(getView().getRealName(),
                getView().getIdCard(),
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
