/*
 * Contract for a pluggable user component; its string tags name the operations that
 * isSupportMethod is asked about before each call.
 */
package com.garvefen.pay.virtual;

public interface IUser {
    String EXIT = "exit";
    String GAME_ACCOUNT = "gameAccount";
    String CLOSE_ACCOUNT = "closeAccount";
    String LOGIN = "login";
    String LOGOUT = "logout";

    void closeAccount();

    void exit();

    void gameAccount(String info);

    String getSDKType();

    boolean isSupportMethod(String methodTag);

    void login();

    void logout();
}
