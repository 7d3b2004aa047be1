/*
 * Sets up a phone whose step source is the assistant provider from JoviStepsTest, with readings
 * for today, yesterday and three days ago. It then starts the step count through the sport page.
 * The test polls the last step report DriveServices holds for the user until that report carries a
 * history_step parameter. It parses that parameter as a JSON map from yyyyMMdd day to steps and
 * checks both past days, and that days with no reading are absent. Today's count and the source
 * name are checked on the same report.
 */
package com.alibaba.health.pedometer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.alrebex.android.support.plugin.extension.sport.SportSteps;
import com.alibaba.android.rimet.start.AppDriver;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.DriveServices;
import standin.server.LwpServer;

/**
 * The pedometer framework reads every step source it holds, day by day: the past week's
 * counts (the largest reading of each day among the sources) go to the server with today's.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyStepRecordsTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The brand and the assistant's provider are in place before the AppDriver is built.
        VendorPhone.brand("vivo");
        VendorPhone.install(app, "com.vivo.assistant", "5.0", "com.vivo.assistant.step.provider",
                JoviStepsTest.Assistant.class);
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void pastDaysAreReportedWithToday() {
        VendorPhone.stepCounter(app);
        JoviStepsTest.Assistant.walked(0, 2500);
        JoviStepsTest.Assistant.walked(1, 8012);
        // Only days 0, 1 and 3 have entries, so days 2 and further back have nothing to report.
        JoviStepsTest.Assistant.walked(3, 6034);
        long uid = LwpServer.addUser("13500000493", "secret1", "Vi");
        assertNotNull("not logged in", driver.logInToHome("13500000493", "secret1"));
        new SportSteps(driver).ask("startStep");

        assertTrue("no report with the past days", driver.idleUntil(() -> history(uid) != null));
        // Gson reads JSON numbers in a raw Map as Double, which is why the values below go through
        // intValue.
        Map<String, Double> days = new Gson().fromJson(history(uid), Map.class);
        // The provider keys days as yyyy-MM-dd while the history keys them as yyyyMMdd, so the
        // dashes are dropped to match.
        String yesterday = JoviStepsTest.Assistant.day(1).replace("-", "");
        String threeDaysAgo = JoviStepsTest.Assistant.day(3).replace("-", "");
        assertEquals(8012, days.get(yesterday).intValue());
        assertEquals(6034, days.get(threeDaysAgo).intValue());
        // Today is not among the history keys: the day-0 reading of 2500 goes in report.step
        // instead, so the map holds only the two past days.
        assertEquals("days without steps are left out: " + days, 2, days.size());
        DriveServices.StepReport report = last(uid);
        assertEquals(2500, report.step);
        assertEquals("jovi", report.params.get("source"));
    }

    private static String history(long uid) {
        DriveServices.StepReport report = last(uid);
        // Null until a report exists and until the latest one carries history_step, which is what
        // the poll waits on.
        return report == null ? null : report.params.get("history_step");
    }

    private static DriveServices.StepReport last(long uid) {
        List<DriveServices.StepReport> reports = DriveServices.stepReports(uid);
        // The last report in the list is used. An empty list gives null rather than an index
        // error.
        return reports.isEmpty() ? null : reports.get(reports.size() - 1);
    }
}
