/*
 * Shows the floating home panel with user details and module shortcuts as two WindowManager views.
 * A full-screen transparent mask sits under the panel, so a tap outside the panel closes it, and
 * the panel itself is placed beside the float button. show(Activity) keeps one static instance and
 * rebuilds it when its Activity is finishing or destroyed. It then reads the button position from
 * SdkPreferences and calls updateAndShow. Both showing and hiding go through animateVisibility,
 * which attaches the views and fades in, or fades out and detaches them when the fade ends. The
 * showing and animating flags stop a new show or hide from starting while a fade runs.
 */
package com.garvefen.sdk.ui.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.adapter.BaseListAdapter;
import com.garvefen.sdk.adapter.FloatingAdapter;
import com.garvefen.sdk.adapter.ItemSelectListener;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.auth.RealNameChecker;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.StringHelper;
import com.garvefen.sdk.bean.HomePager;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 首页窗口（浮游窗口）
 */
public class HomePageWindow extends BaseWindow implements View.OnClickListener, ItemSelectListener<SDKInitInfo.AppModuleBean> {


    /**
     * ObjectAnimator drives the view's setAlpha through this property name.
     */
    private static final String PROPERTY_ALPHA = "alpha";

    private static final String TAG = "HomePageWindow";


    private final View closeButton;
    private final View rootView;
    private final View copyButton;
    private final View cutButton;

    private final ImageView avatarView;

    private final TextView nameView;
    private final View attestationLayout;
    private final View attestationIcon;

    private WindowManager.LayoutParams panelParams;
    private WindowManager.LayoutParams maskParams;

    private final View maskView;

    /**
     * 是否正在显示
     */
    private boolean showing = false;

    /**
     * 动画是否正在执行
     */
    private boolean animating = false;

    /**
     * This static entry hides the panel only when it is showing. Any error is logged and
     * swallowed, so callers never see an exception from here.
     */
    public static void dismissHome() {
        try {
            if (instance != null && instance.isShown()) {
                instance.hideHome();
            }
        } catch (Throwable e) {
            Logger.log(TAG, "dismissHome error--->" + e.getMessage());
        }

    }

    /**
     * A hide that arrives during a fade is dropped, so a close tap during the fade-in leaves the
     * panel open. showing is cleared before animateVisibility, so that call takes the fade-out
     * path.
     */
    private void hideHome() {
        if (windowManager == null) {
            return;
        }
        if (animating) {
            //动画正在执行
            return;
        }
        showing = false;
        FloatMenu.onUserTouch();
        if (rootView == null) {
            return;
        }
        animateVisibility();
    }

    /**
     * One shared panel, built with the Activity passed to show and built again once that Activity
     * is finishing or destroyed.
     */
    private static HomePageWindow instance;

    /**
     * All views are found and wired once per instance. The module grid is filled from loadModules
     * here, so changes to the saved init info appear only after a new instance is built.
     */
    private HomePageWindow(Activity activity) {
        super(activity);
        initLayoutParams();
        rootView = View.inflate(this.activity, getLayoutRes("garvefen_window_home_page"), null);
        closeButton = rootView.findViewById(getIdRes("iv_ylhd_close"));
        closeButton.setOnClickListener(this);
        copyButton = rootView.findViewById(getIdRes("tv_ylhd_copy_user"));
        copyButton.setOnClickListener(this);
        cutButton = rootView.findViewById(getIdRes("tv_ylhd_cut_user"));
        cutButton.setOnClickListener(this);
        avatarView = rootView.findViewById(getIdRes("iv_ylhd_user_img"));
        nameView = rootView.findViewById(getIdRes("tv_ylhd_user_name"));
        attestationLayout = rootView.findViewById(getIdRes("rl_ylhd_attestation_win"));
        attestationIcon = rootView.findViewById(getIdRes("iv_ylhd_attrstation"));
        attestationIcon.setOnClickListener(this);
        GridView gridView = rootView.findViewById(getIdRes("gv_ylhd_user_function"));
        BaseListAdapter<SDKInitInfo.AppModuleBean, ?> listAdapter = new FloatingAdapter(this.activity, loadModules());
        listAdapter.setOnItemClickListener(this);
        gridView.setAdapter(listAdapter);
        // The mask adds no views of its own. Its only role is the click that onClick turns into
        // hideHome.
        maskView = new View(this.activity);
        maskView.setBackgroundColor(Color.TRANSPARENT);
        maskView.setOnClickListener(this);

    }

    /**
     * Keeps only modules whose is_open equals SdkConfig.SWITCH_ON. Each kept bean gets its map
     * key written in, because onItemSelected passes that key back. Order follows the map's key
     * iteration, and an empty map gives an empty grid.
     */
    private List<SDKInitInfo.AppModuleBean> loadModules() {
        // If getInitInfo returned null, this line would throw, and show's catch would only log the
        // error. getApp_module itself never returns null.
        Map<String, SDKInitInfo.AppModuleBean> moduleBeans = SdkPreferences.getInstance().getInitInfo().getApp_module();
        List<SDKInitInfo.AppModuleBean> list = new ArrayList<>();
        if (moduleBeans != null) {
            Set<String> keys = moduleBeans.keySet();
            for (String key : keys) {
                SDKInitInfo.AppModuleBean module = moduleBeans.get(key);
                if (module != null && module.getIs_open() == SdkConfig.SWITCH_ON) {
                    module.setKey(key);
                    list.add(module);
                }
            }
        }
        return list;
    }


    /**
     * Both are application windows, not system overlays. NOT_FOCUSABLE leaves key input with the
     * Activity, and NOT_TOUCH_MODAL lets touches outside a window reach the windows behind it. The
     * panel wraps its content and the mask fills the screen.
     */
    private void initLayoutParams() {
        panelParams = new WindowManager.LayoutParams();
        panelParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        panelParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        panelParams.format = PixelFormat.TRANSLUCENT;
        panelParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        panelParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        maskParams = new WindowManager.LayoutParams();
        maskParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        maskParams.format = PixelFormat.TRANSLUCENT;
        maskParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        maskParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        maskParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    }

    /**
     * This is true from the moment a show starts until a hide starts, not from the end of one fade
     * to the next.
     */
    public static boolean isShowing() {
        return instance != null && instance.isShown();
    }

    private boolean isShown() {
        return showing;
    }

    /**
     * animating is set here and cleared only in the AnimatorSet's onAnimationEnd, so it covers the
     * whole fade.
     */
    private synchronized void animateVisibility() {
        ObjectAnimator animator;
        animating = true;
        if (showing) {
            animator = ObjectAnimator.ofFloat(rootView, PROPERTY_ALPHA, 0f, 1f);
            rootView.setVisibility(View.VISIBLE);
            if (windowManager != null) {
                try {
                    // The mask is added before the panel, so the panel sits above it and receives
                    // its own taps.
                    windowManager.addView(maskView, maskParams);
                    windowManager.addView(rootView, panelParams);
                } catch (RuntimeException e) {
                    // Nothing was shown, so the next show starts afresh.
                    showing = false;
                    animating = false;
                    throw e;
                }
            }
        } else {
            // On a fade-out, the views stay attached until onAnimationEnd removes them.
            animator = ObjectAnimator.ofFloat(rootView, PROPERTY_ALPHA, 1f, 0f);
        }
        if (animator != null) {
            animator.setDuration(SdkConfig.ANIMATION_DURATION)
                    .start();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    // Views are detached only after a fade-out. During a fade, updateAndShow
                    // cannot set showing, so the state read here is the one the fade started with.
                    if (!showing && windowManager != null) {
                        //隐藏界面
                        rootView.setVisibility(View.GONE);
                        windowManager.removeView(rootView);
                        windowManager.removeView(maskView);
                    }

                }
            });
            animatorSet.play(animator);
            animatorSet.start();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button and the mask both just hide the panel.
        if (v.getId() == closeButton.getId() || v.getId() == maskView.getId()) {
            hideHome();
        } else if (v.getId() == cutButton.getId()) {
            // Opens the logout dialog, then closes the panel behind it.
            SdkAlertDialog.showLogout(false);
            hideHome();
        } else if (v.getId() == copyButton.getId()) {
            // Copying leaves the panel open, and nothing happens when no user is saved.
            UserInfo mUser = SdkPreferences.getInstance().getUserInfo();
            if (mUser != null) {
                StringHelper.copyToClipboard(mUser.getAccount());
            }
        } else if (v.getId() == attestationIcon.getId()) {            // 实名认证
            // Starts the real-name flow and closes the panel.
            RealNameChecker.runAuthFlow();
            hideHome();
        }
    }

    /**
     * show passes the float button's X as floatX and its Y as floatY, with floatSize as
     * its width. The panel opens below the button's top by a third of its size: y 300 and
     * floatSize 150 give panelParams.y 350.
     */
    private void updateAndShow(final int floatSize, int floatX, int floatY, boolean showLeft) {
        if (showing) {
            return;
        }
        UserInfo mUser = SdkPreferences.getInstance().getUserInfo();
        if (mUser != null) {
            nameView.setText(mUser.getAccount());
            // An empty identity shows the icon that starts the real-name flow. Otherwise the icon
            // is hidden and the verified layout is shown.
            if (TextUtils.isEmpty(mUser.getIdentity())) {
                attestationIcon.setVisibility(View.VISIBLE);
                attestationLayout.setVisibility(View.GONE);
            } else {
                attestationIcon.setVisibility(View.GONE);
                attestationLayout.setVisibility(View.VISIBLE);
            }
            
            String imageUrl = mUser.getHeadimgurl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // The avatar loads asynchronously, and a failed load falls back to the
                // garvefen_float drawable, the same image used when there is no URL.
                GlideUtil.loadBitmap(activity, imageUrl, new ResultCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap result) {
                        avatarView.setImageBitmap(result);
                    }

                    @Override
                    public void onError(String msg) {
                        GlideUtil.load(avatarView, getDrawableRes("garvefen_float"));
                    }
                });
            } else {
                GlideUtil.load(avatarView, getDrawableRes("garvefen_float"));
            }


        }
        panelParams.gravity = Gravity.START | Gravity.TOP;
        // On the left side, the panel starts floatSize plus 5 scaled pixels from the screen edge.
        // Otherwise its left edge is 465 scaled pixels left of floatX, so it opens to the left of
        // the button.
        if (showLeft) {
            panelParams.x = floatSize + scaleToPx(5);
        } else {
            panelParams.x = floatX - scaleToPx(465);
        }
        // floatSize / 3 is integer division, so 100 gives 33.
        panelParams.y = floatY + floatSize / 3;
        // During a fade, the position is still updated, but nothing is shown and showing stays
        // false, so a later show can try again.
        if (!animating) {
            showing = true;
            animateVisibility();
        }
    }

    public static void show(Activity activity) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // instance.activity is the Activity the current instance was built with. A live one is
            // reused even when a different Activity is passed in.
            if (instance == null || instance.activity.isFinishing() || instance.activity.isDestroyed()) {
                instance = new HomePageWindow(activity);
            }
            HomePager homePager = SdkPreferences.getInstance().getHomePager();
            // Without a saved HomePager position, nothing is shown.
            if (homePager != null && !instance.isShown() && !activity.isFinishing()) {
                Logger.log(TAG, "showHome homePager--->" + homePager.toString());
                instance.updateAndShow(homePager.getWidth(), homePager.getX(), homePager.getY(), homePager.isShowAtLeft());
            }
        } catch (Throwable e) {
            Logger.log(TAG, "showHome error--->" + e.getMessage());
        }
    }

    @Override
    public void onItemSelected(SDKInitInfo.AppModuleBean module) {

        // The module is opened by the key that loadModules wrote into it. The panel closes whether
        // or not an account manager exists.
        if (SDKImpl.getInstance().getAccountManager() != null) {
            SDKImpl.getInstance().getAccountManager().openModule(module.getKey());
        }
        hideHome();
    }
}
