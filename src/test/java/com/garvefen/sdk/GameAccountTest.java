/*
 * Checks SDKHelper.gameAccount, which uploads the player's role. Its refusals come in a fixed
 * order: init, then login, then each field of the role. A role is stored only once every check
 * passes. The role type decides the event reported: 1 role_login, 2 create_role, 3 role_level_up.
 * A created role fetches its pop and shows it after a delay, and a later type-1 login of that role
 * shows the cached pop at once.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.dialog.H5PopDialog;
import com.garvefen.sdk.ui.window.FloatMenu;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class GameAccountTest extends AccountTestBase {

    @Test
    public void aNewRoleIsStoredReportedAndGetsTheFloatMenuAndItsPop() throws Exception {
        initAndLogin();
        FloatMenu.dismissFloatMenu(); // shown at login: gameAccount shows it again
        assertFalse(FloatMenu.isMenuShowing());
        assertEquals("gameAccountSuccess", answer(() -> SDKHelper.gameAccount(role(2))));
        // Whatever the type, role(..) here carries id r1, which is also the key the pop is cached
        // under below.
        assertEquals("r1", SdkPreferences.getInstance().getGameAccount().getRole_id());
        assertTrue(sent.contains("report:create_role"));
        assertTrue(FloatMenu.isMenuShowing());
        waitFor(() -> SdkPreferences.getInstance().getH5PopInfo("r1") != null); // the pop fetched
        // The pop has been fetched but not shown yet, because its delay has not passed.
        assertNull(showing(H5PopDialog.class));
        advance(10_000); // the pop's time: 10 s
        waitForDialog(H5PopDialog.class);
    }

    @Test
    public void eachCheckInItsOrder() throws Exception {
        SDKHelper.init(activity, callBack);
        assertEquals("gameAccountFailed 1 SDK尚未初始化成功", answer(() -> SDKHelper.gameAccount(role(1))));
        await("initSuccess");
        assertEquals("gameAccountFailed 1 SDK尚未登录", answer(() -> SDKHelper.gameAccount(role(1))));
        loginRecordingRequests();
        // The null role is checked after init and login but before any field.
        assertEquals("gameAccountFailed 1 角色对象不能为空！", answer(() -> SDKHelper.gameAccount(null)));
        SDKGameAccountParam r = new SDKGameAccountParam();
        // texts[i] is the refusal expected while field i is still empty, and fills[i] then sets
        // that field, so each round moves the check on by one field. For example, round 0 expects
        // the role type text and then sets type 1, and round 1 expects the role id text.
        List<String> texts = Arrays.asList("角色类型不能为空！", "角色ID不能为空！", "角色名称不能为空！", "角色等级不能为空！如果没有请填0",
                "服务器ID不能为空！", "服务器名称不能为空！", "创角时间不能为空！如果没有，请填1", "金钱不能为空！如果没有，请填0",
                "经验不能为空！如果没有，请填0");
        List<Consumer<SDKGameAccountParam>> fills = Arrays.asList(p -> p.setRole_type(1), p -> p.setRole_id("r1"),
                p -> p.setRole_name("Hero"), p -> p.setRole_level(0), p -> p.setServer_id("s1"), p -> p.setServer_name("S1"),
                p -> p.setCreate_role_time("1"), p -> p.setMoney("0"), p -> p.setExperience("0"));
        // Fields are checked in list order, and each one is checked only once the fields before it
        // are set.
        for (int i = 0; i < texts.size(); i++) {
            assertEquals("gameAccountFailed 1 " + texts.get(i), answer(() -> SDKHelper.gameAccount(r)));
            fills.get(i).accept(r);
        }
        // None of the nine refused calls stored a role.
        assertNull(SdkPreferences.getInstance().getGameAccount());
        // After the ninth fill every field is set, so the call succeeds.
        assertEquals("gameAccountSuccess", answer(() -> SDKHelper.gameAccount(r)));
    }

    @Test
    public void roleTypesReportTheirEventAndTypesOneAndTwoFetchThePop() throws Exception {
        initAndLogin();
        // login of a role never popped: nothing cached, no pop
        assertEquals("gameAccountSuccess", answer(() -> SDKHelper.gameAccount(role(1))));
        // sent holds every recorded request in order. Comparing the whole list proves that a
        // type-1 login with nothing cached sends only role_login and fetches no pop.
        assertEquals(Arrays.asList("report:role_login"), sent);
        sent.clear();
        assertEquals("gameAccountSuccess", answer(() -> SDKHelper.gameAccount(role(3))));
        // Type 3 reports a level-up and fetches no pop.
        assertEquals(Arrays.asList("report:role_level_up"), sent);
        sent.clear();
        // a created role fetches its pop from the server, the next login of the role shows it at once
        assertEquals("gameAccountSuccess", answer(() -> SDKHelper.gameAccount(role(2))));
        waitFor(() -> SdkPreferences.getInstance().getH5PopInfo("r1") != null);
        assertTrue(sent.contains("getH5Pop") && sent.contains("report:create_role"));
        // The created role's pop is only cached so far, because its delay has not passed.
        assertNull(showing(H5PopDialog.class));
        assertEquals("gameAccountSuccess", answer(() -> SDKHelper.gameAccount(role(1))));
        // The type-1 login finds the cached pop for r1 and shows it without any clock advance.
        waitForDialog(H5PopDialog.class);
    }
}
