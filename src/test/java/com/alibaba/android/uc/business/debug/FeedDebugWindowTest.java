/*
 * Checks the feeds debug link twice after login. In the running mode saved at setUp, the link must
 * start nothing. After Doraemon is switched to debug mode, the link opens a page that shows the
 * update and clear entries. Tapping the update entry must make the app ask the feed server for
 * channel lists, and the test collects the tab of each request made after the tap until tabs 0 to
 * 3 all appear. tearDown restores the saved mode so later tests see the mode they started with.
 */
package com.alibaba.android.uc.business.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.doraemon.Doraemon;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import standin.server.FeedServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * In a developer build the feeds debug link opens the developer page; its "update channels" entry fetches every home
 * tab's channel list from the feed server again.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedDebugWindowTest {

    private AppDriver driver;
    /**
     * Running mode read at setUp and put back in tearDown, because the test changes it.
     */
    private int mode;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        mode = Doraemon.getRunningMode();
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        Doraemon.setRunningMode(mode);
        driver.stop();
    }

    // Feeds debug link -> debug page; "update channels" refetches the four home tabs' lists
    @Test
    public void debugPageRefetchesChannels() {
        LwpServer.addUser("13500000715", "secret1", "Dev");
        HomeActivity home = driver.logInToHome("13500000715", "secret1");
        assertNotNull("not logged in", home);

        // release builds block the debug link (NavGrep); a developer build (debug mode) lets it through
        assertEquals(0, UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/feeds_debug"), null));
        // nextStarted drains the main looper first, so an activity started by posted work would
        // still be caught.
        assertNull("a release build opened the debug page", nextStarted());
        Doraemon.setRunningMode(Doraemon.MODE_DEBUG);
        // The same link is opened again now that the mode is debug.
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/feeds_debug"), null);
        Intent opened = driver.waitForActivity(Window2Activity.class);
        assertNotNull("the debug page did not open", opened);
        Window2Activity page = driver.open(Window2Activity.class, opened);
        assertTrue("no update entry", driver.idleUntil(() -> shown(page, "更新频道")));
        // The clear entry is only checked for being shown and is never tapped.
        assertTrue(shown(page, "清空频道所有数据"));

        // Starting the sublist at this count leaves out requests made before the tap, such as
        // those made during login.
        int before = FeedServices.channelRequests().size();
        clickable(page, "更新频道").performClick();
        Set<String> tabs = new TreeSet<>();
        // tabs is refilled from scratch on each poll. A tab asked for twice counts once, so the
        // wait ends when four distinct tabs have been requested.
        assertTrue("the channel lists were not fetched again", driver.idleUntil(() -> {
            tabs.clear();
            for (Map<String, String> asked : FeedServices.channelRequests().subList(before, FeedServices.channelRequests().size())) {
                tabs.add(asked.get("tab"));
            }
            return tabs.size() == 4;
        }));
        // A TreeSet keeps the tab strings sorted, so its text is fixed as [0, 1, 2, 3].
        assertEquals("[0, 1, 2, 3]", tabs.toString());
    }

    /**
     * Runs pending main looper work, then takes the next activity start the application recorded,
     * or null if there was none.
     */
    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * For each view whose text contains the string, climbs to the nearest ancestor, itself
     * included, with a click listener. A match that is not shown is skipped, because the loop
     * condition checks the match rather than the ancestor.
     */
    private static View clickable(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            for (View p = v; v.isShown() && p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) {
                    return p;
                }
            }
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /**
     * True when any view in the page whose text contains the string is shown.
     */
    private static boolean shown(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }
}
