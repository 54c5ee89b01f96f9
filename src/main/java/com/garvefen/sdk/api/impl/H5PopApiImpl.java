/*
 * Fetches the pop-up data for a server and shows its image. fetchH5Pop turns the raw reply into an
 * H5PopInfo and treats an empty body or "[]" as an error. showPopImage downloads the image to a
 * local file and loads it into the view. It skips the download when this instance has already
 * loaded the same URL. Callbacks may be null throughout.
 */
package com.garvefen.sdk.api.impl;

import android.text.TextUtils;
import android.widget.ImageView;

import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.bean.H5PopInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.api.H5PopApi;
import com.garvefen.sdk.util.FileUtil;
import com.garvefen.sdk.util.GlideUtil;
import com.garvefen.sdk.util.GsonUtil;

public class H5PopApiImpl implements H5PopApi {

    /**
     * Both are set only when a download succeeds: lastImageUrl to the URL that was downloaded.
     */
    private String lastImageUrl = "";
    private boolean imageLoaded = false;


    /**
     * Reports success right after handing the local path to GlideUtil.load, not after any result
     * from it.
     */
    private void loadImage(ImageView imageView, String imageUrl, SimpleCallback callback) {
        GlideUtil.load(imageView, imageUrl);
        callback.onSuccess();
    }

    @Override
    public void fetchH5Pop(String serverId, final ResultCallback<H5PopInfo> callback) {

        GameApi.getH5Pop(serverId, new StringCallback() {
            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onError(errMsg);
                }
            }

            @Override
            public void onResponse(String response) {
                // Routing through this callback's own onError with code 1 means the caller sees
                // onError("null data"), the same path a network error takes.
                if (TextUtils.isEmpty(response) || response.equals("[]")) {
                    onError(1, "null data");
                    return;
                }
                try {
                    H5PopInfo h5PopInfo = GsonUtil.json2Bean(response, H5PopInfo.class);
                    if (callback != null) {
                        callback.onSuccess(h5PopInfo);
                    }
                } catch (Exception e) {
                    // A Gson parse failure is reported with the exception's message instead of
                    // escaping the response handler.
                    onError(1, e.getMessage());
                }
            }
        });
    }


    @Override
    public void showPopImage(final ImageView imageView, final String downloadUrl, final SimpleCallback callback) {
        Logger.log("H5PopDialog", "showH5Pop()");
        if (TextUtils.isEmpty(downloadUrl)) {
            if (callback != null) {
                callback.onError("图片地址为空");
            }
            return;
        }
        // On a repeat of the last loaded URL, the method reports onSuccess without downloading or
        // calling GlideUtil. A different ImageView passed here is therefore left unloaded.
        if (imageLoaded && lastImageUrl.equals(downloadUrl)) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        FileUtil.downImageFile(downloadUrl, "H5Pop", new ResultCallback<String>() {
            @Override
            public void onError(String errMsg) {
                if (callback != null) {
                    callback.onError(errMsg);
                }
            }

            @Override
            public void onSuccess(String response) {
                imageLoaded = true;
                lastImageUrl = downloadUrl;
                loadImage(imageView, response, callback);
            }
        });

    }

}
