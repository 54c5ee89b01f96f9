package com.garvefen.sdk.api.impl;

import android.app.Activity;

import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.api.SdkFlowApi;

public class SdkFlowApiImpl implements SdkFlowApi {

    @Override
    public void onStart() {
        SDKImpl.getInstance().getAccountManager().logout();
    }

    @Override
    public void onClose() {
        SDKImpl.getInstance().getAccountManager().autoLogin();
    }

    @Override
    public void onRetry() {
        Activity activity = SDKImpl.getInstance().getActivity();
        SDKCallBack sdkCallBack = SDKImpl.getInstance().getSdkCallBack();
        // Re-runs SDK init with the saved activity and callback. It is skipped if either is
        // missing or the activity is finishing.
        if (activity == null || activity.isFinishing() || sdkCallBack == null) {
            return;
        }
        SDKImpl.getInstance().init(activity, sdkCallBack);
    }


    @Override
    public void onResult(int result, SimpleCallback delayCallback) {
        // 0 starts the game and succeeds at once, and 1 defers to exitSdk. Other values never
        // call delayCallback.
        if (result == 0) {
            onStart();
            delayCallback.onSuccess();
        } else if (result == 1) {
            SDKImpl.getInstance().getAccountManager().exitSdk(delayCallback);
        }
    }

}
