// Stand-in for the game channel SDK (com.yyxiaomi), which cannot be had here; a plain replacement with only the
// members this project calls.
package com.yyxiaomi.notifier;

public interface InitNotifier {
    void onSuccess();
    void onFailed(String msg, String error);
}
