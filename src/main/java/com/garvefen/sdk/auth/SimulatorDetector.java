/*
 * Decides from android.os.Build fields whether the app is running in an emulator, caching the
 * first answer in a static field for the process. isSimulator() ORs a list of fingerprint, brand
 * and model substring tests with helper checks for x86 ABIs and for specific build signatures.
 * getBuild() formats the same Build fields into a text block for logging.
 */
package com.garvefen.sdk.auth;

import android.os.Build;
import android.util.Log;

import java.util.Arrays;

public class SimulatorDetector {
    /**
     * Null means not yet computed; after the first call it holds the result for every later call.
     */
    private static Boolean cachedSimulator; // 静态缓存

    public static boolean isSimulator() {
        if (cachedSimulator != null) return cachedSimulator;
        String fingerprint = Build.FINGERPRINT;
        boolean simulator = false;
        // The || chain stops at the first true test, so later helper checks, and their log lines,
        // run only when every earlier test was false.
        if (fingerprint.toLowerCase().startsWith("generic")
                || fingerprint.toLowerCase().contains("userdebug")
                || fingerprint.toLowerCase().contains("test-keys")
                || fingerprint.toLowerCase().contains("vbox")
                || Build.BRAND.toLowerCase().startsWith("generic")
                || Build.MODEL.toLowerCase().contains("emulator")
                || Build.MODEL.toLowerCase().contains("mumu")
                || Build.MODEL.toLowerCase().contains("virtual")
                || isX86Build()
                || isOnePlusTestBuild()
                || isXiaoyao7Emulator()
                || isXiaoyao9Emulator()
        ) {
            simulator = true;
        }
        cachedSimulator = simulator;
        return simulator;
    }

    /**
     * API 21 and up also appends the SUPPORTED_ABIS list; older levels only get CPU_ABI.
     */
    public static String getBuild() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("Build.VERSION.SDK_INT:").append(Build.VERSION.SDK_INT).append("\n");
        sb.append("Build.FINGERPRINT:").append(Build.FINGERPRINT).append("\n");
        sb.append("Build.BRAND:").append(Build.BRAND).append("\n");
        sb.append("Build.DEVICE:").append(Build.DEVICE).append("\n");
        sb.append("Build.MODEL:").append(Build.MODEL).append("\n");
        sb.append("Build.CPU_ABI:").append(Build.CPU_ABI).append("\n");
        if (Build.VERSION.SDK_INT >= 21) {
            sb.append("Build.SUPPORTED_ABIS:").append(Arrays.toString(Build.SUPPORTED_ABIS)).append("\n");
        }
        sb.append("Build.HOST:").append(Build.HOST).append("\n");
        return sb.toString();
    }

    private static boolean isX86Build() {
        boolean isX86 = false;
        // On API 21 to 28 only the first, preferred ABI is tested. For example, [x86_64,
        // arm64-v8a] on API 26 gives true.
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 28) {
            String[] supportedABIS = Build.SUPPORTED_ABIS;
            if (supportedABIS != null && supportedABIS.length > 0) {
                isX86 = supportedABIS[0].contains("x86");
            }
        }

        // 兼容性处理
        if (!isX86) {
            isX86 = Build.CPU_ABI.contains("x86");
        }

        Log.d("TAG22", "x86Check --------> " + isX86);
        return isX86;
    }

    // --- 指纹含 oneplus 且 HOST 含 test 与 nease ---
    private static boolean isOnePlusTestBuild() {
        // The fingerprint is lowercased, but HOST is compared case-sensitively, so both lowercase
        // substrings must appear as written.
        boolean isOnePlusTest = Build.FINGERPRINT.toLowerCase().contains("oneplus")
                && (Build.HOST.contains("test") && Build.HOST.contains("nease"));

        Log.d("TAG22", "mumu9 --------> " + isOnePlusTest);

        return isOnePlusTest;

    }

    // --- xiaoyao7 的Build特征 ---
    private static boolean isXiaoyao7Emulator() {
        boolean isXiaoyao7 = false;

        // 1. 检查指纹特征值
        String currentFingerprint = Build.FINGERPRINT.toLowerCase();
        // Built from the device's own values, so BRAND "abc" and DEVICE "d1" give
        // "abc/abc/d1:7.1.2/20171130", matched case-insensitively against the fingerprint.
        String xiaoyaoFingerprint7 = Build.BRAND + "/" + Build.BRAND + "/" + Build.DEVICE + ":7.1.2/20171130";
        boolean fingerprintMatch = (Build.VERSION.SDK_INT == 25) &&
                currentFingerprint.contains(xiaoyaoFingerprint7.toLowerCase());

        // 2. 指纹匹配时再检查HOST和支持的ABI
        boolean abiMatch = false;
        if (fingerprintMatch) {
            String currentABIs = Arrays.toString(Build.SUPPORTED_ABIS);
            // Requires HOST to be exactly "se.infra" and the ABI list to print exactly
            // "[armeabi-v7a, armeabi]"; any extra or reordered ABI fails.
            abiMatch = Build.HOST.equals("se.infra") &&
                    currentABIs.equals("[armeabi-v7a, armeabi]");
        }

        // 3. 指纹和ABI都匹配
        isXiaoyao7 = fingerprintMatch && abiMatch;

        Log.d("TAG22", "xiaoyao7 --------> " + isXiaoyao7);

        return isXiaoyao7;
    }

    // --- xiaoyao9 的Build特征 ---
    private static boolean isXiaoyao9Emulator() {
        boolean isXiaoyao9 = false;

        // 1. 检查指纹特征值
        String currentFingerprint = Build.FINGERPRINT.toLowerCase();
        // Same three-part test as isXiaoyao7Emulator but requiring API 28 and a fingerprint
        // containing BRAND/BRAND/DEVICE:9/mv-dev.
        String xiaoyaoFingerprint9 = Build.BRAND + "/" + Build.BRAND + "/" + Build.DEVICE + ":9/mv-dev";
        boolean fingerprintMatch = (Build.VERSION.SDK_INT == 28) &&
                currentFingerprint.contains(xiaoyaoFingerprint9.toLowerCase());

        // 2. 指纹匹配时再检查HOST和支持的ABI
        boolean abiMatch = false;
        if (fingerprintMatch) {
            String currentABIs = Arrays.toString(Build.SUPPORTED_ABIS);
            abiMatch = Build.HOST.equals("se.infra") &&
                    currentABIs.equals("[armeabi-v7a, armeabi]");
        }

        // 3. 指纹和ABI都匹配
        isXiaoyao9 = fingerprintMatch && abiMatch;

        Log.d("TAG22", "xiaoyao9 --------> " + isXiaoyao9);

        return isXiaoyao9;
    }
}
