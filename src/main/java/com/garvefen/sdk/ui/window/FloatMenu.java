/*
 * Keeps one floating button in the host Activity's window that can be dragged, snaps to the nearer
 * screen edge, and slides half off-screen after about three seconds without touches. showFloatMenu
 * creates the single instance on demand and adds its view through WindowManager; dismissFloatMenu
 * removes it and clears the instance, so the next show builds a new one. A main-thread Runnable
 * polls every 500 ms. The touch handler, the click listener and the edge animations share the
 * position in layoutParams, plus flags that block new gestures while an animation runs. A click
 * either re-expands a retracted button or opens the home window or the red-packet dialog,
 * depending on the red_packet module in the stored init info.
 */
package com.garvefen.sdk.ui.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.garvefen.sdk.SDKImpl;
import com.garvefen.sdk.api2.SdkConfig;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.auth.SkinViewManager;
import com.garvefen.sdk.bean.HomePager;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.callback.ResultCallback;
import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.util.GlideUtil;

import java.util.Map;

/**
 * 描述信息：单例模式
 */
public class FloatMenu extends BaseWindow implements View.OnTouchListener {
    private static final String TAG = "FloatMenuWindow";

    private static final float DIM_ALPHA = 0.5f;//贴边后透明度缩小
    /**
     * The only live menu; set by showFloatMenu and cleared by removeFloatView.
     */
    private static FloatMenu instance;
    private final Handler handler;
    private final Runnable hideRunnable;
    private final View floatView;
    private WindowManager.LayoutParams layoutParams;
    private ValueAnimator animator;//动画
    private boolean hasRedPacket = false; //是否开启红包
    private boolean isShowing = false;
    /**
     * Time in milliseconds of the latest touch or animation end, compared against the 3000 ms idle
     * limit.
     */
    private long lastTouchTime = 0L;
    private boolean isRetracted = false; //是否已收缩
    /**
     * isRetractEnd, isExpandEnd and isDragEnd are false only while their animation runs; onTouch
     * and the click listener ignore input until the ones they check are true.
     */
    private boolean isRetractEnd = true;//收缩动画结束
    private boolean isExpandEnd = true; // 收展动画结束
    private boolean isDragEnd = true; // 拖动动画结束
    private boolean isDragging = false; // 是否正在拖动中
    private boolean isLeftSide = false; // 悬浮窗是否在左侧
    /**
     * Difference between the window position and the finger at ACTION_DOWN, so the button keeps
     * its grab point while moving.
     */
    private float offsetX;
    private float offsetY;
    private int downX;
    private int downY;
    /**
     * Button size in pixels, computed lazily by getContentSize; 0 means not yet computed.
     */
    private int contentSize; // 悬浮按钮大小

    private FloatMenu(Activity context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        hideRunnable = new Runnable() {

            @Override
            public void run() {
                // The poll stops without rescheduling while the home window, a drag or an activity
                // dialog is active. It restarts only when updateLastTouch runs again, for example
                // from onUserTouch or at the end of a drag or expand animation.
                if (HomePageWindow.isShowing() || isDragging || ActivityDialog.isDialogShowing()) {
                    return;
                }
                if (isShowing) {
                    // With lastTouchTime 10000 and now 13200, the idle time is 3200 ms, so the
                    // button retracts and polling ends until the next touch; under 3000 ms it
                    // checks again in 500 ms.
                    long time = System.currentTimeMillis() - lastTouchTime;
                    if (time >= 3000) {
                        Log.d(TAG, "time  : " + time);
                        retractToEdge();
                        return;
                    }
                }
                scheduleHide();
            }
        };

        // The red packet counts as on only when its is_open equals SdkConfig.SWITCH_ON. A
        // missing key or a null bean leaves it off.
        Map<String, SDKInitInfo.AppModuleBean> appModuleMap = SdkPreferences.getInstance().getInitInfo().getApp_module();
        if (appModuleMap.containsKey("red_packet")) {
            SDKInitInfo.AppModuleBean redBean = appModuleMap.get("red_packet");
            if (redBean != null) {
                hasRedPacket = redBean.getIs_open() == SdkConfig.SWITCH_ON;
            }
        }

        // Layout params are built before the view is inflated; they set the starting spot at the
        // right edge, a fifth of the way down.
        initLayoutParams();

        if (hasRedPacket) {
            floatView = View.inflate(context, getLayoutRes("garvefen_window_float_red_packet"), null);
            ImageView image = floatView.findViewById(getIdRes( "ylhd_float_image"));
            loadIcon(image, "garvefen_float_red_packet");
        } else {
            floatView = View.inflate(context, getLayoutRes("garvefen_window_float"), null);
            ImageView image = floatView.findViewById(getIdRes("ylhd_float_image"));
            loadIcon(image, "garvefen_float");
        }
        floatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (isRetracted) {
                    Log.d(TAG, "isWeak=true");
                    expandToEdge();
                    return;
                }

                // Clicks are ignored while an expand or drag animation is still running.
                if (isExpandEnd && isDragEnd) {
                    // The button's size, position and side are stored so the opened window can
                    // place itself next to it.
                    HomePager homePager = new HomePager(getContentSize(), layoutParams.x, layoutParams.y, isLeftSide);
                    SdkPreferences.getInstance().setHomePager(homePager);
                    // The module map is checked again because hasRedPacket alone does not hold the
                    // bean; when the bean is null, nothing opens.
                    if (hasRedPacket && appModuleMap.containsKey("red_packet")) {
                        SDKInitInfo.AppModuleBean redBean = appModuleMap.get("red_packet");
                        if (redBean != null) {
                            ActivityDialog.replaceAndShow(redBean.getSize(), redBean.getPosition(), redBean.getUrl());
                        }
                    } else {
                        HomePageWindow.show(context);
                    }
                } else {
                    Log.d(TAG, "isResetEnd  : " + isExpandEnd);
                    Log.d(TAG, "isWeltEnd  : " + isDragEnd);
                }

            }
        });
        floatView.setOnTouchListener(this);
    }

    private void removeFloatView() {
        // Acts only when attached. Nulling windowManager makes later updateLayout and addToWindow
        // calls on this object do nothing, and clearing instance makes the next showFloatMenu
        // build a fresh menu.
        if (!isShowing) {
            return;
        }
        if (windowManager != null) {
            windowManager.removeViewImmediate(floatView);
        }
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
        instance = null;
        windowManager = null;
        isShowing = false;
    }

    /**
     *  隐藏浮层菜单
     *
     */
    public static void dismissFloatMenu() {
        try {
            // The home window is closed even when no menu is attached; any error is logged, not
            // thrown.
            HomePageWindow.dismissHome();

            if (null != instance && instance.isAttached()) {
                instance.removeFloatView();
            }
        } catch (Throwable e) {
            Log.e(TAG, "dismissFloatMenu error--->" + e.getMessage());
        }
    }

    // 悬浮按钮大小（在screen适配和dp转换）
    private int getContentSize() {
        // Tries the screen-scaled size first (120 with the red packet, 90 without) and falls back
        // to dp (60 or 45) only if scaling gave 0; the first nonzero result is cached.
        if (contentSize ==0) {
            contentSize = scaleToPx(hasRedPacket ? 120 : 90);
        }
        if (contentSize == 0) {
            contentSize = dpToPx(hasRedPacket ? 60 : 45);
        }
        Log.d(TAG, "contentSize  : " + contentSize);
        return contentSize;
    }

    //悬浮球窗口参数
    private void initLayoutParams() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // An application-level window on the Activity that does not take focus and lets touches
        // outside its bounds reach the Activity underneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // API level >=19隐藏导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // Top-left gravity makes x and y pixel offsets from the top-left corner, which all the
        // movement code relies on.
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        layoutParams.format = PixelFormat.TRANSLUCENT;
        // On a 1080 by 1920 screen with a 90 px button, the button starts at x 990, y 384.
        layoutParams.y = screenHeight / 5;

        layoutParams.x = screenWidth - getContentSize();
        Log.d(TAG, "screenWidth  : " + screenWidth);
        Log.d(TAG, "mFloatParams.x  : " + layoutParams.x);
    }


    public static boolean isMenuShowing() {
        if (instance != null) {
            return instance.isAttached();
        }
        return false;
    }

    private boolean isAttached() {
        return isShowing;
    }

    /**
     * Resets the idle timer of the current menu, if there is one; errors are only logged.
     */
    public static void onUserTouch() {
        try {
            if (null != instance) {
                instance.updateLastTouch();
            }
        } catch (Exception e) {
            Log.e(TAG, "onTouchTime error--->" + e.getMessage());
        }
    }

    /**
     * 展开显示
     */
    private void expandToEdge() {
        // Runs only from the retracted state, after the retract animation has finished.
        if (!isRetracted || !isRetractEnd) {
            return;
        }
        isRetracted = false;
        isExpandEnd = false;
        // Moves back by half the button: with a 90 px button on the right, it slides from x 1035
        // to 990; on the left, from -45 to 0.
        int distance = getContentSize() / 2;

        if (isLeftSide) {
            animator = ValueAnimator.ofInt(-distance, 0);
        } else {
            animator = ValueAnimator.ofInt(layoutParams.x, layoutParams.x - distance);
        }
        animator.setDuration(SdkConfig.ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                layoutParams.x = value;
                updateLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isExpandEnd = true;
                // Restarting the idle timer here resumes the polling that stopped at retraction.
                updateLastTouch();
            }
        });
        // The plain button also fades from half to full opacity; the red-packet button keeps its
        // alpha.
        if (!hasRedPacket) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(floatView, "alpha", DIM_ALPHA, 1.0f);
            alpha.setDuration(SdkConfig.ANIMATION_DURATION);
            animatorSet.play(animator).with(alpha);
        } else {
            animatorSet.play(animator);
        }
        animatorSet.start();
    }

    private void updateLastTouch() {
        lastTouchTime = System.currentTimeMillis();
        scheduleHide();
    }

    /**
     * isShowing is set before the view is added, and addToWindow starts the idle timer.
     */
    private void attachFloatView() {
        if (isShowing) {
            return;
        }
        isShowing = true;
        addToWindow(floatView);
    }

    /**
     * 悬浮球
     *
     */
    public static void showFloatMenu() {

        try {
            Activity context = SDKImpl.getInstance().getActivity();
            // Does nothing without a live Activity; any failure, including one from the
            // constructor, is logged and swallowed.
            if (null != context && !context.isFinishing()) {
                if (instance == null) {
                    instance = new FloatMenu(context);
                }

                if (!instance.isAttached()) {
                    instance.attachFloatView();
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "showFloatMenu error--->" + e.getMessage());
        }
    }

    private void updateLayout() {
        if (windowManager != null) {
            windowManager.updateViewLayout(floatView, layoutParams);
        }
    }


    //贴边收缩一半
    private void retractToEdge() {
        // Skipped while already retracted, during a drag, while the home window is open, or when
        // there is no view.
        if (isRetracted || isDragging || HomePageWindow.isShowing() || floatView == null) {
            return;
        }
        isRetracted = true;
        isRetractEnd = false;
        int distance = getContentSize() / 2;

        if (isLeftSide) {
            animator = ValueAnimator.ofInt(layoutParams.x, -distance);
        } else {
            // Slides half the button off-screen: on the right from 990 to 1035 for a 90 px button,
            // on the left to -45; the plain button also dims to 0.5 alpha.
            animator = ValueAnimator.ofInt(layoutParams.x, layoutParams.x + distance);
        }
        animator.setDuration(SdkConfig.ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                layoutParams.x = value;
                updateLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isRetractEnd = true;
            }
        });
        if (!hasRedPacket) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(floatView, "alpha", 1.0f, DIM_ALPHA);
            alpha.setDuration(SdkConfig.ANIMATION_DURATION);
            animatorSet.play(animator).with(alpha);
        } else {
            animatorSet.play(animator);
        }
        animatorSet.start();
    }

    private void scheduleHide() {
        // Removing before posting keeps at most one pending check.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 500);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false while retracted lets the click through, so the click listener can expand
        // the button; drags are ignored while the home window is open or any animation runs.
        if (HomePageWindow.isShowing() || isRetracted || !isRetractEnd || !isExpandEnd || !isDragEnd) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // If the button is at x 990 and the finger lands at 1010, offsetX is -20, so
                // moving the finger to 900 puts the button at 880.
                offsetX = layoutParams.x - downX;
                offsetY = layoutParams.y - downY;
                break;
            case MotionEvent.ACTION_MOVE:
                layoutParams.x = (int) (event.getRawX() + offsetX);
                layoutParams.y = (int) (event.getRawY() + offsetY);
                // Keeps the button fully on screen: x stays within 0 to screenWidth minus the
                // size, y within 0 to screenHeight minus the size.
                if (layoutParams.x < 0) {
                    layoutParams.x = 0;
                }
                int right = screenWidth - getContentSize();
                if (layoutParams.x > right) {
                    layoutParams.x = right;
                }
                if (layoutParams.y < 0) {
                    layoutParams.y = 0;
                }
                int bottom = screenHeight - getContentSize();
                if (layoutParams.y > bottom) {
                    layoutParams.y = bottom;
                }
                updateLayout();
                isDragging = true;
                break;
            case MotionEvent.ACTION_UP:
                float finalX = event.getRawX();
                float finalY = event.getRawY();
                // A move of under 6 px on both axes counts as a tap: the button snaps back to its
                // edge, and returning false lets the click listener run.
                if (Math.abs(finalX - downX) < 6 && Math.abs(finalY - downY) < 6) {
                    isDragging = false;
                    // 视为点击，回到贴边位置
                    layoutParams.x = isLeftSide ? 0 : (screenWidth - getContentSize());
                    updateLayout();
                    return false;
                }
                // Snaps to the side nearer the finger: on a 1080 px wide screen, a release at 500
                // goes to x 0 and a release at 700 goes to 1080 minus the button size.
                if (finalX <= screenWidth / 2) {
                    isLeftSide = true;
                    finalX = 0;
                } else {
                    isLeftSide = false;
                    finalX = screenWidth - getContentSize();
                }

                ValueAnimator animator = ValueAnimator.ofFloat(layoutParams.x, finalX);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        layoutParams.x = (int) value;
                        updateLayout();
                    }
                });
                animator.setDuration(SdkConfig.ANIMATION_DURATION);

                // isDragEnd stays false until the snap ends, which blocks touches and clicks; the
                // end of the snap restarts the idle timer.
                isDragEnd = false;
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isDragging = false;
                        isDragEnd = true;
                        updateLastTouch();
                    }
                });
                animatorSet.play(animator);
                animatorSet.start();
                // The release is consumed only when both axes moved more than 6 px, so such a drag
                // does not also count as a click; other releases return false.
                if (Math.abs(event.getRawX() - downX) > 6 && Math.abs(finalY - downY) > 6) {
                    return true;
                }
                break;
        }
        return false;
    }

    // 加载悬浮图标，失败时使用本地图片
    private void loadIcon(final ImageView imageView, final String defaultIcon) {
        // The icon source comes from SkinViewManager; on error, the bundled drawable named
        // defaultIcon is shown instead.
        SkinViewManager.loadDarkHorseImage(activity, new ResultCallback<String>() {
            @Override
            public void onError(String errorMsg) {
                GlideUtil.load(imageView, getDrawableRes(defaultIcon));
            }

            @Override
            public void onSuccess(String result) {
                GlideUtil.load(imageView, result);
            }
        });
    }

    private void addToWindow(View view) {
        if (windowManager != null) {
            // Adding the view also starts the idle timer, so an untouched button retracts roughly
            // three seconds after it appears.
            windowManager.addView(view, layoutParams);
            updateLastTouch();
        }
    }
}
