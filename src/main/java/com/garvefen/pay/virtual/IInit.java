/*
 * Implemented by the init component that BCInit creates from configuration and calls once.
 */
package com.garvefen.pay.virtual;

public interface IInit {
    void initSDK();
}
