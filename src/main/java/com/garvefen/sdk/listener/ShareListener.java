/*
 * Share result callbacks, with no data on either success or failure.
 */
package com.garvefen.sdk.listener;

public interface ShareListener {
    void onSuccess();

    void onError();
}
