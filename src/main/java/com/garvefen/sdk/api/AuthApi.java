package com.garvefen.sdk.api;

import com.garvefen.sdk.callback.SimpleCallback;

import java.util.Map;

/**
 * Sign-up, login and verification requests with their client-side checks (AuthApiImpl), used by
 * AuthPresenter.
 */
public interface AuthApi {

    void registerByAccount(String account, String password, boolean isAgree, int retryCount, int versionCode, SimpleCallback callback);

    void verifyRealName(String authName, String identityCard, SimpleCallback callback);

    void registerByPhone(String account, String password, boolean isAgree, int versionCode, SimpleCallback callback);

    void bindWechat(boolean isAgree, int retryCount, int versionCode, SimpleCallback callback);

    void thirdPartyLogin(String channelId, Map<String, Object> channelExtras, SimpleCallback callback);

    void sendSmsCode(String phone, String type, SimpleCallback callback);
}
