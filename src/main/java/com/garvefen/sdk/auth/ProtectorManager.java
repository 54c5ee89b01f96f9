/*
 * Manages the HTProtect anti-cheat integration as a lazily created shared instance: init() first
 * sets SdkConfig.simulatorFlag from a cached HTProtect result or the local SimulatorDetector, then
 * starts HTProtect only when the class exists, the simulator switch is on and a product id is
 * configured. submitToken() needs a successful init; calls made before it are parked in
 * pendingToken, and the init callback replays them once it reports code 200. The two methods share
 * the initialized, tokenPending and pendingToken fields.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.netease.htprotect.HTProtect;
import com.netease.htprotect.HTProtectConfig;
import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.result.AntiCheatResult;

public class ProtectorManager {
    private static final String TAG = "Protector";
    /**
     * Set only inside the init callback on code 200, and read by submitToken to choose between
     * requesting a token now and parking it.
     */
    private boolean initialized;
    private boolean tokenPending;
    /**
     * Holds just the latest token submitted before init succeeded, since each early call
     * overwrites it; it stays parked if init never reports 200.
     */
    private String pendingToken;
    private static ProtectorManager instance;

    public ProtectorManager() {
        this.initialized = false;
        this.tokenPending = false;
    }

    public static class Constants {
        static final int ENABLED = 1;
    }


    public void init() {
        Log.d(TAG, "init()");

        // The simulator flag is settled before the class-availability and config checks, so
        // SdkConfig.simulatorFlag gets a value even when HTProtect is absent or switched off.
        String protectSimulator = SdkPreferences.getInstance().getProtectSimulator();
        if (TextUtils.isEmpty(protectSimulator)) {
            SdkConfig.simulatorFlag = SimulatorDetector.isSimulator() ? 1 : 0;
        } else {
            setSimulatorFlag(protectSimulator);
        }

        // Checking by class name first means a missing HTProtect dependency only logs an error
        // here.
        if (!SdkConfig.isClassAvailable("com.netease.htprotect.HTProtectConfig")) {
            Log.e(TAG, "init() HTProtectConfig Class not Exist");
            return;
        }

        SDKInitInfo sdkInitInfo = SdkPreferences.getInstance().getInitInfo();
        // Init continues only when simulator_check equals SdkConfig.SWITCH_ON. Any other value
        // skips it.
        if (sdkInitInfo.getSimulator_check() != SdkConfig.SWITCH_ON) {
            Log.d(TAG, "模拟器检测已关闭。simulator_check=0");
            return;
        }
        Activity activity = SDKImpl.getInstance().getActivity();
        // A null or finishing activity leaves HTProtect uninitialized, so later submitToken calls
        // keep being parked.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        SDKInitInfo.YiDunProtectorBean yd_check_param = sdkInitInfo.getYd_check_param();
        if (yd_check_param == null) {
            Log.d(TAG, "参数为空，不使用。");
            return;
        }
        String product_id = yd_check_param.getProduct_id();
        if (TextUtils.isEmpty(product_id)) {
            Log.d(TAG, "参数productId为空，不使用。");
            return;
        }

        HTProtectConfig config = new HTProtectConfig();
        HTProtect.init(
                activity,
                product_id, // 产品ID
                new HTPCallback() {
                    @Override
                    public void onReceive(int code, String message) {
                        Log.d(TAG, "code is:" + (code) + " String is:" + message);
                        // Any code other than 200 is only logged, leaving initialized false.
                        if (code == 200) {
                            initialized = true;
                            String simulator = HTProtect.ioctl(Constants.ENABLED, "");
                            // Caches the result so the next init can set the flag before the
                            // callback arrives.
                            SdkPreferences.getInstance().setProtectSimulator(simulator);
                            setSimulatorFlag(simulator);

                            // 初始化前缓存的提交请求在此补发
                            if (tokenPending) {
                                tokenPending = false;
                                submitToken(pendingToken);
                            }
                        }
                    }
                },
                config);
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static ProtectorManager getInstance() {
        if (instance == null) {
            instance = new ProtectorManager();
        }
        return instance;
    }

    // 根据检测结果字符串设置模拟器标记
    private void setSimulatorFlag(String simulator) {
        Log.d(TAG, "isEmulator name:" + simulator);
        if (!TextUtils.isEmpty(simulator)) {
            if (simulator.equals("emulator:None") || simulator.contains("emulator:none")) {
                SdkConfig.simulatorFlag = 0;
            } else {
                SdkConfig.simulatorFlag = 1;
            }
        }
        Log.d(TAG, "isEmulator : " + SdkConfig.simulatorFlag);
    }


    // 未初始化时先缓存，初始化成功后再提交
    public void submitToken(final String token) {
        Log.d(TAG, "submitToken():" + token);
        // Empty tokens are dropped without being parked.
        if (TextUtils.isEmpty(token)) {
            Log.e(TAG, "uid为空，不可用。");
            return;
        }
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            Log.e(TAG, "Activity为空，不可用。");
            return;
        }
        // Before init succeeds only the token is stored; the activity and config checks above run
        // again when the parked token is replayed.
        if (initialized) {
            SDKInitInfo sdkInitInfo = SdkPreferences.getInstance().getInitInfo();
            SDKInitInfo.YiDunProtectorBean yd_check_param = sdkInitInfo.getYd_check_param();
            if (yd_check_param == null) {
                Log.d(TAG, "参数为空，不使用。");
                return;
            }
            String business_id = yd_check_param.getBusiness_id();
            if (TextUtils.isEmpty(business_id)) {
                Log.d(TAG, "参数businessId为空，不使用。");
                return;
            }

            // The business id comes from the same yd_check_param block as init's product id. The
            // original token is captured by the callback and sent to GameApi with the HTProtect
            // token only when the result code is 200; other codes are just logged.
            HTProtect.getTokenAsync(3000, business_id, new GetTokenCallback() {
                @Override
                public void onResult(AntiCheatResult antiCheatResult) {
                    Log.d(TAG, "code is:" + antiCheatResult.code);
                    if (antiCheatResult.code == 200) {
                        String yiDunToken = antiCheatResult.token;
                        Log.d(TAG, "async token received");
                        GameApi.submitToken(yiDunToken, token);
                    }
                }
            });
        } else {
            Log.d(TAG, "submitToken() 未初始化");
            pendingToken = token;
            tokenPending = true;
        }
    }
}
