/*
 * Exposes native byte-array methods through one lazily created shared instance. The class
 * initializer loads two native libraries only when AuthCodeUtil reports a supported ABI, and flag
 * records whether that loading succeeded.
 */
package com.garvefen.sdk.util;

import com.garvefen.sdk.auth.AuthCodeUtil;

public class BCUtils {

    private static BCUtils instance = null;

    public static boolean flag = false;

    static {
        try {
            // flag stays false when the ABI check fails or either library fails to load, so
            // callers can test it before using any native method.
            if (AuthCodeUtil.isSupportedAbi()) {
                System.loadLibrary("crypto");
                System.loadLibrary("ssl2");
                flag = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            flag = false;
        }

    }

    public static BCUtils getInstance() {
        if (instance == null) {
            instance = new BCUtils();
        }
        return instance;
    }

    public native byte[] encode2(byte[] source, byte[] key);

    public native byte[] decode2(byte[] source, byte[] key);

    public native byte[] encode(byte[] source);

    public native byte[] decode(byte[] source);
}
