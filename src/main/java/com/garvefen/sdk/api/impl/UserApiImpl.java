/*
 * Checks registration input on the client and passes it to the account manager only when every
 * check passes; the first failed check goes to the callback's onError. fetchUserInfo instead
 * issues a guest login request through GameApi and forwards the returned UserInfo or the error
 * message.
 */
package com.garvefen.sdk.api.impl;

import android.text.TextUtils;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api.UserApi;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.api2.SdkConfig;

/**
 * 用户信息模块
 */
public class UserApiImpl implements UserApi {

    @Override
    public void fetchUserInfo(final ResultCallback<UserInfo> resultCallback) {
        // The error code from the request is dropped; only msg reaches resultCallback.
        GameApi.guestLogin(new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo response) {
                resultCallback.onSuccess(response);
            }

            @Override
            public void onError(int code, String msg) {
                resultCallback.onError(msg);
            }
        });
    }

    @Override
    public void registerByAccount(String account, String password, boolean isAgree, int redPacketRule, SimpleCallback callback) {
        // Checks run in order: empty account, empty password, agreement, then lengths. A user who
        // has not agreed and types a 3-character account gets the agreement message, not the
        // length message.
        if (TextUtils.isEmpty(account)) {
            callback.onError("账号不能为空~");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError("密码不能为空~");
            return;
        }
        // There is no announceStatus condition here, so once reached, an unticked agreement always
        // stops registration.
        if (!isAgree) {
            if (redPacketRule == SdkConfig.SWITCH_ON)
                callback.onError("请阅读并同意《用户注册服务协议》和《红包活动规则》~");
            else
                callback.onError("请阅读并同意《用户注册服务协议》~");
            return;
        }
        // Minimum lengths are 4 for the account and 6 for the password, the same as account
        // login.
        if (account.length() < 4) {
            callback.onError("账号长度不能低于4位~");
            return;
        }
        if (password.length() < 6) {
            callback.onError("密码长度不能低于6位~");
            return;
        }
        SDKImpl.getInstance().getAccountManager().confirmAccount(account, password, callback);
    }

    @Override
    public void registerByPhone(String phone, String password, String code, boolean isAgree, int redPacketRule, SimpleCallback callback) {
        // The order is phone, code, password, agreement, then password length, and the phone has
        // no length check. With agreement given, the password 12345 fails on length.
        if (TextUtils.isEmpty(phone)) {
            callback.onError("手机号不能为空~");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            callback.onError("验证码不能为空~");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError("密码不能为空~");
            return;
        }
        if (!isAgree) {
            if (redPacketRule == SdkConfig.SWITCH_ON)
                callback.onError("请阅读并同意《用户注册服务协议》和《红包活动规则》~");
            else
                callback.onError("请阅读并同意《用户注册服务协议》~");
            return;
        }
        if (password.length() < 6) {
            callback.onError("密码长度不能低于6位~");
            return;
        }
        // The phone goes first, followed by password and code, to registerAccount.
        SDKImpl.getInstance().getAccountManager().registerAccount(phone, password, code, callback);
    }

}
