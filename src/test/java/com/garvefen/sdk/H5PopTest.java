/*
 * Checks the pop window a role gets after its upload. role sends a full role of the given type and
 * id, then moves the clock 100 ms so queued work runs. A created role's pop is fetched and cached
 * per role id, shows after its delay, and opens its target when tapped. Later logins of that role
 * show it again up to the count the server set, and other roles get none. showPopImage reports
 * shown only when that call's own image downloaded.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.garvefen.sdk.api.impl.H5PopApiImpl;
import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.dialog.GetGiftDialog;
import com.garvefen.sdk.dialog.H5PopDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class H5PopTest extends AccountTestBase {

    static void role(int type, String id) {
        SDKGameAccountParam p = new SDKGameAccountParam();
        p.setRole_type(type);
        p.setRole_id(id);
        p.setRole_name("勇者");
        p.setRole_level(1);
        p.setServer_id("s1");
        p.setServer_name("一服");
        p.setCreate_role_time("1");
        p.setMoney("0");
        p.setExperience("0");
        SDKHelper.gameAccount(p);
        advance(100);
    }

    @Test
    public void aNewRolesPopShowsAfterItsDelayAndATapOpensItsTarget() throws Exception {
        login();
        role(2, "r1");
        waitFor(() -> SdkPreferences.getInstance().getH5PopInfo("r1") != null);
        // 9 s after the fetch there is still no pop. One more second reaches the 10 s delay.
        advance(9000);
        assertNull(showing(H5PopDialog.class));
        advance(1000);
        H5PopDialog d = waitForDialog(H5PopDialog.class);
        // Tapping the pop body opens its target, here the gift dialog, and closes the pop.
        click(d, "bc_h5pop_layout");
        waitForDialog(GetGiftDialog.class);
        assertNull(showing(H5PopDialog.class));
    }

    @Test
    public void theRoleLoginPopIsCappedPerRoleAndOnlyForKnownRoles() throws Exception {
        login();
        role(2, "r1");
        waitFor(() -> SdkPreferences.getInstance().getH5PopInfo("r1") != null);
        advance(10000);
        click(waitForDialog(H5PopDialog.class), "bc_h5pop_close");
        // the pop came from the server with num 1 and was shown: one more login shows it, then no more
        role(1, "r1");
        // The first login after the pop was shown shows it again at once, which uses up the count
        // of 1.
        click(waitForDialog(H5PopDialog.class), "bc_h5pop_close");
        role(1, "r1");
        // The next login is refused a pop even after the full delay.
        advance(10000);
        assertNull(showing(H5PopDialog.class));
        // another role that logs in or levels up gets none
        role(1, "r2");
        role(3, "r2");
        advance(10000);
        assertNull(showing(H5PopDialog.class));
    }

    @Test
    public void aPopImageIsReportedShownOnlyOnceItsOwnDownloadSucceeded() {
        initSdk();
        H5PopApiImpl api = new H5PopApiImpl();
        ImageView image = new ImageView(activity);
        List<String> results = new ArrayList<>();
        SimpleCallback report = recording(results, "shown");
        String files = server.baseUrl().replace("apiv2/", "files/");
        // missing.png is loaded twice after a good image on the same ImageView. Both must fail, so
        // neither the earlier success nor a failure carries over to the next call.
        for (String name : new String[] {"placeholder.png", "missing.png", "missing.png"}) {
            // n is read before each call, so each round waits for exactly one new result.
            int n = results.size();
            api.showPopImage(image, files + name, report);
            waitFor(() -> results.size() > n);
        }
        assertEquals(Arrays.asList("shown", "error", "error"), results);
    }
}
