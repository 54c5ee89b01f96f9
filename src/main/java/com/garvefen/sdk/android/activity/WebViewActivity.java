/*
 * Hosts an in-app web page with a back button and title bar, used both for plain links and for
 * payment pages. The "type" intent extra picks the mode: 0 loads the "url" extra, anything else
 * parses a PayResponse from the "json" extra and loads its URL, adding its referer for one payment
 * host. The WebViewClient hands two app schemes to external apps and reports a failed payment if
 * none can open them; back handling walks page history except on payment titles. Lifecycle
 * callbacks pause, resume and tear down the web view.
 */
package com.garvefen.sdk.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.android.widgets.x5.X5WebChromeClient;
import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.android.widgets.x5.X5WebViewClient;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.bean.PayResponse;
import com.garvefen.sdk.login.PayProcessor;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.ImageWebUploadUtil;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "WebViewActivity";
    protected Activity activity;
    private X5WebView webView;
    private String title, url;
    private View backView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutId(this, "garvefen_dialog_webview"));
        activity = this;
        initViews();
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        Logger.log(TAG, "mUrl --------> " + url);
        // An absent extra defaults to 0, which is how FirstDialog's links arrive.
        int type = getIntent().getIntExtra("type", 0);
        // An empty title here is later replaced by the page's own title as it loads.
        setTitleText(title);
        if (type == 0) {
            if (TextUtils.isEmpty(url)) {
                webView.loadUrl("http://www.sdkhome.example");
            } else {
                webView.loadUrl(url);
            }
        } else {
            String json = getIntent().getStringExtra("json");
            PayResponse response = GsonUtil.json2Bean(json, PayResponse.class);
            // A json that does not parse yields no load, leaving a blank page.
            if (response != null) {
                url = response.getUrl();
                if (url.contains("https://wx.tenpay.com")) {
                    String release = Build.VERSION.RELEASE;
                    // On these two releases the referer is applied by loading a redirecting script
                    // with the referer as base URL; elsewhere it goes as a Referer header.
                    if ("4.4.3".equals(release) || "4.4.4".equals(release)) {
                        // 以 JS 字符串字面量写入地址，避免地址中的引号破坏脚本
                        String html = "<script>window.location.href=" + JSONObject.quote(url) + ";</script>";
                        webView.loadDataWithBaseURL(response.getReferer(), html, "text/html", "utf-8", null);
                    } else {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Referer", response.getReferer());
                        webView.loadUrl(url, headers);
                    }
                } else {
                    webView.loadUrl(url);
                }
            }
        }
    }

    private void initViews() {
        backView = findViewById(resolveId("ylhd_webview_back"));
        backView.setOnClickListener(this);
        titleView = findViewById(resolveId("tv_ylhd_title"));
        webView = findViewById(resolveId("wv_ylhd_webview"));
        ProgressBar progressBar = findViewById(resolveId("sdk_web_progressBar"));
        webView.addJavascriptInterface(this);

        webView.setWebViewClient(new X5WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // These schemes are opened through an ACTION_VIEW intent, and returning true
                    // cancels the page load.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        WebViewActivity.this.activity.startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // Reached when startActivity throws, for example when no app handles the
                    // scheme: the pending payment is failed, a toast shown and the page closed.
                    PayProcessor accountHandler = SDKImpl.getInstance().getPayProcessor();
                    if (accountHandler != null) accountHandler.failPay("应用打开失败，可能未安装此应用~");
                    ToastUtil.show(WebViewActivity.this.activity, "应用打开失败，可能未安装此应用~");
                    WebViewActivity.this.finish();
                    return false;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new X5WebChromeClient(activity, progressBar) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Keeps retrying on every progress step until a non-empty page title is set.
                if (TextUtils.isEmpty(WebViewActivity.this.title)) WebViewActivity.this.setTitleText(view.getTitle());
            }
        });
        webView.setBackgroundColor(Color.parseColor("#eeeeee"));
    }

    public void setTitleText(String title) {
        this.title = title;
        titleView.setText(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every result, without checking requestCode, is forwarded to the upload helper.
        ImageWebUploadUtil.onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up but acted on only at ACTION_UP, so one press
        // triggers one handleBack.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) handleBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backView.getId()) {
            handleBack();
        }
    }

    private void handleBack() {
        // Pages titled with 支付 close outright instead of stepping back through history.
        if (!TextUtils.isEmpty(title) && title.contains("支付")) {
            finish();
            return;
        }
        // Steps back only while the current page is not the starting url; e.g. start "a/pay",
        // current "a/pay?step=2" contains it, so the activity closes instead.
        if (webView != null && webView.canGoBack() && (TextUtils.isEmpty(url) || !webView.getUrl().contains(url))) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // Torn down only after super.onDestroy; webView stays referenced but must not be used
            // afterward.
            webView.clean();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // Forwards pause and resume to the web view so it follows the activity lifecycle.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    protected int resolveId(String id) {
        return MResource.getId(this, id);
    }
}
