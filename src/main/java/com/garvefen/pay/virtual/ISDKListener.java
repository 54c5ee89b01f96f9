package com.garvefen.pay.virtual;

import java.util.Map;

/**
 * Results the channel components report: init 8 success / 9 failure, login 1 / 2, logout 3 / 4,
 * pay 5 success / 6 failure / 7 cancel.
 */
public interface ISDKListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, Map<String, String> data);

    void onLogoutResult(int code, String msg);

    void onPayResult(int code, String msg);

    void onExitResult();
}
