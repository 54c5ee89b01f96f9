/*
 * Checks that chat is reported to the server only once the SDK is initialised, a user is logged in
 * and a role has been uploaded. Each missing step is refused with its own failure text, and the
 * steps are checked in that order.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChatTest extends AccountTestBase {

    @Test
    public void chatOfTheRoleIsReported() throws Exception {
        initAndLogin();
        SDKHelper.gameAccount(role(1));
        await("gameAccountSuccess");
        assertEquals("chatSuccess", answer(() -> SDKHelper.chat("hello")));
        assertTrue(sent.contains("report:chat"));
    }

    @Test
    public void chatIsRefusedBeforeInitLoginAndRole() throws Exception {
        SDKHelper.init(activity, callBack);
        // init has been called but has not finished, so the init check refuses first. Each refusal
        // here reads as code 1 followed by its message.
        assertEquals("chatFailed 1 SDK尚未初始化成功", answer(() -> SDKHelper.chat("hello")));
        await("initSuccess");
        assertEquals("chatFailed 1 SDK尚未登录", answer(() -> SDKHelper.chat("hello")));
        loginRecordingRequests();
        assertEquals("chatFailed 1 角色信息未上传！", answer(() -> SDKHelper.chat("hello")));
        // None of the three refused calls reached the server.
        assertFalse(sent.contains("report:chat"));
    }
}
