/*
 * Counts down in SdkConfig.SECOND_IN_MILLIS steps, writing the rounded remaining count into an
 * optional TextView and clearing it at the end. idle is false from startCountdown or any tick
 * until onFinish sets it true; setIdle lets callers correct it, for example after cancel(), which
 * does not call onFinish.
 */
package com.garvefen.sdk.callback;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garvefen.sdk.api2.SdkConfig;

/**
 * 倒计时按钮工具类
 *
 */
public class CountDownTextTimer extends CountDownTimer {
    private TextView textView;
    private boolean idle = true;

    /**
     * @param textView // 倒计时按钮
     * @param countTime          // 倒计时总时间（如60S，120s等）
     */
    public CountDownTextTimer(TextView textView, long countTime) {
        super(countTime, SdkConfig.SECOND_IN_MILLIS);
        this.textView = textView;
    }


    public CountDownTextTimer(TextView textView) {
        super(SdkConfig.MINUTE_IN_MILLIS, SdkConfig.SECOND_IN_MILLIS);
        this.textView = textView;
    }


    /**
     * Without a TextView the timer only tracks idle; ticks and finish skip the UI.
     */
    public CountDownTextTimer(long countTime) {
        super(countTime, SdkConfig.SECOND_IN_MILLIS);
    }


    /**
     * Rounds to the nearest unit, so one and a half SECOND_IN_MILLIS remaining shows "2".
     */
    public String formatTick(long millisUntilFinished) {
        return Math.round(((double) millisUntilFinished) / SdkConfig.SECOND_IN_MILLIS) + "";
    }

    public void startCountdown() {
        idle = false;
        start();
    }

    @Override
    public void onFinish() {
        idle = true;
        if (textView != null){
            textView.setText("");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        idle = false;
        if (textView == null) {
            return;
        }

        textView.setText(formatTick(millisUntilFinished));
    }

    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public boolean isIdle() {
        return idle;
    }
}
