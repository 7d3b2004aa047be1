/*
 * A content provider standing in for the vendor health app is installed on a phone branded oppo,
 * and the app's step count is checked against it. The provider answers call with hasPermission by
 * granting every scope it is asked for. It answers any query with a row-less cursor whose extras
 * carry one JSON entry for today, holding the current value of today. The test starts the step
 * count and waits until StepManager has step sources. It then checks the permission answer and
 * polls getCurrentStep until its source is heyTap-health before comparing the count.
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
import android.os.Bundle;

import cn.alrebex.android.support.plugin.extension.sport.SportSteps;
import com.alibaba.android.qgsport.step.StepManager;
import com.alibaba.android.rimet.start.AppDriver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

/** On an OPPO phone today's steps come from the HeyTap Health app's sport-data provider. */
@RunWith(RobolectricTestRunner.class)
public class HeyTapStepsTest {

    /** HeyTap Health's provider (the host app): the granted scopes and the sport data of each day. */
    public static class Health extends VendorPhone.ReadOnly {
        /**
         * Volatile because the test thread sets it while the app may query the provider from its
         * step service, off the main thread.
         */
        static volatile int today;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every answer carries code 1, whatever the method. Only hasPermission adds a grant
            // bundle.
            Bundle answer = new Bundle();
            answer.putInt("code", 1);
            if ("hasPermission".equals(method)) {
                Bundle granted = new Bundle();
                // Each requested scope is echoed back as true, so the grant covers exactly the
                // scopes the app asked for.
                for (String scope : extras.getStringArrayList("scopes")) {
                    granted.putBoolean(scope, true);
                }
                answer.putBundle("grantPermission", granted);
            }
            return answer;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The data is carried in the cursor's extras, not its rows. The single _id column only
            // gives the cursor a shape, and no row is ever added.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            ArrayList<String> days = new ArrayList<>();
            // Today's date is written unquoted, so it is a JSON number rather than a string. The
            // step value is taken from today at query time, so a later change shows in the next
            // query.
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            days.add("{\"date\":" + day + ",\"step\":" + today + ",\"distance\":3000,\"calorie\":120.5}");
            Bundle extras = new Bundle();
            extras.putInt("code", 1);
            extras.putStringArrayList("sportDataList", days);
            cursor.setExtras(extras);
            return cursor;
        }
    }

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VendorPhone.brand("oppo");
        VendorPhone.install(app, "com.heytap.health", "3.5.1", "com.heytap.health.sporthealthprovider", Health.class);
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void stepsComeFromHeyTapHealth() {
        VendorPhone.stepCounter(app);
        // Set before the count is started, so the first query already answers 6789.
        Health.today = 6789;
        LwpServer.addUser("13500000490", "secret1", "Op");
        assertNotNull("not logged in", driver.logInToHome("13500000490", "secret1"));
        // the page starts the step count: the app's step service sets the step sources up
        // (off the main thread, where the health app's answers can be waited for)
        SportSteps sport = new SportSteps(driver);
        sport.ask("startStep");
        // The permission and count checks below come after this wait, once StepManager has built
        // its step sources.
        assertTrue("the step sources were not set up",
                driver.idleUntil(() -> StepManager.getInstance().getStepSources() != null));
        assertEquals(Boolean.TRUE, sport.ask("hasHealthPermission").get("result"));

        // getCurrentStep may first answer from another source, such as the phone's own step
        // counter set up above. It is polled until the source reads heyTap-health.
        assertTrue(driver.idleUntil(() -> "heyTap-health".equals(sport.ask("getCurrentStep").get("source"))));
        Map answer = sport.ask("getCurrentStep");
        assertEquals(6789, ((Number) answer.get("step")).intValue());
    }
}
