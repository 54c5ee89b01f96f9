package com.garvefen.sdk.api;

import com.garvefen.sdk.callback.Callback2;

/**
 * A delayed confirmation (DelayApiImpl), used by CaptchaPresenter.
 */
public interface CaptchaApi {

    void startDelay(Callback2 delayCallback);
}
