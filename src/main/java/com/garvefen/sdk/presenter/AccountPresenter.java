/*
 * Connects a BindView to AccountApiImpl for sending SMS codes, checking codes and binding a phone.
 * Each method starts a request, and each callback looks up the view again when the result arrives,
 * skipping the update if the weak reference has been cleared. Errors go to onError. On success the
 * presenter calls onCodeSent, showStatus(4), or showStatus(15) after storing the returned
 * UserInfo.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.AccountApi;
import com.garvefen.sdk.api.impl.AccountApiImpl;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.view.BindView;

public class AccountPresenter<T extends BindView> extends BasePresenter<T> {

    private final AccountApi accountApi = new AccountApiImpl();

    /**
     * Sends an SMS code of the given type. Success is reported to the view as a bind.
     */
    public void sendCode(String phone, String type) {
        accountApi.sendSmsCode(phone, type, new SimpleCallback() {
            @Override
            public void onError(String msg) {
                // The view is fetched here rather than captured, because it may be detached or
                // collected while the request runs.
                T view = getView();
                if (view != null) {
                    view.onError(msg);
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

    public void checkCode(String phone, String code) {
        // Goes through checkPhoneCode; success moves the view to status 4.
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

    public void bindPhone(String phone, String code, String token) {
        // token is passed through unchanged; this presenter checks none of its arguments.
        accountApi.bindPhone(phone, code, token, new ResultCallback<UserInfo>() {
            @Override
            public void onError(String msg) {
                T view = getView();
                if (view != null) {
                    view.onError(msg);
                }
            }

            @Override
            public void onSuccess(UserInfo result) {
                // The UserInfo is saved before the view check, so it is stored even when the view
                // is already gone.
                SdkPreferences.getInstance().setUserInfo(result);
                T view = getView();
                if (view != null) {
                    view.showStatus(15);
                }
            }
        });
    }
}
