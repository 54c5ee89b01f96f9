package com.garvefen.sdk.presenter;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.Callback2;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.api.AccountApi;
import com.garvefen.sdk.api.SdkFlowApi;
import com.garvefen.sdk.api.UserApi;
import com.garvefen.sdk.api.impl.AccountApiImpl;
import com.garvefen.sdk.api.impl.SdkFlowApiImpl;
import com.garvefen.sdk.api.impl.UserApiImpl;
import com.garvefen.sdk.view.MainView;
import com.garvefen.sdk.auth.SdkPreferences;

/**
 * Uses authApi from AuthPresenter for the SMS and real-name calls. Every other call goes through
 * the three models below.
 */
public class LoginPresenter<T extends MainView> extends AuthPresenter<T> {
    private final UserApi userApi = new UserApiImpl();
    private final AccountApi accountApi = new AccountApiImpl();
    private final SdkFlowApi flowApi = new SdkFlowApiImpl();

    /**
     * The type argument is sent with the view's email through sendSmsCode. Success reports
     * onUserSuccess, failure onError.
     */
    public void sendCode(String type) {
        authApi.sendSmsCode(getView().getUserEmail(), type, new SimpleCallback() {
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
                    view.onUserSuccess();
                }
            }
        });
    }

    /**
     * Sends the phone, account, agreement flag and retry time. submitPhoneRegister sends email and
     * user name instead of the phone. Both end in onLoginSuccess.
     */
    public void submitAccountRegister() {
        userApi.registerByAccount(getView().getPhone(),
                getView().getAccount(),
                getView().isAgreed(),
                getView().getRetryTime(),
                new Callback2() {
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
                            view.onLoginSuccess();
                        }
                    }
                });
    }

    public void loadUserInfo() {
        userApi.fetchUserInfo(new ResultCallback<UserInfo>() {
            @Override
            public void onError(String message) {
                T view = getView();
                if (view != null) {
                    view.onError(message);
                }
            }

            @Override
            public void onSuccess(UserInfo data) {
                T view = getView();
                if (view != null) {
                    view.showUserInfo(data);
                }
            }
        });
    }

    /**
     * Only calls flowApi.logout(), and no view callback follows.
     */
    public void logout() {
        flowApi.logout();
    }

    public void submitPhoneRegister() {
        userApi.registerByPhone(
                getView().getUserEmail(),
                getView().getAccount(),
                getView().getUserName(),
                getView().isAgreed(),
                getView().getRetryTime(),
                new Callback2() {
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
                            view.onLoginSuccess();
                        }
                    }
                });
    }

    /**
     * The last argument to updatePassword is an empty string here. ResetPasswordPresenter.updatePassword
     * passes a code in that position.
     */
    public void resetPassword() {
        final String account = getView().getAccount();
        accountApi.updatePassword(getView().getPhone(),
                account,
                getView().getUserEmail(),
                getView().getUserName(),
                "", new ResultCallback<UserInfo>() {
                    @Override
                    public void onError(String message) {
                        T view = getView();
                        if (view != null) {
                            view.onError(message);
                        }
                    }

                    @Override
                    public void onSuccess(UserInfo data) {
                        // Saves the returned account with the getAccount() value sent. A null
                        // data throws here before onAccountSuccess runs.
                        SdkPreferences.getInstance().saveAccountPassword(data.getAccount(), account);

                        T view = getView();
                        if (view != null) {
                            view.onAccountSuccess();
                        }
                    }
                });
    }

    /**
     * Same call and outcome as PhonePresenter.submitRealName, but made through authApi.
     */
    public void submitRealName() {
        authApi.verifyRealName(getView().getSmsCode(),
                getView().getSmsPhone(),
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
                            view.onDismiss();
                        }
                    }
                });
    }
}
