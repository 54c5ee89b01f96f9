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
    private boolean running = true;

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


    public CountDownTextTimer(long countTime) {
        super(countTime, SdkConfig.SECOND_IN_MILLIS);
    }


    public String formatTick(long millisUntilFinished) {
        return Math.round(((double) millisUntilFinished) / SdkConfig.SECOND_IN_MILLIS) + "";
    }

    public void startCountdown() {
        running = false;
        start();
    }

    @Override
    public void onFinish() {
        running = true;
        if (textView != null){
            textView.setText("");
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        running = false;
        if (textView == null) {
            return;
        }

        textView.setText(formatTick(millisUntilFinished));
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }
}
