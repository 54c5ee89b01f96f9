/*
 * Cancels any page load that hits an SSL certificate error and keeps every navigation inside the
 * same WebView by loading the URL itself.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 处理webview的页面跳转与SSL错误
 */
public class X5WebViewClient extends WebViewClient{

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //SSL证书验证失败，取消加载
        handler.cancel();

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //处理跳转，否则会调用另外一个浏览器
        view.loadUrl(url);
        // Returning true skips the default handling, because the load has already been started in
        // this view.
        return true;
    }
}
