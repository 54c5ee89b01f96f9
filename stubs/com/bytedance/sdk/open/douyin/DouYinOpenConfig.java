// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which cannot be had here; a plain replacement with
// only the members this project calls.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
