/*
 * Implements the framework's user operations by forwarding login, logout, exit and gameAccount to
 * the ThirdSDK singleton. closeAccount does nothing here, and getSDKType returns a fixed value.
 */
package com.garvefen.pay;

import com.garvefen.pay.virtual.IUser;

import java.util.Arrays;

public class ThirdUser implements IUser {

    private final String[] supportedMethods = {LOGIN, LOGOUT, EXIT, GAME_ACCOUNT}; // 支持的方法列表

    @Override
    public void login() {
        ThirdSDK.getInstance().login();
    }

    @Override
    public void logout() {
        ThirdSDK.getInstance().logout();
    }

    @Override
    public void exit() {
        ThirdSDK.getInstance().exit();
    }

    @Override
    public void closeAccount() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Support is decided by an exact equals match against the names listed in
        // supportedMethods.
        return Arrays.asList(supportedMethods).contains(methodName);
    }

    @Override
    public String getSDKType() {
        return "1";
    }

    @Override
    public void gameAccount(String json) {
        ThirdSDK.getInstance().gameAccount(json);
    }
}
