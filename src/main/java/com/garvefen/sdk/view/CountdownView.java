package com.garvefen.sdk.view;

/**
 * Adds only getAlertType to the base contract.
 */
public interface CountdownView extends BaseView {
    int getAlertType();
}
