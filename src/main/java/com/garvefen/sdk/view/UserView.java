package com.garvefen.sdk.view;

/**
 * Shares several getters with LoginView, and MainView combines the two.
 */
public interface UserView extends BaseView {
    int getUserId();

    String getPhone();

    String getUserName();

    String getUserEmail();

    int getRetryTime();

    String getAccount();

    boolean isAgreed();

    void onUserSuccess();
}
