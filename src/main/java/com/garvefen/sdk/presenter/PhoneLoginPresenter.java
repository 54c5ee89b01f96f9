/*
 * Drives a PhoneView through sending SMS codes, checking codes, looking up a phone and resetting a
 * password, all through AccountApiImpl. Each callback fetches the view again and skips the update
 * if the weak reference has been cleared. updatePassword is the only method that writes local
 * state: on success it stores the returned user and the new password in SdkPreferences before
 * moving the view to status 15.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.AccountApi;
import com.garvefen.sdk.api.impl.AccountApiImpl;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.view.PhoneView;

public class PhoneLoginPresenter<T extends PhoneView> extends BasePresenter<T> {

    private final AccountApi accountApi = new AccountApiImpl();

    public void sendCode(String phone, String type) {
        // Sends an SMS code of the given type. Success reports phone success.
        accountApi.sendSmsCode(phone, type, new SimpleCallback() {
            @Override
            public void onError(String msg) {
                T view = getView();
                if (view != null) {
                    view.onError(msg);
                }
            }

            @Override
            public void onSuccess() {
                T view = getView();
                if (view != null) {
                    // On success only onCodeSent is called; the presenter keeps no timer or state
                    // of its own.
                    view.onCodeSent();
                }
            }
        });
    }

    public void checkCode(String phone, String code) {
        // Goes through checkPhoneCode; success starts a countdown of 4.
        accountApi.checkPhoneCode(phone, code, new SimpleCallback() {
            @Override
            public void onError(String msg) {
                T view = getView();
                if (view != null) {
                    view.onError(msg);
                }
            }

            @Override
            public void onSuccess() {
                T view = getView();
                if (view != null) {
                    view.showStatus(4);
                }
            }
        });
    }

    public void loadPhoneInfo(String phone) {
        // phone is passed unchanged, and the PhoneInfo result goes straight to showPhoneInfo.
        accountApi.getPhoneInfo(phone, new ResultCallback<PhoneInfo>() {
            @Override
            public void onError(String msg) {
                T view = getView();
                if (view != null) {
                    view.onError(msg);
                }
            }

            @Override
            public void onSuccess(PhoneInfo result) {
                T view = getView();
                if (view != null) {
                    view.showPhoneInfo(result);
                }
            }
        });
    }

    /**
     * password is final because the success callback captures it for saving.
     */
    public void updatePassword(String account, final String password, String phone, String code, String token) {
        accountApi.updatePassword(account, password, phone, code, token, new ResultCallback<UserInfo>() {
            @Override
            public void onError(String msg) {
                T view = getView();
                if (view != null) {
                    view.onError(msg);
                }
            }

            @Override
            public void onSuccess(UserInfo result) {
                // The account name saved with the password comes from the returned UserInfo, not
                // from the account argument, so the stored pair matches what the request returned.
                SdkPreferences.getInstance().setUserInfo(result);
                SdkPreferences.getInstance().saveAccountPassword(result.getAccount(), password);
                // Both writes happen before the view check, so they persist even when the view is
                // gone.
                T view = getView();
                if (view != null) {
                    view.showStatus(15);
                }
            }
        });
    }

}
