package com.alibaba.android.qgsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DriveServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The native sport page (the Flutter one switched off by the server's config): the rank of the
 * day, from the steps the users' phones reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SportRankTest {

    private AppDriver driver;
    private SportPages pages;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        pages = new SportPages(driver, app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The sport link opens the rank page with today's rank from the server
    @Test
    public void rankPageShowsTheRankOfTheDay() {
        long me = LwpServer.addUser("13500000679", "secret1", "Lu");
        long other = LwpServer.addUser("13500000680", "secret1", "Kai");
        DriveServices.reportSteps(other, 8765);
        DriveServices.reportSteps(me, 4321);

        SportRankActivity page = pages.openRankPage("13500000679");
        // the other user's 8765 steps first, then the user's own 4321
        assertTrue("the rank was not shown", driver.idleUntil(() -> SportPages.rankLines(page).containsKey("Kai")));
        Map<String, String> lines = SportPages.rankLines(page);
        assertEquals("1 8765", lines.get("Kai"));
        assertEquals("2 4321", lines.get("Lu"));
    }
}
