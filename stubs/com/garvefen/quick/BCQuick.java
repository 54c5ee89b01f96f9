// Stand-in for the carrier one-key phone login plug-in (com.garvefen.quick), which cannot be had here; a plain
// replacement with only the members this project calls.
// init succeeds when the config carries "secret" and "businessId". There is no carrier number on this device:
// getToken reports an error unless a test's own call gives a number, then it hands the server path
// "quickLogin" and a token that stands for the number (the stand-in server reads the number from it).
package com.garvefen.quick;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BCQuick {
    public static final String API_PATH = "quickLogin";

    private static final BCQuick INSTANCE = new BCQuick();
    private static String phoneNumber;
    private boolean initSuccess;

    public static BCQuick getInstance() {
        return INSTANCE;
    }

    /** Test-only: the carrier number of this device (default none). */
    public static void setPhoneNumberForTest(String number) {
        phoneNumber = number;
    }

    public void init(Activity activity, Map<?, ?> config, QuickInitListener listener) {
        Object secret = config.get("secret");
        Object business = config.get("businessId");
        initSuccess = secret != null && !TextUtils.isEmpty(secret.toString())
                && business != null && !TextUtils.isEmpty(business.toString());
        if (initSuccess) {
            listener.initSuccess();
        } else {
            listener.initFail("secret or businessId missing");
        }
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void getToken(Activity activity, boolean fromLogin, QuickTokenListener listener) {
        if (!initSuccess) {
            listener.onError("not initialized");
        } else if (TextUtils.isEmpty(phoneNumber)) {
            listener.onError("no carrier number on this device");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("phone_token", phoneNumber);
            listener.getToken(API_PATH, params);
        }
    }

    public void onResume() {
    }

    public void onConfigurationChanged() {
    }
}
