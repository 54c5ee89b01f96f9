/*
 * View contract for a popup: supplies its image view and URL, displays H5PopInfo and closes.
 */
package com.garvefen.sdk.view;

import android.widget.ImageView;

import com.garvefen.sdk.bean.H5PopInfo;

public interface PopView extends BaseView {
    ImageView getPopImage();

    String getPopUrl();

    void showPop(H5PopInfo data);

    void closePop();
}
