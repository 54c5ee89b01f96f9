// Stand-in for the anti-cheat SDK (com.netease.htprotect), which cannot be had here; a plain replacement with
// only the members this project calls.
package com.netease.htprotect;

public class HTProtectConfig {
}
