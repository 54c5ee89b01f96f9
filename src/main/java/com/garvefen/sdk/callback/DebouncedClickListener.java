/*
 * Calls onSafeClick only when 500 ms have passed since the last accepted click; lastClickTime is
 * static, so one click blocks every instance for that time.
 */
package com.garvefen.sdk.callback;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private static long lastClickTime;

    /**
     * 防双击事件
     */
    @Override
    public void onClick(View v) { //500ms内不能重复点击
        long now = System.currentTimeMillis();
        if(now - lastClickTime >= 500){
            lastClickTime = now;
            onSafeClick();
        }
    }

    public abstract void onSafeClick();
}
