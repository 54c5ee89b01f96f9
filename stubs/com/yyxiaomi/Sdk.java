// Stand-in for the game channel SDK (com.yyxiaomi), which cannot be had here; a plain replacement with only the
// members this project calls.
// init succeeds when product code and key are both non-empty; exit always succeeds. The lifecycle calls
// only remember the last event's name (lastEventForTest(), for tests).
package com.yyxiaomi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    private String lastEvent;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** Test-only: name of the last lifecycle call reached (e.g. "onResume"), or null. */
    public String lastEventForTest() {
        return lastEvent;
    }

    public void init(Activity activity, String productCode, String productKey) {
        lastEvent = "init";
        if (Platform.getInstance().initNotifier == null) {
            return;
        }
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            Platform.getInstance().initNotifier.onFailed("productCode or productKey is empty", "-1");
        } else {
            Platform.getInstance().initNotifier.onSuccess();
        }
    }

    public void onCreate(Activity activity) {
        lastEvent = "onCreate";
    }

    public void onStart(Activity activity) {
        lastEvent = "onStart";
    }

    public void onPause(Activity activity) {
        lastEvent = "onPause";
    }

    public void onResume(Activity activity) {
        lastEvent = "onResume";
    }

    public void onRestart(Activity activity) {
        lastEvent = "onRestart";
    }

    public void onStop(Activity activity) {
        lastEvent = "onStop";
    }

    public void onDestroy(Activity activity) {
        lastEvent = "onDestroy";
    }

    public void onNewIntent(Intent intent) {
        lastEvent = "onNewIntent";
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        lastEvent = "onActivityResult";
    }

    public void exit(Activity activity) {
        lastEvent = "exit";
        if (Platform.getInstance().exitNotifier != null) {
            Platform.getInstance().exitNotifier.onSuccess();
        }
    }
}
