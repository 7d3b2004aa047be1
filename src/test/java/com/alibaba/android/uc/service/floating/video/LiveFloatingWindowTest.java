/*
 * Drives a logged-in user into a live room through a scan link, lets the room settle so its player
 * can start, then pauses and stops the room activity and waits for a shown VideoFloatingView. It
 * looks for that view in every window that WindowManagerGlobal tracks. floatingShown and
 * holdsFloating search each window's view tree depth-first. The test runs that search once before
 * leaving the room, so a floating window that was already up cannot pass, and again after stop.
 * The overlay permission, the user and the room are all set before login, so they are in place
 * when the room's page asks for its core info.
 */
package com.alibaba.android.uc.service.floating.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import standin.server.LiveRoomServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A live room that is playing goes on in the floating video window when the user leaves
 * the room's page.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFloatingWindowTest {

    /**
     * One driver per test: setUp builds it on the Robolectric application and tearDown stops it,
     * so no state from the app run carries over into the next test.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The signing key goes into the security SDK's extra data under lwp_sign_online_key before
        // the driver logs in, so the key is present for the whole app run.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Live room playing -> the page stops -> the floating video window shows
    @Test
    public void leavingAPlayingRoomShowsTheFloatingWindow() throws Exception {
        // the user has let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true);
        LwpServer.addUser("13500000729", "secret1", "Viewer");
        // The start time is 600_000 ms (ten minutes) before now, so the room is published as
        // already running when the user enters it.
        LiveRoomServices.publishRoom("room729", "浮窗直播二九", 0, System.currentTimeMillis() - 600_000L,
                "开场节目二九");
        HomeActivity home = driver.logInToHome("13500000729", "secret1");
        assertNotNull("not logged in", home);

        // The in-app link rides in the qg_jm query parameter; Uri.encode escapes its own ? & and
        // =, so they are not read as parts of the outer query.
        String link = "https://live.mainportal.example/room729.html?qg_jm="
                + Uri.encode("dtxuexi://appclient/page/broadcast_room?room_id=room729&cf=1");
        Intent card = new Intent().putExtra("url", link);
        // The card intent carries the full link in its url extra, and the room id is read from
        // that extra rather than from the scan URI passed beside it.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/broadcast_room"), card);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the room did not open", opened);
        // Cleared after the room's intent arrives and before its controller runs setup, so the
        // room's creation sees the flag as false.
        StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = false;
        ActivityController<Window2Activity> room = AppDriver.controller(Window2Activity.class, opened).setup();
        // A non-null header record for the getCoreInfo path shows that the room page's request
        // reached the server.
        assertTrue("the room's core info was not asked", driver.idleUntil(() ->
                LwpServer.requestHeaders("/r/Adaptor/LiveRoomCore/getCoreInfo") != null));
        // The condition never holds, so this idles for the driver's full wait, giving the player
        // time to start.
        driver.idleUntil(() -> false); // the room settles: its player starts the live stream
        assertFalse("a floating window showed in the room", floatingShown());

        // the user leaves the room's page (home key): the page pauses and stops
        room.pause().stop();
        // Stopping the room page is the only step between this check and the one before it, so the
        // floating window is tied to leaving the page.
        assertTrue("the floating video window did not show", driver.idleUntil(() -> floatingShown()));
    }

    /** Whether a window holds the floating video view, shown. */
    private static boolean floatingShown() {
        // Each root view the window manager holds is searched; any one match is enough.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (holdsFloating(v)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holdsFloating(View v) {
        // A VideoFloatingView ends the search down this branch: its own isShown decides, and its
        // children are not visited. A hidden one returns false here, and the caller then goes on
        // to the next sibling.
        if (v instanceof VideoFloatingView) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holdsFloating(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
