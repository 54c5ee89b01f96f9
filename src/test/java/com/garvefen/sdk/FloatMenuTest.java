/*
 * Drives the floating ball and the home window it opens, on a logged-in account. touch sends one
 * MotionEvent to a view, so a down, move and up sequence drags the ball, which must then snap to
 * the left edge. The tests also check the home window's buttons and that the window attaches to
 * the activity it is opened from. Each module key in the grid must open its own dialog or page,
 * and a module that is off must have no key.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.auth.ScreenUtil;
import com.garvefen.sdk.dialog.AccountAuthDialog;
import com.garvefen.sdk.dialog.AccountDialog;
import com.garvefen.sdk.dialog.ActivityDialog;
import com.garvefen.sdk.dialog.GetGiftDialog;
import com.garvefen.sdk.dialog.SdkAlertDialog;
import com.garvefen.sdk.dialog.SubscribeDialog;
import com.garvefen.sdk.ui.window.FloatMenu;
import com.garvefen.sdk.ui.window.HomePageWindow;
import com.garvefen.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FloatMenuTest extends AccountTestBase {

    /**
     * Down time and event time are both the uptime clock. The event is sent straight to the view
     * and then recycled, because obtain takes events from a shared pool.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void floatMenuDragsSnapsToTheEdgeAndATapOpensTheHomeWindow() throws Exception {
        String account = login();
        waitFor(FloatMenu::isMenuShowing);
        // The ball is taken to be the last window added after login.
        View ball = windows().get(windows().size() - 1);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        // The ball starts right of centre, so ending at x = 0 shows it crossed to the other side.
        assertTrue(lp.x > ScreenUtil.getScreenWidth(activity) / 2);
        // The down lands 5 px inside the ball's origin. The move to (50, 100) then drags the ball
        // into the left half.
        touch(ball, MotionEvent.ACTION_DOWN, lp.x + 5, lp.y + 5);
        touch(ball, MotionEvent.ACTION_MOVE, 50, 100);
        touch(ball, MotionEvent.ACTION_UP, 50, 100);
        // The snap runs on the looper clock, so a full second is advanced before lp.x is read.
        advance(1000);
        assertEquals(0, lp.x);
        View home = openHome();
        assertTrue(HomePageWindow.isShowing());
        // texts doubles as the failure message, so a failure shows what the window held. The
        // account appears as one bracketed text.
        assertTrue(texts(home), texts(home).contains("[" + account + "]"));
        // copy account
        home.findViewById(MResource.getId(activity, "tv_ylhd_copy_user")).performClick();
        assertEquals(account, clip());
        // real name
        home.findViewById(MResource.getId(activity, "iv_ylhd_attrstation")).performClick();
        assertNotNull(waitForDialog(AccountAuthDialog.class));
        showing(AccountAuthDialog.class).dismiss();
        advance(500);
        // switch account asks to log out
        openHome().findViewById(MResource.getId(activity, "tv_ylhd_cut_user")).performClick();
        advance(500);
        // The home window is gone before the logout alert shows.
        assertFalse(HomePageWindow.isShowing());
        assertNotNull(showing(SdkAlertDialog.class));
    }

    @Test
    public void theHomeWindowShowsOnTheActivityItIsOpenedFrom() throws Exception {
        login();
        openHome().findViewById(MResource.getId(activity, "iv_ylhd_close")).performClick();
        advance(500);
        // A new activity takes over while the first one finishes. init is then called with the new
        // activity so the SDK moves to it.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        activity.finish();
        SDKHelper.init(second, callBack);
        // A count of 2 waits for the second init's success, since login already delivered the
        // first.
        waitFor(() -> callBack.received.stream().filter("initSuccess"::equals).count() == 2);
        HomePageWindow.show(second);
        advance(500);
        // The window must take its context from the activity passed to show, not from the finished
        // first one.
        assertSame(second, home().getContext());
    }

    @Test
    public void eachModuleKeyOpensItsScreen() throws Exception {
        login();
        tapModule("我的");
        waitForDialog(AccountDialog.class).dismiss();
        tapModule("礼包");
        waitForDialog(GetGiftDialog.class).dismiss();
        tapModule("公众号");
        waitForDialog(SubscribeDialog.class).dismiss();
        tapModule("活动中心");
        waitForDialog(ActivityDialog.class).dismiss();
        tapModule("活动");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The news page URL is the API base with apiv2/ replaced by pages/news?game_id=, so it is
        // on the same server.
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl().replace("apiv2/", "pages/news?game_id=")));
        // a module that is off is not in the grid
        try {
            tapModule("关闭");
            // tapModule fails with an AssertionError when no key has the label. Reaching this
            // throw would mean the off module was found.
            throw new IllegalStateException();
        } catch (AssertionError expected) {
        }
    }
}
