package com.garvefen.sdk.api;

import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.Callback2;
import com.garvefen.sdk.callback.ResultCallback;

/**
 * Phone and account operations. Outcomes, including local validation errors on empty input, arrive
 * through the callbacks.
 */
public interface AccountApi {

    void sendSmsCode(String phone, String phoneType, Callback2 callback);

    void checkPhoneCode(String phone, String code, Callback2 callback);

    void bindPhone(String phone, String code, String token, ResultCallback<UserInfo> callback);

    void getPhoneInfo(String account, ResultCallback<PhoneInfo> callback);

    void updatePassword(String account, String newPassword, String phone, String code, String token, ResultCallback<UserInfo> callback);
}
