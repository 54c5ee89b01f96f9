/*
 * Collects device and network facts. Several getters wrap the platform call in try/catch and turn
 * null or a thrown exception into an empty string. fetchDeviceIdByVersion delivers its result only
 * through the callback: OAIDHelper reports the OAID, which is stored in SdkPreferences before an
 * id is chosen and posted to the UI thread. getDeviceId reads an id already stored in
 * SdkPreferences and falls back to ANDROID_ID.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.garvefen.sdk.OAIDHelper;
import com.garvefen.sdk.callback.DeviceIdCallback;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息；系统不允许读取的项返回 ""
 */
public class DeviceUtils {

    /**
     * 读取 OAID 并保存，再按系统版本取设备id（Android 10 起无法读取 IMEI，改用 OAID），
     * 都取不到时使用 ANDROID_ID。结果在主线程回调。
     */
    public static void fetchDeviceIdByVersion(final Activity activity, final DeviceIdCallback callback) {
        new OAIDHelper(new OAIDHelper.OAIDListener() {
            @Override
            public void onDeviceId(String oaid) {
                SdkPreferences.getInstance().setOaid(oaid);
                // For example, on API 28 without phone-state permission getImei returns "", so
                // ANDROID_ID is delivered; on API 29 an empty OAID also ends in ANDROID_ID.
                String id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? oaid : getImei(activity);
                if (TextUtils.isEmpty(id)) {
                    id = getAndroidId(activity);
                }
                // id is reassigned above, so it is not effectively final and the Runnable cannot
                // capture it; this final copy is what it captures.
                final String deviceId = id;
                // Posting to the UI thread lets the callback touch views whichever thread
                // OAIDHelper reports on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDeviceId(deviceId);
                    }
                });
            }
        }).getDeviceIds(activity);
    }

    /**
     * 初始化时保存的设备id，尚未保存时为 ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        // An empty stored value is treated like a missing one and also falls back to ANDROID_ID.
        String deviceId = SdkPreferences.getInstance().getDeviceId();
        return TextUtils.isEmpty(deviceId) ? getAndroidId(context) : deviceId;
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the IMEI needs phone-state permission and throws SecurityException without
            // it, which the catch turns into "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // null becomes "" so callers never receive null from this method.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getWifiSsid(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            // UNKNOWN_SSID is the placeholder the platform returns when the name cannot be read,
            // and it is treated like no Wi-Fi.
            if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
                return "";
            }
            // The platform wraps a readable SSID in double quotes; removing them turns "\"home\""
            // into "home".
            return info.getSSID().replace("\"", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 当前网络类型（WIFI、MOBILE 等），无网络时为 ""
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not yet connected also yields "".
            return info == null || !info.isConnected() ? "" : info.getTypeName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTotalMemoryText(Context context) {
        // Returns localized display text such as "3.8 GB", not a byte count, so it suits display
        // rather than arithmetic.
        return Formatter.formatFileSize(context, getMemoryInfo(context).totalMem);
    }

    public static String getAvailMemory(Context context) {
        return Formatter.formatFileSize(context, getMemoryInfo(context).availMem);
    }

    /**
     * A fresh MemoryInfo is filled on each call, so total and available memory come from separate
     * snapshots.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    /**
     * 电量百分比
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The property is the remaining charge from 0 to 100; a device that does not support it
        // may report 0 or Integer.MIN_VALUE instead.
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * wlan0 的 MAC 地址，系统不提供时为 ""
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 counts; when none has that name the loop ends and
                // "" is returned below.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                // A null hardware address ends the search at once with "".
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X on a byte gives two uppercase hex digits, negative bytes included, so
                    // the bytes 0x02 and -1 give "02:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
