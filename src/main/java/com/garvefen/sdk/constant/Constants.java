/*
 * Holds FLAG_YES, the integer 1, as a shared yes flag.
 */
package com.garvefen.sdk.constant;

public class Constants {
    public static final int FLAG_YES = 1;
}
