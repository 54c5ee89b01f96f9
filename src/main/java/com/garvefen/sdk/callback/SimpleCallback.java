/*
 * Reports success with no value, or failure with a message.
 */
package com.garvefen.sdk.callback;

public interface SimpleCallback {
    void onSuccess();

    void onError(String msg);
}
