/*
 * Holds two read-only strings, QR_code and background, filled by reflection.
 */
package com.garvefen.sdk.bean;

public class SubscriptionInfo {
    private String QR_code;
    private String background;

    public String getQR_code() {
        return QR_code;
    }

    public String getBackground() {
        return background;
    }
}
