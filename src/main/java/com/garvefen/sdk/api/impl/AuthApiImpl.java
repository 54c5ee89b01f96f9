package com.garvefen.sdk.api.impl;

import android.text.TextUtils;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api.AuthApi;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.wechat.WeChatApiManager;

import java.util.Map;

/**
 * Checks login input on the client and reports only the first failed check through the
 * callback. The game handler is reached only when every check passes.
 */
public class AuthApiImpl implements AuthApi {

    @Override
    public void loginByAccount(String account, String password, boolean isAgree, int announceStatus, int redPacketRule, SimpleCallback callback) {
        // Checks run in this order: empty account, empty password, account under 4 characters,
        // password under 6 characters.
        if (TextUtils.isEmpty(account)) {
            callback.onError("账号不能为空~");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError("密码不能为空~");
            return;
        }
        if (account.length() < 4) {
            callback.onError("账号长度不能低于4位~");
            return;
        }
        if (password.length() < 6) {
            callback.onError("密码长度不能低于6位~");
            return;
        }
        // The agreement check applies only when announceStatus equals SdkConfig.SWITCH_ON. For any
        // other announceStatus, an unticked agreement does not stop login.
        if ((!isAgree) && announceStatus == SdkConfig.SWITCH_ON) {
            // redPacketRule only decides which message is shown: it equal to SdkConfig.SWITCH_ON
            // gives the longer message that names both agreements.
            if (redPacketRule == SdkConfig.SWITCH_ON)
                callback.onError("请阅读并同意《用户注册服务协议》和《红包活动规则》~");
            else
                callback.onError("请阅读并同意《用户注册服务协议》~");
            return;
        }
        SDKImpl.getInstance().getAccountManager().loginWithPassword(account, password, callback);
    }

    @Override
    public void verifyRealName(String authName, String identityCard, SimpleCallback callback) {
        if (TextUtils.isEmpty(authName)) {
            callback.onError("姓名不能为空~");
            return;
        }
        if (TextUtils.isEmpty(identityCard)) {
            callback.onError("身份证不能为空~");
            return;
        }
        SDKImpl.getInstance().getAccountManager().realNameAuth(authName, identityCard, callback);
    }

    @Override
    public void loginByPhone(String phone, String code, boolean isAgree, int redPacketRule, SimpleCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            callback.onError("手机号不能为空~");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            callback.onError("验证码不能为空~");
            return;
        }
        // Phone login always requires agreement, with no announceStatus condition. There is no
        // length check on phone or code.
        if (!isAgree) {
            if (redPacketRule == SdkConfig.SWITCH_ON)
                callback.onError("请阅读并同意《用户注册服务协议》和《红包活动规则》~");
            else
                callback.onError("请阅读并同意《用户注册服务协议》~");
            return;
        }
        SDKImpl.getInstance().getAccountManager().loginWithPhone(phone, code, callback);
    }

    @Override
    public void loginByWechat(boolean isAgree, int announceStatus, int redPacketRule, final SimpleCallback callback) {
        // This is the same agreement gate as account login. It runs before WeChat login starts,
        // so a blocked call never opens WeChat.
        if ((!isAgree) && announceStatus == SdkConfig.SWITCH_ON) {
            if (redPacketRule == SdkConfig.SWITCH_ON)
                callback.onError("请阅读并同意《用户注册服务协议》和《红包活动规则》~");
            else
                callback.onError("请阅读并同意《用户注册服务协议》~");
            return;
        }
        WeChatApiManager.getInstance().login(new BindListener() {
            @Override
            public void onError() {
                // WeChat failures reach the caller with an empty message.
                callback.onError("");
            }

            @Override
            public void onSuccess(String code) {
                // The code from WeChat goes to the game handler, which completes the caller's
                // callback.
                SDKImpl.getInstance().getAccountManager().loginWithWeChatCode(code, callback);
            }
        });
    }

    @Override
    public void quickLogin(String apiPath, Map<String, Object> params, SimpleCallback callback) {
        // No local checks; apiPath and params are passed on unchanged.
        SDKImpl.getInstance().getAccountManager().loginWithQuickToken(apiPath, params, callback);
    }

    @Override
    public void sendSmsCode(String phone, String type, final SimpleCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            callback.onError("手机号不能为空~");
            return;
        }
        GameApi.sendPhoneCode(phone, type, new StringCallback() {
            @Override
            public void onError(int code, String msg) {
                callback.onError(msg);
            }

            @Override
            public void onResponse(String response) {
                // The response body is not read; any non-error response counts as success.
                callback.onSuccess();
            }
        });
    }
}
