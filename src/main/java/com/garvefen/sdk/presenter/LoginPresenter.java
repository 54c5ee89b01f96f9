/*
 * Drives a login and account screen. Each public method reads input from the attached MainView,
 * hands it to one of the API objects, and maps the asynchronous result back onto the view. Every
 * callback sends failures to onError. Successes go to onCodeSent, onLoginSuccess, showUserInfo,
 * onAccountSuccess or onDismiss, depending on the operation. The view is read directly when a
 * request starts, so one must be attached then. Callbacks fetch it again and skip the update if it
 * has since gone null.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.bean.UserInfo;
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

public class LoginPresenter<T extends MainView> extends AuthPresenter<T> {
    /**
     * Used for both registration paths and for fetching the current user's profile.
     */
    private final UserApi userApi = new UserApiImpl();
    /**
     * Used only by resetPassword.
     */
    private final AccountApi accountApi = new AccountApiImpl();
    /**
     * Used only by logout.
     */
    private final SdkFlowApi flowApi = new SdkFlowApiImpl();

    /**
     * The type argument is sent with the view's phone through sendSmsCode. Success reports
     * onCodeSent, failure onError.
     */
    public void sendCode(String type) {
        // authApi is not declared here, so it is inherited. The phone is read from the view at the
        // moment the code is requested.
        authApi.sendSmsCode(getView().getPhone(), type, new SimpleCallback() {
            @Override
            public void onError(String message) {
                // The view is fetched again because it may have been detached while the request
                // was pending. When it is null the message is dropped silently.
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
     * Sends the account, password, agreement flag and red packet rule. submitPhoneRegister sends
     * phone, password and code instead. Both end in onLoginSuccess.
     */
    public void submitAccountRegister() {
        // Each getter is read once when the request is built, so later edits in the view do not
        // change what is sent.
        userApi.registerByAccount(getView().getAccount(),
                getView().getPassword(),
                getView().isAgreed(),
                getView().getRedPacketRule(),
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
                            // A successful account registration is reported as a login, not as a
                            // separate registration event.
                            view.onLoginSuccess();
                        }
                    }
                });
    }

    /**
     * Needs no input from the view. The returned UserInfo is passed unchanged to showUserInfo.
     */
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

    /**
     * Besides phone, password and code, this also sends the agreement flag and red packet rule, in
     * that order after the code.
     */
    public void submitPhoneRegister() {
        userApi.registerByPhone(
                getView().getPhone(),
                getView().getPassword(),
                getView().getCode(),
                getView().isAgreed(),
                getView().getRedPacketRule(),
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
        // The password is captured in a final local so the success callback saves exactly the
        // value that was sent, even if the field changes before the reply.
        final String newPassword = getView().getPassword();
        // The arguments are, in order: account, new password, phone, code and a trailing empty
        // string.
        accountApi.updatePassword(getView().getAccount(),
                newPassword,
                getView().getPhone(),
                getView().getCode(),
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
                        // Saves the returned account with the getPassword() value sent. A null
                        // data throws here before onAccountSuccess runs.
                        SdkPreferences.getInstance().saveAccountPassword(data.getAccount(), newPassword);

                        // The view is notified only after the credentials have been saved.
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
        // The view's real name goes first and the ID card number second.
        authApi.verifyRealName(getView().getRealName(),
                getView().getIdCard(),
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
                            // Successful verification closes the view rather than reporting a
                            // distinct result.
                            view.onDismiss();
                        }
                    }
                });
    }
}
