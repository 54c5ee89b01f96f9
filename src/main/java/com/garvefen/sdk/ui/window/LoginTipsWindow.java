/*
 * Shows a short login notice carrying the user name, as a single window view placed above the
 * screen centre. show(String) keeps one static instance tied to SDKImpl's current Activity and
 * builds a new instance when that Activity changes. display inflates a fresh view, sets showing,
 * calls presenter.submit and fades the view in. In the code shown, hiding happens only through
 * onDismiss, the BaseView callback, which hideTips turns into a fade-out that detaches the view
 * when the fade ends.
 */
package com.garvefen.sdk.ui.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.Logger;
import com.garvefen.sdk.presenter.CaptchaPresenter;
import com.garvefen.sdk.view.BaseView;

public class LoginTipsWindow extends BaseWindow implements BaseView {

    private static final String PROPERTY_ALPHA = "alpha";
    /**
     * The constructor attaches this window as the presenter's view, so the presenter's BaseView
     * callbacks land on this object.
     */
    private final CaptchaPresenter<BaseView> presenter = new CaptchaPresenter<>();

    private static final String TAG = "LoginTipsWindow";

    /**
     * Replaced on every display, so each notice uses a new view.
     */
    private View tipsView;

    private WindowManager.LayoutParams tipsParams;

    private boolean showing = false;

    private static LoginTipsWindow instance;

    protected LoginTipsWindow(Activity activity) {
        super(activity);
        presenter.attachView(this);
        initLayoutParams();
    }


    /**
     * Does nothing unless a notice is showing. Exceptions, including ones from removing the view,
     * are logged instead of thrown.
     */
    private void hideTips() {
        try {
            if (!showing) {
                return;
            }
            showing = false;
            animateVisibility();
        } catch (Exception e) {
            Logger.log(TAG, "showLoginTips:" + e.getMessage());
        }
    }


    private void initLayoutParams() {
        tipsParams = new WindowManager.LayoutParams();
        tipsParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        tipsParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        tipsParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        tipsParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // With no vertical gravity, y is an offset from the screen centre. A screenHeight of 1920
        // gives y -640, a third of the height above centre.
        tipsParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipsParams.y = -screenHeight / 3;
        tipsParams.format = PixelFormat.TRANSLUCENT;
    }

    private boolean isShown() {
        return showing;
    }

    /**
     * The fade-in attaches tipsView before fading it, so display must have inflated it first.
     */
    private synchronized void animateVisibility() {
        ObjectAnimator animator = null;

        if (showing) {
            animator = ObjectAnimator.ofFloat(tipsView, PROPERTY_ALPHA, 0f, 1f);
            if (tipsView.getVisibility() != View.VISIBLE) {
                tipsView.setVisibility(View.VISIBLE);
            }

            if (windowManager != null) {
                windowManager.addView(tipsView, tipsParams);
            }

        } else {
            animator = ObjectAnimator.ofFloat(tipsView, PROPERTY_ALPHA, 1f, 0f);
        }
        if (animator != null) {
            animator.setDuration(SdkConfig.ANIMATION_DURATION)
                    .start();
            // The fade-out removes the view it faded, even when a newer tip shows by the time it
            // ends.
            final boolean hiding = !showing;
            final View fadedView = tipsView;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (hiding && windowManager != null) {
                        if (fadedView.getVisibility() != View.GONE) {
                            fadedView.setVisibility(View.GONE);
                        }
                        windowManager.removeView(fadedView);
                    }
                }
            });
            animatorSet.play(animator);
            animatorSet.start();
        }
    }

    /**
     * Inflates a new view each time. A previous view that is still fading out is kept by its own
     * listener, so it is removed separately.
     */
    private void setTipsText(String user) {
        tipsView = View.inflate(activity, getLayoutRes("garvefen_dialog_login_tips"), null);
        ((TextView) tipsView.findViewById(getIdRes("ylhd_login_tips_user"))).setText(user);
    }

    /**
     * Uses the SDK's current Activity; a new window is made when it changed. A null Activity
     * throws inside the try and is only logged.
     */
    public static void show(String username) {
        try {
            Activity activity = SDKImpl.getInstance().getActivity();
            // getActivity returns the Activity this instance was built with, so switching
            // Activities always yields a new window.
            if (instance == null || instance.getActivity() != activity) {
                instance = new LoginTipsWindow(activity);
            }
            // A call made while a notice is showing is dropped, and its name is not shown.
            if (!instance.isShown() && !activity.isFinishing()) {
                instance.display(username);
            }
        } catch (Exception e) {
            Logger.log(TAG, "showLoginTips:" + e.getMessage());
        }


    }

    public void display(String user) {
        if (showing) {
            return;
        }
        // The text is set before the fade-in, because animateVisibility attaches tipsView to the
        // window.
        setTipsText(user);
        showing = true;
        presenter.submit();
        animateVisibility();
    }

    @Override
    public void onError(String msg) {

    }

    /**
     * This returns the Activity held by BaseWindow, which both BaseView and show's Activity
     * comparison rely on.
     */
    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onDismiss() {
        hideTips();
    }
}
