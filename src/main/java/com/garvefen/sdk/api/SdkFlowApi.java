package com.garvefen.sdk.api;

import com.garvefen.sdk.callback.SimpleCallback;

/**
 * Flow hooks: start, close, retry initialisation and outcome handling.
 */
public interface SdkFlowApi {

    void onStart();

    void onClose();

    void onRetry();

    void onResult(int result,SimpleCallback delayCallback);
}
