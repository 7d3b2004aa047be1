package com.alibaba.lightapp.runtime.plugin.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
 * A page pushes a second page onto the container's own page stack (ui.nav.push, a URL
 * relative to the page); the stack then holds it under the page's id.
 */
@RunWith(RobolectricTestRunner.class)
public class PageNavStackTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // ui.nav.push opens the page in the container's stack under its id
    @Test
    public void pagePushesAPageOntoTheStack() throws Exception {
        LwpServer.addUser("13800004132", "secret1", "Nadia");
        HomeActivity home = driver.logInToHome("13800004132", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://oa.portal.example/trip/list.html");

        String before = page.call("ui.nav.hasPage", new JSONObject().put("id", "trip_detail"));
        assertTrue(before, before.contains("\"result\":false"));
        String pushed = page.call("ui.nav.push", new JSONObject().put("id", "trip_detail").put("url", "detail.html?trip=7"));
        assertTrue(pushed, pushed.contains("\"id\":\"trip_detail\""));
        String after = page.call("ui.nav.hasPage", new JSONObject().put("id", "trip_detail"));
        assertTrue(after, after.contains("\"result\":true"));
    }
}
