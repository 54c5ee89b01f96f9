/*
 * Shared view contract: host Activity, error display and dismissal.
 */
package com.garvefen.sdk.view;

import android.app.Activity;

public interface BaseView {
    Activity getActivity();

    void onError(String error);

    void onDismiss();
}
