/*
 * Implements the account requests by first checking inputs locally and then calling GameApi. The
 * first empty or invalid field is reported to the callback as a Chinese message, and the method
 * returns without sending a request. Replies are adapted in two ways. Errors pass only errMsg on
 * and drop errCode. StringCallback replies ignore the body and call onSuccess(), while
 * JsonCallback replies pass the parsed bean through. Every method calls callback without a null
 * check, so callers must supply one.
 */
package com.garvefen.sdk.api.impl;

import android.text.TextUtils;

import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.api.AccountApi;

public class AccountApiImpl implements AccountApi {

    @Override
    public void sendSmsCode(final String phone, String phoneType, final SimpleCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            callback.onError("手机号不能为空~");
            return;
        }
        GameApi.sendPhoneCode(phone, phoneType, new StringCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onResponse(String response) {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void checkPhoneCode(String phone, String code, final SimpleCallback callback) {
        if (TextUtils.isEmpty(phone)) {
            callback.onError("手机号不能为空~");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            callback.onError("验证码不能为空~");
            return;
        }
        GameApi.checkPhone(phone, code, new StringCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errMsg);
            }

            @Override
            public void onResponse(String response) {
                callback.onSuccess();
            }
        });
    }


    @Override
    public void bindPhone(String phone, String code, String token, final ResultCallback<UserInfo> callback) {
        if (TextUtils.isEmpty(phone)) {
            callback.onError("手机号不能为空~");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            callback.onError("验证码不能为空~");
            return;
        }
        GameApi.bindPhone(phone, code, token, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errMsg);
            }
        });
    }

    @Override
    public void getPhoneInfo(String account, final ResultCallback<PhoneInfo> callback) {
        if (TextUtils.isEmpty(account)) {
            callback.onError("账号不能为空~");
            return;
        }
        GameApi.forgetPassword(account, new JsonCallback<PhoneInfo>() {
            @Override
            public void onResponse(PhoneInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errMsg);
            }
        });
    }


    @Override
    public void updatePassword(String account, String newPassword, String phone, String code, String token, final ResultCallback<UserInfo> callback) {
        if (TextUtils.isEmpty(account)) {
            callback.onError("账号不能为空~");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            callback.onError("手机号不能为空~");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            callback.onError("验证码不能为空~");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            callback.onError("密码不能为空~");
            return;
        }
        // Length counts chars: "12345" (5) is rejected and "123456" (6) passes. No upper bound or
        // character rule is applied here.
        if (newPassword.length() < 6) {
            callback.onError("密码长度不能低于6位~");
            return;
        }
        // token may be empty; it is forwarded unchecked along with the validated fields.
        GameApi.updatePassword(account, newPassword, phone, code, token, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callback.onError(errMsg);
            }
        });
    }
}
