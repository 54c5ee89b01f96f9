// Stand-in for the carrier one-key phone login plug-in (com.garvefen.quick), which cannot be had here; a plain
// replacement with only the members this project calls.
package com.garvefen.quick;

import java.util.Map;

public interface QuickTokenListener {
    /** apiPath: the server path the caller posts params to. */
    void getToken(String apiPath, Map<String, Object> params);

    void onError(String msg);

    void onSwitch();
}
