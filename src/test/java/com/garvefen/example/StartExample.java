package com.garvefen.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.garvefen.sdk.SdkTestBase;
import com.garvefen.sdk.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the example game under Robolectric against the stand-in server for a few
 * seconds, then prints the callbacks it received and the dialog that shows.
 * Run it alone with: mvn -B -q test -Dtest=StartExample
 */
public class StartExample extends SdkTestBase {

    @Test
    public void start() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);

        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("callbacks: " + game.callBack.received);
        System.out.println("dialog: " + (dialog == null ? "none" : dialog.getClass().getSimpleName()
                + " " + texts(dialog.getWindow().getDecorView())));
        assertEquals("initSuccess", game.callBack.received.get(0));
        assertNotNull(showing(LoginDialog.class));
    }
}
