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
        // Arguments map by position: getPhone to account, getAccount to password, getRetryTime to
        // versionCode.
        userApi.loginByAccount(getView().getPhone(), getView().getAccount(), getView().isAgreed(),
                getView().getRetryTime(), new SimpleCallback() {
                    @Override
                    public void onError(String msg) {
                        // Callbacks use getView without a null check, so the view must stay
                        // attached until the request ends.
                        getView().onError(msg);
                    }

                    @Override
                    public void onSuccess() {
                        getView().onLoginSuccess();
                    }
                });
    }

    public void loadUserInfo() {
        // Loads through fetchUserInfo, which is the guest login request.
        userApi.fetchUserInfo(new ResultCallback<UserInfo>() {
            @Override
            public void onError(String msg) {
                getView().onError(msg);
            }

            @Override
            public void onSuccess(UserInfo result) {
                getView().showUserInfo(result);
            }
        });
    }
}
