/*
 * Gathers the launch parameters the SDK needs from an Activity: game ID and product key through
 * SdkConfig, and channel and SMS config through ChannelHelper. Those values and the Activity are
 * final. Only the two-argument constructor sets the callback, so the one-argument form leaves it
 * null. The two-argument constructor also fills adPlatform and adCode from two ad-channel lookups
 * when BCSDK reports that no third-party init has happened. Otherwise they keep their empty-string
 * defaults.
 */
package com.garvefen.sdk.bean;

import android.app.Activity;
import android.text.TextUtils;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.ChannelHelper;

public class SDKParameter {

    private final String channelId;
    private final String gameId;
    private final String productKey;
    private SDKCallBack sdkCallBack;
    private final String smsCode;
    /**
     * The default is the empty string, not null, so getAdPlatform and getAdCode never return null.
     */
    private String adPlatform = "";
    private String adCode = "";
    private final Activity activity;




    public Activity getActivity() {
        return activity;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProductKey() {
        return productKey;
    }

    public SDKCallBack getSdkCallBack() {
        return sdkCallBack;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public SDKParameter(Activity activity) {
        this.activity = activity;
        this.gameId = SdkConfig.getGameId(activity);
        this.productKey = SdkConfig.getProductKey(activity);
        this.channelId = ChannelHelper.getAssetChannel(activity);
        this.smsCode = ChannelHelper.getSmsConfig(activity);
    }

    public SDKParameter(Activity activity, SDKCallBack sdkCallBack) {
        this.activity = activity;
        this.sdkCallBack = sdkCallBack;
        this.gameId = SdkConfig.getGameId(activity);
        this.productKey = SdkConfig.getProductKey(activity);
        this.channelId = ChannelHelper.getAssetChannel(activity);
        this.smsCode = ChannelHelper.getSmsConfig(activity);

        // Ad-channel detection is skipped entirely when hasThirdInit is true, leaving both fields
        // empty.
        if (!BCSDK.getInstance().hasThirdInit()) {
            String douyin = ChannelHelper.getHumeChannel(activity);
            if (!TextUtils.isEmpty(douyin)) {
                this.adPlatform = "douyin";
                this.adCode = douyin;
            }
            // This second lookup runs after the first and overwrites it. When both return text,
            // the second platform label and its code win.
            String kuaishou = ChannelHelper.getTurboChannel(activity);
            if (!TextUtils.isEmpty(kuaishou)) {
                this.adPlatform = "kuaishou";
                this.adCode = kuaishou;
            }
        }
    }
}
