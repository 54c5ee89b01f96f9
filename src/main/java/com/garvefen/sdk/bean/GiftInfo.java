/*
 * Gift record. Every field except clickState has no setter, so the others keep their defaults
 * unless reflection fills them, as a JSON binder does. Only clickState can be changed by code
 * after the object is built.
 */
package com.garvefen.sdk.bean;

public class GiftInfo {
    private int gift_id;
    private String gift_title;
    private String image_url;
    private String content;
    private String code;
    private String func;
    private boolean clickState;

    public int getGift_id() {
        return gift_id;
    }

    public String getGift_title() {
        return gift_title;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }

    public String getFunc() {
        return func;
    }

    public boolean isClickState() {
        return clickState;
    }

    public void setClickState(boolean clickState) {
        this.clickState = clickState;
    }
}
