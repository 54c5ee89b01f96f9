/*
 * Posts the runnable to the activity's UI thread through Activity.runOnUiThread, which runs it at
 * once when already on that thread.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;

public class ThreadUtil {

    /**
     * 在主线程执行（已在主线程时立即执行）
     */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }
}
