package com.garvefen.sdk.view;

/**
 * Adds only getCountdown to the base contract.
 */
public interface CountdownView extends BaseView {
    int getCountdown();
}
