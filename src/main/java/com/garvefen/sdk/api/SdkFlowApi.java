package com.garvefen.sdk.api;

import com.garvefen.sdk.callback.SimpleCallback;

/**
 * Flow hooks: logout, auto login, retry initialisation and the alert dialog's confirm.
 */
public interface SdkFlowApi {

    void logout();

    void autoLogin();

    void retryInit();

    void confirmAlert(int alertType, SimpleCallback callback);
}
