/*
 * Runs an app update flow through one API object. download fetches the URL from the view's
 * UpdateInfo, passes the progress bar along, and returns the file through showUpdateFile or
 * signals onUpdateError. install and autoLogin only delegate and give the view no feedback.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.api.DownloadApi;
import com.garvefen.sdk.api.impl.UpdateApiImpl;
import com.garvefen.sdk.view.UpdateView;

import java.io.File;

/**
 * 更新
 */
public class UpdatePresenter<T extends UpdateView> extends BasePresenter<T> {
    /**
     * Declared as DownloadApi but built as UpdateApiImpl. All three methods use this one instance.
     */
    private final DownloadApi updateModel = new UpdateApiImpl();

    /**
     * The file is passed straight to installApk, and no callback is registered.
     */
    public void install(File file) {
        updateModel.installApk(file);
    }

    public void download() {
        // getUpdateInfo() is dereferenced directly, so it must be non-null when download starts.
        updateModel.downloadApk(
                getView().getUpdateInfo().getDownload_url(),
                getView().getProgressBar(),
                new ResultCallback<File>() {
                    @Override
                    public void onError(String message) {
                        T view = getView();
                        if (view != null) {
                            // The error message is discarded, because onUpdateError takes no
                            // argument.
                            view.onUpdateError();
                        }
                    }

                    @Override
                    public void onSuccess(File data) {
                        T view = getView();
                        if (view != null) {
                            // The downloaded File is handed back as-is.
                            view.showUpdateFile(data);
                        }
                    }
                });
    }

    /**
     * Goes on to autoLogin, and no view callback is made.
     */
    public void autoLogin() {
        updateModel.autoLogin();
    }
}
