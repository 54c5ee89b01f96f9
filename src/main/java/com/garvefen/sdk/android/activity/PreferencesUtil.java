/*
 * Wraps one private SharedPreferences file behind a lazily created, process-wide instance, storing
 * the consent flag, an announce flag and a splash bean as JSON. The splash entry's key has the
 * app's versionName appended, so each version reads and writes its own entry.
 */
package com.garvefen.sdk.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garvefen.sdk.util.GsonUtil;

class PreferencesUtil {

    private static PreferencesUtil instance;
    private static final String PREFERENCE_NAME = "PREFERENCE_GARVEFEN";

    private static final String SPLASH_BEAN = "splash_bean";
    private static final String FIRST_OPEN_AGREE = "first_open_agree";
    static final String ANNOUNCE_STATUS = "app_announce_status";

    private final SharedPreferences sp;

    private PreferencesUtil(Context context) {
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    static PreferencesUtil getInstance(Context context) {
        // The first caller's Context opens the preferences; later calls reuse that instance
        // whatever context they pass.
        if (instance == null) instance = new PreferencesUtil(context);
        return instance;
    }

    boolean isAgreeFirst() {
        // Defaults to false, so a fresh install reports no consent until setAgreeFirst runs.
        return sp != null && sp.getBoolean(FIRST_OPEN_AGREE, false);
    }

    void setAgreeFirst() {
        if (sp != null) sp.edit().putBoolean(FIRST_OPEN_AGREE, true).apply();
    }

    void setAnnounceStatus() {
        if (sp != null) sp.edit().putBoolean(ANNOUNCE_STATUS, true).apply();
    }

    void saveSplashBean(Context context, SplashBean bean) {
        // Key example: with versionName 2.1 the entry is splash_bean2.1, so after an upgrade the
        // previous version's bean is not read.
        if (sp != null) sp.edit().putString(SPLASH_BEAN + getAppVersionName(context), GsonUtil.bean2Json(bean)).apply();
    }

    SplashBean getSplashBean(Context context) {
        if (sp != null) {
            try {
                String json = sp.getString(SPLASH_BEAN + getAppVersionName(context), "");
                // Any parsing failure is swallowed and turns into a null result.
                return GsonUtil.json2Bean(json, SplashBean.class);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Returns versionName, or "1.0" when the package lookup fails.
     */
    synchronized String getAppVersionName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0";
        }
    }

}
