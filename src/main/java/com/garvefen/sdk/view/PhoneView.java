package com.garvefen.sdk.view;

import com.garvefen.sdk.bean.PhoneInfo;

/**
 * showStatus takes the step status as an integer.
 */
public interface PhoneView extends BaseView {
    String getAccountInput();

    String getCodeInput();

    void onCodeSent();

    void showStatus(int status);

    void showPhoneInfo(PhoneInfo data);
}
