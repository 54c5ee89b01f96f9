package com.garvefen.sdk.util;

public class StyleableUtil {
    /**
     * meta-data BC_PERCENT_REFLEX, set by SDKImpl at application start
     */
    public static boolean BC_PERCENT_REFLEX;
}
