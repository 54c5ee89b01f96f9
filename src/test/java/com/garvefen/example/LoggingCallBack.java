/*
 * Implements every SDKCallBack method by turning it into one event string and passing that to log,
 * which writes it to logcat under the tag GameActivity and appends it to received. Failure events
 * carry their code and message, and loginSuccess keeps only the uid.
 */
package com.garvefen.example;

import android.util.Log;

import com.garvefen.sdk.SDKCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's callback of the example: logs every callback the SDK gives and keeps them in order.
 */
public class LoggingCallBack implements SDKCallBack {
    /**
     * Kept in arrival order, so a test can assert on received.get(0).
     */
    public final List<String> received = new ArrayList<>();

    /**
     * Protected so that a subclass can add its own events to the same record.
     */
    protected void log(String event) {
        Log.i("GameActivity", event);
        received.add(event);
    }

    @Override public void initSuccess() { log("initSuccess"); }
    @Override public void initFailed(int code, String msg) { log("initFailed " + code + " " + msg); }
    @Override public void loginSuccess(String uid, String token, long time) { log("loginSuccess " + uid); }
    @Override public void loginFailed(int code, String msg) { log("loginFailed " + code + " " + msg); }
    @Override public void logoutSuccess() { log("logoutSuccess"); }
    @Override public void logoutFailed(int code, String msg) { log("logoutFailed " + code + " " + msg); }
    @Override public void paySuccess(String cpOrderId) { log("paySuccess " + cpOrderId); }
    @Override public void payFailed(int code, String msg) { log("payFailed " + code + " " + msg); }
    @Override public void gameAccountSuccess() { log("gameAccountSuccess"); }
    @Override public void gameAccountFailed(int code, String msg) { log("gameAccountFailed " + code + " " + msg); }
    @Override public void chatSuccess() { log("chatSuccess"); }
    @Override public void chatFailed(int code, String msg) { log("chatFailed " + code + " " + msg); }
    @Override public void exit() { log("exit"); }
}
