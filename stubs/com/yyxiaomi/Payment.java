// Stand-in for the game channel SDK (com.yyxiaomi), which cannot be had here; a plain replacement with only the
// members this project calls.
// Billing: every pay answers unpaid (onFailed) unless a test's own call setPaidForTest(true) makes it pay.
package com.yyxiaomi;

import android.app.Activity;

import com.yyxiaomi.entity.GameRoleInfo;
import com.yyxiaomi.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();
    private static boolean paid = false;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** Test-only: whether later pay calls are paid (default false: unpaid). */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        if (Platform.getInstance().payNotifier == null) {
            return;
        }
        if (paid) {
            Platform.getInstance().payNotifier.onSuccess("paid", order.getCpOrderID(), String.valueOf(order.getAmount()));
        } else {
            Platform.getInstance().payNotifier.onFailed(order.getCpOrderID(), "not paid", "-1");
        }
    }
}
