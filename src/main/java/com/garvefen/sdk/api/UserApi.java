package com.garvefen.sdk.api;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.ResultCallback;

/**
 * Sign-up and user-profile requests. Outcomes are delivered through the supplied callbacks, not
 * through return values.
 */
public interface UserApi {

    void registerByAccount(String account, String password, boolean isAgree, int redPacketRule, SimpleCallback callback);

    void registerByPhone(String phone, String password, String code, boolean isAgree, int redPacketRule, SimpleCallback callback);

    void fetchUserInfo(ResultCallback<UserInfo> callback);

}
