/*
 * A lazily created singleton around the optional init component. init() asks ComponentFactory for
 * the class configured under BCSDK.TYPE_INIT and keeps it as an IInit, and initSDK forwards only
 * when that succeeded. ComponentFactory.init has to run first; before that its configuration is
 * empty, so the factory returns null and the wrapper stays without a component.
 */
package com.garvefen.pay.virtual.components;

import com.garvefen.pay.virtual.BCSDK;
import com.garvefen.pay.virtual.ComponentFactory;
import com.garvefen.pay.virtual.IInit;
import com.garvefen.pay.virtual.utils.LOG;

/**
 * Wraps an optional init component. initSDK is skipped when none is loaded.
 */
public class BCInit {
    private static BCInit instance;
    private IInit initComponent;

    public static BCInit getInstance() {
        if (instance == null) {
            instance = new BCInit();
        }
        return instance;
    }

    public boolean hasThirdInit() {
        if (initComponent == null) {
            LOG.d("ThirdInit", "BCInit not has ThirdInit ");
            return false;
        }
        return true;
    }

    public void init() {
        // A configured class that does not implement IInit makes this cast throw
        // ClassCastException out of init(); a null from the factory casts fine and leaves the
        // field null.
        initComponent = (IInit) ComponentFactory.getInstance()
                .initComponent(BCSDK.TYPE_INIT);
    }

    /**
     * hasThirdInit logs at debug level when no component is loaded, so each skipped call leaves a
     * log line.
     */
    public void initSDK() {
        if (hasThirdInit()) {
            LOG.i("ThirdInit", "BCInit initComponent.initSDK().....  ");
            initComponent.initSDK();
        }
    }
}
