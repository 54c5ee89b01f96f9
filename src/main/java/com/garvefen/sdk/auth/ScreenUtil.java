/*
 * Screen size helpers and two scaling schemes. scale maps a size from a design of the given
 * short-side width onto the device's short side, so proportions match in portrait and landscape.
 * adjustScreen instead rewrites the Activity's DisplayMetrics, so dp units themselves follow a 375
 * dp design.
 */
package com.garvefen.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.garvefen.sdk.util.StyleableUtil;

/**
 * 屏幕尺寸与适配：设计稿按屏幕短边等比缩放
 */
public class ScreenUtil {
    /**
     * 设计稿短边（像素），scaleSize 使用
     */
    private static final int DESIGN_WIDTH = 750;
    /**
     * 设计稿短边（dp），adjustScreen 使用
     */
    private static final int DESIGN_DP = 375;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static int getShortSide(Context context) {
        // Taking the minimum gives the short side in either orientation: 1080 x 2340 gives 1080.
        return Math.min(getScreenWidth(context), getScreenHeight(context));
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int scaleSize(Activity activity, int size) {
        return scale(activity, size, DESIGN_WIDTH);
    }

    /**
     * 按 屏幕短边 / designWidth 缩放 size
     */
    public static int scale(Context context, int size, int designWidth) {
        // Widening to long before multiplying keeps large products from overflowing int, and the
        // division truncates: size 100 on a 1080 px short side with design 750 gives 100 * 1080 /
        // 750 = 144.
        return (int) ((long) size * getShortSide(context) / designWidth);
    }

    /**
     * 像素换算为 setTextSize 使用的 sp
     */
    public static int toTextSize(Context context, int px) {
        // A pixel size becomes sp for setTextSize, rounded to nearest: 42 px at scaledDensity 3
        // gives 14.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 开启 BC_PERCENT_REFLEX 时，按设计稿短边调整 Activity 的 density
     */
    public static void adjustScreen(Activity activity) {
        if (!StyleableUtil.BC_PERCENT_REFLEX) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Keeps the user's font scale: the old ratio of scaledDensity to density is applied again
        // to the new density.
        float fontScale = metrics.scaledDensity / metrics.density;
        // A 1080 px short side gives 1080 / 375 = 2.88, so 1 dp becomes 2.88 px and densityDpi
        // becomes (int) (2.88 * 160) = 460.
        float density = (float) getShortSide(activity) / DESIGN_DP;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
