package com.garvefen.sdk.api;

import android.widget.ProgressBar;

import com.garvefen.sdk.callback.ResultCallback;

import java.io.File;

public interface DownloadApi {

    /**
     * Downloads fileUrl to a File, which installApk then takes.
     */
    void downloadApk(String fileUrl, ProgressBar progressBar, ResultCallback<File> callback);

    void autoLogin();

    void installApk(File file);

}
