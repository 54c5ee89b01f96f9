// Stand-in for the carrier one-key phone login plug-in (com.garvefen.quick), which cannot be had here; a plain
// replacement with only the members this project calls.
package com.garvefen.quick;

public interface QuickInitListener {
    void initSuccess();

    void initFail(String msg);
}
