/*
 * Activity that receives results from DouYin. On creation it hands its intent to
 * DouYinOpenApi.handleIntent, which calls back onResp or onErrorIntent. Type 2 responses are
 * forwarded to DouYinAuthorizer, while type 4 responses are cast to Share.Response and shown as a
 * toast. The activity finishes after every response and every intent error.
 */
package com.garvefen.sdk.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(this);
        douYinOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Toast.makeText(this, "intent出错啦", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // getInstance builds the authorizer if none exists yet; a newly built instance has no
        // listener, so onAuthResponse delivers to nobody.
        if (baseResp.getType() == 2) {
            DouYinAuthorizer.getInstance().onAuthResponse(baseResp);
        }
        if (baseResp.getType() == 4) {
            Share.Response response = (Share.Response) baseResp;
            if (baseResp.isSuccess()) {
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "分享失败," + "errorCode: " + response.errorCode + "subcode" + response.subErrorCode + " Error Msg : " + response.errorMsg, Toast.LENGTH_SHORT).show();
            }
        }
        // Reached for every response type, including ones neither branch above handles.
        finish();
    }
}
