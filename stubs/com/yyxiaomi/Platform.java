// Stand-in for the game channel SDK (com.yyxiaomi), which cannot be had here; a plain replacement with only the
// members this project calls.
package com.yyxiaomi;

import com.yyxiaomi.notifier.ExitNotifier;
import com.yyxiaomi.notifier.InitNotifier;
import com.yyxiaomi.notifier.LoginNotifier;
import com.yyxiaomi.notifier.LogoutNotifier;
import com.yyxiaomi.notifier.PayNotifier;
import com.yyxiaomi.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform INSTANCE = new Platform();

    private boolean landscape;
    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return INSTANCE;
    }

    public void setIsLandScape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setInitNotifier(InitNotifier n) {
        initNotifier = n;
    }

    public void setLoginNotifier(LoginNotifier n) {
        loginNotifier = n;
    }

    public void setLogoutNotifier(LogoutNotifier n) {
        logoutNotifier = n;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier n) {
        switchAccountNotifier = n;
    }

    public void setPayNotifier(PayNotifier n) {
        payNotifier = n;
    }

    public void setExitNotifier(ExitNotifier n) {
        exitNotifier = n;
    }
}
