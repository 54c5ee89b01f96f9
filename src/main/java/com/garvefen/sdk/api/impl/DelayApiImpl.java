/*
 * Implements the captcha delay as a countdown of five times SdkConfig.SECOND_IN_MILLIS. The
 * callback's onSuccess fires once, when the timer finishes, and no error is ever reported.
 */
package com.garvefen.sdk.api.impl;

import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.CountDownTextTimer;
import com.garvefen.sdk.api.CaptchaApi;

public class DelayApiImpl implements CaptchaApi {


    @Override
    public void startDelay(final SimpleCallback delayCallback) {
        new CountDownTextTimer(SdkConfig.SECOND_IN_MILLIS * 5L) {
            @Override
            public void onFinish() {
                super.onFinish();
                delayCallback.onSuccess();
            }

        }.start();
    }

}
