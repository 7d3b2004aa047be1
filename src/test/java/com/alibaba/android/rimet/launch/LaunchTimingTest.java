package com.alibaba.android.rimet.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.rimet.LaunchMonitorStat;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.LwpServer;

/**
 * The launch monitor times a start from the process to the home screen: the splash and
 * home screens' creation and first idle frame are recorded in order, the launch costs are worked
 * out once the home screen is visible, and only once a process.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTimingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Splash and home timings recorded in order, costs worked out once
    @Test
    public void startIsTimedToTheHomeScreen() {
        LwpServer.addUser("13900000408", "secret1", "Timer");
        assertNotNull("not logged in", driver.logInToHome("13900000408", "secret1"));
        LaunchMonitorStat stat = LaunchMonitorStat.getInstance();
        assertTrue("the home screen's first frame was not timed", driver.idleUntil(() -> stat.homeVisible > 0));
        assertTrue(stat.processStart_timeMillis <= stat.splashCreate_timeMillis);
        assertTrue(stat.splashCreate_timeMillis <= stat.splashVisible_timeMillis);
        assertTrue(stat.splashVisible_timeMillis <= stat.homeCreate_timeMillis);
        assertTrue(stat.homeCreate_timeMillis <= stat.homeVisible_timeMillis);
        assertTrue("the launch costs were not worked out", stat.icon_splash_ignore_user_confirm > 0);

        // the home screen shown again in the same process is not timed again
        long visible = stat.homeVisible;
        long created = stat.homeCreate_timeMillis;
        driver.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(visible, LaunchMonitorStat.getInstance().homeVisible);
        assertEquals(created, LaunchMonitorStat.getInstance().homeCreate_timeMillis);
    }
}
