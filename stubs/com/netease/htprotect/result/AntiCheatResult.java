// Stand-in for the anti-cheat SDK (com.netease.htprotect), which cannot be had here; a plain replacement with
// only the members this project calls.
package com.netease.htprotect.result;

public class AntiCheatResult {
    public int code;
    public String token;

    public AntiCheatResult(int code, String token) {
        this.code = code;
        this.token = token;
    }
}
