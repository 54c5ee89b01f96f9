/*
 * Singleton wrapper around an optional IUser component that init obtains from ComponentFactory for
 * TYPE_LOGIN. Each action first asks the component whether it supports that operation's IUser tag,
 * and calls it only if it does. With no component or an unsupported tag, the call returns quietly
 * after a log line.
 */
package com.garvefen.pay.virtual.components;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.ComponentFactory;
import com.garvefen.pay.virtual.IUser;
import com.garvefen.pay.virtual.utils.LOG;

public class BCUser {
    private static BCUser instance;
    /**
     * Null until init runs, and also when the factory returns no component; every method checks
     * this through hasThirdUser.
     */
    private IUser userComponent;

    public static BCUser getInstance() {
        if (instance == null) {
            instance = new BCUser();
        }
        return instance;
    }

    private boolean hasThirdUser() {
        if (userComponent == null) {
            LOG.d("ThirdUser", "BCUser not has ThirdUser ");
            return false;
        }
        return true;
    }

    public void closeAccount() {
        if (isSupportMethod(IUser.CLOSE_ACCOUNT)) {
            LOG.i("ThirdUser", "BCUser userComponent.closeAccount().....  ");
            userComponent.closeAccount();
        }
    }

    public void exit() {
        if (isSupportMethod(IUser.EXIT)) {
            LOG.i("ThirdUser", "BCUser userComponent.exit().....  ");
            userComponent.exit();
        }
    }

    public void gameAccount(String info) {
        if (isSupportMethod(IUser.GAME_ACCOUNT)) {
            LOG.i("ThirdUser", "BCUser userComponent.gameAccount().....  " + info);
            userComponent.gameAccount(info);
        }
    }

    public String getSDKType() {
        if (hasThirdUser()) {
            LOG.i("ThirdUser", "BCUser userComponent.getSDKType().....  ");
            return userComponent.getSDKType();
        }
        // Default type reported when there is no user component; BCSDK puts it into the login
        // success data as sdk_type.
        return "1";
    }

    public void init() {
        // A null result leaves userComponent null, which disables every action; an object that is
        // not an IUser would fail this cast.
        userComponent = (IUser) ComponentFactory.getInstance()
                .initComponent(BCSDK.TYPE_LOGIN);
    }

    public boolean isSupportMethod(String methodTag) {
        if (hasThirdUser()) {
            LOG.i("ThirdUser", "BCUser userComponent.isSupportMethod().....  " + methodTag);
            return userComponent.isSupportMethod(methodTag);
        }
        return false;
    }

    public void login() {
        if (isSupportMethod(IUser.LOGIN)) {
            LOG.i("ThirdUser", "BCUser userComponent.login().....  ");
            userComponent.login();
        }
    }

    public void logout() {
        if (isSupportMethod(IUser.LOGOUT)) {
            LOG.i("ThirdUser", "BCUser userComponent.logout().....  ");
            userComponent.logout();
        }
    }
}
