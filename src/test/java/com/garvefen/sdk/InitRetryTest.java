/*
 * Checks the alert init shows when it fails, both for an unreachable server and for a missing game
 * id. For the unreachable server it also checks that the alert's single button runs init again.
 * The base URL is set through a system property: port 1 on the loopback address makes the request
 * fail. Putting the real URL back before the click lets the retry succeed.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garvefen.sdk.api2.ApiUrls;
import com.garvefen.sdk.dialog.SdkAlertDialog;

import org.junit.Test;

public class InitRetryTest extends AccountTestBase {

    @Test
    public void aServerErrorShowsTheAlertWhoseRetryInitsAgain() {
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, "http://127.0.0.1:1/apiv2/");
        SDKHelper.init(activity, callBack);
        SdkAlertDialog alert = waitForDialog(SdkAlertDialog.class);
        // Title and content are joined, so the check holds whichever of the two carries the text.
        // The joined text is also the failure message.
        String t = ((TextView) view(alert, "ylhd_alert_title")).getText() + " " + ((TextView) view(alert, "ylhd_alert_content")).getText();
        assertTrue(t, t.contains("初始化失败"));
        assertFalse(callBack.received.contains("initSuccess"));
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, server.baseUrl());
        click(alert, "ylhd_alert_single");
        waitFor(() -> callBack.received.contains("initSuccess"));
    }

    @Test
    public void badParametersShowTheAlert() throws Exception {
        // Removes BC_GAME_ID from the app's manifest meta-data, which init reads.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("BC_GAME_ID");
        SDKHelper.init(activity, callBack);
        SdkAlertDialog alert = waitForDialog(SdkAlertDialog.class);
        String t = ((TextView) view(alert, "ylhd_alert_title")).getText() + " " + ((TextView) view(alert, "ylhd_alert_content")).getText();
        assertTrue(t, t.contains("请检查SDK参数~~"));
        // A failed init sends no success to the game.
        assertFalse(callBack.received.contains("initSuccess"));
    }
}
