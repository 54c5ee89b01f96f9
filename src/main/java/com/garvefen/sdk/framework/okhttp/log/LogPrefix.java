/*
 * Writes log lines through Logger at info level, adding one of two alternating markers to the tag
 * of fragment messages so consecutive fragments can be told apart.
 */
package com.garvefen.sdk.framework.okhttp.log;

import com.garvefen.sdk.auth.Logger;

class LogPrefix {
    private static int prefixIndex = 0;


    protected LogPrefix() {

        throw new UnsupportedOperationException();
    }

    private static String[] prefixes = new String[]{". ", " ."};

    /**
     * logType is ignored; both branches call Logger.info.
     */
    static void printLog(int logType, String tag, String msg, boolean isFragment) {
        String prefixedTag = applyPrefix(tag, isFragment);
        if (isFragment) {
            Logger.info(prefixedTag, msg);
        } else {
            Logger.info(tag, msg);
        }
    }

    // Alternates between the two prefixes on each fragment
    private static String applyPrefix(String tag, boolean isFragment) {
        if (isFragment) {
            // XOR flips the index between 0 and 1, so the first fragment gets " ." and the next ".
            // ", alternating from then on.
            prefixIndex ^= 1;
            tag = prefixes[prefixIndex] + tag;
        }
        return tag;
    }

}
