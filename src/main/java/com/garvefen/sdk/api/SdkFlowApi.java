package com.garvefen.sdk.api;

import com.garvefen.sdk.callback.Callback2;

/**
 * Flow hooks: logout, auto login, retry initialisation and the alert dialog's confirm.
 */
public interface SdkFlowApi {

    void logout();

    void autoLogin();

    void retryInit();

    void confirmAlert(int alertType, Callback2 callback);
}
