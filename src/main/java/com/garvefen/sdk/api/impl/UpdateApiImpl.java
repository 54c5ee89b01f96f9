/*
 * Downloads an update APK over OkHttp into the app's external files directory and names it after
 * the game and channel ids. It reports percent progress to an optional ProgressBar and to
 * UpdateDownloader. On success the file is stored in SdkPreferences, handed to the callback, and
 * the UpdateDownloader notification is cancelled. installApk passes straight through to
 * UpdateDownloader, and autoLogin passes straight through to the account manager.
 */
package com.garvefen.sdk.api.impl;

import android.app.Activity;
import android.widget.ProgressBar;

import okhttp3.Call;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api.DownloadApi;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.callback.FileCallBack;
import com.garvefen.sdk.login.UpdateDownloader;

import java.io.File;

/**
 * 客户端升级模块
 */
public class UpdateApiImpl implements DownloadApi {

    @Override
    public void downloadApk(String downloadUrl, ProgressBar progressBar, final ResultCallback<File> callback) {
        final Activity activity = SDKImpl.getInstance().getActivity();
        // A null or finishing Activity ends the call before any file work, and the callback, if
        // one was given, gets an error.
        if (activity == null || activity.isFinishing()) {
            if (callback != null)
                callback.onError("Activity错误");
            return;
        }
        if (progressBar != null) {
            // Starting at 1 pairs with the progressInt > 1 check below, so early reports of 0 or 1
            // never move the bar backwards.
            progressBar.setProgress(1);
        }
        // For game id 12 and channel id 3 the file is 12_3.apk, so every download for the same
        // pair reuses one path.
        String apkName = SDKImpl.getInstance().getGameId() + "_" + SDKImpl.getInstance().getChannelId() + ".apk";

        final File dirFile = activity.getExternalFilesDir("garvefen");
        File apkFile = new File(dirFile, apkName);
        // A stale file with that name is removed first; the log line is written only when delete
        // returns true.
        if (apkFile.exists()) {
            if (apkFile.delete()) {
                Logger.log("Update", "删除已有文件：" + apkFile);
            }
        }

        OkHttpUtils.get().url(downloadUrl).build().execute(new FileCallBack(dirFile.getPath(), apkName) {
            @Override
            public void inProgress(float progress, long total, int id) {
                // The cast truncates, so a fraction of 0.375 gives 37.
                int progressInt = (int) (progress * 100);
                if (progressInt > 1) {
                    if (progressBar != null) {
                        progressBar.setProgress(progressInt);
                    }
                    UpdateDownloader.getInstance().updateProgress(progressInt);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (callback != null)
                    callback.onError("下载失败~");
            }

            @Override
            public void onResponse(File response, int id) {
                // The file is stored before the callback runs, and the notification is cancelled
                // only after the callback returns.
                SdkPreferences.getInstance().setUpdateApkFile(response);

                if (callback != null)
                    callback.onSuccess(response);
                UpdateDownloader.getInstance().cancelNotification();
            }
        });
    }

    @Override
    public void installApk(File apkFile) {
        UpdateDownloader.getInstance().installApk(apkFile);
    }

    @Override
    public void autoLogin() {
        SDKImpl.getInstance().getAccountManager().autoLogin();
    }
}
