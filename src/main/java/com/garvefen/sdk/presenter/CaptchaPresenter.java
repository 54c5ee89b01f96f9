/*
 * Runs DelayApiImpl.startDelay and dismisses the attached view when it succeeds.
 */
package com.garvefen.sdk.presenter;

import com.garvefen.sdk.api.CaptchaApi;
import com.garvefen.sdk.api.impl.DelayApiImpl;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.view.BaseView;

public class CaptchaPresenter<T extends BaseView> extends BasePresenter<T> {

    /**
     * startDelay is handled by DelayApiImpl.
     */
    private final CaptchaApi captchaApi = new DelayApiImpl();

    public void submit() {
        // No argument is sent and the view is not read at the start; the view is only needed for
        // the dismiss, which is skipped if it is gone by then.
        captchaApi.startDelay(new SimpleCallback() {
            @Override
            public void onError(String msg) {
                // failures are ignored
            }

            @Override
            public void onSuccess() {
                T view = getView();
                if (view != null) {
                    view.onDismiss();
                }
            }
        });
    }
}
