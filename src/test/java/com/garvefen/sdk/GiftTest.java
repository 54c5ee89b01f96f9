/*
 * Walks the gift and official-account screens opened from the home window, and the image loading
 * behind the account screen. The gift dialog switches between its list, a code view and a function
 * text inside one window. Back steps up one level at a time, and a received gift's list key
 * changes label. The last test checks that a repeated subscription load calls back once per load,
 * and only after both of its images arrive.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.api.impl.SubscriptionApiImpl;
import com.garvefen.sdk.callback.SimpleCallback;
import com.garvefen.sdk.dialog.GetGiftDialog;
import com.garvefen.sdk.dialog.SubscribeDialog;
import com.garvefen.sdk.util.MResource;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GiftTest extends AccountTestBase {

    @Test
    public void receiveAGiftCopyItsCodeAndGoBack() throws Exception {
        login();
        tapModule("礼包");
        GetGiftDialog d = waitForDialog(GetGiftDialog.class);
        ListView list = view(d, "lv_ylhd_gift_list");
        waitFor(() -> list.getAdapter() != null);
        // The server's gift list here has three entries.
        assertEquals(3, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertTrue(texts(item).contains("[新手礼包][领取]"));
        // Clicking the first gift's key asks the server for its code. The code view shows only
        // once the answer arrives, hence the wait.
        item.findViewById(MResource.getId(activity, "btn_ylhd_gift_get")).performClick();
        TextView code = view(d, "tv_ylhd_gift_code");
        waitFor(() -> code.isShown());
        // The code text doubles as the failure message, so a failure shows what arrived.
        assertTrue(code.getText().toString(), code.getText().toString().startsWith("G1-"));
        assertEquals("[新手礼包]", texts(view(d, "tv_ylhd_gift_name")));
        // The copy key puts the displayed code on the clipboard unchanged.
        click(d, "btn_ylhd_copy_code");
        assertEquals(code.getText().toString(), clip());
        // the function text, then back twice to the list, where the gift now reads "查看"
        click(d, "tv_ylhd_gift_func_btn");
        assertTrue(texts(view(d, "rl_ylhd_gift_func")).contains("礼包码"));
        // The first back goes from the function text to the code view. The second goes from the
        // code view to the list.
        click(d, "ll_ylhd_back");
        assertTrue(code.isShown());
        click(d, "ll_ylhd_back");
        assertTrue(list.isShown());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("[查看]"));
    }

    @Test
    public void subscribeShowsTheQrAndCopiesTheOfficialAccountName() throws Exception {
        login();
        tapModule("公众号");
        SubscribeDialog d = waitForDialog(SubscribeDialog.class);
        ImageView qr = view(d, "ylhd_subscription_bg");
        assertNotNull(qr);
        click(d, "ylhd_subscription_tv");
        // The text key copies the account name, not the QR image.
        assertEquals("Example Games", clip());
        click(d, "ylhd_subscription_close");
        assertFalse(d.isShowing());
    }

    @Test
    public void aSecondSubscriptionLoadReportsOnceBothItsImagesAreIn() throws Exception {
        login();
        SubscriptionApiImpl api = new SubscriptionApiImpl();
        List<String> results = new ArrayList<>();
        // recording adds "loaded" on each success, so results counts completed loads.
        SimpleCallback report = recording(results, "loaded");
        for (int i = 1; i <= 2; i++) {
            // n is an effectively final copy of i, so the lambda can use it.
            int n = i;
            api.loadSubscription(new ImageView(activity), new ImageView(activity), report);
            waitFor(() -> results.size() >= n);
            // The extra 500 ms gives a late second callback from the same load time to arrive, so
            // the equality check would catch a load reported twice.
            advance(500);
            assertEquals(Collections.nCopies(n, "loaded"), results);
        }
    }
}
