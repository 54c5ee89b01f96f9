/*
 * Bridges the host payment framework (BCSDK) to the yyxiaomi platform SDK through one lazily
 * created singleton. Startup runs in two stages. First, init reads productCode, productKey and a
 * delay from the framework's SDKParams and fixes the screen orientation. After that delay, initSDK
 * installs Activity lifecycle forwarding and the platform's init, login, logout, switch-account,
 * pay and exit notifiers, then calls initQuick to start the SDK. Notifier callbacks turn platform
 * results into numeric result codes on the framework's ISDKListener, and pay only proceeds once
 * gameAccount has stored role info.
 */
package com.garvefen.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.IActivityListener;
import com.garvefen.pay.virtual.ISDKListener;
import com.garvefen.pay.virtual.PayParams;
import com.garvefen.pay.virtual.SDKParams;
import com.garvefen.pay.virtual.utils.LOG;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.util.GsonUtil;
import com.yyxiaomi.Payment;
import com.yyxiaomi.Platform;
import com.yyxiaomi.Sdk;
import com.yyxiaomi.User;
import com.yyxiaomi.entity.GameRoleInfo;
import com.yyxiaomi.entity.OrderInfo;
import com.yyxiaomi.entity.UserInfo;
import com.yyxiaomi.notifier.ExitNotifier;
import com.yyxiaomi.notifier.InitNotifier;
import com.yyxiaomi.notifier.LoginNotifier;
import com.yyxiaomi.notifier.LogoutNotifier;
import com.yyxiaomi.notifier.PayNotifier;
import com.yyxiaomi.notifier.SwitchAccountNotifier;

import java.util.Map;

public class ThirdSDK {

    /**
     * Created by the first getInstance call; ThirdInit, ThirdPay and ThirdUser all go through it,
     * so they share the same credentials, listener and role info.
     */
    private static ThirdSDK instance = null;

    public static final String TAG = ThirdSDK.class.getSimpleName();

    /**
     * Keys read from the framework's SDKParams: the two credentials, the init delay in
     * milliseconds and an optional orientation override.
     */
    private static final String PRODUCT_CODE = "productCode";
    private static final String PRODUCT_KEY = "productKey";
    private static final String TIME = "time";
    private static final String LANDSCAPE = "landscape";

    private String productCode;
    private String productKey;
    /**
     * Delay in milliseconds before initSDK runs; it is passed straight to Handler.postDelayed.
     */
    private long time;
    /**
     * Both flags are set only by the forwarded onStart and onResume callbacks and are never
     * cleared. onCreate uses them to replay a start or resume that has not yet reached the SDK.
     */
    private boolean isOnStart = false;
    private boolean isOnResume = false;

    public static final String INDEX = "index";
    public static final String NEED_FIRST = "need_first";
    public static final String AGREEMENT = "agreement";

    /**
     * Framework listener captured in initSDK. It is null until then, so every notifier checks it
     * before reporting.
     */
    private ISDKListener mListener;
    /**
     * Role info built by gameAccount and handed to every payment; pay refuses to proceed while it
     * is null.
     */
    private GameRoleInfo mGameRoleInfo;

    public static ThirdSDK getInstance() {
        if (instance == null) {
            instance = new ThirdSDK();
        }
        return instance;
    }

    /**
     * Copies the credentials and delay into fields. It must run before initQuick, which passes
     * productCode and productKey to Sdk.init. The key is only ever logged as *** or null.
     */
    private void parseSDKParams(SDKParams data) {
        LOG.d(TAG, "parseSDKParams()--------------->");

        productCode = data.getString(PRODUCT_CODE);
        productKey = data.getString(PRODUCT_KEY);
        time = data.getLong(TIME);

        LOG.d(TAG, "SDKParams productCode:" + productCode);
        LOG.d(TAG, "SDKParams productKey:" + (productKey != null ? "***" : null));
        LOG.d(TAG, "SDKParams time:" + time);
    }

    /**
     * Looked up on each call rather than cached, so it always follows whatever Activity the
     * framework currently holds.
     */
    private Activity getActivity() {
        return BCSDK.getInstance().getSDKParams().getActivity();
    }

    public void init() {
        parseSDKParams(BCSDK.getInstance().getSDKParams());

        // An explicit landscape entry wins. Otherwise orientation is inferred from the Activity,
        // where anything other than ORIENTATION_PORTRAIT counts as landscape, including UNDEFINED.
        // For example, ORIENTATION_LANDSCAPE (2) gives true.
        Boolean configuredLandscape = BCSDK.getInstance().getSDKParams().getBoolean(LANDSCAPE);
        if (configuredLandscape != null) {
            Platform.getInstance().setIsLandScape(configuredLandscape);
        } else {
            int orientation = getActivity().getResources().getConfiguration().orientation;
            LOG.d(TAG, "orientation:" + orientation);
            Platform.getInstance().setIsLandScape(orientation != Configuration.ORIENTATION_PORTRAIT);
        }

        boolean isLandscape = Platform.getInstance().isLandscape();
        LOG.d(TAG, "isLandscape:" + isLandscape);

        LOG.d(TAG, "init()--------------->");
        // new Handler() binds to the calling thread's Looper, so init must be called on a thread
        // that has one. Even with a time of 0, initSDK runs on a later loop turn rather than
        // inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initSDK();
            }
        }, time);
    }

    public void initSDK() {
        LOG.d(TAG, "initSDK()--------------->");

        // Captured before any notifier is registered, so callbacks fired during initQuick already
        // see it.
        mListener = BCSDK.getInstance().getListener();

        // Routes the framework's Activity lifecycle events into Sdk. It is registered only after
        // the init delay, so events from before that point are not forwarded.
        BCSDK.getInstance().setActivityCallback(new IActivityListener() {

            @Override
            public void onCreate() {
                LOG.d(TAG, "onCreate()--------------->");

                // Because the listener is installed late, the Activity may already be started and
                // resumed. Calling this listener's own onStart and onResume, which also set the
                // flags, keeps the SDK's lifecycle order intact.
                Sdk.getInstance().onCreate(getActivity());
                if (!isOnStart) {
                    onStart();
                }
                if (!isOnResume) {
                    onResume();
                }
            }

            @Override
            public void onStart() {
                LOG.d(TAG, "onStart()--------------->");
                isOnStart = true;

                Sdk.getInstance().onStart(getActivity());
            }

            @Override
            public void onPause() {
                LOG.d(TAG, "onPause()--------------->");

                Sdk.getInstance().onPause(getActivity());
            }

            @Override
            public void onResume() {
                LOG.d(TAG, "onResume()--------------->");
                isOnResume = true;

                Sdk.getInstance().onResume(getActivity());
            }

            @Override
            public void onRestart() {
                LOG.d(TAG, "onRestart()--------------->");

                Sdk.getInstance().onRestart(getActivity());
            }

            @Override
            public void onBackPressed() {
                // A back press is only logged; nothing is passed to the SDK.
                LOG.d(TAG, "onBackPressed()--------------->");

            }

            @Override
            public void onNewIntent(Intent intent) {
                LOG.d(TAG, "onNewIntent()--------------->");

                Sdk.getInstance().onNewIntent(intent);
            }

            @Override
            public void onStop() {
                LOG.d(TAG, "onStop()--------------->");

                Sdk.getInstance().onStop(getActivity());
            }

            @Override
            public void onDestroy() {
                LOG.d(TAG, "onDestroy()--------------->");

                Sdk.getInstance().onDestroy(getActivity());
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LOG.d(TAG, "onActivityResult()--------------->requestCode=" + requestCode);
                LOG.d(TAG, "onActivityResult()--------------->resultCode=" + resultCode);

                Sdk.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                LOG.d(TAG, "onRequestPermissionsResult()--------------->");

                // 0 同意 -1 拒绝
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    initQuick();
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // Configuration changes are logged but not forwarded to the SDK.
                LOG.d(TAG, "onConfigurationChanged()--------------->");


            }
        });

        // Every notifier is set before initQuick at the end of initSDK calls Sdk.init, so they are
        // in place when init runs.
        Platform.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                LOG.d(TAG, "init onSuccess--------------->");
                if (mListener != null) {
                    // Init success is reported as code 8 with an empty message.
                    mListener.onInitResult(8, "");
                }
            }

            @Override
            public void onFailed(String msg, String error) {
                LOG.e(TAG, "init onFailed--------------->" + msg);

                // A failure whose message contains this code is retried through initQuick instead
                // of being reported. Any other failure goes out as code 9 with the message.
                if (msg.contains("907135003")) {
                    initQuick();
                } else {
                    if (mListener != null) {
                        mListener.onInitResult(9, msg);
                    }
                }
            }
        });

        Platform.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Converts the platform's UID and token into the framework's login map and reports
                // code 1.
                Map<String, String> map = BCSDK.getInstance().getLoginSuccessData(userInfo.getUID(), userInfo.getToken());
                LOG.d(TAG, "login onSuccess()--------------->" + map);
                if (mListener != null) {
                    mListener.onLoginResult(1, map);
                }
            }

            @Override
            public void onCancel() {
                LOG.d(TAG, "login onCancel()--------------->");
                // Cancel and failure both report code 2. Only the message in the map differs: a
                // fixed cancel text here versus the platform's msg on failure.
                Map<String, String> map = BCSDK.getInstance().getLoginFailData("用户取消登录~");
                if (mListener != null) {
                    mListener.onLoginResult(2, map);
                }
            }

            @Override
            public void onFailed(String msg, String error) {
                LOG.d(TAG, "login onFailed()--------------->" + msg);
                Map<String, String> map = BCSDK.getInstance().getLoginFailData(msg);
                if (mListener != null) {
                    mListener.onLoginResult(2, map);
                }
            }
        });

        Platform.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                if (mListener != null) {
                    // Logout reports code 3 on success, and code 4 with the platform message on
                    // failure.
                    mListener.onLogoutResult(3, "");
                }
            }

            @Override
            public void onFailed(String msg, String error) {
                if (mListener != null) {
                    mListener.onLogoutResult(4, msg);
                }
            }
        });
        // A successful account switch is reported to the framework as a logout (code 3), not as a
        // login. Cancel and failure both report logout code 4.
        Platform.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (mListener != null) {
                    mListener.onLogoutResult(3, "");
                }
            }

            @Override
            public void onCancel() {
                if (mListener != null) {
                    mListener.onLogoutResult(4, "切换账号取消");
                }
            }

            @Override
            public void onFailed(String msg, String error) {
                if (mListener != null) {
                    mListener.onLogoutResult(4, msg);
                }
            }
        });

        Platform.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String msg, String orderId, String amount) {
                if (mListener != null) {
                    // Pay results carry the platform's orderId: 5 on success, 7 on cancel and 6 on
                    // failure. The msg and amount arguments are not forwarded.
                    mListener.onPayResult(5, orderId);
                }
            }

            @Override
            public void onCancel(String orderId) {
                if (mListener != null) {
                    mListener.onPayResult(7, orderId);
                }
            }

            @Override
            public void onFailed(String orderId, String msg, String error) {
                if (mListener != null) {
                    mListener.onPayResult(6, orderId);
                }
            }
        });

        Platform.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                if (mListener != null) {
                    mListener.onExitResult();
                }
            }

            @Override
            public void onFailed(String msg, String error) {

            }
        });

        initQuick();
    }

    /**
     * Reached from the end of initSDK, from the permission-granted path and from the init-failure
     * retry, so it may run more than once. BCSDK.onCreate runs only if Sdk.init returned without
     * throwing. Any exception becomes init result 9 with its message.
     */
    private void initQuick() {
        LOG.d(TAG, "init()--------------->");

        try {
            Sdk.getInstance().init(getActivity(), productCode, productKey);
            BCSDK.getInstance().onCreate();
        } catch (Exception e) {
            LOG.e(TAG, "init()--------------->异常");
            e.printStackTrace();
            if (mListener != null) {
                mListener.onInitResult(9, "init()异常:" + e.getMessage());
            }
        }
    }

    /**
     * Opens the platform login; the outcome arrives later through the LoginNotifier set in
     * initSDK.
     */
    public void login() {
        LOG.d(TAG, "login()--------------->");

        User.getInstance().login(getActivity());

    }

    public void pay(PayParams data) {
        LOG.d(TAG, "pay()--------------->");
        // Without role info from gameAccount no order is sent. The failure is reported as code 6
        // carrying a message in place of an order id.
        if (mGameRoleInfo == null) {
            if (mListener != null) {
                mListener.onPayResult(6, "游戏角色未上传");
            }
            return;
        }

        // Builds a one-unit order in which the product name doubles as the description.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(data.getOrderId());
        orderInfo.setGoodsID(data.getProductId());
        orderInfo.setGoodsName(data.getProductName());
        orderInfo.setGoodsDesc(data.getProductName());
        orderInfo.setCount(1);
        // The price string is parsed as a double, so "6.00" becomes 6.0. A non-numeric price
        // throws NumberFormatException before any order is sent.
        orderInfo.setAmount(Double.parseDouble(data.getPrice()));
        orderInfo.setExtrasParams(data.getExtension());
        // The result comes back through the PayNotifier registered in initSDK.
        Payment.getInstance().pay(getActivity(), orderInfo, mGameRoleInfo);

    }

    public void exit() {
        LOG.d(TAG, "exit()--------------->");

        // The framework is told about the exit only through the ExitNotifier's onSuccess.
        Sdk.getInstance().exit(getActivity());
    }

    public void logout() {
        LOG.d(TAG, "logout()--------------->");

        // The outcome arrives through the LogoutNotifier registered in initSDK.
        User.getInstance().logout(getActivity());
    }

    /**
     * Parses role data from JSON, stores it for later payments and reports it to the platform.
     * Each call replaces the previous role info.
     */
    public void gameAccount(String json) {
        LOG.d(TAG, "gameAccount()--------------->");
        LOG.d(TAG, "json:" + json);

        SDKGameAccountParam param = GsonUtil.json2Bean(json, SDKGameAccountParam.class);

        mGameRoleInfo = new GameRoleInfo();
        mGameRoleInfo.setServerID(param.getServer_id());
        mGameRoleInfo.setServerName(param.getServer_name());
        mGameRoleInfo.setGameRoleName(param.getRole_name());
        mGameRoleInfo.setGameRoleID(param.getRole_id());
        // Fields the JSON does not carry are filled with fixed values.
        mGameRoleInfo.setGameBalance("5000");//角色货币
        mGameRoleInfo.setVipLevel("1");//VIP等级
        // The level is turned into a string by concatenation, so 12 becomes "12".
        mGameRoleInfo.setGameUserLevel(param.getRole_level() + "");//角色等级
        mGameRoleInfo.setPartyName("1");//工会、帮派
        mGameRoleInfo.setRoleCreateTime(param.getCreate_role_time());//角色创建时间
        mGameRoleInfo.setPartyId("1");//工会ID
        mGameRoleInfo.setGameRoleGender("男");//角色性别
        mGameRoleInfo.setGameRolePower("1");//角色战力
        mGameRoleInfo.setPartyRoleId("1");//角色在帮派中的id
        mGameRoleInfo.setPartyRoleName("1");//角色在帮派中的名称
        mGameRoleInfo.setProfessionId("1");//角色职业ID
        mGameRoleInfo.setProfession("1");//角色职业名称
        mGameRoleInfo.setFriendlist("无");//好友关系列表
        // The last argument is true only when role_type equals 2.
        User.getInstance().setGameRoleInfo(getActivity(), mGameRoleInfo, param.getRole_type() == 2);

    }
}
