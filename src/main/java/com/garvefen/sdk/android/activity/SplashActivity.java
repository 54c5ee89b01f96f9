/*
 * Runs after the splash screen ends and decides whether to show the consent dialog before
 * launching the game's activity. When the "need_first" SDK param is true and consent was not yet
 * stored, FirstDialog is shown; agreeing saves the flag and launches, cancelling ends the process.
 * The activity to launch comes from manifest meta-data or a built-in default class name, loaded by
 * reflection.
 */
package com.garvefen.sdk.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.utils.LOG;
import com.garvefen.pay.virtual.utils.SDKTools;
import com.yyxiaomi.GameSplashActivity;

public class SplashActivity extends GameSplashActivity {

    private static final String CLASS_NAME = "com.nirvana.channelsdk.SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    /**
     * 启动页完毕后的回调
     */
    @Override
    public void onSplashStop() {
        Boolean flag = BCSDK.getInstance().getSDKParams().getBoolean("need_first");
        // A missing or false flag skips the consent step entirely.
        if (flag != null && flag) {
            if (PreferencesUtil.getInstance(this).isAgreeFirst()) {
                startGameActivity();
            } else {
                FirstDialog dialog = new FirstDialog(this);
                dialog.onShow(new FirstDialog.Listener() {
                    @Override
                    public void onAgree() {
                        PreferencesUtil.getInstance(SplashActivity.this).setAgreeFirst();
                        startGameActivity();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling does not just finish: the process is killed, with System.exit
                        // called after it.
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(10);
                    }
                });
            }
        } else {
            startGameActivity();
        }
    }

    private void startGameActivity() {
        Class<?> cls;
        String name = SDKTools.getMetaValue(this, "BC_LAUNCHER_ACTIVITY");
        // Empty or absent BC_LAUNCHER_ACTIVITY meta-data falls back to CLASS_NAME.
        if (TextUtils.isEmpty(name)) {
            cls = getActivityClass(CLASS_NAME);
        } else {
            cls = getActivityClass(name);
        }
        if (cls != null) {
            Log.d("ThirdSDK", cls.getName());
            startActivity(new Intent(this, cls));
            // Zero resources disable the transition animation between the two activities.
            overridePendingTransition(0, 0);
        }
        // Runs even if no class loaded, so a bad name closes the splash without starting anything.
        finish();
    }

    private Class<?> getActivityClass(String className) {
        Class<?> activityClass = null;
        try {
            activityClass = Class.forName(className);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return activityClass;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.d("ThirdSDK", "SplashActivity onDestroy()--------------->");
    }
}
