/*
 * Declares fetching the pop-up data for a server id and showing its image in an ImageView, each
 * reporting through a callback.
 */
package com.garvefen.sdk.api;

import android.widget.ImageView;

import com.garvefen.sdk.bean.H5PopInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.callback.ResultCallback;

public interface H5PopApi {


    void fetchH5Pop(String serverId, ResultCallback<H5PopInfo> callback);

    void showPopImage(ImageView imageView, String url, SimpleCallback callback);
}
