/*
 * Drives the phone-code and password-reset steps of an AccountView through AccountApi. Each method
 * reads its inputs from the view at call time and answers in a callback. The callback looks the
 * view up again, because the view may have been detached in the meantime. If it has, the answer to
 * the view is dropped, although updatePassword still stores the user info and password.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.api.AccountApi;
import com.garvefen.sdk.api.impl.AccountApiImpl;
import com.garvefen.sdk.view.AccountView;
import com.garvefen.sdk.auth.SdkPreferences;

public class ResetPasswordPresenter<T extends AccountView> extends BasePresenter<T> {
    private final AccountApi accountApi = new AccountApiImpl();

    /**
     * Sends the phone argument and the view's code to checkPhoneCode. On success the view
     * gets bind status 4.
     */
    public void checkCode(String phone) {
        // getView() is read here without a null check, so checkCode needs an attached view at the
        // moment it is called.
        accountApi.checkPhoneCode(phone,
                getView().getCode(),
                new SimpleCallback() {
                    @Override
                    public void onError(String message) {
                        T view = getView();
                        if (view != null) {
                            view.onError(message);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        T view = getView();
                        if (view != null) {
                            view.showBindStatus(4);
                        }
                    }
                });
    }

    /**
     * Success reports onCodeSent and failure onError.
     */
    public void sendCode(String phone, String type) {
        accountApi.sendSmsCode(phone, type, new SimpleCallback() {
            @Override
            public void onError(String message) {
                T view = getView();
                if (view != null) {
                    view.onError(message);
                }
            }

            @Override
            public void onSuccess() {
                T view = getView();
                if (view != null) {
                    view.onCodeSent();
                }
            }
        });
    }

    /**
     * Argument order is account, view's new password, phone, view's code, token.
     */
    public void updatePassword(String account, String phone, String token) {
        // Captured before the request so that the success path can save the password even if the
        // view is detached by then.
        final String newPassword = getView().getNewPassword();
        accountApi.updatePassword(account,
                newPassword,
                phone,
                getView().getCode(),
                token, new ResultCallback<UserInfo>() {
                    @Override
                    public void onError(String message) {
                        T view = getView();
                        if (view != null) {
                            view.onError(message);
                        }
                    }

                    @Override
                    public void onSuccess(UserInfo data) {
                        // User info is stored first, then the account pair, and only then is bind
                        // status 15 shown. A null data throws before any of these steps.
                        SdkPreferences.getInstance().setUserInfo(data);
                        // The account name comes from the server's user info, not from the account
                        // argument.
                        SdkPreferences.getInstance().saveAccountPassword(data.getAccount(), newPassword);

                        T view = getView();
                        if (view != null) {
                            view.showBindStatus(15);
                        }
                    }
                });
    }
}
