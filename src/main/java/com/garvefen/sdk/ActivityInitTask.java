/*
 * Runnable that starts the facade's SDK initialization for the stored Activity, passing a
 * BuiltInInitCallback built around this task.
 */
package com.garvefen.sdk;

import android.app.Activity;

import com.garvefen.sdk.auth.SdkFacade;

class ActivityInitTask implements Runnable {
    final SDKImpl sdkImpl;

    final Activity activity;

    ActivityInitTask(SDKImpl sdkImpl, Activity activity) {
        this.sdkImpl = sdkImpl;
        this.activity = activity;
    }

    @Override
    public void run() {
        SdkFacade.initSdk(activity, new BuiltInInitCallback(this));
    }
}
