/*
 * Forwards SDK lifecycle, account, payment and role events to each report class that BCReport
 * lists, calling only classes that declare the matching method. Restart, start, stop, destroy and
 * logout are called directly; the other events go through dispatchReport, which for classes with
 * both a platform code and an ad action first asks the server through GameApi.reportAdData and
 * forwards only when the reply has is_switch equal to 1. Those forwards happen later, on the
 * response, and replies for the pay action also store tt_report_type in ttReportType, which
 * reportPay reads to set the reported amount.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.garvefen.report.BCReport;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.framework.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方的上报
 */
public class ReportHelper {

    /**
     * Hands the application to the BCReport singleton that every other method here queries.
     */
    public static void initReport(Application application){
        BCReport.getInstance().init(application);
    }

    /**
     * Goes through dispatchReport, so the create call can be delayed until the server reply and is
     * dropped unless is_switch is 1; activity is captured and used at that point.
     */
    public static void reportCreate(Activity activity) {
        dispatchReport("onCreate", new ReportCallback() {
            @Override
            public void onReport(String packageName) {
                BCReport.getInstance().onCreate(packageName, activity);
            }
        });
    }

    /**
     * Called directly on each class that supports onRestart, with no server check; start, stop,
     * destroy and logout follow the same pattern.
     */
    public static void reportRestart(Activity activity) {
        if (BCReport.getInstance().hasReport()) {
            for (String packageName : BCReport.getInstance().getReportClassList()) {
                if (BCReport.getInstance().isSupportMethod(packageName, "onRestart")) {
                    BCReport.getInstance().onRestart(packageName, activity);
                }
            }
        }
    }

    public static void reportStart(Activity activity) {
        if (BCReport.getInstance().hasReport()) {
            for (String packageName : BCReport.getInstance().getReportClassList()) {
                if (BCReport.getInstance().isSupportMethod(packageName, "onStart")) {
                    BCReport.getInstance().onStart(packageName, activity);
                }
            }
        }
    }

    /**
     * Dispatched like reportCreate, so the resume call may arrive after the server reply.
     */
    public static void reportResume(Activity activity) {
         dispatchReport("onResume", new ReportCallback() {
            @Override
            public void onReport(String packageName) {
                BCReport.getInstance().onResume(packageName, activity);
            }
        });
    }

    public static void reportPause(Activity activity) {
         dispatchReport("onPause", new ReportCallback() {
            @Override
            public void onReport(String packageName) {
                BCReport.getInstance().onPause(packageName, activity);
            }
        });
    }

    public static void reportStop(Activity activity) {
        if (BCReport.getInstance().hasReport()) {
            for (String packageName : BCReport.getInstance().getReportClassList()) {
                if (BCReport.getInstance().isSupportMethod(packageName, "onStop")) {
                    BCReport.getInstance().onStop(packageName, activity);
                }
            }
        }
    }

    public static void reportDestroy(Activity activity) {
        if (BCReport.getInstance().hasReport()) {
            for (String packageName : BCReport.getInstance().getReportClassList()) {
                if (BCReport.getInstance().isSupportMethod(packageName, "onDestroy")) {
                    BCReport.getInstance().onDestroy(packageName, activity);
                }
            }
        }
    }

    /**
     * The user fields are read when the callback runs, which can be after the server reply rather
     * than at the time of this call.
     */
    public static void reportLogin(UserInfo user) {
        dispatchReport("login", new ReportCallback() {
            @Override
            public void onReport(String packageName) {
                Map<String, String> map = buildUserParams(user);
                BCReport.getInstance().login(packageName, map);
            }
        });
    }

    public static void reportLogout() {
        if (BCReport.getInstance().hasReport()) {
            for (String packageName : BCReport.getInstance().getReportClassList()) {
                if (BCReport.getInstance().isSupportMethod(packageName, "logout")) {
                    BCReport.getInstance().logout(packageName);
                }
            }
        }
    }

    public static void reportRegister(UserInfo user) {
        dispatchReport("register", new ReportCallback() {
            @Override
            public void onReport(String packageName) {
                Map<String, String> map = buildUserParams(user);
                BCReport.getInstance().register(packageName, map);
            }
        });
    }


    /**
     * Copies five user fields into the map that each class receives; user must not be null.
     */
    private static Map<String, String> buildUserParams(UserInfo user) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", user.getUid());
        map.put("account", user.getAccount());
        map.put("action", user.getAction());
        map.put("source", user.getSource());
        map.put("token", user.getToken());
        return map;
    }

    public static void reportOrder(SDKPayParam payParam) {
        dispatchReport("order", new ReportCallback() {
            @Override
            public void onReport(String packageName) {
                Map<String, String> map = buildPayParams(payParam);
                BCReport.getInstance().order(packageName, map);
            }
        });
    }

    /**
     * Shared across all reports: set from tt_report_type in server replies for the pay action and
     * read when a pay callback builds its map. A class forwarded without a server round trip sees
     * what an earlier reply left, or 0 if none.
     */
    private static int ttReportType = 0;

    /**
     * isTT and payType are passed through; amount becomes "1" when ttReportType is 3 or 4 at the
     * time the callback runs, which on the server path is right after that reply set it.
     */
    public static void reportPay(boolean isTT, String payType, SDKPayParam payParam) {
        dispatchReport("pay", new ReportCallback() {
            @Override
            public void onReport(String packageName) {
                Map<String, String> map = buildPayParams(payParam);
                map.put("pay_type", payType);
                if(ttReportType == 3 || ttReportType == 4){
                    map.put("amount","1");//特定上报类型时金额按1上报
                }
                BCReport.getInstance().pay(packageName, isTT, map);
            }
        });
    }

    /**
     * Four order fields from payParam; reportPay adds pay_type on top.
     */
    private static Map<String, String> buildPayParams(SDKPayParam payParam) {
        Map<String, String> map = new HashMap<>();
        map.put("amount", payParam.getAmount());
        map.put("goods_id", payParam.getGoods_id());
        map.put("goods_desc", payParam.getGoods_desc());
        map.put("cp_order_id", payParam.getCp_order_id());
        return map;
    }


    public static void reportCreateRole(SDKGameAccountParam gameAccount) {
        dispatchReport("create_role", new ReportCallback() {
            @Override
            public void onReport(String packageName) {
                Map<String, String> map = buildRoleParams(gameAccount);
                BCReport.getInstance().createRole(packageName, map);
            }
        });
    }

    public static void reportRoleLevel(SDKGameAccountParam gameAccount) {
        dispatchReport("role_level", new ReportCallback() {
            @Override
            public void onReport(String packageName) {
                Map<String, String> map = buildRoleParams(gameAccount);
                BCReport.getInstance().roleLevel(packageName, map);
            }
        });
    }

    /**
     * role_level is concatenated with "" to store it as a String.
     */
    private static Map<String, String> buildRoleParams(SDKGameAccountParam gameAccount) {
        Map<String, String> map = new HashMap<>();
        map.put("role_id", gameAccount.getRole_id());
        map.put("role_name", gameAccount.getRole_name());
        map.put("role_level", gameAccount.getRole_level() + "");
        map.put("server_name", gameAccount.getServer_name());
        map.put("server_id", gameAccount.getServer_id());
        map.put("create_role_time", gameAccount.getCreate_role_time());
        return map;
    }

    /**
     * 分发上报事件
     * @param method 上报方法名
     * @param reportCallback 回调
     */
    private static void dispatchReport(final String method, final ReportCallback reportCallback) {
        // With no report classes, nothing is sent or forwarded.
        if (BCReport.getInstance().hasReport()) {
            //获取支持的上报类名列表
            for (final String packageName : BCReport.getInstance().getReportClassList()) {
                Log.d("ReportHelper", "className: " + packageName + " method: " + method);
                //判断类是否包含此上报方法
                if (BCReport.getInstance().isSupportMethod(packageName, method)) {

                    final String pf_code = BCReport.getInstance().getReportName(packageName);
                    final String ad_acton = BCReport.getInstance().getReportAction(packageName, method);
                    Log.d("ReportHelper","ad_acton :" + ad_acton);
                    Log.d("ReportHelper","pf_code :" + pf_code);
                    // Both values are needed for the server check; if either is empty the class is
                    // forwarded at once, without a request.
                    if (TextUtils.isEmpty(pf_code) || TextUtils.isEmpty(ad_acton)) {
                        Log.d("ReportHelper","ad_acton or pf_code isEmpty");
                        if (reportCallback != null) {
                            reportCallback.onReport(packageName);
                        }

                        continue;
                    }

                    // One request per supporting class; the callback runs only on a reply with
                    // is_switch 1, so network errors and other replies drop the event for that
                    // class.
                    GameApi.reportAdData(ad_acton, pf_code, new StringCallback() {
                        @Override
                        protected boolean needShowLoading() {
                            return false;
                        }

                        @Override
                        public void onError(int httpCode, String errorMsg) {
                            Log.e("Callback", "Api.adReport onError:" + errorMsg);
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                // A reply that is not valid JSON is routed to onError, which only
                                // logs.
                                JSONObject object = new JSONObject(response);
                                int is_switch = object.optInt("is_switch");
                                if (is_switch == 1) {

                                    // Only replies for the "pay" action update ttReportType, and
                                    // before the callback runs, so reportPay sees that reply's
                                    // value.
                                    if(ad_acton.equals("pay")) {
                                        //充值上报类型
                                        ttReportType = object.optInt("tt_report_type");
                                    }
                                    if (reportCallback != null) {
                                        reportCallback.onReport(packageName);
                                    }
                                }
                            } catch (Exception e) {
                                onError(0, e.getMessage());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Receives the class name of each report target that passed the checks in dispatchReport.
     */
    public interface ReportCallback {
        void onReport(String packageName);
    }

}
