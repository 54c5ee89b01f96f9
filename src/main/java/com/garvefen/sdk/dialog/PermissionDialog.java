/*
 * Shows a title and a message in a dialog that uses the activity style. The static showPermission
 * and dismissPermission share one instance, which is remade when the current activity changes.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.presenter.BasePresenter;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.view.BaseView;

public class PermissionDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {

    private TextView titleView;
    private TextView contentView;
    private static PermissionDialog instance;

    public PermissionDialog(Activity activity) {
        super(activity, MResource.getStyleId(activity, "ylhd_dialog_activity_style"));
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_permission");
    }

    @Override
    public void initViews(View rootView) {
        titleView = rootView.findViewById(getIdOf("bc_permission_title"));
        contentView = rootView.findViewById(getIdOf("bc_permission_content"));
    }

    /**
     * Sets both texts before show, so the dialog never appears with stale text.
     */
    private void setContent(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
        show();
    }

    /**
     * Does nothing without a live activity or when the dialog is not showing.
     */
    public static void dismissPermission() {
        final Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    public static void showPermission(String title, String content) {
        final Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance == null || instance.getActivity() != activity) {
            instance = new PermissionDialog(activity);
        }
        // While it is showing, a new title and content are ignored, and the visible text stays as
        // it was.
        if (!instance.isShowing()) {
            instance.setContent(title, content);
        }
    }
}
