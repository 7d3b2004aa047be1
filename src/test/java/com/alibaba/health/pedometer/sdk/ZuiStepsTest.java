/*
 * Checks that on a phone branded lenovo the app adds up the hourly rows for today from the system
 * health provider. The provider holds three fixed rows: one for yesterday at hour 9 with 4000
 * steps, and two for today at hours 8 and 9 with 300 and 1200. It returns only the rows whose date
 * equals the first selection argument. The test polls getCurrentStep until the source is zui and
 * expects 300 + 1200 = 1500, so yesterday's row must not be counted.
 */
package com.alibaba.health.pedometer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cn.alrebex.android.support.plugin.extension.sport.SportSteps;
import com.alibaba.android.rimet.start.AppDriver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * On a Lenovo (ZUI) phone today's steps come from the system's health provider, which
 * keeps one row per hour: the app adds the day's hours up.
 */
@RunWith(RobolectricTestRunner.class)
public class ZuiStepsTest {

    /** ZUI's health provider (the system): the steps of each hour of each day. */
    public static class Health extends VendorPhone.ReadOnly {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns are in the same order as each row array below.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "date", "hour", "currentHourStepCount"});
            // 86400000 ms is one day, so this is the yyyyMMdd date of 24 hours ago in the default
            // time zone.
            String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            Object[][] rows = {{1, yesterday, 9, 4000}, {2, today, 8, 300}, {3, today, 9, 1200}};
            for (Object[] row : rows) {
                // The day filter comes only from args[0], compared as text against the yyyyMMdd
                // date; the selection string is ignored.
                if (row[1].equals(args[0])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
    }

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both the lenovo brand and the provider are in place before the AppDriver is built.
        VendorPhone.brand("lenovo");
        VendorPhone.install(app, "com.zui.uhealth", "1.0", "com.zui.uhealth", Health.class);
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void todaysHoursAreAddedUp() {
        // The phone's own step counter is present too, so the poll below waits for the source to
        // become zui rather than reading once.
        VendorPhone.stepCounter(app);
        LwpServer.addUser("13500000491", "secret1", "Le");
        assertNotNull("not logged in", driver.logInToHome("13500000491", "secret1"));
        SportSteps sport = new SportSteps(driver);
        assertEquals(Boolean.TRUE, sport.ask("hasHealthPermission").get("result"));
        sport.ask("startStep");

        assertTrue(driver.idleUntil(() -> "zui".equals(sport.ask("getCurrentStep").get("source"))));
        Map answer = sport.ask("getCurrentStep");
        // Today's rows add up to 300 + 1200 = 1500. Also counting yesterday's 4000 would give
        // 5500.
        assertEquals(1500, ((Number) answer.get("step")).intValue());
    }
}
