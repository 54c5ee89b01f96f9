/*
 * View contract for the QR screen: two image targets and a success signal.
 */
package com.garvefen.sdk.view;

import android.widget.ImageView;

public interface QrView extends BaseView {
    ImageView getBackgroundImage();

    ImageView getCodeImage();

    void onQrSuccess();
}
