/*
 * Each method maps to one android.util.Log level: log to debug, info to info, warn to warn, error
 * to error and print to verbose. Nothing is written while debugEnabled is false.
 */
package com.garvefen.sdk.auth;

import android.util.Log;

/**
 * 日志，仅在 debugEnabled（meta-data BC_DEBUG，由 SDKImpl 设置）时输出
 */
public class Logger {
    public static boolean debugEnabled = false;

    public static void log(String tag, String msg) {
        if (debugEnabled) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) Log.e(tag, msg);
    }

    public static void print(String tag, String msg) {
        if (debugEnabled) Log.v(tag, msg);
    }
}
