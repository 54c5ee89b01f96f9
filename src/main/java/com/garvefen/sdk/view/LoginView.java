package com.garvefen.sdk.view;

import com.garvefen.sdk.bean.UserInfo;

/**
 * getRetryTime, isAgreed, getPhone and getAccount are also declared on UserView.
 */
public interface LoginView extends BaseView {
    int getRetryTime();

    boolean isAgreed();

    String getPhone();

    String getAccount();

    String getSessionId();

    void onLoginSuccess();

    void showUserInfo(UserInfo data);
}
