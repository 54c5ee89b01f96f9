// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which cannot be had here; a plain replacement with
// only the members this project calls.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {
    public static class Response extends BaseResp {
        public int subErrorCode;

        @Override
        public int getType() {
            return 4;
        }
    }
}
