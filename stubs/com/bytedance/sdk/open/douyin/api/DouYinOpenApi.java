// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which cannot be had here; a plain replacement with
// only the members this project calls.
// authorize() delivers the answer to the request's callerLocalEntry activity the way the app would, and
// handleIntent() reads it back from that activity's intent.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

import java.util.UUID;

public class DouYinOpenApi {
    private static final String EXTRA_TYPE = "douyin.type";
    private static final String EXTRA_ERROR_CODE = "douyin.error_code";
    private static final String EXTRA_ERROR_MSG = "douyin.error_msg";
    private static final String EXTRA_AUTH_CODE = "douyin.auth_code";
    private static final String EXTRA_STATE = "douyin.state";

    private final Activity activity;
    private final String clientKey;
    private final boolean appInstalled;
    private final boolean userRefuses;

    public DouYinOpenApi(Activity activity, String clientKey, boolean appInstalled, boolean userRefuses) {
        this.activity = activity;
        this.clientKey = clientKey;
        this.appInstalled = appInstalled;
        this.userRefuses = userRefuses;
    }

    /**
     * A fixed flag from the factory; the DouYin open SDK instead checks the device for the app.
     */
    public boolean isAppInstalled() {
        return appInstalled;
    }

    public void authorize(Authorization.Request request) {
        Intent answer = new Intent();
        answer.setComponent(new ComponentName(activity.getPackageName(), request.callerLocalEntry));
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra(EXTRA_TYPE, request.getType());
        answer.putExtra(EXTRA_STATE, request.state);
        if (userRefuses) {
            answer.putExtra(EXTRA_ERROR_CODE, -2);
            answer.putExtra(EXTRA_ERROR_MSG, "user refused the authorization");
        } else {
            answer.putExtra(EXTRA_ERROR_CODE, 0);
            // Equal key, scope and state always yield the same 32-character code, unlike the
            // server-issued code of the real flow.
            String seed = clientKey + "|" + request.scope + "|" + request.state;
            answer.putExtra(EXTRA_AUTH_CODE, UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", ""));
        }
        activity.startActivity(answer);
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 2) {
            handler.onErrorIntent(intent);
            return false;
        }
        Authorization.Response response = new Authorization.Response();
        response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        response.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
        response.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
        response.state = intent.getStringExtra(EXTRA_STATE);
        handler.onResp(response);
        return true;
    }
}
