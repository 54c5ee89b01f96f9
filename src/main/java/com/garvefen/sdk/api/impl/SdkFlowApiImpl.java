/*
 * Forwards flow actions to the SDKImpl singleton. logout and autoLogin go to its account manager,
 * and retryInit reruns init with the activity and SDKCallBack that SDKImpl already holds.
 */
package com.garvefen.sdk.api.impl;

import android.app.Activity;

import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.api.SdkFlowApi;

public class SdkFlowApiImpl implements SdkFlowApi {

    @Override
    public void logout() {
        SDKImpl.getInstance().getAccountManager().logout();
    }

    @Override
    public void autoLogin() {
        SDKImpl.getInstance().getAccountManager().autoLogin();
    }

    @Override
    public void retryInit() {
        Activity activity = SDKImpl.getInstance().getActivity();
        SDKCallBack sdkCallBack = SDKImpl.getInstance().getSdkCallBack();
        // Init is retried only with a live activity and a stored callback; otherwise the method
        // returns silently with no error reported.
        if (activity == null || activity.isFinishing() || sdkCallBack == null) {
            return;
        }
        SDKImpl.getInstance().init(activity, sdkCallBack);
    }


    @Override
    public void confirmAlert(int alertType, SimpleCallback callback) {
        // The logout alert logs out and succeeds at once, and the exit alert defers to exitSdk.
        // Other types never call callback.
        if (alertType == SdkAlertDialog.TYPE_LOGOUT) {
            logout();
            // callback must be non-null for the two handled types, since it is called without a
            // check.
            callback.onSuccess();
        } else if (alertType == SdkAlertDialog.TYPE_NOTICE) {
            SDKImpl.getInstance().getAccountManager().exitSdk(callback);
        }
    }

}
