/*
 * WebView that applies one fixed settings profile from every constructor. That profile enables
 * JavaScript and DOM storage, uses UTF-8 text and no cache, allows window.open, and adds a suffix
 * to the user agent. The addJavascriptInterface overloads expose a JsBridge tied to an activity or
 * a dialog under the name "JSObjHandlers". clean() stops the page, clears stored state, loads a
 * blank page and turns JavaScript off.
 */
package com.garvefen.sdk.android.widgets.x5;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.framework.JsBridge;

/**
 * 用于展示页面的内嵌webview工具类
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
        webSetting();
    }

    public void addJavascriptInterface(Activity activity){
        // Page scripts reach the bridge by this name. Both overloads use the same name, so calling
        // one after the other replaces the first bridge.
        addJavascriptInterface(new JsBridge(activity, this), "JSObjHandlers");
    }

    public void addJavascriptInterface(ActivityDialog activityDialog){
        addJavascriptInterface(new JsBridge(activityDialog, this), "JSObjHandlers");
    }

    /**
     * 清理webview
     */
    public void clean() {
        // Loading stops first so the clears that follow are not refilled by a page still in
        // progress.
        stopLoading();
        //清除加载历史
        this.clearHistory();
        this.clearCache(true);
        this.clearFormData();
        this.clearSslPreferences();
        this.clearMatches();
        //加载一个空页面
        loadUrl("about:blank");
        //禁止js运行
        WebSettings settings = getSettings();
        // JavaScript stays off after clean(); only webSetting() turns it back on.
        settings.setJavaScriptEnabled(false);
    }

    public void webSetting() {
        //设置WebView属性
        WebSettings settings = getSettings();
        //允许js代码
        settings.setJavaScriptEnabled(true);
        //自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //开启DOM存储API
        settings.setDomStorageEnabled(true);
        //设置页面编码格式
        settings.setDefaultTextEncodingName("UTF-8");
        //允许window.open操作类型
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //添加APP的User Agent
        String userAgent = settings.getUserAgentString();

        // The suffix is appended to whatever agent is current, so each further call to
        // webSetting() adds it again.
        settings.setUserAgentString(userAgent + "/ACMEPLAY-ANDROIDH5");

    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webSetting();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webSetting();
    }
}
