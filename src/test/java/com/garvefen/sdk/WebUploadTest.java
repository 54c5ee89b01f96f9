/*
 * Robolectric tests of the SDK's web page activity that drive its WebChromeClient file chooser and
 * its WebViewClient link handling directly through the shadows of the page's WebView. The first
 * feeds a large gallery photo back through SDKHelper.onActivityResult and checks that a shrunk
 * copy reaches the page's callback, then that a cancelled or data-less result gives null. The
 * second checks that a wallet scheme link becomes a VIEW intent, and that when no app can take it
 * the page shows a toast and finishes.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.WebView;

import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.framework.luban.LuBanUtils;
import com.garvefen.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WebUploadTest extends SdkTestBase {

    private WebViewActivity openPage() {
        // The page url is the server base with "apiv2/" swapped for "pages/news", so it points at
        // a page path of the same server; setup() takes the activity through create, start and
        // resume so its WebView exists.
        Intent intent = new Intent(activity, WebViewActivity.class)
                .putExtra("title", "活动").putExtra("url", server.baseUrl().replace("apiv2/", "pages/news"));
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity page) {
        return page.findViewById(MResource.getId(page, "wv_ylhd_webview"));
    }

    @Test
    public void chosenImageIsCompressedAndHandedToThePage() {
        initSdk();
        WebViewActivity page = openPage();
        WebView web = webView(page);
        List<Uri[]> delivered = new ArrayList<>();
        // delivered::add serves as the page's ValueCallback, so every answer to a chooser, null
        // included, lands in this list; true means the client took the file request over.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, delivered::add, null));
        // The chooser must be started for a result, since its request code is what the result
        // below is sent back with.
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());

        // The gallery answers with a large photo; the game hands the result to the SDK.
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // 3000 x 2000 is larger than the 1280 bound checked below, so that check passes only if
        // the image was scaled down.
        Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves these PNG bytes when the SDK opens the picked uri.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo.toByteArray()));
        SDKHelper.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        // The answer may arrive after onActivityResult returns, so the test polls until the list
        // fills.
        waitFor(() -> !delivered.isEmpty());

        assertEquals(1, delivered.get(0).length);
        // The single uri must point at a luban_ file inside the LuBanUtils.getPath directory, not
        // at the content uri that was picked.
        File sent = new File(delivered.get(0)[0].getPath());
        assertEquals(new File(LuBanUtils.getPath(activity)), sent.getParentFile());
        assertTrue(sent.getName().startsWith("luban_") && sent.exists());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sent.getPath(), bounds);
        // Reading only the bounds gives the stored size without decoding pixels; the longer side
        // must now be at most 1280, down from 3000.
        assertTrue(Math.max(bounds.outWidth, bounds.outHeight) <= 1280);

        // A cancelled pick tells the page that no file was chosen.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, delivered::add, null);
        // The first chooser's request code is used again, so this relies on each chooser being
        // started with the same code.
        SDKHelper.onActivityResult(chooser.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(null, delivered.get(1));
        // A result without a data uri (e.g. clip data only) does the same.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, delivered::add, null);
        SDKHelper.onActivityResult(chooser.requestCode, Activity.RESULT_OK, new Intent());
        // Three entries in all show that each of the three choosers got exactly one answer.
        assertEquals(3, delivered.size());
        assertEquals(null, delivered.get(2));
    }

    @Test
    public void walletLinksOpenTheirAppOrSayItIsMissing() {
        initSdk();
        WebViewActivity page = openPage();
        WebView web = webView(page);
        String link = "alipays://platformapi/startapp?appId=20000067";
        // true means the client keeps the link from the WebView and starts an activity for it
        // instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());

        // No wallet app installed: the page says so and closes.
        shadowOf(page.getApplication()).checkActivities(true);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals("应用打开失败，可能未安装此应用~", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
