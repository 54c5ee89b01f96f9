/*
 * Wraps DouYin login authorization. The lazily built singleton initializes the open SDK once.
 * login sends an authorization request with scope user_info. The response comes back through
 * DouYinEntryActivity into onAuthResponse, which passes the auth code or an error to the listener
 * stored by the last login call. Initialization happens only in the constructor. If the SDK class,
 * a live activity or the configured key is missing at the first getInstance, initialized stays
 * false for that instance's lifetime, and every login fails at once.
 */
package com.garvefen.sdk.douyin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.util.ToastUtil;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinAuthorizer {

    private static final String TAG = "DouYin";
    private static DouYinAuthorizer instance;
    /**
     * Set by the latest login call and read by onAuthResponse, so a newer login replaces the
     * receiver of a pending response.
     */
    private BindListener bindListener;
    private boolean initialized = false;

    /**
     * Not synchronized; the instance is built on the first call.
     */
    public static DouYinAuthorizer getInstance() {
        if (instance == null) {
            instance = new DouYinAuthorizer();
        }
        return instance;
    }

    private DouYinAuthorizer() {
        if (!SdkConfig.isClassAvailable("com.bytedance.sdk.open.douyin.DouYinOpenApiFactory")) {
            return;
        }
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String key = SdkPreferences.getInstance().getInitInfo().getDouyin_login_key();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        initialized = true;
        DouYinOpenApiFactory.init(new DouYinOpenConfig(key));
        Log.d(TAG, "抖音初始化成功");
    }

    public void login(Activity activity, BindListener bindListener) {
        this.bindListener = bindListener;
        // Each failure path shows a toast and calls onError immediately, so the listener learns of
        // the failure without any callback from the SDK.
        if (!initialized) {
            ToastUtil.show(activity, "功能未初始化~");
            bindListener.onError();
            return;
        }
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        if (!douYinOpenApi.isAppInstalled()) {
            ToastUtil.show(activity, "应用打开失败，可能未安装此应用~");
            bindListener.onError();
            return;
        }
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        // Names the activity the SDK delivers its result to, which must match
        // DouYinEntryActivity's class name.
        request.callerLocalEntry = "com.garvefen.sdk.douyin.DouYinEntryActivity";
        douYinOpenApi.authorize(request);
    }

    public void onAuthResponse(BaseResp baseResp) {
        // Only type 2 responses are handled, and they are cast to Authorization.Response; other
        // types are ignored. The listener null checks cover a response arriving before any login
        // call.
        if (baseResp.getType() == 2) {
            Authorization.Response response = (Authorization.Response) baseResp;
            if (baseResp.isSuccess()) {
                if (bindListener != null) bindListener.onSuccess(response.authCode);
            } else {
                Log.e(TAG, "授权失败," + "errorCode: " + response.errorCode + " Error Msg : " + response.errorMsg);
                if (bindListener != null) bindListener.onError();
            }
        }
    }
}
