package com.garvefen.sdk.api;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.ResultCallback;

/**
 * Login and user-profile requests. Outcomes are delivered through the supplied callbacks, not
 * through return values.
 */
public interface UserApi {

    void loginByAccount(String account, String key, boolean needCode, int editType, SimpleCallback callback);

    void loginByPhone(String account, String key, String token, boolean needCode, int editType, SimpleCallback callback);

    void fetchUserInfo(ResultCallback<UserInfo> callback);

}
