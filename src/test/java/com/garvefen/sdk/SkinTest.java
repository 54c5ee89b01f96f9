/*
 * Drives the SDK's skinned login pages end to end against StubServer, through a game activity
 * whose assets carry a skin. Before each test, shipSkin zips a skin.json (seven pages: hotspots
 * and fields with size and place) and one 400x300 PNG per name in PAGES. It puts that zip into a
 * temporary APK, points SkinGame's AssetManager at it and at the app's resources, and empties
 * SkinViewManager's page cache. Tests then init, call login and work each page by child index:
 * part, fill and tap address the entries in the order the page's skin object lists them. loggedIn
 * and logoutAndLogin count callback records, so one test can log in several times.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.garvefen.sdk.auth.SkinViewManager;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.dialog.SkinDialog;
import com.garvefen.sdk.util.MResource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SkinTest extends SdkTestBase {

    /** A game that ships a skin: its assets hold garvefen_skin.zip. */
    public static class SkinGame extends Activity {
        /**
         * Static because Robolectric builds the activity itself; shipSkin sets it before building
         * SkinGame, and getAssets returns null until then.
         */
        static AssetManager assets;

        /**
         * The SDK reads garvefen_skin.zip from whatever this returns, so returning the prepared
         * manager is what makes this game ship a skin.
         */
        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /**
     * Background image names: shipSkin writes one entry per name, as name + ".png", next to
     * skin.json.
     */
    private static final String[] PAGES = {"login_view", "register_view", "telregister_view", "forget_view",
            "identify_view", "protocol_view"};
    // Each page: its hotspots and fields by skin key (a jump names the page it opens).
    private static final String SKIN = ("{'first_view':'LoginView','view':{"
            + "'LoginView':{'Account':@F,'Password':@F,'LoginSubmit':@H,'ToRegister':{'jump':'RegisterView',@P},"
            + "'ToTel':{'jump':'TelLoginView',@P},'ToTelRegister':{'jump':'TelRegisterView',@P},"
            + "'ToForget':{'jump':'ForgetView',@P},'ToIdentify':{'jump':'IdentifyView',@P},'Protocol':@H},"
            + "'RegisterView':{'Account':@F,'Password':@F,'Make':@H,'ProtocolCheck':@H,'RegisterSubmit':@H},"
            + "'TelLoginView':{'Phone':@F,'Verify':@F,'ProtocolCheck':@H,'LoginSubmit':@H},"
            + "'TelRegisterView':{'Phone':@F,'Verify':@F,'Password':@F,'ProtocolCheck':@H,'Submit':@H},"
            + "'ForgetView':{'Account':@F,'Password':@F,'Phone':@F,'Verify':@F,'Submit':@H},"
            + "'IdentifyView':{'Name':@F,'IdentifyCode':@F,'Submit':@H,'Back':{'jump':'LoginView',@P}},"
            + "'ProtocolView':{'Content':@H,'Submit':@H}}}")
            .replace("@F", "{@P,'textColor':'#333333','textHintColor':'#999999','textSize':14}")
            .replace("@H", "{@P}").replace("@P", "'pw':100,'ph':20,'px':10,'py':10").replace('\'', '"');

    @Before
    public void shipSkin() throws Exception {
        ByteArrayOutputStream skin = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(skin)) {
            zip.putNextEntry(new ZipEntry("skin.json"));
            // SKIN's placeholders were expanded with @F first, because @F's expansion itself holds
            // @P; the quotes were swapped last to give valid JSON. For example 'Submit':@H ends as
            // "Submit":{"pw":100,"ph":20,"px":10,"py":10}.
            zip.write(SKIN.getBytes("UTF-8"));
            for (String page : PAGES) {
                zip.putNextEntry(new ZipEntry(page + ".png"));
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
            }
        }
        // addAssetPath needs a file on disk, so the skin zip is wrapped in a real temporary APK,
        // removed when the JVM exits.
        File apk = File.createTempFile("skin", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Only files under assets/ in an added path are served by AssetManager.open, hence the
            // prefix.
            zip.putNextEntry(new ZipEntry("assets/garvefen_skin.zip"));
            zip.write(skin.toByteArray());
        }
        // The app's compiled resources are added first, so layouts and ids looked up through
        // MResource still resolve next to the skin.
        SkinGame.assets = AssetManager.class.newInstance();
        for (String path : new String[]{new File("target/resources.ap_").getAbsolutePath(), apk.getPath()}) {
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(SkinGame.assets, path);
        }
        // Rebuilt only after the assets are in place, because getAssets reads the static field.
        activity = Robolectric.buildActivity(SkinGame.class).setup().get();
        // The pages are kept in a final static map, which the base does not restore: a new process has none.
        Field pages = SkinViewManager.class.getDeclaredField("viewCache");
        // The field is final, so the map is cleared in place; each test then starts with no cached
        // pages.
        pages.setAccessible(true);
        ((Map<?, ?>) pages.get(null)).clear();
    }

    /**
     * Wall-clock time of the last tap; it starts at 0, so the first tap does not wait.
     */
    private long lastTap;

    /** The page showing. */
    private static SkinDialog page() {
        // The most recently shown SkinDialog still showing, after waiting up to 30 s for one. When
        // one page opens over another, this returns the newer one.
        return waitForDialog(SkinDialog.class);
    }

    /** A hotspot or field of the page, by its place in the page's skin entry. */
    private static View part(SkinDialog d, int index) {
        // Child 0 of the root is the background image, so entry 0 of the skin object is child 1.
        return ((ViewGroup) view(d, "bc_skin_root_layout")).getChildAt(index + 1); // after the background
    }

    /**
     * Each field view wraps an EditText with this id, and the text goes there rather than onto the
     * field's outer view.
     */
    private static void fill(SkinDialog d, int index, String text) {
        ((EditText) part(d, index).findViewById(MResource.getId(d.getContext(), "bc_skin_input_et"))).setText(text);
    }

    /** Taps like a player: hotspots ignore a second tap within half a second. */
    private void tap(View v) {
        // The wait uses the real clock, not the looper clock, so taps in a row can take half a
        // second each.
        waitFor(() -> System.currentTimeMillis() - lastTap > 500);
        v.performClick();
        lastTap = System.currentTimeMillis();
        // With a condition that is already true, this only idles the main looper once, so work
        // posted by the click runs before the caller checks.
        waitFor(() -> true);
    }

    /**
     * Waits until exactly count loginSuccess records exist, checks that no skin page is left, and
     * returns the count-th one. For example, after three logins, count 3 returns the third record.
     */
    private String loggedIn(int count) {
        waitFor(() -> callBack.received.stream().filter(r -> r.startsWith("loginSuccess")).count() == count);
        assertNull(showing(SkinDialog.class));
        List<String> logins = new ArrayList<>(callBack.received);
        logins.removeIf(r -> !r.startsWith("loginSuccess"));
        return logins.get(count - 1);
    }

    /**
     * The logout record is removed once it is seen, so the next call's contains() waits for a
     * fresh one rather than matching the old one.
     */
    private SkinDialog logoutAndLogin() {
        SDKHelper.logout();
        click(waitForDialog(SdkAlertDialog.class), "ylhd_alert_confirm");
        waitFor(() -> callBack.received.contains("logoutSuccess"));
        callBack.received.remove("logoutSuccess");
        SDKHelper.login();
        return page();
    }

    /**
     * LoginView's entries in order are Account 0, Password 1, LoginSubmit 2, ToRegister 3, ToTel
     * 4, ToTelRegister 5, ToForget 6, ToIdentify 7 and Protocol 8.
     */
    @Test
    public void loginShowsTheSkinPagesAndTheirHotspotsOpenPages() {
        initSdk();
        SDKHelper.login();
        SkinDialog login = page();
        assertEquals("请输入账号", ((EditText) part(login, 0).findViewById(MResource.getId(activity, "bc_skin_input_et"))).getHint().toString());
        tap(part(login, 8)); // Protocol: the agreement page opens over the login page
        SkinDialog protocol = page();
        // The protocol page is a separate dialog and leaves the login page showing, unlike the
        // register jump checked below.
        assertTrue(protocol != login && login.isShowing());
        // ProtocolView's Content entry (index 0) is a WebView that loads the agreement page.
        assertTrue(shadowOf((WebView) part(protocol, 0)).getLastLoadedUrl().endsWith("/pages/agreement"));
        tap(part(protocol, 1)); // its Submit closes it
        assertFalse(protocol.isShowing());

        // IdentifyView's entries are Name 0, IdentifyCode 1, Submit 2 and Back 3; only the code is
        // filled first, so the empty name is rejected locally.
        tap(part(login, 7)); // IdentifyView: name and id card go to the real-name check (not logged in yet)
        SkinDialog identify = page();
        fill(identify, 1, "110101199003070011");
        tap(part(identify, 2));
        assertEquals("姓名不能为空~", ShadowToast.getTextOfLatestToast());
        fill(identify, 0, "张三");
        tap(part(identify, 2));
        // With a name given, the request reaches the server, which refuses it because no one is
        // logged in.
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        tap(part(identify, 3)); // back to the login page
        assertTrue(login.isShowing() && !identify.isShowing());

        tap(part(login, 3)); // to RegisterView
        SkinDialog register = page();
        // A jump to another page hides the login page, unlike the protocol page.
        assertTrue(register != login && !login.isShowing());
        // RegisterView's entries are Account 0, Password 1, Make 2, ProtocolCheck 3 and
        // RegisterSubmit 4.
        tap(part(register, 2)); // Make: a new account is filled in
        waitFor(() -> fieldText(register, 0).length() > 0 && fieldText(register, 1).length() > 0);
        // Submitting before ProtocolCheck is tapped gives the agreement toast instead of a
        // registration.
        tap(part(register, 4));
        assertEquals("请阅读并同意《用户注册服务协议》~", ShadowToast.getTextOfLatestToast());
        tap(part(register, 3)); // agree
        tap(part(register, 4));
        assertTrue(loggedIn(1).startsWith("loginSuccess 1"));
    }

    private static String fieldText(SkinDialog d, int index) {
        return ((EditText) part(d, index).findViewById(MResource.getId(d.getContext(), "bc_skin_input_et"))).getText().toString();
    }

    /**
     * Registers a phone account, then logs in with it through LoginView, TelLoginView and, after a
     * password reset, LoginView again; each loginSuccess record must equal the first.
     */
    @Test
    public void eachPageSubmitsItsOwnFields() {
        initSdk();
        SDKHelper.login();
        // The random four-digit suffix gives an 11-digit number that differs between runs; for
        // example 4321 gives 13800004321.
        String phone = "1380000" + (1000 + new java.util.Random().nextInt(9000));
        // TelRegisterView's entries are Phone 0, Verify 1, Password 2, ProtocolCheck 3 and Submit
        // 4.
        tap(part(page(), 5)); // TelRegisterView: phone, code, password
        SkinDialog telRegister = page();
        fill(telRegister, 0, phone);
        // The send-code button is a text view inside the Verify field; newSmsCode taps it and
        // waits until StubServer holds a new code for the phone.
        fill(telRegister, 1, newSmsCode(phone, () -> tap(part(telRegister, 1).findViewById(MResource.getId(activity, "bc_skin_input_tv")))));
        fill(telRegister, 2, "secret1");
        tap(part(telRegister, 3));
        tap(part(telRegister, 4));
        // The whole record is kept, so later logins are checked against the same account by string
        // equality.
        String user = loggedIn(1);

        SkinDialog login = logoutAndLogin(); // LoginView: account and password
        fill(login, 0, phone);
        fill(login, 1, "secret1");
        tap(part(login, 2));
        assertEquals(user, loggedIn(2));

        // Index 4 is ToTel; TelLoginView's entries are Phone 0, Verify 1, ProtocolCheck 2 and
        // LoginSubmit 3.
        tap(part(logoutAndLogin(), 4)); // TelLoginView: phone and code
        SkinDialog telLogin = page();
        fill(telLogin, 0, phone);
        fill(telLogin, 1, newSmsCode(phone, () -> tap(part(telLogin, 1).findViewById(MResource.getId(activity, "bc_skin_input_tv")))));
        tap(part(telLogin, 2));
        tap(part(telLogin, 3));
        assertEquals(user, loggedIn(3));

        // Index 6 is ToForget; ForgetView's entries are Account 0, Password 1, Phone 2, Verify 3
        // and Submit 4.
        tap(part(logoutAndLogin(), 6)); // ForgetView: account, new password, phone, code
        SkinDialog forget = page();
        fill(forget, 0, phone);
        fill(forget, 1, "secret2");
        fill(forget, 2, phone);
        fill(forget, 3, newSmsCode(phone, () -> tap(part(forget, 3).findViewById(MResource.getId(activity, "bc_skin_input_tv")))));
        tap(part(forget, 4));
        // A successful reset closes the forget page, and page() then finds the first page again,
        // where the new password must work.
        waitFor(() -> !forget.isShowing());
        SkinDialog again = page(); // back on the first page
        fill(again, 0, phone);
        fill(again, 1, "secret2");
        tap(part(again, 2));
        assertEquals(user, loggedIn(4));
    }

    /**
     * Hides the login page and shows it again on the same dialog, then checks that getAccount
     * reads the field of the page now shown.
     */
    @Test
    public void aPageShownAgainReadsItsFields() {
        initSdk();
        SDKHelper.login();
        SkinDialog login = page();
        login.onDismiss();
        login.showView("LoginView");
        fill(login, 0, "player1");
        assertEquals("player1", login.getAccount());
        login.onDismiss(); // the page cache outlives the test
    }

    /**
     * Re-inits on a second activity after the first one finishes, and checks that the next login
     * page belongs to that second activity.
     */
    @Test
    public void aPageShowsOnTheActivityOfTheLastInit() {
        initSdk();
        SDKHelper.login();
        page().onDismiss();
        Activity second = Robolectric.buildActivity(SkinGame.class).setup().get();
        activity.finish();
        SDKHelper.init(second, callBack);
        // The first initSuccess is still recorded, so the wait counts two.
        waitFor(() -> callBack.received.stream().filter("initSuccess"::equals).count() == 2);
        SDKHelper.login();
        SkinDialog login = page();
        assertEquals(second, login.getActivity());
        login.onDismiss(); // the page cache outlives the test
    }
}
