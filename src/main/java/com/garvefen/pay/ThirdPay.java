/*
 * Adapter that forwards each payment request unchanged to the ThirdSDK singleton's pay.
 */
package com.garvefen.pay;

import com.garvefen.pay.virtual.IPay;
import com.garvefen.pay.virtual.PayParams;

public class ThirdPay implements IPay {

    @Override
    public void pay(PayParams data) {
        ThirdSDK.getInstance().pay(data);
    }
}
