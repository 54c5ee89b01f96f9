/*
 * Checks the input rules of AuthApiImpl's account and phone logins, CountDownTextTimer's idle
 * state and how saved accounts are stored and read back.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garvefen.sdk.api.impl.AuthApiImpl;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.callback.CountDownTextTimer;
import com.garvefen.sdk.callback.SimpleCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthRulesTest extends AccountTestBase {
    private final List<String> errors = new ArrayList<>();
    /**
     * Records each error message, or "ok" on success, in call order, so one string comparison
     * checks all the calls.
     */
    private final SimpleCallback cb = new SimpleCallback() {
        @Override public void onError(String msg) { errors.add(msg); }
        @Override public void onSuccess() { errors.add("ok"); }
    };

    @Test
    public void accountAndPhoneChecksReportTheFirstFailureInOrder() {
        AuthApiImpl api = new AuthApiImpl();
        // Every call passes false as the third argument, so even input that passes the length
        // checks fails on an agreement message and no "ok" is recorded.
        api.loginByAccount("", "", false, 1, 1, cb);
        api.loginByAccount("abc", "", false, 1, 1, cb);
        api.loginByAccount("abc", "12345", false, 1, 1, cb);
        api.loginByAccount("abcd", "12345", false, 1, 1, cb);
        api.loginByAccount("abcd", "123456", false, 1, 1, cb);
        // With 1 as the last argument the agreement message also names the red packet rules; with
        // 0 it names only the registration agreement.
        api.loginByAccount("abcd", "123456", false, 1, 0, cb);
        api.loginByPhone("", "", false, 0, cb);
        api.loginByPhone("1", "", false, 0, cb);
        api.loginByPhone("1", "2", false, 0, cb);
        assertEquals("[账号不能为空~, 密码不能为空~, 账号长度不能低于4位~, 密码长度不能低于6位~, "
                + "请阅读并同意《用户注册服务协议》和《红包活动规则》~, 请阅读并同意《用户注册服务协议》~, "
                + "手机号不能为空~, 验证码不能为空~, 请阅读并同意《用户注册服务协议》~]", errors.toString());
    }

    @Test
    public void theCountdownRefusesARepeatUntilItEnds() {
        // Idle before start, busy one second in, idle again once another 60 s have passed.
        CountDownTextTimer timer = new CountDownTextTimer(new TextView(activity));
        assertTrue(timer.isIdle());   // true: a code may be asked for
        timer.start();
        advance(1000);
        assertFalse(timer.isIdle());
        advance(60 * 1000);
        assertTrue(timer.isIdle());
    }

    @Test
    public void savedAccountsAreWrittenAndReadBack() {
        initSdk();
        SdkPreferences.getInstance().saveAccountPassword("first", "pass-1");
        SdkPreferences.getInstance().saveAccountPassword("second", "pass-2");
        Map<String, String> expected = new HashMap<>();
        // Accounts come back as upper-cased keys: "first" is read back as "FIRST".
        expected.put("FIRST", "pass-1");
        expected.put("SECOND", "pass-2");
        assertEquals(expected, SdkPreferences.getInstance().getAccountPasswordMap());
    }
}
