package com.garvefen.sdk.framework.okhttp.log;

/**
 * How much LoggingInterceptor prints.
 */
public enum Level {
    /** Nothing. */
    NONE,
    /** Request and response lines. */
    BASIC,
    /** The lines and the headers. */
    HEADERS,
    /** The lines, the headers and the bodies. */
    BODY
}
