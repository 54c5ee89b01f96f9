// Stand-in for the game channel SDK (com.yyxiaomi), which cannot be had here; a plain replacement with only the
// members this project calls.
package com.yyxiaomi.notifier;

public interface PayNotifier {
    void onSuccess(String msg, String orderId, String amount);
    void onCancel(String orderId);
    void onFailed(String orderId, String msg, String error);
}
