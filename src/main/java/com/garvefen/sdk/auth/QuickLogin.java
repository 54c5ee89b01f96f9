/*
 * Runs a one-click phone login through the BCQuick singleton and, when a step fails, falls back to
 * the phone-binding dialog. Each public login path first goes through initQuick. initQuick refuses
 * simulators, uses the static initInProgress flag to block a second start while one is running,
 * and configures BCQuick from the cached SDKInitInfo. A token is requested only from its success
 * callback. startQuickLogin then posts that token to GameApi and stores the returned user, while
 * loginByToken hands the token straight to the caller's listener.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;

import com.garvefen.quick.BCQuick;
import com.garvefen.quick.QuickInitListener;
import com.garvefen.quick.QuickTokenListener;
import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.dialog.BindPhoneDialog;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class QuickLogin {
    private static final String logTag = "";

    /**
     * Set just before BCQuick.init and cleared in both of its callbacks and on the no-init-info
     * path. A call that arrives while it is true returns at once without invoking its listener.
     */
    private static boolean initInProgress = false;

    /**
     * Requests a token with fromLogin false. A token leads to a server login, then the saved user
     * and BindPhoneDialog.showDialog. A token error, a server error or a switch request each
     * reopen the dialog through showWithState with the caller's needSwitch.
     */
    private static void loginWithToken(Activity activity, final boolean needSwitch) {
        fetchToken(activity, false, new QuickTokenListener() {
            @Override
            public void getToken(String token, Map<String, Object> bean) {
                GameApi.postWithUser(token, bean, new JsonCallback<UserInfo>() {
                    @Override
                    public void onResponse(UserInfo userInfo, String msg) {
                        // Stores the user JSON, token and uid before the dialog opens.
                        SdkPreferences.getInstance().setUserInfo(userInfo);
                        BindPhoneDialog.showDialog();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.show(activity, msg);
                        BindPhoneDialog.showWithState(needSwitch);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                ToastUtil.show(activity, msg);
                BindPhoneDialog.showWithState(needSwitch);
            }

            @Override
            public void onSwitch() {
                BindPhoneDialog.showWithState(needSwitch);
            }
        });
    }

    /**
     * Any init failure, including the simulator refusal, goes straight to the binding dialog with
     * the same needSwitch flag.
     */
    public static void startQuickLogin(Activity activity, boolean needSwitch) {
        initQuick(activity, new QuickInitListener() {
            @Override
            public void initSuccess() {
                loginWithToken(activity, needSwitch);
            }

            @Override
            public void initFail(String msg) {
                BindPhoneDialog.showWithState(needSwitch);
            }
        });
    }

    /**
     * Lets the host pass its activity's resume event on to BCQuick.
     */
    public static void onResume() {
        BCQuick.getInstance().onResume();
    }

    private static void fetchToken(Activity activity, boolean fromLogin, QuickTokenListener listener) {
        BCQuick.getInstance().getToken(activity, fromLogin, listener);
    }

    /**
     * Lets the host pass a configuration change on to BCQuick.
     */
    public static void onConfigurationChanged() {
        BCQuick.getInstance().onConfigurationChanged();
    }

    public static boolean isInitSuccess() {
        return BCQuick.getInstance().isInitSuccess();
    }

    public static void initQuick(Activity activity, final QuickInitListener quickInitListener) {
        Logger.log(logTag, "onQuick" );
        // The simulator check comes first, so a refused device never sees the loading dialog and
        // never sets initInProgress.
        if (SimulatorDetector.isSimulator()) {
            Logger.log(logTag, "不支持模拟器");
            if (quickInitListener != null) {
                quickInitListener.initFail("不支持模拟器");
            }
            return;
        }
        Logger.log(logTag, "init isInit=" + initInProgress);
        if (initInProgress) {
            Logger.log(logTag, "" );
            return;
        }
        initInProgress = true;
        // The stored init info supplies the one-click keys and agreement pages sent to BCQuick.
        SDKInitInfo initInfo = SdkPreferences.getInstance().getInitInfo();
        if (initInfo != null) {
            LoadingDialog.showLoading();
            // Both keys are sent as stored. The agreement page is added only when h5_page exists,
            // and the red packet page only when, in addition, the red packet rule equals
            // SdkConfig.SWITCH_ON. For example, with the rule on but h5_page null, only secret and
            // businessId are sent.
            Map params = new HashMap<>();
                params.put("secret", initInfo.getOne_click_login_key());
                params.put("businessId", initInfo.getWy_one_click_login_key());
            Map<String, String> h5_page = initInfo.getH5_page();
            if (h5_page != null) {
                params.put("agreement", h5_page.get("agreement"));
                if (initInfo.getRed_packet_rule() == SdkConfig.SWITCH_ON) {
                    params.put("redPacket", h5_page.get("redpackRule"));
                }
            }
            // Both callbacks clear the flag and dismiss the loading dialog before notifying the
            // caller, so the caller can start a new init from inside its own callback.
            BCQuick.getInstance().init(activity, params, new QuickInitListener() {
                @Override
                public void initFail(String msg) {
                    Logger.log(logTag, "initFail" + "：" + msg);
                    initInProgress = false;
                    LoadingDialog.dismissLoading();
                    if (quickInitListener != null) {
                        quickInitListener.initFail(msg);
                    }
                }

                @Override
                public void initSuccess() {
                    Logger.log(logTag, "initSuccess" );
                    initInProgress = false;
                    LoadingDialog.dismissLoading();
                    if (quickInitListener != null) {
                        quickInitListener.initSuccess();
                    }
                }
            });
        } else {
            // Without init info nothing is shown. The flag is reset and the caller gets a failure
            // with an empty message.
            Logger.log(logTag, "" );
            initInProgress = false;
            if (quickInitListener != null) {
                quickInitListener.initFail("");
            }
        }
    }

    /**
     * Same init step as startQuickLogin, but the token is fetched with fromLogin true and goes
     * directly to the caller. An init failure reaches the caller as onError.
     */
    public static void loginByToken(final Activity activity, final QuickTokenListener quickTokenListener) {
        Logger.log(logTag, "onLogin" );
        initQuick(activity, new QuickInitListener() {
            @Override
            public void initSuccess() {
                fetchToken(activity, true, quickTokenListener);
            }

            @Override
            public void initFail(String msg) {
                if (quickTokenListener != null) {
                    quickTokenListener.onError(msg);
                }
            }
        });
    }
}
