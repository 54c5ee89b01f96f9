/*
 * Static facade the game calls for the SDK: every method logs its name and forwards to one shared
 * SDKApi, the SDKImpl singleton. The delegate is created lazily by init and by the appOnCreate,
 * appOnConfigurationChanged and appAttachBaseContext methods. Every other forwarding method does
 * nothing until one of those has run. appOnCreate does its work at most once per process, so init,
 * which calls it first, triggers the setup only when the Application has not already done so.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.MotionEvent;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.SDKShareParam;
import com.garvefen.sdk.listener.BindListener;
import com.garvefen.sdk.listener.ShareListener;

/**
 * SDK API
 * <br>
 */
public class SDKHelper {
    private static final String TAG = SDKHelper.class.getSimpleName();
    /**
     * Null until one of the creating methods runs; after that, every call goes to the same SDKImpl
     * instance.
     */
    private static SDKApi mSDKApi;

    /**
     * 初始化SDK
     * @param activity context
     * @param callBack 接口回调
     */
    public static void init(Activity activity, SDKCallBack callBack) {
        Log.d(TAG, "init()");
        // Runs application setup through the activity's Application in case the Application
        // subclass did not; the isOnCreate guard makes a repeated call return at once.
        appOnCreate(activity.getApplication());
        if (mSDKApi == null) {
            mSDKApi = SDKImpl.getInstance();
        }
        // The caller's SDKCallBack goes straight to the implementation; SDKHelper keeps no
        // reference to it.
        mSDKApi.init(activity, callBack);
    }

    /**
     * activity.onNewIntent()
     * @param intent intent
     */
    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent()");
        // Lifecycle calls made before init or appOnCreate are dropped after logging, not replayed
        // later.
        if (mSDKApi != null) {
            mSDKApi.onNewIntent(intent);
        }
    }

    /**
     * activity.onRestart()
     */
    public static void onRestart() {
        Log.d(TAG, "onRestart()");
        if (mSDKApi != null) {
            mSDKApi.onRestart();
        }
    }

    /**
     * activity.onStart()
     */
    public static void onStart() {
        Log.d(TAG, "onStart()");
        if (mSDKApi != null) {
            mSDKApi.onStart();
        }
    }

    /**
     * activity.onStop()
     */
    public static void onStop() {
        Log.d(TAG, "onStop()");
        if (mSDKApi != null) {
            mSDKApi.onStop();
        }
    }

    /**
     * activity.onDestroy
     */
    public static void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (mSDKApi != null) {
            mSDKApi.onDestroy();
        }
    }

    /**
     * 游戏账号登陆
     * @param param 游戏角色参数
     */
    public static void gameAccount(SDKGameAccountParam param) {
        Log.d(TAG, "gameAccount()");
        if (mSDKApi != null) {
            // The role parameters are passed on as given; this layer does no validation.
            mSDKApi.gameAccount(param);
        }
    }

    /**
     * SDK 登陆
     */
    public static void login() {
        Log.d(TAG, "login()");
        if (mSDKApi != null) {
            mSDKApi.login();
        }
    }

    /**
     * SDK 注销
     */
    public static void logout() {
        Log.d(TAG, "logout()");
        if (mSDKApi != null) {
            mSDKApi.logout();
        }
    }

    /**
     * SDK 切换账号
     */
    public static void quickLogout() {
        Log.d(TAG, "quickLogout()");
        if (mSDKApi != null) {
            // Unlike logout, this forwards to the delegate's quickLogout, the account-switch entry
            // point of SDKApi.
            mSDKApi.quickLogout();
        }
    }

    /**
     * 支付
     * @param param 支付参数
     */
    public static void pay(SDKPayParam param) {
        Log.d(TAG, "pay()");
        if (mSDKApi != null) {
            // Without a delegate, the payment request ends here, and nothing in this method
            // reports that back to the caller.
            mSDKApi.pay(param);
        }
    }

    /**
     * 微信分享
     * @param param 分享参数
     */
    public static void wechatShare(SDKShareParam param, ShareListener listener) {
        Log.d(TAG, "wechatShare()");
        if (mSDKApi != null) {
            // The ShareListener is handed to the implementation with the request; if no delegate
            // exists, it is never called from here.
            mSDKApi.wechatShare(param, listener);
        }
    }

    /**
     * 微信绑定
     * @param listener 绑定返回数据
     */
    public static void wechatBind(BindListener listener) {
        Log.d(TAG, "wechatBind()");
        if (mSDKApi != null) {
            mSDKApi.wechatBind(listener);
        }
    }

    /**
     * 抖音绑定
     * @param listener 绑定返回数据
     */
    public static void douyinBind(BindListener listener) {
        Log.d(TAG, "douyinBind()");
        if (mSDKApi != null) {
            mSDKApi.douyinBind(listener);
        }
    }

    /**
     * SDK聊天
     * @param partyType 聊天类型参数
     */
    public static void chat(String partyType) {
        Log.d(TAG, "chat()");
        if (mSDKApi != null) {
            mSDKApi.chat(partyType);
        }
    }

    /**
     * activity.onConfigurationChanged()
     * @param newConfig config
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged()");
        if (mSDKApi != null) {
            mSDKApi.onConfigurationChanged(newConfig);
        }
    }

    /**
     * activity.onPause()
     */
    public static void onPause() {
        Log.d(TAG, "onPause()");
        if (mSDKApi != null) {
            mSDKApi.onPause();
        }
    }

    /**
     * activity.onResume()
     */
    public static void onResume() {
        Log.d(TAG, "onResume()");
        if (mSDKApi != null) {
            mSDKApi.onResume();
        }
    }

    /**
     * activity.onRequestPermissionsResult()
     * @param requestCode 请求码
     * @param permissions  请求的权限集合
     * @param grantResults 授权结果集合
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        if (mSDKApi != null) {
            mSDKApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * activity.onActivityResult();
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data 请求数据
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        if (mSDKApi != null) {
            mSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * activity.dispatchTouchEvent()
     * @param touchEvent touchEvent
     */
    @Deprecated
    public static void dispatchTouchEvent(MotionEvent touchEvent) {
    }

    /**
     * 账号注销
     */
    public static void closeAccount() {
        Log.d(TAG, "closeAccount()");
        if (mSDKApi != null) {
            mSDKApi.closeAccount();
        }
    }

    /**
     * 退出应用
     */
    public static void exit() {
        Log.d(TAG, "exit()");
        if (mSDKApi != null) {
            mSDKApi.exit();
        }
    }

    /**
     * 获取OAID
     * @return OAID
     */
    public static String getOaid() {
        // Reads the stored value from SdkPreferences directly, so unlike the other methods it does
        // not depend on the delegate having been created.
        return SdkPreferences.getInstance().getOaid();
    }

    //用于确保appOnCreate只调用一次
    private static boolean isOnCreate;

    /**
     * application.onCreate();
     * @param application context
     */
    public static void appOnCreate(Application application) {
        // Once the first call has passed, later calls, including the one inside init, return here.
        if (isOnCreate)
            return;
        // The flag is set before the delegate runs, so even a first call that throws counts as
        // done and is not retried.
        isOnCreate = true;
        Log.d(TAG, "appOnCreate()");
        if (mSDKApi == null) {
            mSDKApi = SDKImpl.getInstance();
        }
        // The delegate receives the Application from the first call only; applications passed in
        // later calls are ignored.
        mSDKApi.appOnCreate(application);
    }

    /**
     * application.onConfigurationChanged();
     * @param newConfig config
     */
    @Deprecated
    public static void appOnConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "appOnConfigurationChanged()");
        // Unlike appOnCreate, this method and appAttachBaseContext have no run-once guard and
        // forward on every call.
        if (mSDKApi == null) {
            mSDKApi = SDKImpl.getInstance();
        }
        mSDKApi.appOnConfigurationChanged(application, newConfig);
    }

    /**
     * application.attachBaseContext();
     */
    @Deprecated
    public static void appAttachBaseContext(Application application) {
        Log.d(TAG, "appAttachBaseContext()");
        if (mSDKApi == null) {
            mSDKApi = SDKImpl.getInstance();
        }
        mSDKApi.appAttachBaseContext(application);
    }

}
