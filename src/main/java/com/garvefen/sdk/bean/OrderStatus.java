/*
 * Holds one int status with no setter, so reflection fills it.
 */
package com.garvefen.sdk.bean;

/**
 * Status 2 paid, 1 failed.
 */
public class OrderStatus {
    private int status;

    public int getStatus() {
        return status;
    }
}
