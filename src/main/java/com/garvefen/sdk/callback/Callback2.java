package com.garvefen.sdk.callback;

public interface Callback2 {
    void onSuccess();

    void onError(String msg);
}
