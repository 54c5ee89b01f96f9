/*
 * Mutable share request. JsBridge.wechatShare fills all five fields from its JavaScript arguments
 * and passes the object to WeChatApiManager.share.
 */
package com.garvefen.sdk.bean;

/**
 * A WeChat web page share. Type 1 shares to a chat.
 */
public class SDKShareParam {
    /**
     * Boxed, so it is null until set. On the JsBridge path it is autoboxed from an int and is
     * never null.
     */
    private Integer type;
    private String title;
    private String description;
    private String url;
    private String imageUrl;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
