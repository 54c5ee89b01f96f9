package com.garvefen.sdk.view;

/**
 * getRealName and getIdCard feed verifyRealName, name first.
 */
public interface SmsView extends BaseView {
    String getIdCard();

    String getRealName();
}
