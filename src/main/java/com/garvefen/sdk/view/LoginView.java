package com.garvefen.sdk.view;

import com.garvefen.sdk.bean.UserInfo;

/**
 * getRedPacketRule, isAgreed, getAccount and getPassword are also declared on UserView.
 */
public interface LoginView extends BaseView {
    int getRedPacketRule();

    boolean isAgreed();

    String getAccount();

    String getPassword();

    String getSessionId();

    void onLoginSuccess();

    void showUserInfo(UserInfo data);
}
