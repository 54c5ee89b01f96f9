package com.garvefen.sdk.view;

/**
 * ResetPasswordPresenter passes 4 and 15 to showBindStatus.
 */
public interface AccountView extends BaseView {
    String getOldAccount();

    String getNewAccount();

    void onRegisterSuccess();

    void showBindStatus(int state);

}
