/*
 * Adapts the SDKCallBack login callback. The raw id, token and code are wrapped in an
 * SDKLoginUser, completed from SdkPreferences and passed to the abstract single-argument
 * loginSuccess. Chat results default to doing nothing.
 */
package com.garvefen.sdk;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKLoginUser;

/**
 * 基低接口回调
 * <br>
 */
public abstract class NewSDKCallBack implements SDKCallBack {

    /**
     * 登陆成功
     *
     * @param openId    id
     * @param openToken token
     */
    @Override
    public void loginSuccess(String openId, String openToken, long code) {
        SDKLoginUser sdkLoginUser = SdkPreferences.getInstance().fillLoginUser(new SDKLoginUser(openId, openToken, code));
        loginSuccess(sdkLoginUser);
    }

    /**
     * 登陆成功
     *
     * @param sdkLoginUser 用户信息
     */
    public abstract void loginSuccess(SDKLoginUser sdkLoginUser);

    @Override
    public void chatSuccess() {
    }

    @Override
    public void chatFailed(int errCode, String errInfo) {
    }

}
