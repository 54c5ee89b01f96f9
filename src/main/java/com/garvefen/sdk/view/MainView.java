/*
 * Merges login, user and real-name contracts, adding loading, main-screen and account-success
 * callbacks.
 */
package com.garvefen.sdk.view;

public interface MainView extends LoginView, UserView, SmsView {

    void showMain();

    void showLoading();

    void hideLoading();

    void onAccountSuccess();
}
