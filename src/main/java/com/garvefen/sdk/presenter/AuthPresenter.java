package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.AuthApi;
import com.garvefen.sdk.api.impl.AuthApiImpl;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.view.UserView;

import java.util.Map;

public class AuthPresenter<T extends UserView> extends BasePresenter<T> {
    /**
     * Protected, so subclasses share this same api instance.
     */
    protected final AuthApi authApi = new AuthApiImpl();

    public void quickLogin(String apiPath, Map<String, Object> params) {
        // apiPath and params are not checked here; success dismisses the view.
        authApi.quickLogin(apiPath, params, new SimpleCallback() {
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
                    view.onDismiss();
                }
            }
        });
    }

    public void sendLoginCode() {
        // The view's email value is sent as the phone with the fixed type "registerOrLogin". The
        // empty-phone check applies to it.
        authApi.sendSmsCode(getView().getUserEmail(), "registerOrLogin", new SimpleCallback() {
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
                    view.onUserSuccess();
                }
            }
        });
    }

    public void submitAccountLogin() {
        // By position: getPhone to account, getAccount to password, getUserId to retryCount,
        // getRetryTime to versionCode. Agreement is enforced only when getUserId equals
        // SdkConfig.versionCode.
        authApi.loginByAccount(getView().getPhone(), getView().getAccount(),
                getView().isAgreed(), getView().getUserId(), getView().getRetryTime(), new SimpleCallback() {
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
                            view.onDismiss();
                        }
                    }
                });
    }

    public void submitPhoneLogin() {
        // By position: getUserEmail to phone, getUserName to code, getRetryTime to versionCode.
        authApi.loginByPhone(getView().getUserEmail(), getView().getUserName(),
                getView().isAgreed(), getView().getRetryTime(), new SimpleCallback() {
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
                            view.onDismiss();
                        }
                    }
                });
    }

    public void submitWechatLogin() {
        // getUserId goes in as retryCount and getRetryTime as versionCode, so the agreement gate
        // depends on getUserId.
        authApi.loginByWechat(getView().isAgreed(), getView().getUserId(), getView().getRetryTime(), new SimpleCallback() {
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
                    view.onDismiss();
                }
            }
        });
    }
}
