package com.alibaba.android.rimet.init;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.rimet.RimetDDContext;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The optimized launch is on by default, but after the app crashed twice in the foreground
 * soon after its start, the next start falls back to the normal launch (RimetDDContext), which
 * still brings the user to the home screen on line.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchModeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Two foreground crashes at the start degrade the next start to the normal launch
    @Test
    public void crashesAtStartDegradeToNormalLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        // what SafeModeManager's crash handler recorded in the two runs before
        app.getSharedPreferences("safe_mode_sp", Context.MODE_PRIVATE).edit()
                .putInt("launch_fore_ground_crash_count", 2).commit();

        long uid = LwpServer.addUser("13900000102", "secret1", "Degrade");
        assertNotNull("not logged in", driver.logInToHome("13900000102", "secret1"));

        assertFalse(LaunchOptGrayHelper.launchOpt());
        assertTrue("not the normal launch: " + DingtalkBase.getInstance().getBaseDDContext(),
                DingtalkBase.getInstance().getBaseDDContext() instanceof RimetDDContext);
        assertTrue("the normal launch did not connect the user", driver.idleUntil(() -> LwpServer.isOnline(uid)));
    }
}
