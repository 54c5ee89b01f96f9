// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which cannot be had here; a plain replacement with
// only the members this project calls.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;
    public String errorMsg;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
