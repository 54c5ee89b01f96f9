/*
 * Checks the DouYin bind, started both from SDKHelper and from the page bridge. Each request
 * leaves the app as a started activity. deliverAnswer then plays Android's part by opening
 * DouYinEntryActivity with that intent, which must pass the result on and finish at once. The
 * listener adds one line to got per outcome, so each test compares the whole list in order.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.douyin.DouYinEntryActivity;
import com.garvefen.sdk.framework.JsBridge;
import com.garvefen.sdk.listener.BindListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** DouYin bind: the stand-in answers through DouYinEntryActivity as the app would. */
public class DouYinTest extends SdkTestBase {
    private final List<String> got = new ArrayList<>();

    private final BindListener bind = new BindListener() {
        @Override public void onSuccess(String code) { got.add("code " + code); }
        @Override public void onError() { got.add("bind error"); }
    };

    /** Opens the entry activity with the answer the app sent, as Android would. */
    private void deliverAnswer() {
        // Takes the intent off the shadow's queue, so each answer is delivered once. A null here
        // means no intent was started, and the next line then fails.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(DouYinEntryActivity.class.getName(), answer.getComponent().getClassName());
        DouYinEntryActivity entry = Robolectric.buildActivity(DouYinEntryActivity.class, answer).setup().get();
        // The entry activity only relays the answer, so it must already be finishing when setup
        // ends.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void douyinBindHandsTheCodeToTheListener() {
        initSdk();
        DouYinOpenApiFactory.setAppInstalledForTest(true);
        SDKHelper.douyinBind(bind);
        deliverAnswer();
        // the stand-in's code is made from the client key, which comes from the init info
        String code = UUID.nameUUIDFromBytes("example-douyin-key|user_info|null".getBytes()).toString().replace("-", "");
        // One bind, so exactly one line: a success carrying that code.
        assertEquals(Arrays.asList("code " + code), got);
    }

    @Test
    public void refusals() {
        // not initialised
        SDKHelper.douyinBind(bind);
        // DouYin not installed
        initSdk();
        SDKHelper.douyinBind(bind);
        // the user refuses
        DouYinOpenApiFactory.setAppInstalledForTest(true);
        DouYinOpenApiFactory.setUserRefusesForTest(true);
        SDKHelper.douyinBind(bind);
        deliverAnswer();
        // no live activity
        activity.finish();
        // The activity is finished, so the bind fails at once and there is nothing to deliver.
        SDKHelper.douyinBind(bind);
        // Four binds give four refusals, each through onError with no code. The third arrives only
        // because deliverAnswer carried the refusal back through the entry activity.
        assertEquals(Arrays.asList("bind error", "bind error", "bind error", "bind error"), got);
    }

    @Test
    public void jsBridgeDouyinLoginHandsTheCodeToThePage() {
        initSdk();
        DouYinOpenApiFactory.setAppInstalledForTest(true);
        X5WebView page = new X5WebView(activity);
        new JsBridge(activity, page).douyinLogin();
        // The bridge's request shows up as a started activity only later, so the test waits for
        // it. Peek leaves the intent in the queue for deliverAnswer to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        deliverAnswer();
        // The last URL loaded into the page must call douyinLoginBackcall with a quoted 32-digit
        // hex code.
        assertTrue(shadowOf(page).getLastLoadedUrl().matches(".*douyinLoginBackcall\\('[0-9a-f]{32}'\\).*"));
    }
}
