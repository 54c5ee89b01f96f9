package com.garvefen.sdk.view;

/**
 * getSmsCode and getSmsPhone feed verifyRealName, code first.
 */
public interface SmsView extends BaseView {
    String getSmsPhone();

    String getSmsCode();
}
