package com.garvefen.sdk.api;

import com.garvefen.sdk.callback.SimpleCallback;

/**
 * A delayed confirmation (DelayApiImpl), used by CaptchaPresenter.
 */
public interface CaptchaApi {

    void startDelay(SimpleCallback delayCallback);
}
