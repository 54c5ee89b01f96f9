/*
 * Binding result: onSuccess receives a code string, onError carries nothing.
 */
package com.garvefen.sdk.listener;

public interface BindListener {
    void onSuccess(String code);

    void onError();
}
