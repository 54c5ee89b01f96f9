/*
 * Reads login input from a UserView, passes it to AuthApiImpl and turns each result into a view
 * update. AuthApiImpl does the input checks, so a failed check arrives here as onError with its
 * message. Every login path dismisses the view on success, while sendLoginCode calls onCodeSent.
 * The submit methods and sendLoginCode call getView() directly when they start, so a view must be
 * attached then; only the callbacks handle a missing view.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.AuthApi;
import com.garvefen.sdk.api.impl.AuthApiImpl;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.view.UserView;

import java.util.Map;

public class AuthPresenter<T extends UserView> extends BasePresenter<T> {
    /**
     * It is protected, so subclasses use this same AuthApiImpl instance.
     */
    protected final AuthApi authApi = new AuthApiImpl();

    public void quickLogin(String apiPath, Map<String, Object> params) {
        // apiPath and params are not checked here; success dismisses the view.
        authApi.quickLogin(apiPath, params, new SimpleCallback() {
            @Override
            public void onError(String msg) {
                // The view is read at callback time, since the weak reference may be cleared by
                // then.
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
        // The view's phone is sent with the fixed type "registerOrLogin". The
        // empty-phone check applies to it.
        authApi.sendSmsCode(getView().getPhone(), "registerOrLogin", new SimpleCallback() {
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
                    view.onCodeSent();
                }
            }
        });
    }

    /**
     * The five view values are read when the call starts, so later edits in the view do not change
     * this request.
     */
    public void submitAccountLogin() {
        // Agreement is enforced only when getAnnounceStatus equals SdkConfig.SWITCH_ON.
        authApi.loginByAccount(getView().getAccount(), getView().getPassword(),
                getView().isAgreed(), getView().getAnnounceStatus(), getView().getRedPacketRule(), new SimpleCallback() {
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

    /**
     * No announceStatus is passed, so AuthApiImpl requires agreement for phone login whatever the
     * view's announce setting, and it checks neither phone nor code length.
     */
    public void submitPhoneLogin() {
        // A blank phone or code is rejected before the agreement check.
        authApi.loginByPhone(getView().getPhone(), getView().getCode(),
                getView().isAgreed(), getView().getRedPacketRule(), new SimpleCallback() {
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
        // As for account login, the agreement gate depends on getAnnounceStatus.
        authApi.loginByWechat(getView().isAgreed(), getView().getAnnounceStatus(), getView().getRedPacketRule(), new SimpleCallback() {
            // When WeChat itself reports failure, AuthApiImpl calls onError with an empty message,
            // so the view can receive an empty string here.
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
