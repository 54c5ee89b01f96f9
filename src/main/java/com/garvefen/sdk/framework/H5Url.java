/*
 * Fetches a package URL for the running app. getH5Url stores fresh SDK parameters built from the
 * activity, then calls GameApi.getNativePackage with the app's package name. The callback reads
 * "package_url" from the JSON reply and hands it to the listener. Parse failures go to onError
 * with code 1.
 */
package com.garvefen.sdk.framework;

import android.app.Activity;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.bean.SDKParameter;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;

import org.json.JSONObject;

public class H5Url {
    public interface H5UrlListener {
        void onSuccess(String url);

        void onError(String msg);
    }

    public static void getH5Url(final Activity activity, final H5UrlListener callback) {
        SDKImpl.getInstance().setParameter(new SDKParameter(activity));
        StringCallback packageCallback = new StringCallback() {
            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(msg);
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String url = object.getString("package_url");
                    if (callback != null) {
                        callback.onSuccess(url);
                    }
                } catch (Exception e) {
                    // Invalid JSON or a missing "package_url" key throws here. The exception
                    // message is forwarded as code 1, and the listener receives only the message.
                    onError(1, e.getMessage());
                }
            }
        };
        String pkgName = activity.getPackageName();
        GameApi.getNativePackage(pkgName, packageCallback);
    }
}
