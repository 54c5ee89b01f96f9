/*
 * Keeps the SDK's persistent state in one private SharedPreferences file through a lazily created
 * singleton. Init info, home page, account, game account, device info and popup data are stored as
 * JSON strings; token, uid, device ids and counters are stored as plain values. Every access goes
 * through the typed get/put helpers, which return defaults and skip writes once clear has dropped
 * the preferences. The phone number and the encoded account-password map are also written to
 * SdkConfig files. Phone reads fall back to that file, and account-password reads prefer it.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.bean.DeviceInfo;
import com.garvefen.sdk.bean.H5PopInfo;
import com.garvefen.sdk.bean.HomePager;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SDKLoginUser;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.FileUtil;
import com.garvefen.sdk.util.GsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据存储类，存入的了各种数据，包括账号和游戏账号，初始化信息和账号密码，设备信息和游戏账号信息。
 */
public class SdkPreferences {
    /**
     * Built by initInstance or, failing that, lazily from the SDK's current activity. clear resets
     * it to null.
     */
    private static SdkPreferences instance;
    private static final String PREF_NAME = "PREFERENCE_GARVEFEN";
    private static final String KEY_OAID = "OAID";
    private static final String KEY_DEVICE_ID = "DEVICE_ID";
    private static final String KEY_DEVICE_INFO = "DEVICE_INFO";
    private static final String KEY_TOKEN = "TOKEN";
    private static final String KEY_UID = "UID";
    private static final String KEY_INIT = "INIT";
    private static final String KEY_ACCOUNT = "ACCOUNT";
    private static final String KEY_GAME_ACCOUNT = "GAME_ACCOUNT";
    private static final String KEY_ACCOUNT_PASSWORD = "ACCOUNT_PASSWORD";
    private static final String KEY_PHONE = "PHONE";
    private static final String KEY_LOGIN_TYPE = "LOGIN_TYPE";
    private static final String KEY_HOME = "HOME";
    private static final String KEY_IS_FIRST = "is_first";
    private static final String KEY_INIT_NUM = "init_num";
    private static final String KEY_ANNOUNCE_STATUS = "app_announce_status";
    private static final String KEY_UPDATE_APK_FILE = "update_apk_file";
    private static final String KEY_PROTECT_SIMULATOR = "protect_simulator";
    /**
     * Null after clear, after which this object returns defaults and ignores writes.
     */
    private SharedPreferences prefs;

    private SdkPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(PREF_NAME, 0);
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance whatever
     * context they pass.
     */
    public static synchronized SdkPreferences initInstance(Context context) {
        if (instance == null) {
            instance = new SdkPreferences(context);
        }
        return instance;
    }

    public static synchronized SdkPreferences getInstance() {
        if (instance != null) {
            return instance;
        }
        // Without an earlier initInstance and with no current activity this returns null, so
        // callers that chain on getInstance() need one of the two in place.
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null) {
            instance = new SdkPreferences(activity);
        }
        return instance;
    }

    private void clearFirstLaunch() {
        // Called from increaseInitNum, so isFirst turns false on the first counted init.
        putBoolean(KEY_IS_FIRST, false);
    }

    /**
     * 获取布尔型数据
     * @param key 键值
     * @param defValue 默认值
     * @return 返回结果
     */
    public boolean getBoolean(String key, boolean defValue) {
        // Falls back to defValue when the preferences have been dropped by clear.
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(key, defValue);
        }
        return defValue;
    }

    public void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public void setOaid(String oaid) {
        putString(KEY_OAID, oaid);
    }

    /**
     * 获取首页数据
     * @return 返回结果
     */
    public HomePager getHomePager() {
        try {
            // Returns null when parsing throws.
            return GsonUtil.json2Bean(getString(KEY_HOME), HomePager.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getInitNum() {
        // Starts at 1, the same value resetInit writes back.
        return getInt(KEY_INIT_NUM, 1);
    }

    public boolean isFirst() {
        // Stays true until increaseInitNum runs or resetInit sets it again.
        return getBoolean(KEY_IS_FIRST, true);
    }

    public int getLoginType() {
        // Defaults to 2, the value saveAccountPassword writes; setPhone writes 3.
        return getInt(KEY_LOGIN_TYPE, 2);
    }

    public String getOaid() {
        return getString(KEY_OAID);
    }

    /**
     * 获取手机数据
     * @return 返回结果
     */
    public String getPhone() {
        String phone = getString(KEY_PHONE);
        // Falls back to the phone file, so a number written by setPhone can still be read when the
        // preference entry is empty.
        return TextUtils.isEmpty(phone) ? FileUtil.readTextFile(SdkConfig.PHONE_MESSAGE_FILE) : phone;
    }

    public String getProtectSimulator() {
        return getString(KEY_PROTECT_SIMULATOR);
    }

    /**
     * 获取初始化数据
     * @return 返回结果
     */
    public SDKInitInfo getInitInfo() {
        try {
            // On a parse exception this returns a fresh SDKInitInfo rather than null. Callers that
            // only test for null then carry on with an object whose fields are unset.
            return GsonUtil.json2Bean(getString(KEY_INIT), SDKInitInfo.class);
        } catch (Exception e) {
            return new SDKInitInfo();
        }
    }

    /**
     * 获取登录令牌
     * @return 返回结果
     */
    public String getToken() {
        return getString(KEY_TOKEN);
    }

    /**
     * 获取用户id
     * @return 返回结果
     */
    public String getUid() {
        return getString(KEY_UID);
    }

    public File getUpdateApkFile() {
        // Returns the file at the stored path only when it exists on disk, otherwise null.
        File file = new File(getString(KEY_UPDATE_APK_FILE));
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * 获取用户信息
     * @return 返回结果
     */
    public UserInfo getUserInfo() {
        try {
            // Returns null when parsing throws.
            return GsonUtil.json2Bean(getString(KEY_ACCOUNT), UserInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Also clears the first-launch flag. The counter is capped at 100. For example, a stored 99
     * becomes 100, and a stored 100 becomes 101 and is written back as 100.
     */
    public void increaseInitNum() {
        clearFirstLaunch();
        int initNum = getInitNum() + 1;
        if (initNum >= 100) {
            initNum = 100;
        }
        putInt(KEY_INIT_NUM, initNum);
    }

    public boolean isAnnounceShown() {
        SharedPreferences sharedPreferences = this.prefs;
        // False when the preferences were dropped or the key was never written.
        return sharedPreferences != null && sharedPreferences.getBoolean(KEY_ANNOUNCE_STATUS, false);
    }

    public void resetInit() {
        // Restores the defaults that isFirst and getInitNum report for a key that was never set.
        putBoolean(KEY_IS_FIRST, true);
        putInt(KEY_INIT_NUM, 1);
    }

    public String getDeviceId() {
        return getString(KEY_DEVICE_ID);
    }

    /**
     * 获取游戏账号
     * @return 返回结果
     */
    public SDKGameAccountParam getGameAccount() {
        try {
            // Returns null when parsing throws.
            return GsonUtil.json2Bean(getString(KEY_GAME_ACCOUNT), SDKGameAccountParam.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void setProtectSimulator(String value) {
        putString(KEY_PROTECT_SIMULATOR, value);
    }

    public int getInt(String key, int defValue) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key, defValue);
        }
        return defValue;
    }

    /**
     * 设置手机
     * @param phone 手机号
     */
    public void setPhone(String phone) {
        // Writes the number to both the preference and the phone file, then records login type 3.
        putString(KEY_PHONE, phone);
        FileUtil.writeTextFile(phone, SdkConfig.PHONE_MESSAGE_FILE);
        setLoginType(3);
    }

    private void putJson(String key, Object obj) {
        // A null object is stored as an empty string, which the JSON readers above then fail to
        // turn into an object.
        putString(key, obj == null ? "" : GsonUtil.bean2Json(obj));
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            // apply() updates the in-memory values at once, so the getters see the change
            // immediately while the disk write happens in the background.
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    private void saveDeviceInfo(DeviceInfo deviceInfo) {
        putJson(KEY_DEVICE_INFO, deviceInfo);
    }

    public void putInt(String key, int value) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    /**
     * 获取设备信息
     * @param context 上下文
     * @return 返回结果
     */
    public DeviceInfo getDeviceInfo(Context context) {
        try {
            String value = getString(KEY_DEVICE_INFO);
            if (TextUtils.isEmpty(value)) {
                // Device info is created once and persisted, so later calls return the stored copy
                // rather than building a new one.
                DeviceInfo deviceInfo = new DeviceInfo(context);
                saveDeviceInfo(deviceInfo);
                return deviceInfo;
            }
            return GsonUtil.json2Bean(value, DeviceInfo.class);
        } catch (Exception e) {
            // Stored JSON that fails to parse is replaced by a freshly built and saved DeviceInfo.
            DeviceInfo deviceInfo = new DeviceInfo(context);
            saveDeviceInfo(deviceInfo);
            return deviceInfo;
        }
    }

    public String getString(String key) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            // A missing key reads as an empty string, which the JSON readers and TextUtils checks
            // above rely on.
            return sharedPreferences.getString(key, "");
        }
        return "";
    }

    public void putString(String key, String value) {
        SharedPreferences sharedPreferences = this.prefs;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    /**
     * 获取保存的账号密码
     * @return 返回结果
     */
    public HashMap<String, String> getAccountPasswordMap() {
        String json;
        try {
            // The file copy is tried first. Only when it does not decode to a JSON object is json
            // replaced by the preference copy, and an empty preference gives an empty map.
            json = FileUtil.readTextFile(SdkConfig.USER_MESSAGE_FILE);
            // A file that does not decode to the saved map gives way to the preference copy.
            if (!AuthCodeUtil.authDecode(json, "").startsWith("{") && TextUtils.isEmpty(json = getString(KEY_ACCOUNT_PASSWORD))) {
                return new HashMap<>();
            }
            // Whichever copy survived the check is decoded again and parsed. Any exception in
            // reading, decoding or parsing also yields an empty map.
            return GsonUtil.json2Map(AuthCodeUtil.authDecode(json, ""), String.class, String.class);
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /**
     * 存入初始化信息
     * @param initInfo 初始化信息
     */
    public void setInitInfo(SDKInitInfo initInfo) {
        putJson(KEY_INIT, initInfo);
    }

    public H5PopInfo getH5PopInfo(String key) {
        try {
            return GsonUtil.json2Bean(getString(key), H5PopInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void setH5PopInfo(String key, H5PopInfo h5PopInfo) {
        putJson(key, h5PopInfo);
    }

    public void setHomePager(HomePager homePager) {
        putJson(KEY_HOME, homePager);
    }

    private void setLoginType(int loginType) {
        putInt(KEY_LOGIN_TYPE, loginType);
    }

    public void saveAccountPassword(String account, String password) {
        // Upper-casing makes "abc" and "ABC" share one entry.
        String upperAccount = account.toUpperCase();
        // The new account is inserted first and the older entries are appended after it with this
        // account's previous entry removed, so the saved JSON lists the latest account first. For
        // example, saving "a"/"z" over {"A":"y","B":"x"} writes {"A":"z","B":"x"}.
        LinkedHashMap accountMap = new LinkedHashMap();
        accountMap.put(upperAccount, password);
        HashMap<String, String> accountPasswordMap = getAccountPasswordMap();
        if (!accountPasswordMap.isEmpty()) {
            accountPasswordMap.remove(upperAccount);
            accountMap.putAll(accountPasswordMap);
        }
        // The same encoded string goes to the preference and to the file, which
        // getAccountPasswordMap reads first.
        String encoded = AuthCodeUtil.encodeAuthCode(GsonUtil.bean2Json(accountMap), "");
        putString(KEY_ACCOUNT_PASSWORD, encoded);
        FileUtil.writeTextFile(encoded, SdkConfig.USER_MESSAGE_FILE);
        // Records login type 2, the value getLoginType also defaults to.
        setLoginType(2);
    }

    /**
     * Replaces the whole saved map in both places without changing the login type; a null map
     * changes nothing.
     */
    public void saveAccountPasswordMap(HashMap<String, String> map) {
        if (map == null) {
            return;
        }
        String encoded = AuthCodeUtil.encodeAuthCode(GsonUtil.bean2Json(map), "");
        putString(KEY_ACCOUNT_PASSWORD, encoded);
        FileUtil.writeTextFile(encoded, SdkConfig.USER_MESSAGE_FILE);
    }

    public void setUserInfo(UserInfo userInfo) {
        putJson(KEY_ACCOUNT, userInfo);
        // Token and uid are also stored as plain strings, so getToken and getUid need no JSON
        // parsing. A null user clears all three entries.
        putString(KEY_TOKEN, userInfo == null ? "" : userInfo.getToken());
        putString(KEY_UID, userInfo == null ? "" : userInfo.getUid());
    }

    public SDKLoginUser fillLoginUser(SDKLoginUser loginUser) {
        if (loginUser == null) {
            loginUser = new SDKLoginUser();
        }
        // Copies uid, token, age, and creation time as the login time. With no stored user, the
        // given object, or a new one when null was passed, is returned without those fields set.
        UserInfo userInfo = getInstance().getUserInfo();
        if (userInfo != null) {
            loginUser.setUid(userInfo.getUid());
            loginUser.setToken(userInfo.getToken());
            loginUser.setLogin_time(userInfo.getCreate_time());
            loginUser.setAge(userInfo.getAge());
        }
        return loginUser;
    }

    public void setGameAccount(SDKGameAccountParam gameAccount) {
        putJson(KEY_GAME_ACCOUNT, gameAccount);
    }

    public void setUpdateApkFile(File file) {
        // Stores only the path; getUpdateApkFile checks existence again on each read.
        putString(KEY_UPDATE_APK_FILE, file.getPath());
    }

    public void clear() {
        // Drops this object's preferences, so it stops reading and writing, and forces the next
        // getInstance to build a new instance from the current activity.
        this.prefs = null;
        instance = null;
    }
}
