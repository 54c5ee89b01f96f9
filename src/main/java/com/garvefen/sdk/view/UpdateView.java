/*
 * View contract for updates: supplies update info and a progress bar, then receives the downloaded
 * file or an error signal.
 */
package com.garvefen.sdk.view;

import android.widget.ProgressBar;

import com.garvefen.sdk.bean.UpdateInfo;

import java.io.File;

public interface UpdateView extends BaseView {
    UpdateInfo getUpdateInfo();

    ProgressBar getProgressBar();

    void showUpdateFile(File file);

    void onUpdateError();
}
