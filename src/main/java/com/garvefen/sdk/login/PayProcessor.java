/*
 * Validates a game's payment request, creates the order through one of several payment channels,
 * and reports the outcome to the SDK callback. startPay checks preconditions, stores the request
 * in payParam and asks SdkFacade to pay; its fallback fetches the channel list, and payWithChannel
 * creates the order and launches the web, scheme or app payment. The payParam, channelName and
 * paying fields are shared by every step: paying becomes true once an order is created, and
 * scheduleOrderCheck relies on it. scheduleOrderCheck then asks the server for the order status
 * after a delay, and notifyPaySuccess or notifyPayFailed ends the flow and clears paying.
 */
package com.garvefen.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garvefen.report.BCReport;
import com.garvefen.sdk.SDKCallBack;
import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.api2.GameApi;
import com.garvefen.sdk.auth.ReportHelper;
import com.garvefen.sdk.auth.SdkFacade;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.OrderStatus;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.PayResponse;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.dialog.PayChannelDialog;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;
import com.garvefen.sdk.framework.pay.PayUtils;
import com.garvefen.sdk.util.GsonUtil;

import java.util.List;

public class PayProcessor {
    /**
     * Bound to the main looper, so the delayed order query is always posted to the UI thread,
     * whatever thread calls scheduleOrderCheck.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The request of the current payment, set in startPay only after every check passes; later
     * steps read it for the order id and the pay report.
     */
    private SDKPayParam payParam;
    private String channelName; // 支付方式(支付宝、微信、其他)
    /**
     * True from a successful createOrder response until notifyPaySuccess or notifyPayFailed;
     * scheduleOrderCheck does nothing while it is false.
     */
    private boolean paying = false;

    /**
     * May return null, so each caller checks before invoking it.
     */
    public SDKCallBack getCallBack() {
        return SDKImpl.getInstance().getSdkCallBack();
    }


    /**
     * Runs only after an order was created and before the flow ended. A call in any other state
     * does nothing, so calling it more than once after a payment has finished is harmless.
     */
    public void scheduleOrderCheck() {
        if (!paying || payParam == null) {
            return;
        }
        // 有上报时延迟更久再查询订单状态
        long delay = BCReport.getInstance().hasReport() ? 3_000 : 1_000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryOrderStatus();
            }
        }, delay);
    }

    /**
     * Does nothing without a stored request. Otherwise it passes the game's own order id to
     * paySuccess, clears paying and reports the channel as successful.
     */
    public void notifyPaySuccess() {
        if (payParam == null) {
            return;
        }
        String cp_order_id = payParam.getCp_order_id();
        if (getCallBack() != null) {
            getCallBack().paySuccess(cp_order_id);
        }
        paying = false;
        // channelName is the channel last picked, or the first listed channel if the user never
        // picked one.
        ReportHelper.reportPay(true, channelName, payParam);
    }


    /**
     * 开始支付
     *
     * @param param 支付的参数
     */
    public void startPay(final SDKPayParam param) {
        //先判断业务方是否初始化sdk
        if (!SDKImpl.getInstance().isInitialized()) {
            // 提示未初始化
            failPay("SDK尚未初始化成功");
            return;
        }
        //判断业务方是否登录
        if (SDKImpl.getInstance().isLoggedOut()) {
            // 提示未登录
            failPay("SDK尚未登录");
            return;
        }
        //判断传递过来的对象是否为空
        if (param == null) {
            // The checks run in a fixed order and stop at the first failure, so only one failure
            // reaches the callback per call.
            failPay("支付对象不能为空！");
            return;
        }
        //判断订单号是否存在
        if (TextUtils.isEmpty(param.getCp_order_id())) {
            failPay("订单号不能为空！");
            return;
        }
        //判断商品金额是否存在
        if (TextUtils.isEmpty(param.getAmount())) {
            failPay("商品价格不能为空！");
            return;
        }
        //判断商品ID是否存在
        if (TextUtils.isEmpty(param.getGoods_id())) {
            failPay("商品ID不能为空！");
            return;
        }
        //判断商品描述是否存在
        if (TextUtils.isEmpty(param.getGoods_desc())) {
            failPay("商品描述不能为空！");
            return;
        }
        //判断角色是否上传
        final SDKGameAccountParam gameParam = SdkPreferences.getInstance().getGameAccount();
        if (gameParam == null) {
            failPay("角色信息未上传！");
            return;
        }
        // Stored before the order report and the pay call, so that callbacks fired by them can
        // read the order id.
        this.payParam = param;
        ReportHelper.reportOrder(param);
        // The request is handed to SdkFacade; only if it calls onNoChannel does the SDK fetch and
        // show its own channel list.
        SdkFacade.pay(param, gameParam, new SdkFacade.FallbackCallback() {
            @Override
            public void onNoChannel() {
                // 请求支付渠道
                requestPayChannels(param, gameParam);
            }
        });
    }

    // 选中支付方式，并展示支付
    private void requestPayChannels(final SDKPayParam param, final SDKGameAccountParam gameParam) {
        // The amount is sent so the server can return the channels for this price.
        GameApi.getPayConfig(param.getAmount(), new JsonCallback<PayConfig>() {

            @Override
            public void onResponse(PayConfig payConfig) {
                // Charging must be enabled and the list must be non-empty; otherwise the payment
                // fails with code 1 through failPay.
                if (payConfig.is_enable_charge()) {
                    List<PayConfig.ListBean> config_info = payConfig.getConfig_info();
                    if (config_info == null || config_info.size() <= 0) {
                        failPay("支付方式列表为空~");
                        return;
                    }
                    // Default channel name for reports until payWithChannel replaces it with the
                    // user's pick.
                    channelName = config_info.get(0).getName();
                    PayChannelDialog.showPayDialog(config_info, param, gameParam);
                } else {
                    failPay("支付尚未开启~");
                }
            }

            @Override
            public void onError(int code, String errorInfo) {
                notifyPayFailed(code, errorInfo);
            }
        });
    }

    // 使用特定的支付方式支付
    public void payWithChannel(final PayConfig.ListBean listBean, final SDKPayParam param, final SDKGameAccountParam gameParam, final SimpleCallback callback) {
        // Set before the request, so a later failure report names this channel.
        channelName = listBean.getName();
        GameApi.createOrder(listBean, param, gameParam, new JsonCallback<PayResponse>() {

            @Override
            public void onResponse(PayResponse response) {
                // 标记支付中，scheduleOrderCheck 据此查询订单状态
                paying = true;
                Activity activity = SDKImpl.getInstance().getActivity();
                // The response type picks how payment is launched. "h5" opens the web page with
                // the whole response as JSON. "schemes" opens the URL with ACTION_VIEW. "app"
                // sends the URL to the Alipay or WeChat helper by channel-name prefix. "close"
                // counts as paid at once.
                switch (response.getType()) {
                    case "h5":
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("title", "支付");
                        intent.putExtra("type", 1);
                        intent.putExtra("json", GsonUtil.bean2Json(response));
                        activity.startActivity(intent);
                        callback.onSuccess();
                        break;
                    case "schemes":
                        try {
                            Intent schemeIntent = new Intent();
                            schemeIntent.setAction(Intent.ACTION_VIEW);
                            schemeIntent.setData(Uri.parse(response.getUrl()));
                            activity.startActivity(schemeIntent);
                            callback.onSuccess();
                        } catch (Exception e) {
                            callback.onError("应用打开失败，可能未安装此应用~");
                        }
                        break;
                    case "app":
                        if (listBean.getName().startsWith("支付宝")) {
                            PayUtils.aliPay(activity, response.getUrl(), callback);
                        } else if (listBean.getName().startsWith("微信")) {
                            PayUtils.weChatPay(activity, response.getUrl(), callback);
                        }
                        break;
                    case "close":
                        // paying was just set true, and notifyPaySuccess clears it again, so no
                        // status query follows for this type.
                        notifyPaySuccess();
                        callback.onSuccess();
                        break;
                }
            }

            @Override
            public void onError(int code, String errorInfo) {
                // These server codes only change the message given to the channel dialog's
                // callback. 50040 and 50041 get fixed texts asking for another channel, 50082 to
                // 50084 also show the addiction notice with the server's text, and any other code
                // passes the server text through.
                if (code == 50040) {
                    callback.onError("此支付方式下单失败，请更换支付方式~");
                } else if (code == 50041) {
                    callback.onError("平台币余额不足，请更换支付方式~");
                } else if (code == 50082 || code == 50083 || code == 50084) {
                    SdkAlertDialog.showAddictionNotice(false, errorInfo);
                    callback.onError(errorInfo);
                } else {
                    callback.onError(errorInfo);
                }
            }

        });
    }


    /**
     * The SDK callback is told even when no request is stored. The report needs payParam, so it is
     * skipped without one.
     */
    public void notifyPayFailed(int code, String message) {
        if (getCallBack() != null) {
            getCallBack().payFailed(code, message);
        }
        paying = false;
        if (payParam == null) {
            return;
        }
        ReportHelper.reportPay(false, channelName, payParam);
    }


    /**
     * Code 1 marks failures found by the SDK itself and not by a server error.
     */
    public void failPay(String message) {
        notifyPayFailed(1, message);
    }


    // 查询订单支付状态
    private void queryOrderStatus() {
        // Needs payParam to be non-null. scheduleOrderCheck checks it before posting the query.
        GameApi.queryOrderStatus(payParam.getCp_order_id(), new JsonCallback<OrderStatus>() {

            @Override
            public void onResponse(OrderStatus orderStatus) {
                // Status 2 means paid and 1 means failed. Any other value is also sent as a
                // failure, with a message saying the payment is still pending.
                if (orderStatus.getStatus() == 2) {
                    notifyPaySuccess();
                } else if (orderStatus.getStatus() == 1) {
                    failPay("支付失败~");
                } else {
                    failPay("支付已经进行，需要等待支付结果~");
                }
            }

            @Override
            public void onError(int code, String errorInfo) {
                notifyPayFailed(code, errorInfo);
            }

        });
    }

}
