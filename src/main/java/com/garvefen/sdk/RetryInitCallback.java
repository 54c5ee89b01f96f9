package com.garvefen.sdk;

import com.garvefen.sdk.auth.SdkFacade;

class RetryInitCallback implements SdkFacade.ErrorCallback {
    final ActivityInitTask task;

    RetryInitCallback(ActivityInitTask task) {
        this.task = task;
    }

    @Override
    public void onError() {
        // When SdkFacade reports an error, initAccount runs with the loading indicator enabled.
        task.sdkImpl.initAccount(task.activity, true);
    }
}
