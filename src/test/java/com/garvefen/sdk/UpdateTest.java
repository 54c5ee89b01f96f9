/*
 * Tests the update prompt that init shows when StubServer reports a newer version.
 * initWithNewerVersion sets the latest version to 2.0, with a force flag and a package file name,
 * inits, waits for UpdateDialog and checks which button row it shows. The tests then click through
 * background and forced downloads, installs through the SDK's FileProvider, the unknown-sources
 * settings page, a failed download, and a cancel that lets a pending login go on.
 * restoreLatestVersion runs after each test, so a later test's init finds no update.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;

import com.garvefen.sdk.auth.SdkPreferences;
import com.garvefen.sdk.dialog.LoginDialog;
import com.garvefen.sdk.dialog.UpdateDialog;
import com.garvefen.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

public class UpdateTest extends SdkTestBase {

    @After
    public void restoreLatestVersion() throws Exception {
        // Sets the server back to 1.0, so tests that expect no prompt are not interrupted by one.
        StubServer.setLatestVersion("1.0", false, "update.apk");
        // FileProvider keeps this test's folders for its authority; the next test is a new process.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Below the title, the dialog must show the new version, and exactly one button row: the force
     * row when force is set, otherwise the normal row.
     */
    private UpdateDialog initWithNewerVersion(boolean force, String file) {
        StubServer.setLatestVersion("2.0", force, file);
        initSdk();
        UpdateDialog d = waitForDialog(UpdateDialog.class);
        assertTrue(texts(d.getWindow().getDecorView()).startsWith("[更新提示][更新版本：2.0"));
        assertEquals(force ? View.VISIBLE : View.GONE, view(d, "bc_update_force_btn_layout").getVisibility());
        assertEquals(force ? View.GONE : View.VISIBLE, view(d, "bc_update_btn_layout").getVisibility());
        return d;
    }

    @Test
    public void optionalUpdateDownloadsInBackgroundThenOffersInstall() {
        UpdateDialog d = initWithNewerVersion(false, "update.apk");
        // performClick is used without click's looper idle, so the check below sees the dialog
        // right after the tap.
        view(d, "bc_update_btn").performClick();
        assertFalse(d.isShowing()); // an optional update downloads in the background
        // The dialog shows again once the download is done, with the button now offering to
        // install and the progress bar at 100.
        waitFor(() -> d.isShowing());
        assertEquals("立即安装", ((android.widget.TextView) view(d, "bc_update_btn")).getText().toString());
        assertEquals(100, ((ProgressBar) view(d, "bc_update_progressbar")).getProgress());

        // With installs allowed, the button starts the package installer directly instead of the
        // settings page.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        click(d, "bc_update_btn");
        // The install is started for a result, so it is read from the for-result queue.
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI from the SDK's FileProvider, not as a file
        // path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.garvefen.sdk.FileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }

    @Test
    public void aDownloadedPackageThatIsGoneIsDownloadedAgain() {
        UpdateDialog d = initWithNewerVersion(false, "update.apk");
        view(d, "bc_update_btn").performClick();
        waitFor(() -> d.isShowing());
        click(d, "bc_update_cancel");
        // The assertion also proves that the file recorded in SdkPreferences existed before it was
        // deleted.
        assertTrue(SdkPreferences.getInstance().getUpdateApkFile().delete());
        SDKHelper.init(activity, callBack); // the next check offers the update again
        // The same dialog object shows again, so d is reused.
        waitFor(() -> d.isShowing());
        view(d, "bc_update_btn").performClick();
        // With the file gone, no installer is started; the tap starts a new download instead.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(d.isShowing()); // downloading again in the background
        waitFor(() -> d.isShowing() && SdkPreferences.getInstance().getUpdateApkFile().exists());
        assertEquals("立即安装", ((android.widget.TextView) view(d, "bc_update_btn")).getText().toString());
    }

    @Test
    public void forcedUpdateStaysOpenWithProgressAndAsksForUnknownSources() {
        // A forced update keeps the prompt open and disables its button while the download runs,
        // with the progress bar showing.
        UpdateDialog d = initWithNewerVersion(true, "update.apk");
        View force = view(d, "bc_update_force_btn");
        force.performClick();
        assertTrue(d.isShowing());
        assertFalse(force.isEnabled());
        assertEquals(View.VISIBLE, view(d, "bc_update_progressbar_layout").getVisibility());
        assertEquals("下载中", ((android.widget.TextView) force).getText().toString());

        waitFor(() -> "立即安装".contentEquals(((android.widget.TextView) force).getText()));
        assertTrue(d.isShowing() && force.isEnabled());
        // Installing from unknown sources is not yet allowed: the settings page asks for it first.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        click(d, "bc_update_force_btn");
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void failedDownloadSaysSoAndOffersTheUpdateAgain() {
        // The server has no package under this name, so the download fails.
        UpdateDialog d = initWithNewerVersion(false, "missing.apk");
        click(d, "bc_update_btn");
        // After the failure the prompt shows again with its button enabled, so the player can try
        // again.
        waitFor(() -> d.isShowing());
        assertEquals("安装包下载失败啦~需重新下载~", ShadowToast.getTextOfLatestToast());
        assertTrue(view(d, "bc_update_btn").isEnabled());
        assertTrue(texts(d.getWindow().getDecorView()).contains("更新提示"));
    }

    @Test
    public void cancelClosesThePromptAndAWaitingLoginGoesOn() {
        // Asking for login while the prompt is open must not show the login dialog until the
        // prompt is closed.
        UpdateDialog d = initWithNewerVersion(false, "update.apk");
        SDKHelper.login();
        // Idles the looper once, so a login dialog would already show here if login did not wait.
        waitFor(() -> true);
        assertNull(showing(LoginDialog.class)); // login waits for the prompt
        click(d, "bc_update_cancel");
        assertFalse(d.isShowing());
        assertNotNull(waitForDialog(LoginDialog.class));
    }
}
