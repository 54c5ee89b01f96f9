/*
 * Adapter whose initSDK hands startup to the shared ThirdSDK singleton.
 */
package com.garvefen.pay;

import com.garvefen.pay.virtual.IInit;

public class ThirdInit implements IInit {


    @Override
    public void initSDK() {
        ThirdSDK.getInstance().init();
    }
}
