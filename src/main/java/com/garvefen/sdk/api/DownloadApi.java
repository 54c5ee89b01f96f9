package com.garvefen.sdk.api;

import android.widget.ProgressBar;

import com.garvefen.sdk.callback.ResultCallback;

import java.io.File;

public interface DownloadApi {

    /**
     * Downloads fileUrl to a File, which install then takes.
     */
    void download(String fileUrl, ProgressBar progressBar, ResultCallback<File> callback);

    void cancel();

    void install(File file);

}
