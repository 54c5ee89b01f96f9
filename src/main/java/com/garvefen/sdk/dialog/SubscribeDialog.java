/*
 * Shows a dialog with a background image and a code image that are loaded through the QrPresenter
 * before it first appears. showDialog builds or reuses one instance per current activity. The
 * first show asks the presenter to refresh, and onQrSuccess marks the instance ready and shows it.
 * The presenter reaches the two image views through getBackgroundImage and getCodeImage, and the
 * subscribe button calls copyOfficialAccount.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.presenter.QrPresenter;
import com.garvefen.sdk.view.QrView;

public class SubscribeDialog extends BaseDialog<QrView, QrPresenter<QrView>> implements QrView {

    /**
     * Bound to the activity that was current when it was created. Later calls reuse it while that
     * activity stays the current one.
     */
    private static SubscribeDialog instance;
    private ImageView bgImage;
    private ImageView codeImage;
    private View subscribeButton;
    private View closeButton;
    /**
     * Set by the first successful refresh and never cleared here, so every later showDialog of this
     * instance shows at once without refreshing.
     */
    private boolean ready = false;


    private SubscribeDialog(Activity activity) {
        super(activity);
    }

    public static void dismissDialog() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                instance.dismiss();
            }
        }
    }

    public static void showDialog() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // A new activity gets a new instance whose ready flag starts false, so the refresh
            // runs again for it.
            if (instance == null || instance.getActivity() != activity) {
                instance = new SubscribeDialog(activity);
            }
            if (!instance.isShowing()) {
                instance.showWhenLoaded();
            }
        }
    }

    // Loads the QR data first; the dialog is shown once it has arrived
    private void showWhenLoaded() {
        Activity activity = SDKImpl.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Checks the static instance rather than this; they are the same object when reached
            // from showDialog. If the refresh never reports success, the dialog is never shown and
            // the next call refreshes again.
            if (instance != null && !instance.isShowing()) {
                if (!ready) {
                    presenter.refreshQr();
                } else {
                    instance.show();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_subscription");
    }

    @Override
    protected QrPresenter<QrView> createPresenter() {
        return new QrPresenter<>();
    }

    @Override
    public void initViews(View rootView) {
        bgImage = rootView.findViewById(getIdOf("ylhd_subscription_bg"));
        codeImage = rootView.findViewById(getIdOf("ylhd_subscription_code"));
        subscribeButton = rootView.findViewById(getIdOf("ylhd_subscription_tv"));
        subscribeButton.setOnClickListener(this);
        closeButton = rootView.findViewById(getIdOf("ylhd_subscription_close"));
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onQrSuccess() {
        ready = true;
        this.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == subscribeButton.getId()) {
            presenter.copyOfficialAccount();
        } else if (v.getId() == closeButton.getId()) {
            // Closing goes through the static dismissDialog, so it dismisses only while the SDK
            // still has a live current activity.
            dismissDialog();
        }
    }

    @Override
    public ImageView getBackgroundImage() {
        return bgImage;
    }

    @Override
    public ImageView getCodeImage() {
        return codeImage;
    }

}
