package com.garvefen.sdk.view;

/**
 * ResetPasswordPresenter passes 4 and 15 to showBindStatus.
 */
public interface AccountView extends BaseView {
    String getCode();

    String getNewPassword();

    void onCodeSent();

    void showBindStatus(int state);

}
