/*
 * A plain mutable holder for one order: SdkFacade.pay copies the game's pay parameters into it and
 * BCPay passes it unchanged to the pay component. No field is checked or defaulted, so any of them
 * stays null when the caller never sets it.
 */
package com.garvefen.pay.virtual;

/**
 * One order as a pay component receives it. price is a decimal string.
 */
public class PayParams {
    /**
     * BCPay logs this value before each call to the pay component.
     */
    private String orderId;
    private String productId;
    private String productName;
    private String price;
    private String extension;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
