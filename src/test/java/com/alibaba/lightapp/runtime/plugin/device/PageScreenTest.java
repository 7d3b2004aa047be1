/*
 * Checks two pairs of page actions through PageCalls, which opens the page from the home screen
 * and sends bridge calls to it. Each call is followed by an idle wait on a property of the page's
 * activity: the FLAG_SECURE bit of its window attributes for the screenshot pair, and the
 * requested orientation for the rotate pair. The order matters, since each enable or reset is
 * checked against the state its partner has just set.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A web page blocks screenshots of itself (device.screenshot.disable sets the window's
 * secure flag, enable clears it) and turns its screen (device.screen.rotateView: landscape,
 * resetView: back to portrait).
 */
@RunWith(RobolectricTestRunner.class)
public class PageScreenTest {

    /**
     * Created fresh before each test and stopped after it.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // device.screenshot.disable/enable and device.screen.rotateView/resetView
    @Test
    public void pageBlocksScreenshotsAndRotates() throws Exception {
        LwpServer.addUser("13800004030", "secret1", "Sara");
        HomeActivity home = driver.logInToHome("13800004030", "secret1");
        assertNotNull("not logged in", home);
        // page.activity is the activity the page runs in; both pairs of checks read it.
        PageCalls page = PageCalls.open(driver, home, "https://pay.example.test/slip.html");

        page.call("device.screenshot.disable", new JSONObject());
        // Masking with FLAG_SECURE isolates that one bit, so any other window flags that are set
        // don't affect the check.
        assertTrue("the page's window is not secure", driver.idleUntil(() ->
                (page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0));
        page.call("device.screenshot.enable", new JSONObject());
        assertTrue("the page's window stayed secure", driver.idleUntil(() ->
                (page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) == 0));

        // clockwise is true, and only plain SCREEN_ORIENTATION_LANDSCAPE passes the wait, so a
        // reverse-landscape request would fail it.
        page.call("device.screen.rotateView", new JSONObject().put("clockwise", true));
        assertTrue("not turned to landscape", driver.idleUntil(() ->
                page.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        page.call("device.screen.resetView", new JSONObject());
        // The wait only needs the orientation to leave landscape; the assert after it then pins it
        // to portrait, so any other value still fails with the expected and actual values shown.
        assertTrue("not turned back", driver.idleUntil(() ->
                page.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.activity.getRequestedOrientation());
    }
}
