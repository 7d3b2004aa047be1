/*
 * Checks that on a phone branded vivo the app reads today's steps from the assistant's content
 * provider and follows later changes to it. Assistant keeps steps per yyyy-MM-dd day in a static
 * map that walked fills. Its query answers either a single permission row, or one row per stored
 * day, newest first, narrowed to one day when a selection argument is given. The test follows the
 * page's order of permission, start, then count, and checks the source name and two successive
 * counts. DailyStepRecordsTest reuses this provider for past-day readings.
 */
package com.alibaba.health.pedometer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import cn.alrebex.android.support.plugin.extension.sport.SportSteps;
import com.alibaba.android.rimet.start.AppDriver;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/** On a vivo phone today's steps come from the vivo assistant's step provider. */
@RunWith(RobolectricTestRunner.class)
public class JoviStepsTest {

    /** The vivo assistant's step provider (the host app): today's steps and the app's permission. */
    public static class Assistant extends VendorPhone.ReadOnly {
        /** Steps by day (yyyy-MM-dd). */
        static final Map<String, Integer> days = new ConcurrentHashMap<>();

        /** Sets the steps of the day that many days ago. */
        static void walked(int daysAgo, int steps) {
            // Writing the same day again overwrites that day's count rather than adding to it.
            days.put(day(daysAgo), steps);
        }

        /**
         * Uses the default calendar and time zone, and Calendar.add rolls the month and year as
         * needed. For example, one day before the first of a month gives the last day of the
         * previous month.
         */
        static String day(int daysAgo) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the app's projection as its columns, so each row below must list
            // values in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // A projection naming permission_state is the app's permission question. It gets one
            // row holding 1 and no step data.
            if (Arrays.asList(projection).contains("permission_state")) {
                cursor.addRow(new Object[]{1});
                return cursor;
            }
            // The days are copied into a TreeMap so they sort by their yyyy-MM-dd text, which
            // matches date order, and are walked newest first. The copy also fixes the set of days
            // for this query while walked may keep writing.
            for (Map.Entry<String, Integer> day : new TreeMap<>(days).descendingMap().entrySet()) {
                // With no args every stored day is returned. Otherwise only the day whose text
                // equals args[0] is returned, so the app must ask in the same yyyy-MM-dd form.
                if (args == null || day.getKey().equals(args[0])) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Columns other than step_date and step_count get 0, so any extra column
                        // the app asks for still has a value.
                        row[i] = "step_date".equals(projection[i]) ? day.getKey()
                                : "step_count".equals(projection[i]) ? day.getValue() : 0;
                    }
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
        VendorPhone.brand("vivo");
        VendorPhone.install(app, "com.vivo.assistant", "5.0", "com.vivo.assistant.step.provider", Assistant.class);
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void stepsComeFromTheAssistant() {
        // This test does not call stepCounter, so only the permission is granted and no step
        // sensor is added.
        shadowOf(app).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        Assistant.walked(0, 4321);
        LwpServer.addUser("13500000489", "secret1", "Jo");
        assertNotNull("not logged in", driver.logInToHome("13500000489", "secret1"));
        // the page's order: permission, start, then the count
        SportSteps sport = new SportSteps(driver);
        assertEquals(Boolean.TRUE, sport.ask("hasHealthPermission").get("result"));
        sport.ask("startStep");

        // Read once right after start with no polling, so the very first reading here must already
        // come from the assistant.
        Map answer = sport.ask("getCurrentStep");
        assertEquals(answer.toString(), "jovi", answer.get("source"));
        assertEquals(4321, ((Number) answer.get("step")).intValue());
        // the assistant counts on: the next reading is the new count
        Assistant.walked(0, 5000);
        // Polled because the new count only shows once the app reads the provider again.
        assertTrue(driver.idleUntil(() -> ((Number) sport.ask("getCurrentStep").get("step")).intValue() == 5000));
    }
}
