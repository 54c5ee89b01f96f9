/*
 * Chooses which real-name verification UI to show from the stored user info, doing nothing when no
 * user info is stored.
 */
package com.garvefen.sdk.auth;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.RewardAuthDialog;

import java.util.List;

public class RealNameChecker {
    /**
     * An absent or empty real_name_config list opens the plain account auth dialog; otherwise the
     * reward dialog gets the config list and its description.
     */
    public static void checkRealName() {
        UserInfo userInfo = SdkPreferences.getInstance().getUserInfo();
        if (userInfo == null) return;
        List<UserInfo.RealNameConfigBean> configLs = userInfo.getReal_name_config();
        if (configLs == null || configLs.isEmpty()) {
            AccountAuthDialog.showAuthDialog();
        } else {
            RewardAuthDialog.showReward(userInfo.getReal_name_config_desc(), configLs);
        }
    }

    public static void runAuthFlow() {
        UserInfo userInfo = SdkPreferences.getInstance().getUserInfo();
        if (userInfo == null) return;
        SkinViewManager.showIdentifyView();
    }
}
