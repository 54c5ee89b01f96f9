/*
 * Sends account registration and user-info loading from a LoginView to UserApiImpl. Registration
 * success calls onLoginSuccess, the user info goes to showUserInfo, and any failure goes to
 * onError.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.UserApi;
import com.garvefen.sdk.api.impl.UserApiImpl;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.view.LoginView;

public class UserPresenter<T extends LoginView> extends BasePresenter<T> {

    private final UserApi userApi = new UserApiImpl();

    public void submit() {
        // Account, password, agreement and red-packet rule are read from the view at call time, so
        // a view must be attached then; if a check fails, UserApiImpl rejects the request before
        // the account manager is called.
        userApi.registerByAccount(getView().getAccount(), getView().getPassword(), getView().isAgreed(),
                getView().getRedPacketRule(), new SimpleCallback() {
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
                            view.onLoginSuccess();
                        }
                    }
                });
    }

    public void loadUserInfo() {
        // fetchUserInfo performs a guest login request, so loading user info here goes through
        // that request.
        userApi.fetchUserInfo(new ResultCallback<UserInfo>() {
            @Override
            public void onError(String msg) {
                T view = getView();
                if (view != null) {
                    view.onError(msg);
                }
            }

            @Override
            public void onSuccess(UserInfo result) {
                T view = getView();
                if (view != null) {
                    view.showUserInfo(result);
                }
            }
        });
    }
}
