// Stand-in for the game channel SDK (com.yyxiaomi), which cannot be had here; a plain replacement with only the
// members this project calls.
// login hands back a user for the asking activity's package: a uid stable per package and a fresh token.
// Tests may make the next login cancel or fail (setNextLoginResult) and trigger an account switch
// (switchAccountForTest), which the real SDK starts from its own UI.
package com.yyxiaomi;

import android.app.Activity;

import com.yyxiaomi.entity.GameRoleInfo;
import com.yyxiaomi.entity.UserInfo;

import java.util.UUID;

public class User {
    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_CANCEL = 1;
    public static final int LOGIN_FAIL = 2;

    private static final User INSTANCE = new User();
    private static int nextLoginResult = LOGIN_SUCCESS;
    private static GameRoleInfo lastRoleInfo;

    public static User getInstance() {
        return INSTANCE;
    }

    /** Test-only: the outcome of the next login call (LOGIN_SUCCESS, LOGIN_CANCEL or LOGIN_FAIL). */
    public static void setNextLoginResult(int result) {
        nextLoginResult = result;
    }

    private static UserInfo userFor(Activity activity) {
        String pkg = activity.getPackageName();
        return new UserInfo(UUID.nameUUIDFromBytes(("uid:" + pkg).getBytes()).toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""));
    }

    public void login(Activity activity) {
        int result = nextLoginResult;
        nextLoginResult = LOGIN_SUCCESS;
        if (Platform.getInstance().loginNotifier == null) {
            return;
        }
        if (result == LOGIN_CANCEL) {
            Platform.getInstance().loginNotifier.onCancel();
        } else if (result == LOGIN_FAIL) {
            Platform.getInstance().loginNotifier.onFailed("login failed", "-1");
        } else {
            Platform.getInstance().loginNotifier.onSuccess(userFor(activity));
        }
    }

    /** Test-only: the user switches account in the channel's own UI. */
    public void switchAccountForTest(Activity activity) {
        if (Platform.getInstance().switchAccountNotifier != null) {
            Platform.getInstance().switchAccountNotifier.onSuccess(userFor(activity));
        }
    }

    public void logout(Activity activity) {
        if (Platform.getInstance().logoutNotifier != null) {
            Platform.getInstance().logoutNotifier.onSuccess();
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        lastRoleInfo = roleInfo;
    }

    /** Test-only: the role info the game last reported, or null. */
    public GameRoleInfo roleInfoForTest() {
        return lastRoleInfo;
    }
}
