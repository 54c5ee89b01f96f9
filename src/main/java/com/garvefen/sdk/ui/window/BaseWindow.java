/*
 * Base for the SDK's window helpers. It keeps the host Activity, its WindowManager and the screen
 * size in pixels, all read once at construction. Subclasses use it to turn resource names into ids
 * through MResource and dp or design sizes into pixels through ScreenUtil.
 */
package com.garvefen.sdk.ui.window;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.garvefen.sdk.auth.ScreenUtil;
import com.garvefen.sdk.util.MResource;

public class BaseWindow {

    protected Activity activity;
    protected int screenWidth;
    protected int screenHeight;
    protected WindowManager windowManager;

    protected BaseWindow(Activity context) {
        activity = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
    }

    protected int getDrawableRes(String name) {
        return MResource.getDrawableId(activity, name);
    }

    protected int getIdRes(String name) {
        return MResource.getId(activity, name);
    }

    protected int getLayoutRes(String name) {
        return MResource.getLayoutId(activity, name);
    }

    protected int dpToPx(int dp) {
        return ScreenUtil.dp2px(activity, dp);
    }

    protected int scaleToPx(int width) {
        return ScreenUtil.scaleSize(activity, width);
    }
}
