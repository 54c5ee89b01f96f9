/*
 * Entry point of a payment and login layer that hands each request to one of three singleton
 * wrappers: user actions go to BCUser, payments to BCPay and initialisation to BCInit. init must
 * run first. It prepares ComponentFactory, reads SDKParams from it and lets each wrapper create
 * its component. After that, initSDK can attach the activity and start the init component.
 * Activity lifecycle events are passed on only to a listener registered through
 * setActivityCallback. The class also builds the maps returned for login results and offers a
 * helper for running work on the main thread.
 */
package com.garvefen.pay.virtual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.garvefen.pay.virtual.components.BCInit;
import com.garvefen.pay.virtual.components.BCPay;
import com.garvefen.pay.virtual.components.BCUser;

import java.util.HashMap;
import java.util.Map;

public class BCSDK {
    /**
     * Created lazily by getInstance and kept in a static field, so every caller shares the same
     * object.
     */
    private static BCSDK instance;
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_PAY = 2;
    public static final int TYPE_INIT = 3;
    /**
     * Target for every forwarded activity callback below; while it is null, those callbacks do
     * nothing.
     */
    private IActivityListener activityCallback;
    private ISDKListener listener;
    /**
     * Stays null until init has run, which is why initSDK checks it before storing the activity.
     */
    private SDKParams sdkParams;
    /**
     * Handler bound to the main looper, built the first time runOnMainThread is called off the
     * main thread and reused afterwards.
     */
    private android.os.Handler mHandler;

    public static BCSDK getInstance() {
        if (instance == null) {
            instance = new BCSDK();
        }
        return instance;
    }

    public void closeAccount() {
        BCUser.getInstance().closeAccount();
    }

    public void exit() {
        BCUser.getInstance().exit();
    }

    public void gameAccount(String info) {
        BCUser.getInstance().gameAccount(info);
    }

    public ISDKListener getListener() {
        return listener;
    }

    public Map<String, String> getLoginFailData(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("msg", msg);
        return map;
    }

    public Map<String, String> getLoginSuccessData(String openId, String openToken) {
        Map<String, String> map = new HashMap<>();
        map.put("open_id", openId);
        map.put("open_token", openToken);
        // sdk_type comes from the user component, or is "1" when no user component was created.
        map.put("sdk_type", BCUser.getInstance().getSDKType());
        return map;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public boolean hasThirdInit() {
        return BCInit.getInstance().hasThirdInit();
    }

    public boolean hasThirdPay() {
        return BCPay.getInstance().hasThirdPay();
    }

    public boolean hasThirdUser(String methodTag) {
        return BCUser.getInstance().isSupportMethod(methodTag);
    }

    public void init(Context context, ISDKListener listener) {
        // ComponentFactory must be initialised with the context before its SDKParams are read and
        // before BCUser.init below asks it for the login component.
        ComponentFactory.getInstance().init(context);
        sdkParams = ComponentFactory.getInstance().getSDKParams(context);
        // Each wrapper's init obtains its component from ComponentFactory; for BCUser this is the
        // component for TYPE_LOGIN.
        BCInit.getInstance().init();
        BCUser.getInstance().init();
        BCPay.getInstance().init();
        // The listener is stored last, so getListener still returns the earlier value (null on a
        // first run) while the components initialise.
        this.listener = listener;
    }

    public void initSDK(Activity activity) {
        if (sdkParams != null) {
            // If init has not run yet, sdkParams is null and the activity is not kept, but
            // BCInit.initSDK is still called.
            sdkParams.setActivity(activity);
        }
        BCInit.getInstance().initSDK();
    }

    public void login() {
        BCUser.getInstance().login();
    }

    public void logout() {
        BCUser.getInstance().logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every lifecycle method below follows this pattern: a call made before
        // setActivityCallback is silently dropped, not queued.
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onBackPressed() {
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate() {
        if (activityCallback != null) {
            activityCallback.onCreate();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void pay(PayParams params) {
        BCPay.getInstance().pay(params);
    }

    public void runOnMainThread(Runnable runnable) {
        // Off the main thread, the runnable is queued on the main looper and runs later; on the
        // main thread it runs at once and synchronously, and a null runnable is ignored.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(runnable);
        } else if (runnable != null) {
            runnable.run();
        }
    }

    public void setActivityCallback(IActivityListener listener) {
        // Replaces any earlier listener; passing null stops lifecycle forwarding.
        activityCallback = listener;
    }
}
