/*
 * Runs SDK application setup right after GameApplication's own onCreate.
 */
package com.garvefen.sdk;

import com.yyxiaomi.GameApplication;

public class SDKApplication extends GameApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        SDKHelper.appOnCreate(this);
    }
}
