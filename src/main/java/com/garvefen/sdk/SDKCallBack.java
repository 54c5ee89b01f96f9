/*
 * The game implements this to hear the outcome of init, login, logout, pay, game-account reporting
 * and chat; each failure carries an error code and text, and exit carries nothing.
 */
package com.garvefen.sdk;

/**
 * SDK回调
 */
public interface SDKCallBack {

    void initSuccess();

    void initFailed(int errCode, String errInfo);

    void loginSuccess(String openId, String openToken, long code);

    void loginFailed(int errCode, String errInfo);

    void logoutSuccess();

    void logoutFailed(int errCode, String errInfo);

    void paySuccess(String cpOrderId);

    void payFailed(int errCode, String errInfo);

    void gameAccountSuccess();

    void gameAccountFailed(int errCode, String errInfo);

    void chatSuccess();

    void chatFailed(int errCode, String errInfo);

    void exit();
}
