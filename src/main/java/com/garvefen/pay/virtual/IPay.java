/*
 * Implemented by the pay component that BCPay creates and hands each order to.
 */
package com.garvefen.pay.virtual;

public interface IPay {
    void pay(PayParams data);
}
