/*
 * Chooses for each action between a channel component reached through BCSDK and the caller's
 * FallbackCallback, by asking BCSDK whether a component handles that action. init has to run
 * before any channel result can be handled, because it registers the one ISDKListener that turns
 * channel result codes into calls on SDKImpl. Every result is re-posted to the main thread first,
 * and login, logout, pay and exit results are dropped while SDKImpl lacks the account manager or
 * pay processor. The routing methods each take exactly one branch, so a channel-handled action
 * never also runs the built-in flow.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;
import android.app.Application;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.ISDKListener;
import com.garvefen.pay.virtual.IUser;
import com.garvefen.pay.virtual.PayParams;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.util.GsonUtil;

import java.util.Map;

/**
 * Sends each action to the channel component when the plug-in configuration names one, otherwise
 * runs the caller's FallbackCallback, which is the built-in flow. The channel results come back
 * through the listener given to BCSDK in init.
 */
public class SdkFacade {

    /**
     * No channel component handles this action: run the built-in flow.
     */
    public interface FallbackCallback {
        void onNoChannel();
    }

    public static void init(Application application) {
        BCSDK.getInstance().init(application, new ISDKListener() {
            @Override
            public void onInitResult(final int code, final String msg) {
                // Handling every result on the main thread means a channel may report from any
                // thread.
                BCSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // After the channel init, the server init runs as in the built-in flow.
                        if (code == 8) {
                            // This is the same initAccount call, with the same true flag, that
                            // BuiltInInitCallback makes when no channel handles init.
                            SDKImpl.getInstance().initAccount(SDKImpl.getInstance().getActivity(), true);
                        } else {
                            // Any code other than 8, such as 9, is passed on as an init failure
                            // with the channel's code and message unchanged.
                            SDKImpl.getInstance().onInitFailed(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onLoginResult(final int code, final Map<String, String> data) {
                BCSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A login result arriving before SDKImpl has an account manager is dropped
                        // with no report.
                        if (SDKImpl.getInstance().getAccountManager() == null) {
                            return;
                        }
                        // 1 carries open_id, open_token and sdk_type for the server's third login.
                        if (code == 1) {
                            SDKImpl.getInstance().getAccountManager().loginWithParams(data);
                        } else {
                            // The failure text comes from the map's msg entry; a null map gives a
                            // null message instead of an exception.
                            SDKImpl.getInstance().getAccountManager().notifyLoginFailed(code, data == null ? null : data.get("msg"));
                        }
                    }
                });
            }

            @Override
            public void onLogoutResult(final int code, final String msg) {
                BCSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SDKImpl.getInstance().getAccountManager() == null) {
                            return;
                        }
                        // Code 3 runs the account manager's logout; any other code, such as 4, is
                        // passed on as a logout failure.
                        if (code == 3) {
                            SDKImpl.getInstance().getAccountManager().logout();
                        } else {
                            SDKImpl.getInstance().getAccountManager().notifyLogoutFailed(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onPayResult(final int code, final String msg) {
                BCSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A pay result arriving before SDKImpl has a pay processor is dropped with
                        // no report.
                        if (SDKImpl.getInstance().getPayProcessor() == null) {
                            return;
                        }
                        // 6 failure and 7 cancel both reach the game as payFailed.
                        if (code == 5) {
                            SDKImpl.getInstance().getPayProcessor().notifyPaySuccess();
                        } else {
                            SDKImpl.getInstance().getPayProcessor().notifyPayFailed(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onExitResult() {
                BCSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SDKImpl.getInstance().getAccountManager() == null) {
                            return;
                        }
                        // The channel's exit result ends in exitSdk with a null argument.
                        SDKImpl.getInstance().getAccountManager().exitSdk(null);
                    }
                });
            }
        });
    }

    public static void initSdk(Activity activity, FallbackCallback callback) {
        // With a channel init component, initAccount is not called here but later from
        // onInitResult when the code is 8.
        if (BCSDK.getInstance().hasThirdInit()) {
            BCSDK.getInstance().initSDK(activity);
        } else {
            callback.onNoChannel();
        }
    }

    public static void login(FallbackCallback callback) {
        // hasThirdUser is asked about this one action, so a user component may handle login while
        // logout or exit still take the built-in flow.
        if (BCSDK.getInstance().hasThirdUser(IUser.LOGIN)) {
            BCSDK.getInstance().login();
        } else {
            callback.onNoChannel();
        }
    }

    public static void logout(FallbackCallback callback) {
        if (BCSDK.getInstance().hasThirdUser(IUser.LOGOUT)) {
            BCSDK.getInstance().logout();
        } else {
            callback.onNoChannel();
        }
    }

    public static void exit(FallbackCallback callback) {
        if (BCSDK.getInstance().hasThirdUser(IUser.EXIT)) {
            BCSDK.getInstance().exit();
        } else {
            callback.onNoChannel();
        }
    }

    /**
     * The role is not passed on: the pay component uses the one reportGameAccount gave it.
     */
    public static void pay(SDKPayParam param, SDKGameAccountParam gameParam, FallbackCallback callback) {
        // gameParam is not read on either branch here.
        if (BCSDK.getInstance().hasThirdPay()) {
            PayParams params = new PayParams();
            params.setOrderId(param.getCp_order_id());
            params.setProductId(param.getGoods_id());
            params.setProductName(param.getGoods_desc());
            // The amount string is passed unchanged as the price, so the pay component sees the
            // same decimal text, for example "6.00".
            params.setPrice(param.getAmount());
            params.setExtension(param.getExt());
            BCSDK.getInstance().pay(params);
        } else {
            callback.onNoChannel();
        }
    }

    /**
     * Skipped unless the user component supports it; there is no built-in flow.
     */
    public static void closeAccount() {
        // Called whatever the component supports and with no fallback; BCSDK decides whether
        // anything happens.
        BCSDK.getInstance().closeAccount();
    }

    public static void reportGameAccount(SDKGameAccountParam param) {
        // The role data is turned into a JSON string by GsonUtil, so BCSDK receives text rather
        // than the bean.
        BCSDK.getInstance().gameAccount(GsonUtil.bean2Json(param));
    }
}
