/*
 * Each getter reads one small text file packed into assets by name and returns its whole content
 * as UTF-8 with surrounding whitespace removed. They all share readAsset, so a missing or
 * unreadable file gives an empty string rather than null or an exception.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 渠道信息：打包时写入 assets 的文本文件，缺失时为 ""
 */
public class ChannelHelper {

    /**
     * 渠道号
     */
    public static String getAssetChannel(Activity activity) {
        return readAsset(activity, "garvefen_channel");
    }

    /**
     * 短信配置
     */
    public static String getSmsConfig(Activity activity) {
        return readAsset(activity, "garvefen_sms_config");
    }

    /**
     * 抖音广告渠道
     */
    public static String getHumeChannel(Activity activity) {
        return readAsset(activity, "garvefen_hume_channel");
    }

    /**
     * 快手广告渠道
     */
    public static String getTurboChannel(Activity activity) {
        return readAsset(activity, "garvefen_turbo_channel");
    }

    private static String readAsset(Activity activity, String name) {
        try {
            InputStream in = activity.getAssets().open(name);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Reads in 1 KB chunks until end of stream, so a file of any length is read in
                // full.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // trim removes surrounding whitespace such as a final newline, so a file holding
                // "abc" followed by a newline gives "abc".
                return out.toString("UTF-8").trim();
            } finally {
                // Closing in finally releases the asset stream even when reading fails.
                in.close();
            }
        } catch (IOException e) {
            // A missing asset makes open throw FileNotFoundException, which is an IOException and
            // lands here.
            return "";
        }
    }
}
