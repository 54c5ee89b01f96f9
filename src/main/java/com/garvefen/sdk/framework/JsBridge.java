/*
 * Exposes native methods to JavaScript in an X5WebView through @JavascriptInterface. It answers
 * back by loading javascript: URLs that call functions on window.BCNativeObjHandlers. A bridge is
 * built either for a dialog page or for an activity. getActivity resolves the host, and closePage
 * dismisses or finishes whichever one was given. Interface calls may arrive off the UI thread, so
 * the methods that touch views, clipboard or flows post to the UI thread through ThreadUtil.
 * getParam, the sign methods, getToken and getUid instead return strings directly on the calling
 * thread.
 */
package com.garvefen.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import okhttp3.Call;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.auth.GallerySaver;
import com.garvefen.sdk.auth.AuthCodeUtil;
import com.garvefen.sdk.auth.QuickLogin;
import com.garvefen.sdk.auth.RealNameChecker;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.StringHelper;
import com.garvefen.sdk.auth.ThreadUtil;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.douyin.DouYinAuthorizer;
import com.garvefen.sdk.framework.okhttp.OkHttpUtils;
import com.garvefen.sdk.framework.okhttp.ParamMap;
import com.garvefen.sdk.framework.okhttp.callback.FileCallBack;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.listener.ShareListener;
import com.garvefen.sdk.ui.window.HomePageWindow;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.ToastUtil;
import com.garvefen.sdk.wechat.WeChatApiManager;

import java.io.File;
import java.util.Map;

public class JsBridge {
    private final static String TAG = "CommonJsForWeb";
    /**
     * Set only by the activity constructor, so it is null when the bridge serves a dialog.
     */
    private Activity activity;
    /**
     * Set only by the dialog constructor, so it is null when the bridge serves an activity.
     */
    private ActivityDialog page;
    private final X5WebView webView;

    public JsBridge(ActivityDialog page, X5WebView webView) {
        this.page = page;
        this.webView = webView;
    }

    public JsBridge(Activity activity, X5WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    // The hosting activity takes precedence over the dialog's activity
    private Activity getActivity() {
        // For a dialog bridge, this reads page.getActivity() afresh on each call.
        Activity current = null;
        if (page != null) {
            current = page.getActivity();
        }
        if (activity != null) {
            current = activity;
        }
        return current;
    }

    /**
     * Each constructor sets only one of page and activity, so only one branch runs for a given
     * bridge.
     */
    private void closePage() {
        if (page != null) {
            page.onDismiss();
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Loading a javascript: URL runs the script in the current page. Nothing happens when the
     * bridge was given no webView.
     */
    private void evaluateJs(String javascript) {
        if (webView != null) {
            webView.loadUrl(javascript);
        }
    }

    @JavascriptInterface
    public void copyString(final String text) {
        Log.d(TAG, "copyString():" + text);
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                StringHelper.copyToClipboard(text);
            }
        });
    }

    @JavascriptInterface
    public String getParam() {
        Log.d(TAG, "getParam()");
        ParamMap paramMap = new ParamMap();
        return GsonUtil.bean2Json(paramMap);
    }

    @JavascriptInterface
    public String getSign(String json) {
        Log.d(TAG, "getSign():" + json);
        try {
            Map<String, Object> paramMap = GsonUtil.json2Map(json, String.class, Object.class);
            String sign = AuthCodeUtil.buildSignedQuery("", paramMap);
            Log.d(TAG, "sign:" + sign);
            return sign;
        } catch (Exception e) {
            return "Json解析错误";
        }
    }

    @JavascriptInterface
    public String getSignV2(String gameId, String json) {
        Log.d(TAG, "getSign():" + json);
        try {
            Map<String, Object> paramMap = GsonUtil.json2Map(json, String.class, Object.class);
            String sign = AuthCodeUtil.buildSignedQuery(gameId, paramMap);
            Log.d(TAG, "sign:" + sign);
            return sign;
        } catch (Exception e) {
            return "Json解析错误";
        }
    }

    @JavascriptInterface
    public String getToken() {
        Log.d(TAG, "getToken()");
        return SdkPreferences.getInstance().getToken();
    }

    @JavascriptInterface
    public String getUid() {
        Log.d(TAG, "getUid()");
        return SdkPreferences.getInstance().getUid();
    }

    @JavascriptInterface
    public void isReadMail() {
        Log.d(TAG, "isReadMail()");
        UserInfo userInfo = SdkPreferences.getInstance().getUserInfo();
        if (userInfo != null) {
            userInfo.setIs_un_read_mail(0);
            SdkPreferences.getInstance().setUserInfo(userInfo);
        }
    }

    @JavascriptInterface
    public void outWeb(final String url) {
        Log.d(TAG, "outWeb():" + url);
        if (!TextUtils.isEmpty(url)) {
            ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() != null) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri contentUrl = Uri.parse(url);
                            intent.setData(contentUrl);
                            getActivity().startActivity(intent);
                        }
                    } catch (Exception e) {
                        toast("应用打开失败，可能未安装此应用~");
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void backToGame() {
        Log.d(TAG, "backToGame()");
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                closePage();
            }
        });
    }

    @JavascriptInterface
    public void customerService() {
        Log.d(TAG, "customerService():");
        openHomeMenu("customer");
    }

    @JavascriptInterface
    public void openHomeMenu(final String type) {
        Log.d(TAG, "openHomeMenu():" + type);
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (SDKImpl.getInstance().getAccountManager() != null) {
                    SDKImpl.getInstance().getAccountManager().openModule(type);
                }
            }
        });
    }

    @JavascriptInterface
    public void showHome() {
        Log.d(TAG, "showHome()");
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                HomePageWindow.show(getActivity());
                closePage();
            }
        });
    }

    @JavascriptInterface
    public void toast(final String content) {
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), content);
                }
            }
        });
    }

    @JavascriptInterface
    public void wechatLogin() {
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                WeChatApiManager.getInstance().login(new BindListener() {
                    @Override
                    public void onSuccess(String code) {
                        Log.e(TAG, "wechatLogin: " + code);
                        evaluateJs("javascript:window.BCNativeObjHandlers.wechatLoginBackcall('" + code + "')");
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "wechatLogin: onError");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void wechatShare(final int type, final String title, final String description, final String url, final String imgUrl) {
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                SDKShareParam param = new SDKShareParam();
                param.setType(type);
                param.setTitle(title);
                param.setDescription(description);
                param.setUrl(url);
                param.setImageUrl(imgUrl);
                Log.d(TAG, param.toString());
                WeChatApiManager.getInstance().share(param, new ShareListener() {
                    @Override
                    public void onSuccess() {
                        Log.e(TAG, "wechatShare: onSuccess");
                        evaluateJs("javascript:window.BCNativeObjHandlers.wechatShareBackcall(" + true + ")");
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "wechatShare: onError");
                        evaluateJs("javascript:window.BCNativeObjHandlers.wechatShareBackcall(" + false + ")");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void douyinLogin() {
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                DouYinAuthorizer.getInstance().login(getActivity(), new BindListener() {
                    @Override
                    public void onSuccess(String code) {
                        Log.e(TAG, "douyinLogin: " + code);
                        evaluateJs("javascript:window.BCNativeObjHandlers.douyinLoginBackcall('" + code + "')");
                    }

                    @Override
                    public void onError() {
                        Log.e(TAG, "wechatLogin: onError");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void showBindPhone() {
        Log.d(TAG, "showBindPhone()");
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                QuickLogin.startQuickLogin(getActivity(), false);
                closePage();
            }
        });
    }

    @JavascriptInterface
    public void showRealName() {
        Log.d(TAG, "showRealName()");
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                RealNameChecker.runAuthFlow();
                closePage();
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        Log.d(TAG, "logout()");
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                SdkAlertDialog.showLogout(false);
            }
        });
    }

    @JavascriptInterface
    public void reload() {
        Log.d(TAG, "reload()");
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    @JavascriptInterface
    public void savePhoto(final String url) {
        Log.d(TAG, "savePhoto():" + url);
        // Checked before posting, because ThreadUtil.runOnUiThread calls a method on the activity
        // it is given.
        if (getActivity() == null) return;
        ThreadUtil.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // getExternalCacheDir returns null when external storage is unavailable. In that
                // case the page is told false at once and no download starts.
                File file = getActivity().getExternalCacheDir();
                String fileName = StringHelper.extractFileName(url);
                if (file == null) {
                    evaluateJs("javascript:window.BCNativeObjHandlers.saveBackcall(" + false + ")");
                    return;
                }
                // Both download callbacks dismiss this loading dialog, so it closes on success and
                // on failure alike.
                LoadingDialog.showLoading();
                OkHttpUtils.get().url(url).build().execute(new FileCallBack(file.getPath(), fileName) {
                    @Override
                    public void onResponse(File response, int id) {
                        // Dismissed before the gallery save starts, so no spinner shows while the
                        // save runs.
                        LoadingDialog.dismissLoading();
                        GallerySaver.saveFile(getActivity(), response, new SimpleCallback() {
                            @Override
                            public void onError(String msg) {
                                evaluateJs("javascript:window.BCNativeObjHandlers.saveBackcall(" + false + ")");
                            }

                            @Override
                            public void onSuccess() {
                                evaluateJs("javascript:window.BCNativeObjHandlers.saveBackcall(" + true + ")");
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        evaluateJs("javascript:window.BCNativeObjHandlers.saveBackcall(" + false + ")");
                        LoadingDialog.dismissLoading();
                    }
                });
            }
        });
    }
}
