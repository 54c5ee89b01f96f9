/*
 * Every method returns void and reports only through the SimpleCallback it is given, so callers
 * learn success or failure from that callback alone. The boolean and int flags are passed through
 * with the credentials so the implementation can run its client-side checks before sending.
 */
package com.garvefen.sdk.api;

import com.garvefen.sdk.callback.SimpleCallback;

import java.util.Map;

/**
 * Login and verification requests with their client-side checks (AuthApiImpl), used by
 * AuthPresenter.
 */
public interface AuthApi {

    void loginByAccount(String account, String password, boolean isAgree, int announceStatus, int redPacketRule, SimpleCallback callback);

    void verifyRealName(String authName, String identityCard, SimpleCallback callback);

    void loginByPhone(String phone, String code, boolean isAgree, int redPacketRule, SimpleCallback callback);

    void loginByWechat(boolean isAgree, int announceStatus, int redPacketRule, SimpleCallback callback);

    /**
     * The caller supplies both the request path and the raw parameter map, so it alone decides
     * what request this sends.
     */
    void quickLogin(String apiPath, Map<String, Object> params, SimpleCallback callback);

    void sendSmsCode(String phone, String type, SimpleCallback callback);
}
