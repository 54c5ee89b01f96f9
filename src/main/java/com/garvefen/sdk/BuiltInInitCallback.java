package com.garvefen.sdk;

import com.garvefen.sdk.auth.SdkFacade;

class BuiltInInitCallback implements SdkFacade.FallbackCallback {
    final ActivityInitTask task;

    BuiltInInitCallback(ActivityInitTask task) {
        this.task = task;
    }

    @Override
    public void onNoChannel() {
        // When no channel component handles init, initAccount runs with the loading indicator enabled.
        task.sdkImpl.initAccount(task.activity, true);
    }
}
