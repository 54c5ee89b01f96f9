package com.garvefen.sdk.api;

import com.garvefen.sdk.bean.PhoneInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.ResultCallback;

/**
 * Phone and account operations. Outcomes, including local validation errors on empty input, arrive
 * through the callbacks.
 */
public interface AccountApi {

    void sendSmsCode(String phone, String phoneType, SimpleCallback callback);

    void resetPassword(String phone, String code, SimpleCallback callback);

    void loginByCode(String phone, String code, String phoneType, ResultCallback<UserInfo> callback);

    void getPhoneInfo(String account, ResultCallback<PhoneInfo> callback);

    void registerAccount(String account, String pwd, String code, String token,String phoneType, ResultCallback<UserInfo> callback);
}
