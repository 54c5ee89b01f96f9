// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which cannot be had here; a plain replacement with
// only the members this project calls.
// The DouYin app is absent: isAppInstalled() is false unless a test's own call says installed, and a test may
// make the user refuse the authorization.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static String clientKey;
    private static boolean appInstalled = false;
    private static boolean userRefuses = false;

    public static void init(DouYinOpenConfig config) {
        clientKey = config.clientKey;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity, clientKey, appInstalled, userRefuses);
    }

    /** Test-only: whether the DouYin app counts as installed (default false). */
    public static void setAppInstalledForTest(boolean installed) {
        appInstalled = installed;
    }

    /** Test-only: whether the user refuses authorization (default false). */
    public static void setUserRefusesForTest(boolean refuses) {
        userRefuses = refuses;
    }
}
