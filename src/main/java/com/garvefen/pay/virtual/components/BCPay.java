/*
 * A lazily created singleton around the optional pay component. init() asks ComponentFactory for
 * the class configured under BCSDK.TYPE_PAY and keeps it as an IPay, and pay forwards each order
 * only when that succeeded. ComponentFactory.init has to run first; before that its configuration
 * is empty, so the factory returns null and every pay call is skipped.
 */
package com.garvefen.pay.virtual.components;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.ComponentFactory;
import com.garvefen.pay.virtual.IPay;
import com.garvefen.pay.virtual.PayParams;
import com.garvefen.pay.virtual.utils.LOG;

/**
 * Wraps an optional pay component. pay is skipped when none is loaded.
 */
public class BCPay {
    private static BCPay instance;
    private IPay payComponent;

    public static BCPay getInstance() {
        if (instance == null) {
            instance = new BCPay();
        }
        return instance;
    }

    public boolean hasThirdPay() {
        if (payComponent == null) {
            LOG.d("ThirdPay", "BCPay not has ThirdPay ");
            return false;
        }
        return true;
    }

    public void init() {
        // A configured class that does not implement IPay makes this cast throw ClassCastException
        // out of init(); a null from the factory casts fine.
        payComponent = (IPay) ComponentFactory.getInstance()
                .initComponent(BCSDK.TYPE_PAY);
    }

    public void pay(PayParams params) {
        if (hasThirdPay()) {
            // params must be non-null once a component is loaded, because its order id is read for
            // this log line before the component is called.
            LOG.i("ThirdPay", "BCPay payComponent.pay().....  " + params.getOrderId());
            payComponent.pay(params);
        }
    }
}
