/*
 * Manages the account session. It covers login by stored token, quick token, password, phone code,
 * WeChat code or third-party parameters, and also registration, real-name submission, logout and
 * process exit. Every successful login goes through onLoginSuccess, which stores the user info
 * and, once real-name rules allow, sets loggedIn, calls the host callback and opens the post-login
 * windows. It then starts a one-minute heartbeat on a main-thread Handler. The flags loggedIn and
 * uidReported live for one session, and resetSession clears them. Public entry points first check
 * that the SDK is initialized, then hand off to SdkFacade, whose FallbackCallback.onNoChannel runs
 * the built-in flow.
 */
package com.garvefen.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.garvefen.quick.QuickTokenListener;
import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.ProtectorManager;
import com.garvefen.sdk.auth.QuickLogin;
import com.garvefen.sdk.auth.RealNameChecker;
import com.garvefen.sdk.auth.ReportHelper;
import com.garvefen.sdk.auth.ScreenUtil;
import com.garvefen.sdk.auth.SdkFacade;
import com.garvefen.sdk.auth.SdkFacade.FallbackCallback;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.SkinViewManager;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.AccountDialog;
import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.dialog.BindPhoneDialog;
import com.garvefen.sdk.dialog.GetGiftDialog;
import com.garvefen.sdk.dialog.H5PopDialog;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.garvefen.sdk.dialog.PayChannelDialog;
import com.garvefen.sdk.dialog.ReportRequiteDialog;
import com.garvefen.sdk.dialog.RewardAuthDialog;
import com.garvefen.sdk.dialog.ScreenshotDialog;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.dialog.SubscribeDialog;
import com.garvefen.sdk.dialog.UpdateDialog;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;
import com.garvefen.sdk.ui.window.FloatMenu;
import com.garvefen.sdk.ui.window.LoginTipsWindow;
import com.garvefen.sdk.util.ToastUtil;

import java.util.Map;

/**
 * 账户会话管理器 —— 管理登录、登出、实名认证、心跳与退出等账户状态流转。
 */
public class AccountManager {
    // ---- 登录状态 ----
    private boolean loggedIn = false;
    /**
     * Set after the first ProtectorManager.submitToken call of a session, so later logins in that
     * session skip it; resetSession clears it.
     */
    private boolean uidReported = false;

    /**
     * Ends the process. exitSdk posts this one SdkConfig.SECOND_IN_MILLIS after finishing the
     * activity, so the callbacks and finish() run first.
     */
    private final Runnable exitTask = new Runnable() {
        @Override
        public void run() {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    };

    // ---- 心跳 ----
    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // Once the activity is gone the task returns without posting itself again, so the
            // heartbeat stays stopped until onLoginSuccess posts it anew.
            if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
                return;
            }
            GameApi.reportHeartbeat(getCurrentActivity());
            // Posting itself again makes the heartbeat periodic, one report per
            // SdkConfig.MINUTE_IN_MILLIS, until removeCallbacks is called on this same handler.
            mainHandler.postDelayed(this, SdkConfig.MINUTE_IN_MILLIS);
        }
    };

    /**
     * The main looper makes both tasks run on the UI thread, and removeCallbacks only finds tasks
     * posted through this instance.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Dismisses every floating menu, dialog and skin view the SDK may show. resetSession and
     * exitSdk both call it so that no overlay outlives the session.
     */
    private void clearModules() {
        FloatMenu.dismissFloatMenu();
        AccountDialog.dismissIfShowing();
        AccountAuthDialog.dismissAuthDialog();
        RewardAuthDialog.dismissRewardDialog();
        GetGiftDialog.dismissDialog();
        BindPhoneDialog.dismissDialog();
        ScreenshotDialog.dismissExisting();
        PayChannelDialog.dismissExisting();
        SubscribeDialog.dismissDialog();
        LoadingDialog.dismissLoading();
        ActivityDialog.dismissActivityDialog();
        H5PopDialog.closeInstance();
        SkinViewManager.dismissAllViews();
    }

    /**
     * 判断本地是否保存了 Token
     *
     * @return 已有 Token 返回 true，否则返回 false
     */
    public boolean isLoggedIn() {
        // Goes by the stored token, not the loggedIn flag, so a saved but unverified token counts
        // as logged in here.
        return !TextUtils.isEmpty(SdkPreferences.getInstance().getToken());
    }

    /**
     * 自动登录流程：检查 SDK 就绪状态后进入快速登录。
     */
    public void autoLogin() {
        if (!SDKImpl.getInstance().isInitialized()) {
            failLogin("SDK尚未初始化成功");
            return;
        }
        // When an update dialog blocks the flow, login stops quietly, with no failLogin call to
        // the host.
        if (!UpdateDialog.canShowUpdate()) {
            return;
        }

        // SdkFacade decides first; only when onNoChannel fires does the built-in flow below run.
        SdkFacade.login(new FallbackCallback() {
            @Override
            public void onNoChannel() {
                if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
                    failLogin("SDK未初始化或初始化Activity被销毁");
                    return;
                }
                // While an alert dialog is showing, this only turns on its confirm notification
                // and does not start quick login.
                if (SdkAlertDialog.isDialogShowing()) {
                    // 提示弹窗正在显示时不继续登录
                    SdkAlertDialog.enableConfirmNotify();
                    return;
                }
                ScreenUtil.adjustScreen(getCurrentActivity());
                AccountManager.this.startQuickLogin(getCurrentActivity());
            }
        });
    }

    /**
     * 检查 SDK 是否初始化、用户是否已登录，通过后显示登出弹窗。
     */
    public void confirmLogout() {
        if (!SDKImpl.getInstance().isInitialized()) {
            failLogout("SDK尚未初始化成功");
            return;
        }
        // Like the other logout guards, this relies on isLoggedIn, so it needs a stored token.
        if (!isLoggedIn()) {
            failLogout("SDK尚未登录");
            return;
        }

        SdkFacade.logout(new FallbackCallback() {
            @Override
            public void onNoChannel() {
                SdkAlertDialog.showLogout(true);
            }
        });
    }

    /**
     * 登出：通知服务器后重置本地会话。
     */
    public void logout() {
        // The server logout runs in the background and its response is ignored; resetSession runs
        // at once without waiting for it.
        GameApi.logout(new StringCallback() {
            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onResponse(String response) {
            }
        });
        resetSession();
    }

    /**
     * 重置会话状态：
     * <ul>
     *   <li>通知SDK登出回调（如果之前已登录）</li>
     *   <li>停止心跳</li>
     *   <li>关闭所有活动模块（悬浮菜单、对话框等）</li>
     *   <li>清除本地保存的游戏账号和用户信息</li>
     *   <li>根据登录状态上报登出或重新自动登录</li>
     *   <li>重置登录标志和UID上报标志</li>
     * </ul>
     */
    public void resetSession() {
        // logoutSuccess and the branch below both read loggedIn before it is cleared at the end,
        // so these steps must stay ahead of the flag reset.
        if (getCallBack() != null && loggedIn) {
            getCallBack().logoutSuccess();
        }
        mainHandler.removeCallbacks(heartbeatTask);
        clearModules();
        // Clears the saved game account and user info; the stored token is not touched in this
        // method.
        SdkPreferences.getInstance().setGameAccount(null);
        SdkPreferences.getInstance().setUserInfo(null);
        // A session that was logged in only reports the logout. A session that never finished
        // login (for example one still waiting on real-name auth) restarts autoLogin instead.
        if (loggedIn) {
            ReportHelper.reportLogout();
        } else {
            autoLogin();
        }
        loggedIn = false;
        uidReported = false;
    }

    /**
     * 检查 SDK 是否初始化、用户是否已登录，通过后执行 {@link #logout()}。
     */
    public void quickLogout() {
        if (!SDKImpl.getInstance().isInitialized()) {
            failLogout("SDK尚未初始化成功");
            return;
        }
        if (!isLoggedIn()) {
            failLogout("SDK尚未登录");
            return;
        }

        // Unlike confirmLogout, this fallback logs out straight away without showing the logout
        // alert.
        SdkFacade.logout(new FallbackCallback() {
            @Override
            public void onNoChannel() {
                logout();
            }
        });
    }

    /**
     * 获取当前业务 Activity。
     */
    public Activity getCurrentActivity() {
        return SDKImpl.getInstance().getActivity();
    }

    /**
     * 获取宿主游戏的 SDK 回调。
     */
    public SDKCallBack getCallBack() {
        return SDKImpl.getInstance().getSdkCallBack();
    }


    /**
     * On success the caller's callback runs first, then the credentials are saved, then the shared
     * login steps run.
     */
    public void loginWithPassword(final String account, final String password, final SimpleCallback callback) {
        GameApi.loginByAccount(account, password, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String message) {
                callback.onSuccess();
                SdkPreferences.getInstance().saveAccountPassword(account, password);
                AccountManager.this.onLoginSuccess(userInfo, message);
            }

            @Override
            public void onError(int errorCode, String message) {
                // For these three codes the credentials are saved even though login failed, and
                // handleLoginError shows the notice dialog.
                if (errorCode == 50080 || errorCode == 50081 || errorCode == 50085) {
                    SdkPreferences.getInstance().saveAccountPassword(account, password);
                }
                AccountManager.this.handleLoginError(errorCode, message, callback);
            }
        });
    }

    public void loginWithPhone(final String phone, final String code, final SimpleCallback callback) {
        GameApi.loginByPhone(phone, code, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String message) {
                callback.onSuccess();
                SdkPreferences.getInstance().setPhone(phone);
                AccountManager.this.onLoginSuccess(userInfo, message);
            }

            @Override
            public void onError(int errorCode, String message) {
                AccountManager.this.handleLoginError(errorCode, message, callback);
            }
        });
    }

    /**
     * Real-name submission returns fresh user info, which replaces the stored copy.
     */
    public void realNameAuth(String name, String idCard, final SimpleCallback callback) {
        GameApi.submitRealName(name, idCard, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String message) {
                SdkPreferences.getInstance().setUserInfo(userInfo);
                // onLoginSuccess runs only when login was held back for real-name auth. An already
                // logged-in user just gets the stored info updated, with no second login report or
                // host callback.
                if (!AccountManager.this.loggedIn) {
                    AccountManager.this.onLoginSuccess(userInfo, message);
                }
                callback.onError("实名认证成功！");
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String message) {
                // For these codes the notice is shown with true, and the caller still gets
                // onSuccess rather than an error.
                if (errorCode == 50080 || errorCode == 50081 || errorCode == 50085) {
                    SdkAlertDialog.showAddictionNotice(true, message);
                    callback.onSuccess();
                } else {
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * A stored token is tried first through loginByToken. With no token, QuickLogin supplies one,
     * and any failure or a switch request falls back to SkinViewManager.showFirstView().
     */
    private void startQuickLogin(final Activity activity) {
        String token = SdkPreferences.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            loginByToken(token);
        } else {
            QuickLogin.loginByToken(activity, new QuickTokenListener() {
                @Override
                public void getToken(String token, Map<String, Object> params) {
                    AccountManager.this.loginWithQuickToken(token, params, new SimpleCallback() {
                        @Override
                        public void onError(String message) {
                            ToastUtil.show(activity, message);
                            SkinViewManager.showFirstView();
                        }

                        @Override
                        public void onSuccess() {
                            SkinViewManager.dismissAllViews();
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    SkinViewManager.showFirstView();
                }

                @Override
                public void onSwitch() {
                    SkinViewManager.showFirstView();
                }
            });
        }
    }

    /**
     * Uses fixed code 1 for local precondition failures, as failLogout does.
     */
    public void failLogin(String message) {
        notifyLoginFailed(1, message);
    }

    public void failLogout(String message) {
        notifyLogoutFailed(1, message);
    }

    /**
     * Opens one entry of the app_module map from init info. The activity must be alive, the name
     * non-empty, the module present and is_open equal to SWITCH_ON. Three fixed names open
     * dedicated dialogs, a module with both position and url opens ActivityDialog, and any other
     * opens WebViewActivity. For example, "gift" with is_open == SWITCH_ON shows GetGiftDialog,
     * while a module that has a url but an empty position goes to WebViewActivity.
     */
    public void openModule(String moduleName) {
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }
        SDKInitInfo initInfo = SdkPreferences.getInstance().getInitInfo();
        if (initInfo == null) {
            return;
        }
        Map<String, SDKInitInfo.AppModuleBean> appModules = initInfo.getApp_module();
        if (appModules.get(moduleName) == null) {
            return;
        }
        SDKInitInfo.AppModuleBean moduleInfo = appModules.get(moduleName);
        if (moduleInfo == null) {
            return;
        }
        if (!(moduleInfo.getIs_open() == SdkConfig.SWITCH_ON)) {
            return;
        }
        if ("wode".equals(moduleName)) {
            AccountDialog.showAccount();
        } else if ("gift".equals(moduleName)) {
            GetGiftDialog.showDialog();
        } else if ("wx_public".equals(moduleName)) {
            SubscribeDialog.showDialog();
        } else if (!TextUtils.isEmpty(moduleInfo.getPosition()) && !TextUtils.isEmpty(moduleInfo.getUrl())) {
            ActivityDialog.replaceAndShow(moduleInfo.getSize(), moduleInfo.getPosition(), moduleInfo.getUrl());
        } else {
            // The module url is passed through SDKImpl.buildUrl before it goes into the intent
            // with the module name as title.
            String title = moduleInfo.getName();
            String url = SDKImpl.getInstance().buildUrl(moduleInfo.getUrl());
            Intent intent = new Intent(getCurrentActivity(), WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            getCurrentActivity().startActivity(intent);
        }
    }

    public void notifyLogoutFailed(int code, String msg) {
        if (getCallBack() != null) {
            getCallBack().logoutFailed(code, msg);
        }
    }

    public void confirmExit() {
        SdkFacade.exit(new FallbackCallback() {
            @Override
            public void onNoChannel() {
                SdkAlertDialog.showExitGame();
            }
        });
    }

    /**
     * Validates a saved token with the server and on success runs the shared login steps.
     */
    private void loginByToken(String token) {
        GameApi.tokenLogin(token, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String message) {
                AccountManager.this.onLoginSuccess(userInfo, message);
            }

            @Override
            public void onError(int errorCode, String message) {
                // 这些错误码下清除本地账号信息并重新走登录流程
                if (50017 == errorCode || 50018 == errorCode
                    || 50021 == errorCode || 50070 == errorCode
                    || 50071 == errorCode || 50072 == errorCode
                    || 50073 == errorCode || 50074 == errorCode
                    || 50075 == errorCode || 50076 == errorCode
                    || 50080 == errorCode || 50081 == errorCode
                    || 50085 == errorCode) {
                    // For any listed code, for example 50018, the saved account and user info are
                    // cleared and autoLogin starts again. Any other code, for example 50000, just
                    // shows the first skin view.
                    SdkPreferences.getInstance().setGameAccount(null);
                    SdkPreferences.getInstance().setUserInfo(null);
                    AccountManager.this.autoLogin();
                } else {
                    SkinViewManager.showFirstView();
                }
            }
        });
    }

    /**
     * 微信code登录。
     *
     * @param code     微信code
     * @param callback 登录结果回调
     */
    public void loginWithWeChatCode(String code, final SimpleCallback callback) {
        GameApi.loginByCode(code, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String message) {
                callback.onSuccess();
                AccountManager.this.onLoginSuccess(userInfo, message);
            }

            @Override
            public void onError(int errorCode, String message) {
                AccountManager.this.handleLoginError(errorCode, message, callback);
            }
        });
    }

    /**
     * 第三方参数登录
     */
    public void loginWithParams(Map<String, String> map) {
        // Runs without a loading indicator. Errors skip handleLoginError and go straight to the
        // host's loginFailed plus a toast, so codes 50080/50081/50085 get no notice dialog here.
        GameApi.thirdLogin(map, new JsonCallback<UserInfo>() {
            @Override
            protected boolean needShowLoading() {
                return false;
            }

            @Override
            public void onResponse(UserInfo userInfo, String message) {
                AccountManager.this.onLoginSuccess(userInfo, message);
            }

            @Override
            public void onError(int errorCode, String message) {
                AccountManager.this.notifyLoginFailed(errorCode, message);
                ToastUtil.show(AccountManager.this.getCurrentActivity(), message);
            }
        });
    }

    /**
     * 本机一键登录 Token 登录
     */
    public void loginWithQuickToken(String token, Map<String, Object> map, final SimpleCallback callback) {
        // Here onLoginSuccess runs before callback.onSuccess, so the host is told of the login
        // before startQuickLogin's callback dismisses the skin views.
        GameApi.postWithUser(token, map, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String message) {
                AccountManager.this.onLoginSuccess(userInfo, message);
                callback.onSuccess();
            }

            @Override
            public void onError(int errorCode, String message) {
                AccountManager.this.handleLoginError(errorCode, message, callback);
            }
        });
    }

    /**
     * On success this saves the credentials and calls GameApi.registerAccount while the activity
     * is alive. It marks the user as new so onLoginSuccess reports a registration. Errors go
     * straight to the callback, with no special codes.
     */
    public void confirmAccount(final String account, final String password, final SimpleCallback callback) {
        GameApi.checkAccount(account, password, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String message) {
                callback.onSuccess();
                SdkPreferences.getInstance().saveAccountPassword(account, password);
                if (AccountManager.this.getCurrentActivity() != null) {
                    if (!AccountManager.this.getCurrentActivity().isFinishing()) {
                        GameApi.registerAccount(AccountManager.this.getCurrentActivity(), account, password);
                    }
                }
                userInfo.setIs_new_account(1);
                AccountManager.this.onLoginSuccess(userInfo, message);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Follows the same success path as confirmAccount, but registers through registerByPhone with
     * the given verifyType.
     */
    public void registerAccount(final String account, final String password, String verifyType, final SimpleCallback callback) {
        GameApi.registerByPhone(account, password, verifyType, new JsonCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo, String message) {
                callback.onSuccess();
                SdkPreferences.getInstance().saveAccountPassword(account, password);
                if (AccountManager.this.getCurrentActivity() != null) {
                    if (!AccountManager.this.getCurrentActivity().isFinishing()) {
                        GameApi.registerAccount(AccountManager.this.getCurrentActivity(), account, password);
                    }
                }
                userInfo.setIs_new_account(1);
                AccountManager.this.onLoginSuccess(userInfo, message);
            }

            @Override
            public void onError(int errorCode, String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * Shared end of every successful login.
     */
    private void onLoginSuccess(UserInfo userInfo, String message) {
        SdkPreferences.getInstance().setUserInfo(userInfo);
        // is_new_account == 1 triggers the registration report. confirmAccount and registerAccount
        // force that value.
        if (userInfo.getIs_new_account() == 1) {
            ReportHelper.reportRegister(userInfo);
        }
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            if (!uidReported) {
                ProtectorManager.getInstance().submitToken(userInfo.getUid());
                uidReported = true;
            }
            SDKInitInfo initInfo = SdkPreferences.getInstance().getInitInfo();
            if (initInfo != null) {
                // Login completes when real-name auth is not switched on or the user already has
                // an identity. For example, with real_name_auth == SWITCH_ON and an empty
                // identity, control goes to the else branch, and a later realNameAuth success
                // calls this method again.
                if (initInfo.getReal_name_auth() != SdkConfig.SWITCH_ON || !TextUtils.isEmpty(userInfo.getIdentity())) {
                    loggedIn = true;
                    GameApi.reportLogin(getCurrentActivity());
                    ReportHelper.reportLogin(userInfo);
                    if (getCallBack() != null) {
                        getCallBack().loginSuccess(userInfo.getUid(), userInfo.getToken(), userInfo.getCreate_time());
                    }
                    String forcePhone = userInfo.getIs_force_phone();
                    // When phone binding is forced ("1" or "true") and binded_phone is 0, quick
                    // login starts again with true.
                    if (!TextUtils.isEmpty(forcePhone) && (forcePhone.equals("1") || forcePhone.equals("true"))) {
                        if (userInfo.getBinded_phone() == 0) {
                            QuickLogin.startQuickLogin(getCurrentActivity(), true);
                        }
                    }
                    Map<String, SDKInitInfo.AppModuleBean> appModules = initInfo.getApp_module();
                    SDKInitInfo.AppModuleBean redPacketModuleInfo = null;
                    if (appModules.containsKey("red_packet")) {
                        redPacketModuleInfo = appModules.get("red_packet");
                    }
                    // With assistive touch on, the login tips window and report-requite dialog
                    // appear, and SDKImpl.release() runs in every case except one. That case is a
                    // red_packet module that is switched on while the account is new.
                    if (initInfo.getAssistive_touch() == SdkConfig.SWITCH_ON) {
                        LoginTipsWindow.show(userInfo.getAccount());
                        ReportRequiteDialog.showDialog(userInfo.getReport_requite());
                        if (redPacketModuleInfo != null) {
                            if (redPacketModuleInfo.getIs_open() == SdkConfig.SWITCH_ON) {
                                if (userInfo.getIs_new_account() != 1) {
                                    SDKImpl.getInstance().release();
                                }
                            } else {
                                SDKImpl.getInstance().release();
                            }
                        } else {
                            SDKImpl.getInstance().release();
                        }
                    }

                    // An auto pop-up module named by the server wins. Only without one does an
                    // open red_packet module show its activity dialog.
                    String autoPopUp = userInfo.getIs_auto_pop_up();
                    if (!TextUtils.isEmpty(autoPopUp)) {
                        openModule(autoPopUp);
                    } else if (redPacketModuleInfo != null && redPacketModuleInfo.getIs_open() == SdkConfig.SWITCH_ON) {
                        ActivityDialog.showIfHidden(redPacketModuleInfo.getSize(), redPacketModuleInfo.getPosition(),
                            redPacketModuleInfo.getUrl());
                    }
                } else {
                    // 需要实名认证且尚未认证：进入实名流程
                    SdkConfig.lastHeartbeatMessage = message;
                    RealNameChecker.runAuthFlow();
                    return;
                }
            }
        }
        // Removing first keeps repeated logins from starting several heartbeat chains. This point
        // is also reached when the activity is gone or init info is null, in which case loggedIn
        // stays false.
        mainHandler.removeCallbacks(heartbeatTask);
        mainHandler.postDelayed(heartbeatTask, SdkConfig.MINUTE_IN_MILLIS);
    }

    public void notifyLoginFailed(int code, String msg) {
        if (getCallBack() != null) {
            getCallBack().loginFailed(code, msg);
        }
    }

    /**
     * Codes 50080/50081/50085 show the notice dialog with false and pass an empty message, so the
     * caller gets an error without the server text. Other codes pass the server message through. A
     * null callback is allowed.
     */
    public void handleLoginError(int code, String message, SimpleCallback callback) {
        switch (code) {
            case 50080:
            case 50081:
            case 50085:
                SdkAlertDialog.showAddictionNotice(false, message);
                if (callback != null) {
                    callback.onError("");
                }
                return;
            default:
                if (callback != null) {
                    callback.onError(message);
                }
                break;
        }
    }

    /**
     * Runs in a fixed order: stop the heartbeat, clear overlays, notify the caller and then the
     * host, finish the activity, and only then schedule exitTask to kill the process.
     */
    public void exitSdk(SimpleCallback callback) {
        mainHandler.removeCallbacks(heartbeatTask);
        clearModules();
        if (callback != null) {
            callback.onSuccess();
        }
        if (getCallBack() != null) {
            getCallBack().exit();
        }
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            getCurrentActivity().finish();
        }
        mainHandler.postDelayed(exitTask, SdkConfig.SECOND_IN_MILLIS);
    }
}
