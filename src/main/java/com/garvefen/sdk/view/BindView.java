/*
 * View contract for phone binding: phone and code inputs, integer status, code-sent notice.
 */
package com.garvefen.sdk.view;

public interface BindView extends BaseView {
    String getBindPhone();

    String getCode();

    void showStatus(int state);

    void onCodeSent();
}
