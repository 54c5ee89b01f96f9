/*
 * Activity that WeChat opens to deliver results: each incoming intent is handed to the shared
 * WeChatApiManager, which parses it and calls back onReq or onResp here, and onResp passes login
 * and share results back to that manager before closing the activity.
 */
package com.garvefen.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvefen.sdk.auth.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 接收微信登录页面跳转
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatApiManager.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so that getIntent on the next line returns this new
        // one, not the intent that first created the activity.
        setIntent(intent);
        WeChatApiManager.getInstance().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.log("", "onReq(BaseReq req) type=" + baseReq.getType());
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        // Type 1 goes to the login handler and type 2 to the share handler; any other type is
        // dropped, but the activity still closes.
        if (1 == type) {
            WeChatApiManager.getInstance().onLoginResponse(baseResp);
        } else if (2 == type) {
            WeChatApiManager.getInstance().onShareResponse(baseResp);
        }
        finish();
    }
}
