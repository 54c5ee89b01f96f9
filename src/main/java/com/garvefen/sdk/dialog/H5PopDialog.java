/*
 * Shows a timed image popup for a game role and reacts when it is tapped. showH5Pop keeps one
 * static instance for the current activity and, when it is not showing, loadPopInfo either asks
 * the presenter to load by server id or reuses the info saved under the role id in SdkPreferences.
 * The presenter works through the PopView methods: showPop stores the info and queues
 * dismissRunnable, and closePop sizes the layout, raises the saved show count and shows the
 * dialog. Tapping the content or the close button removes the queued runnable and dismisses, and a
 * content tap then routes on the popup URL.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.auth.ScreenUtil;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.H5PopInfo;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.presenter.H5PopPresenter;
import com.garvefen.sdk.view.PopView;

public class H5PopDialog extends BaseDialog<PopView, H5PopPresenter<PopView>> implements PopView {
    public static final String TAG = "H5PopDialog";
    /**
     * Shared by the static entry points, so at most one popup is held at a time; it is replaced
     * when the current activity changes.
     */
    private static H5PopDialog instance;
    /**
     * Passed to ScreenUtil.scale together with both the width and the height, so changing it
     * rescales both dimensions.
     */
    private static final int REFERENCE_DP = 573;
    private View layoutView;
    private ImageView imageView;
    private View closeButton;
    /**
     * Null until showPop or loadPopInfo sets it; closePop, getPopUrl and handleContentClick each
     * check it for null before use.
     */
    private H5PopInfo popInfo;
    /**
     * Set only in loadPopInfo and used as the SdkPreferences key in showPop and closePop, so it is
     * null if those run before loadPopInfo.
     */
    private String roleId;
    /**
     * Runs after the delay set in showPop. It closes this popup and the activity dialog,
     * then asks the presenter for a new popup, so popups keep cycling until a close or click
     * cancels it.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "Runnable()");
            H5PopDialog.closeInstance();
            ActivityDialog.dismissActivityDialog();
            H5PopDialog.this.showDialog();
        }
    };
    /**
     * Bound to the main looper so dismissRunnable runs on the UI thread; removeCallbacks only
     * cancels it when the same handler and runnable are used.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private H5PopDialog(Activity activity) {
        super(activity);
    }

    /**
     * Dismisses first so the cycle timer stops, then routes on the URL. An http URL with a
     * position goes to ActivityDialog with the size, and one without a position is built through
     * buildUrl and opened with an empty title. Any other URL must be one of three keywords; for
     * example "gift" opens GetGiftDialog, and unknown values do nothing.
     */
    private void handleContentClick() {
        dismissPopup();
        if (popInfo != null) {
            final String url = popInfo.getUrl();
            final String position = popInfo.getPosition();
            if (!TextUtils.isEmpty(url)) {
                // The prefix test also matches https URLs.
                if (url.startsWith("http")) {
                    if (!TextUtils.isEmpty(position)) {
                        ActivityDialog.replaceAndShow(popInfo.getSize(), position, url);
                    } else {
                        String newUrl = SDKImpl.getInstance().buildUrl(url);
                        openWebPage("", newUrl);
                    }
                } else {
                    switch (url) {
                        case "wx_public":
                            SubscribeDialog.showDialog();
                            break;
                        case "wode":
                            AccountDialog.showAccount();
                            break;
                        case "gift":
                            GetGiftDialog.showDialog();
                            break;
                    }
                }
            }
        }
    }

    /**
     * The callback must be removed before dismissing; otherwise dismissRunnable would still fire
     * later and request a new popup.
     */
    private void dismissPopup() {
        handler.removeCallbacks(dismissRunnable);
        onDismiss();
    }

    /**
     * Returns without effect when there is no live activity, and it does not reload while the
     * popup is already showing.
     */
    public static void showH5Pop(SDKGameAccountParam sdkGameAccountParam) {
        final Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The instance is made again when the current activity is no longer the one it was made with.
        if (instance == null || instance.getActivity() != activity) {
            instance = new H5PopDialog(activity);
        }
        if (!instance.isShowing()) {
            instance.loadPopInfo(sdkGameAccountParam);
        }
    }

    /**
     * Does nothing unless the popup is showing; going through dismissPopup also cancels the queued
     * runnable.
     */
    public static void closeInstance() {
        final Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance != null && instance.isShowing()) {
            Logger.info(TAG, "onClose()");
            instance.dismissPopup();
        }
    }

    /**
     * Checks the static instance rather than this object, and does nothing without a live
     * activity.
     */
    private void showDialog() {
        Logger.info(TAG, "showDialog()");
        final Activity activity = SDKImpl.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The presenter fetches again, which should call back into showPop and restart the
        // timer.
        if (instance != null) {
            presenter.showPopImage();
        }
    }

    @Override
    public int getLayoutId() {
        return getLayoutIdByName("garvefen_dialog_h5pop");
    }

    @Override
    protected H5PopPresenter<PopView> createPresenter() {
        return new H5PopPresenter<>();
    }

    @Override
    public void closePop() {
        Logger.info(TAG, "onShow()");
        if (popInfo != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutView.getLayoutParams();
            // Width and height from popInfo are scaled through ScreenUtil.scale against
            // REFERENCE_DP.
            int width = ScreenUtil.scale(getActivity(), popInfo.getWidth(), REFERENCE_DP);
            int height = ScreenUtil.scale(getActivity(), popInfo.getHeight(), REFERENCE_DP);
            params.width = width;
            params.height = height;
            layoutView.setLayoutParams(params);
            // Each show raises the saved count by one, which loadPopInfo later checks. For
            // example, a stored count of 2 becomes 3 and is saved, so the next loadPopInfo for
            // that role only logs.
            final int num = popInfo.getNum() + 1;
            popInfo.setNum(num);
            SdkPreferences.getInstance().setH5PopInfo(roleId, popInfo);
        }
        // Guards against calling show a second time when the popup is already visible.
        if (!isShowing()) {
            Logger.info(TAG, "show()");
            show();
        }
    }

    @Override
    public ImageView getPopImage() {
        return imageView;
    }

    @Override
    public void initViews(View rootView) {
        layoutView = rootView.findViewById(getIdOf("bc_h5pop_layout"));
        layoutView.setOnClickListener(this);
        imageView = rootView.findViewById(getIdOf("bc_h5pop_image"));
        closeButton = rootView.findViewById(getIdOf("bc_h5pop_close"));
        closeButton.setOnClickListener(this);
    }

    @Override
    public String getPopUrl() {
        return popInfo == null ? null : popInfo.getImage_url();
    }

    @Override
    public void onError(String errorMessage) {
        Logger.info(TAG, "onError():" + errorMessage);
    }

    @Override
    public void showPop(H5PopInfo h5PopInfo) {
        this.popInfo = h5PopInfo;
        // A null argument still clears popInfo, and no runnable is queued.
        if (h5PopInfo != null) {
            SdkPreferences.getInstance().setH5PopInfo(roleId, popInfo);
            Logger.info(TAG, "onSuccess() " + h5PopInfo);
            // Without an image URL the cycle timer is not started.
            if (!TextUtils.isEmpty(getPopUrl())) {
                // The delay is popInfo time multiplied by SECOND_IN_MILLIS. For example, a time of 5
                // gives 5 × SECOND_IN_MILLIS ms. Earlier pending callbacks are removed so only one
                // timer is ever queued.
                final long time = popInfo.getTime() * SdkConfig.SECOND_IN_MILLIS;
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, time);

            } else {
                Logger.warn(TAG, "onSuccess() getImageUrl() == null ");
            }
        } else {
            Logger.warn(TAG, "onSuccess() H5PopInfo == null ");
        }
    }

    private void loadPopInfo(SDKGameAccountParam sdkGameAccountParam) {
        roleId = sdkGameAccountParam.getRole_id();
        // Role type 2 loads from the server by server id. Any other type uses only the saved info,
        // and if nothing is saved for the role, nothing happens.
        boolean typeServer = sdkGameAccountParam.getRole_type() == 2;
        if (typeServer) {
            presenter.loadPopInfo(sdkGameAccountParam.getServer_id());
        } else {
            H5PopInfo h5PopInfo = SdkPreferences.getInstance().getH5PopInfo(roleId);
            if (h5PopInfo != null) {
                popInfo = h5PopInfo;
                int num = popInfo.getNum();
                Logger.info(TAG, "getH5Pop() num == " + num);
                // At three or more saved shows, for example a count of 3, it logs and shows
                // nothing.
                if (num >= 3) {
                    Logger.info(TAG, "getH5Pop() num >= 3");
                } else {
                    presenter.showPopImage();
                }
            }
        }
    }

    /**
     * The two ids are checked independently rather than with else, so each matching branch runs.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == layoutView.getId()) {
            handleContentClick();
        }
        if (v.getId() == closeButton.getId()) {
            dismissPopup();
        }
    }
}
