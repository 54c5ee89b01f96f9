/*
 * User input contract. Its account, password, agreement and red packet getters match LoginView's,
 * so one implementation serves both.
 */
package com.garvefen.sdk.view;

public interface UserView extends BaseView {
    int getAnnounceStatus();

    String getAccount();

    String getCode();

    String getPhone();

    int getRedPacketRule();

    String getPassword();

    boolean isAgreed();

    void onCodeSent();
}
