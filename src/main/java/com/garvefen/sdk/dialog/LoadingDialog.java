/*
 * Shows a non-cancelable loading indicator, sized to its content and centered. The static
 * showLoading and dismissLoading share one instance, which is made again when another activity
 * becomes current.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.android.widgets.LoadingIndicatorView;
import com.garvefen.sdk.presenter.BasePresenter;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.view.BaseView;

public class LoadingDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {
    private static LoadingDialog instance;

    private LoadingDialog(Activity activity) {
        // Built with the named activity dialog style, resolved through MResource.
        super(activity, MResource.getStyleId(activity, "ylhd_dialog_activity_style"));
        cancelable = false;
    }

    /**
     * Does nothing without a live activity or when the indicator is not showing, so extra calls
     * are harmless.
     */
    public static void dismissLoading() {
        final Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    public static void showLoading() {
        final Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Bound to the activity current when it is made; made again once another activity is current.
        if (instance == null || instance.getActivity() != activity) {
            instance = new LoadingDialog(activity);
        }
        // Repeated calls while it is visible do nothing, so a single dismissLoading closes it.
        if (!instance.isShowing()) {
            instance.show();
        }
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_loading");
    }

    @Override
    public void initViews(View rootView) {
        LoadingIndicatorView indicatorView = rootView.findViewById(getIdOf("ylhd_loading_indicator"));
        // The indicator color is fixed at parse time to the given hex value.
        indicatorView.setIndicatorColor(Color.parseColor("#333333"));
    }

    @Override
    public int getWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Hands Gravity.CENTER to the base dialog as its extra flag value.
     */
    @Override
    public int getExtraFlags() {
        return Gravity.CENTER;
    }

}
