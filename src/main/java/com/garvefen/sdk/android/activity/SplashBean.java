package com.garvefen.sdk.android.activity;

/**
 * Splash data kept per app version by PreferencesUtil; nothing fills it yet.
 */
class SplashBean {
}
