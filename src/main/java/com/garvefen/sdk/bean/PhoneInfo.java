/*
 * Holds one phone string with no setter, so reflection fills it.
 */
package com.garvefen.sdk.bean;

public class PhoneInfo {
    private String phone;

    public String getPhone() {
        return phone;
    }
}
