/*
 * After login, a page opened through PageCalls calls ui.drawer.disable and then ui.drawer.enable.
 * Each answer must carry __status__ "1"; the drawer's own state is never inspected.
 */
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
 * A web page locks its drawer with ui.drawer.disable and unlocks it with ui.drawer.enable: each
 * call is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDrawerLockTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void disableAndEnableAreAnswered() throws Exception {
        LwpServer.addUser("13800005316", "secret1", "Dora");
        HomeActivity home = driver.logInToHome("13800005316", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://board.example.test/menu.html");

        // The answer is checked as raw text for "__status__":"1", so the test only shows that the
        // call was accepted, not that the drawer actually locked.
        String disabled = page.call("ui.drawer.disable", new JSONObject());
        assertTrue(disabled, disabled.contains("\"__status__\":\"1\""));
        // Enabling comes second, so the drawer is left unlocked when the test ends.
        String enabled = page.call("ui.drawer.enable", new JSONObject());
        assertTrue(enabled, enabled.contains("\"__status__\":\"1\""));
    }
}
