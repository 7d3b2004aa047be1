package com.alibaba.android.rimet.biz.lemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;
import standin.server.LwpServer;

/**
 * The cloud "lemon" values: a value the user's cloud settings hold on the server reaches
 * the app and is what LemonDataSource gives for its module and key; a key with no cloud value
 * gives the caller's default.
 */
@RunWith(RobolectricTestRunner.class)
public class LemonDataSourceTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A cloud value, then the default for a key without one
    @Test
    public void givesTheCloudValueElseTheDefault() {
        long uid = LwpServer.addUser("13600000142", "secret1", "Lem");
        assertNotNull("not logged in", driver.logInToHome("13600000142", "secret1"));
        ImServices.setCloudSetting(uid, "lemon_test", "banner", "spring");

        LemonDataSource lemon = LemonDataSource.getInstance();
        assertTrue("the cloud value did not reach the app: " + lemon.getStringValue("lemon_test", "banner", "none"),
                driver.idleUntil(() -> "spring".equals(lemon.getStringValue("lemon_test", "banner", "none"))));
        assertEquals("none", lemon.getStringValue("lemon_test", "unset_key", "none"));
        assertFalse(lemon.getBooleanValue("lemon_test", "banner", true));
    }
}
