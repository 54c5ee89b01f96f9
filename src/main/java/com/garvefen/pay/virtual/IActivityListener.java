/*
 * A channel component implements these to receive the host Activity's callbacks of the same names,
 * including activity results, permission results and configuration changes.
 */
package com.garvefen.pay.virtual;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The activity lifecycle events BCSDK forwards to a channel component.
 */
public interface IActivityListener {
    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onRestart();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * grantResults lines up index by index with permissions, as in the Activity callback this
     * mirrors.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);
}
