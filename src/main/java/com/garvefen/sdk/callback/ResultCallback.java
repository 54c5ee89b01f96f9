/*
 * Reports either a typed result or an error message.
 */
package com.garvefen.sdk.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(String msg);
}
