package com.garvefen.sdk.bean;

/**
 * An order's answer: type h5, schemes, app or close, with the pay url and its Referer.
 */
public class PayResponse {
    private String type;
    private String url;
    private String referer;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }
}
