package com.garvefen.sdk.view;

import com.garvefen.sdk.bean.PhoneInfo;

/**
 * showCountdown takes the count as an integer.
 */
public interface PhoneView extends BaseView {
    String getPhoneNumber();

    String getCodeInput();

    void onPhoneSuccess();

    void showCountdown(int countdown);

    void showPhoneInfo(PhoneInfo data);
}
