/*
 * Declares the phone-verification and password-recovery requests: sending and checking an SMS
 * code, binding a phone, looking up an account's phone data, and resetting a password. Every
 * outcome arrives through the given callback.
 */
package com.garvefen.sdk.api;

import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.ResultCallback;

public interface AccountApi {

    void sendSmsCode(String phone, String phoneType, SimpleCallback callback);

    void checkPhoneCode(String phone, String code, SimpleCallback callback);

    void bindPhone(String phone, String code, String token, ResultCallback<UserInfo> callback);

    void getPhoneInfo(String account, ResultCallback<PhoneInfo> callback);

    void updatePassword(String account, String newPassword, String phone, String code, String token, ResultCallback<UserInfo> callback);
}
