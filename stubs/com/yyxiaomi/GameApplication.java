// Stand-in for the game channel SDK (com.yyxiaomi), which cannot be had here; a plain replacement with only the
// members this project calls.
package com.yyxiaomi;

import android.app.Application;

public class GameApplication extends Application {
}
