package cn.alrebex.android.support.plugin.extension.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.alibaba.android.rimet.start.AppDriver;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import standin.server.LwpServer;

/**
 * The sport page asks the app's sport service (/internal/sport) whether the phone counts
 * steps, starts the step count and reads today's steps, which come from the phone's step sensor.
 * Also the sport plugin (isSupportSport, hasHealthPermission, startStep, getCurrentStep)
 * and the built-in step sensor (the day's count starts at the first reading).
 */
@RunWith(RobolectricTestRunner.class)
public class SportStepsTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // /internal/sport support, permission, start and current steps
    @Test
    public void sportPageReadsTheSteps() {
        // a phone with a step counter, and the user allowed the app to read activity
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        shadowOf(app).grantPermissions("android.permission.ACTIVITY_RECOGNITION");
        LwpServer.addUser("13500000436", "secret1", "Ou");
        assertNotNull("not logged in", driver.logInToHome("13500000436", "secret1"));

        assertEquals(Boolean.TRUE, ask("isSupportSport").get("result"));
        assertEquals(Boolean.TRUE, ask("hasHealthPermission").get("result"));
        ask("startStep");

        // the counter gives the steps since the phone started: the first reading of the day is
        // where today's count begins, and the user then walks 120 steps
        step(sensors, counter, 2345f);
        assertEquals(0, steps());
        step(sensors, counter, 2465f);
        assertTrue("the page did not get the walked steps", driver.idleUntil(() -> steps() == 120));
        assertEquals("sensor", ask("getCurrentStep").get("source"));
    }

    private static void step(SensorManager sensors, Sensor counter, float total) {
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{total})
                .setTimestamp(System.nanoTime()).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
    }

    private int steps() {
        Object step = ask("getCurrentStep").get("step");
        assertTrue(String.valueOf(step), step instanceof Number);
        return ((Number) step).intValue();
    }

    private Map ask(String method) {
        return new SportSteps(driver).ask(method);
    }
}
