/*
 * LuBanUtils callbacks: onStart on the caller's thread, the rest on the main thread.
 */
package com.garvefen.sdk.framework.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
