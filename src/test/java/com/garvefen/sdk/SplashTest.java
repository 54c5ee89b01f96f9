/*
 * Tests the launcher flow: whether a consent dialog shows before the game starts. start sets
 * need_first in the "pc" channel config through ChannelTest, then runs SDKHelper.appOnCreate.
 * splash builds SplashActivity and idles the looper. assertGameStarted requires the next started
 * activity to be GameActivity and the splash to be finishing. The second test builds the splash
 * twice in one process, so the consent given the first time must stop the dialog the second time.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.garvefen.example.GameActivity;
import com.garvefen.sdk.android.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher: the channel splash, the consent dialog when need_first is set, then the game. */
public class SplashTest extends SdkTestBase {

    /**
     * Must run before splash(), because appOnCreate reads the channel config that the splash then
     * acts on.
     */
    private void start(String needFirst) throws Exception {
        ChannelTest.channelConfig("pc").setProperty("need_first", needFirst);
        SDKHelper.appOnCreate(RuntimeEnvironment.getApplication());
    }

    private static Activity splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's posted work run, so a dialog or the game start is in place before the
        // checks.
        waitFor(() -> true);
        return splash;
    }

    /**
     * getNextStartedActivity consumes the intent, so each splash is checked against its own start.
     */
    private static void assertGameStarted(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutConsentTheSplashStartsTheGame() throws Exception {
        start("false");
        Activity splash = splash();
        assertNull(showing(Dialog.class));
        assertGameStarted(splash);
    }

    @Test
    public void consentIsAskedOnceAndRemembered() throws Exception {
        start("true");
        Activity splash = splash();
        Dialog consent = waitForDialog(Dialog.class);
        // While the dialog waits for an answer, the game has not been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(texts(consent.getWindow().getDecorView()).contains("《隐私政策》"));
        // Cancel is offered; it ends the process (System.exit), so it is not clicked here.
        assertTrue(view(consent, "bc_splash_first_cancel").hasOnClickListeners());
        click(consent, "bc_splash_first_confirm");
        assertGameStarted(splash);

        // A second splash in the same process must skip the dialog and start the game at once.
        Activity again = splash();
        assertNull(showing(Dialog.class));
        assertGameStarted(again);
    }
}
