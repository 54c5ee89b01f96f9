/*
 * Shows page load progress on an optional ProgressBar and sends file-chooser requests to
 * ImageWebUploadUtil. The WebView's callback is stored in a static field there before the chooser
 * is launched from the held activity.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.util.ImageWebUploadUtil;

public class X5WebChromeClient extends WebChromeClient {

    private static final String TAG = "X5WebView";
    final ProgressBar progressBar;
    final Activity activity;

    public X5WebChromeClient(Activity activity, ProgressBar progressBar){
        this.activity = activity;
        this.progressBar = progressBar;
    }
    @Override
    public void onProgressChanged(WebView view, int progress) {
        Logger.log(TAG, "onProgressChanged --progress-----> " + progress);
        if (progressBar != null) {
            // Hides the bar at 95 or above rather than waiting for 100. Example: progress 96 hides
            // it, progress 60 shows it at 60.
            if (progress >= 95) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before the chooser opens so the result can later be handed back as Uri[]. The
        // field is static, so only one pending callback is held at a time.
        ImageWebUploadUtil.filePathCallback = filePathCallback;
        Logger.log(TAG, "onShowFileChooser --------> ");
        ImageWebUploadUtil.openImageChooserActivity(activity);
        // Returning true tells the WebView that the app will answer the callback.
        return true;
    }
}
